/*
 * Binds the settings screen to the "com.ixnevia.android.preferences" file and keeps the media
 * download list in step with it. onCreate points the preference manager at that file before
 * inflating R.xml.settings, registers the activity as a change listener, then calls the handler
 * with a null key to apply the stored state. A null key refreshes both the media summary and its
 * enabled state. The media key refreshes only the summary, and the background key refreshes only
 * the enabled state.
 */
package com.ixnevia.android.tpapp.settings;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ixnevia.android.lib.StorageConfig;
import com.ixnevia.android.tpapp.R;

/**
 * Preference screen backed by the shared "com.ixnevia.android.preferences" file. It keeps the
 * media download summary and enabled state in step with the stored values.
 */
public class Settings extends PreferenceActivity
	implements OnSharedPreferenceChangeListener
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must run before addPreferencesFromResource so the inflated preferences read and write this
    // file instead of the default one.
    getPreferenceManager().setSharedPreferencesName("com.ixnevia.android.preferences");
    SharedPreferences pref = getSharedPreferences("com.ixnevia.android.preferences", StorageConfig.storageMode);
    addPreferencesFromResource(R.xml.settings);
    // The listener fires only on later changes, so the next line applies the current stored values
    // once by hand.
    pref.registerOnSharedPreferenceChangeListener(this);
    onSharedPreferenceChanged(pref, null);
  }

  @Override
  public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key)
  {
    if (key==null)
    {
      Preference mediaPref = findPreference("com.ixnevia.android.downloadMediaPref");
      // instanceof is false for a missing preference (null), so a screen without the list skips
      // this step.
      if (mediaPref instanceof ListPreference)
      {
        Resources res = getResources();
        // The list value is stored as a string index into the summaries array: "2" shows the third
        // summary, and an absent value falls back to "0", the first.
        int index = Integer.parseInt(sharedPreferences.getString("com.ixnevia.android.downloadMediaPref", "0"));
        String data[] = res.getStringArray(R.array.autoDownMediaSummaries);
        mediaPref.setSummary(data[index]);
      }
      // With no stored background value the media list starts disabled.
      boolean isEnabled = sharedPreferences.getBoolean("com.ixnevia.android.backgroundPref", false);
      mediaPref = findPreference("com.ixnevia.android.downloadMediaPref");
      if (mediaPref instanceof ListPreference)
      {
        mediaPref.setEnabled(isEnabled);
      }
    }
    else if (key.equals("com.ixnevia.android.downloadMediaPref"))
    {
      Preference mediaPref = findPreference(key);
      if (mediaPref instanceof ListPreference)
      {
        Resources res = getResources();
        int index = Integer.parseInt(sharedPreferences.getString(key, "0"));
        String data[] = res.getStringArray(R.array.autoDownMediaSummaries);
        mediaPref.setSummary(data[index]);
      }
    }
    // This is a separate if, not an else branch, and the null check keeps the initial call out of
    // it.
    if (key!=null && key.equals("com.ixnevia.android.backgroundPref"))
    {
      Preference mediaPref = findPreference("com.ixnevia.android.downloadMediaPref");
      boolean isEnabled = sharedPreferences.getBoolean(key, false);
      if (mediaPref instanceof ListPreference)
      {
        mediaPref.setEnabled(isEnabled);
      }
    }
  }
}
