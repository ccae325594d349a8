package com.ixnevia.android.tpapp.support;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

/**
 * Dials the support number when the phone support text is clicked.
 */
class DialClickListener implements View.OnClickListener {

  /** The support. */
  final Support support;

  /**
   * Instantiates a new dial click listener.
   *
   * @param support the support
   */
  DialClickListener(Support support)
  {
    // Held so the listener can reach the package manager and start the call from the Support
    // activity.
    this.support = support;
  }

  /**
   * Handles the click event from the phone support button / text,
   * placing the call if the device supports telephony.
   */
  @Override
  public void onClick(View v)
  {
    PackageManager pm = support.getPackageManager();
    // Telephony is checked again at click time. Without it the click does nothing. ACTION_CALL
    // places the call directly, which requires the call permission.
    if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
    {
      Intent phone = new Intent(Intent.ACTION_CALL);
      phone.setData(Uri.parse("tel:1-800-555-0100"));
      support.startActivity(phone);
    }
  }
}
