/*
 * Observer that pushes each connection state change into the Support screen's views and flags. It
 * sets the status text to the SSID. When a scope is present, it shows the scope's serial and
 * version and enables the reset button once. Each view is updated only when its value differs from
 * the one cached on Support. It also closes Support's busy dialog when the change answers that
 * screen's pending request.
 */
package com.ixnevia.android.tpapp.support;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.StateObserver;

/**
 * Updates the support screen from connection state changes.
 */
class SupportStatusCallback extends StateObserver {

  /** The support. */
  final Support support;

  /**
   * Instantiates a new support status callback.
   *
   * @param support
   *          the support
   */
  SupportStatusCallback(Support support)
  {
    this.support = support;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ixnevia.android.lib.StateObserver#onStateChanged(long, int,
   * com.ixnevia.android.lib.ConnectionState)
   */
  @Override
  public ConnectionState onStateChanged(long requestId, int requestType, ConnectionState connectionState)
  {
    if ((support.lastStatus==null)
        ||(!connectionState.ssid.equals(support.lastStatus)))
    {
      support.lastStatus = connectionState.ssid;
      support.statusText.setText(connectionState.ssid);
    }
    if (connectionState.scope!=null)
    {
      // The serial stays empty unless isDefaultSet, so the serial view shows "" until access is
      // requested; a null serial from the scope leaves the view as it is.
      String serialNumber = "";
      if (support.isDefaultSet)
      {
        serialNumber = connectionState.scope.getSerial();
        // canSetDefault guards the enable call so it runs only once, on the first scope seen.
        if (!support.canSetDefault)
        {
          support.canSetDefault = true;
          support.setDefaultButton.setEnabled(support.canSetDefault);
        }
      }
      if (serialNumber!=null)
      {
        if ((support.lastSerialNumber==null)
            ||(!support.lastSerialNumber.equals(serialNumber)))
        {
          support.lastSerialNumber = serialNumber;
          support.serialView.setText(support.lastSerialNumber);
        }
      }
      String version = connectionState.scope.getVersion();
      if (version!=null)
      {
        if ((support.lastVersion==null)
            ||(!support.lastVersion.equals(version)))
        {
          support.lastVersion = version;
          support.versionView.setText(support.lastVersion);
        }
      }
    }
    // A requestId of 0 marks a change not tied to a request; a matching id, e.g. 42 against
    // Support.requestId 42, dismisses the busy dialog.
    if (requestId!=0)
    {
      if (requestId==support.requestId) // From us
      {
        support.dismissBusyDialog();
      }
    }
    // The state is returned unchanged.
    return connectionState;
  }
}
