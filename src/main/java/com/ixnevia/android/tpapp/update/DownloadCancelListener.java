/*
 * Stop-button handler for Download: cancels the controller's tasks, resets the shared connection
 * stage to 0, then ends the screen as cancelled, which shows the cancel toast and writes the
 * download flag as false.
 */
package com.ixnevia.android.tpapp.update;

import android.app.Activity;
import android.view.View;

import com.ixnevia.android.lib.ConnectionState;

class DownloadCancelListener implements View.OnClickListener
{
  final Download download;
  DownloadCancelListener(Download download) { this.download = download;}

  @Override
  public void onClick(View v)
  {
    ConnectionState connectionState = download.getAppState();
    download.controller.cancelTasks();
    connectionState.stage = 0;
    Download.endWithResult(download, Activity.RESULT_CANCELED);
  }
}
