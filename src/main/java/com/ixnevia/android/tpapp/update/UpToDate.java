/*
 * Screen that tells the user the connected scope needs no update. onCreate shows the layout and,
 * when the app state has an SSID, replaces the text with that SSID and the up-to-date string; the
 * OK button just finishes.
 */
package com.ixnevia.android.tpapp.update;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.tpapp.R;

public class UpToDate extends ScopeDialog
	implements View.OnClickListener
{
  private static final String logTag = UpToDate.class.getSimpleName();
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.w(logTag, "onCreate()");
    if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
    {
      this.setContentView(R.layout.update_uptodate);
    }
    else
    {
      this.setContentView(R.layout.update_uptodate);
    }
    Button ok = (Button) this.findViewById(R.id.updateInfoOk1);
    ok.setOnClickListener(this);

    ConnectionState cs = getAppState();
    // Without an SSID the text from the layout stays; with "A" the text reads "A: " followed by
    // the up-to-date string.
    if (cs.ssid!=null)
    {
      TextView tview = (TextView) this.findViewById(R.id.uptodateTextView);
      tview.setText(cs.ssid +": "
                      + this.getResources().getString(R.string.up_to_date));
    }
  }
  
	@Override
  public void onClick(View view) 
  {
    finish();
  }

	@Override
	public void onReady() 
  {
  }
}
