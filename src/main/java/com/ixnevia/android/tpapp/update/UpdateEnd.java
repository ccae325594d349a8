/*
 * Final step of the update flow. onCreate reads the serial, SSID, info file and version from the
 * starting intent and shows a completion message when both SSID and version are known. It loads
 * the info file into the web view and hands the close button to UpdateEndCloseListener. onDestroy
 * removes the files only when the activity is finishing, finding the package name through
 * UpdateQueries by serial.
 */
package com.ixnevia.android.tpapp.update;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.lib.StorageConfig;
import com.ixnevia.android.lib.UpdateQueries;
import com.ixnevia.android.tpapp.R;

import java.io.File;

/**
 * Final update screen. It reports the new version, shows the info page, and deletes the downloaded
 * files when it finishes.
 */
public class UpdateEnd extends ScopeDialog
{
  private static final String logTag = UpdateEnd.class.getSimpleName();

  private String serial = null;
  private String ssid = null;
  
  private Button updateButton = null;
  private WebView infoWebView = null;
  private TextView messageView = null;
  
  private String infoFile = null;
  private String version = null;
  
	@Override
	public void onReady() 
  {
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.w(logTag, "onCreate()");
    if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
    {
      this.setContentView(R.layout.update_end);
    }
    else
    {
      this.setContentView(R.layout.update_end);
    }
    Intent startingIntent = getIntent();
    // A null intent leaves all four values null, so no message, page or cleanup follows.
    if (startingIntent!=null)
    {
      serial = startingIntent.getStringExtra("serial");
      ssid = startingIntent.getStringExtra("ssid");
      infoFile = startingIntent.getStringExtra("infoFile");
      version = startingIntent.getStringExtra("version");
    }
    updateButton = (Button) findViewById(R.id.update03Button1);
    updateButton.setOnClickListener(new UpdateEndCloseListener(UpdateEnd.this));
    messageView = (TextView) findViewById(R.id.update03TextView1);
    if ((ssid!=null)&&(version!=null))
    {
      // Example: SSID "A" and version "2.1" give "A", the has-been-updated string and "2.1.",
      // joined by spaces.
      String msg = ssid + " " + this.getResources().getString(R.string.has_been_updated) + " " + version + ".";
      messageView.setText(msg);
    }
    infoWebView = (WebView) findViewById(R.id.update03WebView1);
    if (infoFile!=null)
    {
      // The file URL joins the storage path and the info file name directly.
      infoWebView.loadUrl("file://" + StorageConfig.storagePath + infoFile);
    }
  }
  
  @Override  
  protected void onDestroy()
  {
    // Cleanup needs the serial to look up the package filename. Without a serial, neither file is
    // deleted, even when infoFile is known. A screen only recreated, as on rotation, keeps them.
    if (serial!=null && isFinishing())
    {
      // A null filename from the lookup skips the package delete but still lets the info page be
      // deleted.
      String pkg = UpdateQueries.getCloudFilename(UpdateEnd.this, serial);
      if (pkg!=null)
      {
        File pkgFile = new File(StorageConfig.storagePath + "/" + pkg);
        // File.delete returns false for a missing file, and the result is not checked.
        pkgFile.delete();
      }
      if (infoFile!=null)
      {
        File infoPage = new File(StorageConfig.storagePath + "/" + infoFile);
        infoPage.delete();
      }
    }
    // The base cleanup runs after the files are removed.
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle state)
  {
    super.onSaveInstanceState(state);
  }
}
