/*
 * Last confirmation screen before a software update. onCreate wires OK and Cancel, registers an
 * InfoWebLoader with serviceObserver for the web view, reads the info and serial extras and clears
 * the upload flag for that serial. OK ends the screen with RESULT_OK. Any other clicked view first
 * rolls the update back through cancelUpdateFlags and ends with RESULT_CANCELED.
 */
package com.ixnevia.android.tpapp.update;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.lib.UpdateQueries;
import com.ixnevia.android.tpapp.R;

/**
 * Provides message regarding operations to take for a software update.
 */
public class Info extends ScopeDialog
	implements View.OnClickListener
{
  private static final String logTag = Info.class.getSimpleName();

  /** The ok button. */
  private Button okButton = null;

  /** The web view. */
  WebView webView = null;

  /** The info extra. */
  String info = null;

  /** The serial. */
  private String serial = null;

  /** The result set. */
  boolean resultSet = false;

  /**
   * Cancel update flags.
   *
   * @param connectionState
   *          the connection state
   * @return true, if successful
   */
  private boolean cancelUpdateFlags(ConnectionState connectionState)
  {
    // Returns true only when an update in progress (stage not 0) was reset; onClick ignores the
    // result.
    boolean retval = false;
    if (connectionState.stage != 0)
    {
      Toast.makeText(this, R.string.update_canceled, Toast.LENGTH_SHORT).show();
      // UpdateQueries.startUpdate is called with 0 for the connection's serial and SSID. Only a
      // result above 0 clears keep-screen-on and resets the stage; otherwise the stage stays as it
      // was and false is returned.
      if (UpdateQueries.startUpdate(this, connectionState.serial, connectionState.ssid, 0) > 0)
      {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        connectionState.stage = 0;
        retval = true;
      }
    }
    // Otherwise: not required
    return retval;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ixnevia.android.lib.ScopeDialog#onReady()
   */
  @Override
	public void onReady() {

}

  /*
   * (non-Javadoc)
   *
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View view)
  {
    // Identity check: only the OK button counts as acceptance, and the Cancel button or any other
    // view takes the cancel path.
    if (view == this.okButton)
    {
      setResult(Activity.RESULT_OK, new Intent());
      finish();
    }
    else
    {
      cancelUpdateFlags(getAppState());
      setResult(Activity.RESULT_CANCELED, new Intent());
      finish();
    }
    finish();
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.w(logTag, "onCreate()");
    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      setContentView(R.layout.update_info);
    }
    else
    {
      setContentView(R.layout.update_info);
    }
    okButton = (Button) findViewById(R.id.updateInfoOk4);
    okButton.setOnClickListener(this);
    Button cb = (Button) findViewById(R.id.updateInfoCancel4);
    cb.setOnClickListener(this);
    webView = (WebView) findViewById(R.id.scopeUpdateInfoWebView1);
    serviceObserver.addListener(new InfoWebLoader(Info.this));
    Intent startingIntent = getIntent();
    info = startingIntent.getStringExtra("info");
    serial = startingIntent.getStringExtra("serial");
    // This runs on every create, including when the screen is recreated.
    UpdateQueries.setUpdateUploadFlag(this, serial, false);
  }
}
