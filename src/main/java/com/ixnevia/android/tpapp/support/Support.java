/*
 * Support screen that shows the connected network name, the scope serial and version, the app
 * version, a dial link and a factory-reset button. onCreate picks a layout by orientation and
 * registers a WifiIndicator and a SupportStatusCallback with serviceObserver. It leaves the reset
 * button disabled until that callback reports a scope. The package-private fields are state shared
 * with the callback, which writes the cached status, serial and version and enables the button. A
 * reset runs as follows: a button click shows the warning dialog, onButtonClick with 1 shows a
 * busy dialog and stores the controller's request id, and the callback dismisses the busy dialog
 * when a state change carries that id.
 */
package com.ixnevia.android.tpapp.support;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnevia.android.lib.OnDialogButtonListener;
import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.lib.WifiIndicator;
import com.ixnevia.android.tpapp.R;

public class Support extends ScopeDialog
  implements View.OnClickListener, OnDialogButtonListener
{
  private static final String logTag = Support.class.getSimpleName();

  /**
   * Id of the pending factory-reset request; 0 means none, and the callback ignores state changes
   * whose id is 0.
   */
  long requestId = 0;
  /**
   * Last shown values, cached so the callback updates a view only when its text changes; null
   * forces the first update.
   */
  String lastStatus = null;
  String lastSerialNumber = null;

  private TextView callValueView = null;
  private TextView callView = null;
  TextView statusText = null;
  TextView serialView = null;
  TextView versionView = null;
  Button setDefaultButton = null;
  boolean canSetDefault = false;
  boolean isDefaultSet = false;
  String lastVersion = null;

  @Override
  public void onButtonClick(AlertDialog dialog, int button)
  {
    // Only button value 1 starts the reset; any other value closes the warning without a request.
    if (button==1)
    {
      showBusyDialog();
      requestId = controller.setFactoryDefaults();
    }
  }

  /**
   * One listener instance is shared by the number and its label, and it is attached only if the
   * device has a phone type.
   */
  private View.OnClickListener callClickListener = new DialClickListener(Support.this);

  private String versionName = null;

	@Override
	public void onReady()
  {
	}

  /**
   * Sets the default, which is all the reset needs: SupportStatusCallback then shows the serial and
   * enables the button when a scope is seen, which happens only through this screen's connection.
   */
  void requestAccess()
  {
    isDefaultSet = true;
  }

  @Override
  public void onClick(View view)
  {
    // Identity check against the reset button; any other view reaching this listener does nothing.
    if (view==setDefaultButton)
    {
      if (!isDefaultSet)
      {
        requestAccess();
      }
      else
      {
        // Passes this activity as the dialog listener, so the user's choice comes back through
        // onButtonClick.
        showMessageDialog(R.string.reset_warning, this);
      }
    }
  }


	@Override
  protected void onCreate(Bundle savedInstanceState)
  {
		super.onCreate(savedInstanceState);

    Log.w(logTag, "onCreate()");
    if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
    {
      setContentView(R.layout.support_landscape);
    }
    else
    {
      setContentView(R.layout.support);
    }

    serviceObserver.addListener(new WifiIndicator(this, R.id.supportWifiView));
    SupportStatusCallback statusCallback = new SupportStatusCallback(Support.this);
    serviceObserver.addListener(statusCallback);

    callValueView = (TextView) findViewById(R.id.supportCallValue);
    callValueView.setText("1-800-555-0100");
    callView = (TextView) findViewById(R.id.supportCall);
    statusText = (TextView) findViewById(R.id.supportStatusText);
    serialView = (TextView) findViewById(R.id.supportSerialValue);
    versionView =  (TextView) findViewById(R.id.supportVersionValue);
    setDefaultButton = (Button) findViewById(R.id.supportSetDefault);
    setDefaultButton.setOnClickListener(this);
    // The disabled button cannot reach requestAccess from onClick, so it is requested here.
    requestAccess();
    // canSetDefault is still false here, so the button starts disabled until the callback enables
    // it.
    setDefaultButton.setEnabled(canSetDefault);
    // Get version name:
    try
    {
      PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      versionName = pinfo.versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // If the package lookup fails, the version field shows the unknown string instead.
      versionName = getResources().getString(R.string.unknown);
    }
    TextView appVersionTextView = (TextView) findViewById(R.id.supportAppValue);
    appVersionTextView.setText(versionName);

    // Do we have a call capability??
    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    // Devices with PHONE_TYPE_NONE get no click listeners, so the number is shown but cannot be
    // tapped; DialClickListener checks the telephony feature again before calling.
    if (tm.getPhoneType()!=TelephonyManager.PHONE_TYPE_NONE)
    {
      callValueView.setOnClickListener(callClickListener);
      callView.setOnClickListener(callClickListener);
    }
  }


  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
}
