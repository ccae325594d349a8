/*
 * Screen that downloads an update package for one scope and shows its progress. onCreate reads the
 * pkg, checksum, info and serial extras, registers a DownloadProgressListener and wires the stop
 * button to DownloadCancelListener. onReady starts the download only if the persisted download
 * flag for the serial is clear. startUpdate then resets the views and the shared ConnectionState
 * progress before asking the controller for the package. finishWithResult records the download
 * flag and the result for the cancel button, the dialog's cancel choice and
 * DownloadCancelListener. The serial, package extras, progress and time estimate survive
 * recreation through the instance state bundle.
 */
package com.ixnevia.android.tpapp.update;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevia.android.lib.ConnectionState;
import com.ixnevia.android.lib.OnDialogButtonListener;
import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.lib.UpdateQueries;
import com.ixnevia.android.tpapp.R;

/**
 * The Class Download.
 */
public class Download extends ScopeDialog
  implements OnDialogButtonListener
{
  static final String logTag = Download.class.getSimpleName();

  /** The progress bar. */
  ProgressBar progressBar = null;

  /** The progress. */
  int progress = 0;

  /** The pkg name. */
  private String pkgName = null;

  /** The checksum. */
  private String checksum = null;

  /** The info. */
  private String info = null;

  /** The cancelled. */
  boolean cancelled = false;

  /** The task id. */
  long taskId = 0;

  /** The estimate view. */
  TextView estimateView = null;

  /** The time text. */
  String timeText = null;

  /** The minutes text. */
  String minutesText = null;

  /** The minutes. */
  int minutes = 0;

  /** The seconds text. */
  String secondsText = null;

  /** The seconds. */
  int seconds = 0;

  /** The percent view. */
  TextView percentView = null;

  /** The serial. */
  String serial = null;

  /**
   * End the activity with the given result code.
   *
   * @param resultCode the result code
   */
  private void finishWithResult(int resultCode)
  {
    // A cancel shows a toast, stores update mode 10 for the serial and marks the screen cancelled,
    // so the flag below is written as false.
    if (resultCode == RESULT_CANCELED)
    {
      Toast.makeText(this, R.string.update_canceled, Toast.LENGTH_SHORT).show();
      UpdateQueries.setUpdateMode(this, serial, 10);
      cancelled = true;
    }
    // Example: RESULT_OK after a normal run leaves cancelled false and writes the flag as true,
    // while RESULT_CANCELED writes false.
    UpdateQueries.setUpdateDownloadFlag(this, serial, (cancelled) ? false : true);
    // When hosted inside a parent activity, the result is set on the parent, which is the activity
    // that reports it back.
    if (getParent()==null)
    {
      setResult(resultCode);
    }
    else
    {
      getParent().setResult(resultCode);
    }
    finish();
  }

  /**
   * Start update.
   *
   * @param connectionState the connection state
   */
  private void startUpdate(ConnectionState connectionState)
  {
    Log.w(logTag, "Download.startUpdate()");
    // The shared downloading flag stops a second start while one is running; in that case nothing
    // is reset or requested.
    if (!connectionState.downloading)
    {
      // set Upload flag to off:
      UpdateQueries.setUpdateUploadFlag(this, serial, false);
      // Views and shared progress are cleared before the request so values from an earlier run do
      // not show.
      progressBar.setProgress(0);
      percentView.setText("");
      estimateView.setText(R.string.download_estimate);
      connectionState.downloadPkgProgress = 0;
      cancelled = false;
      // The controller's task id is kept. The flag is written after the request, and the start
      // time is taken once the request is issued, so estimates measure from that point.
      taskId = controller.downloadPackage(pkgName, checksum, info, serial);
      UpdateQueries.setUpdateDownloadFlag(this, serial, true);
      connectionState.downloadStartTime = System.currentTimeMillis();
    }
  }

  /**
   * Ends the given activity with the given result code, for use by its listeners.
   *
   * @param download the download activity
   * @param resultCode the result code
   */
  static void endWithResult(Download download, int resultCode)
  {
    download.finishWithResult(resultCode);
  }

  /**
   * {@inheritDoc}
   *
   * @see com.ixnevia.android.lib.OnDialogButtonListener#onButtonClick(android.app.AlertDialog,
   * int)
   */
  @Override
  public void onButtonClick(AlertDialog dialog, int which)
  {
    // The message dialog is dismissed first. A which value of 1 restarts the download in place, 2
    // ends the screen as cancelled, and any other value only closes the dialog.
    dismissMessageDialog();
    Log.w(logTag, "onDismiss(" + which + ")");
    if (which == 1) // Restart download
    {
      startUpdate(getAppState());
    }
    if (which == 2) // Cancel
    {
      finishWithResult(RESULT_CANCELED);
    }
  }

  /*
   * (non-Javadoc)
   *
   * Starts the download unless the download flag is already set.
   *
   * @see com.ixnevia.android.lib.ScopeDialog#onReady()
   */
  @Override
  public void onReady()
  {
    // The flag is set before starting, so a later onReady, as after the screen is recreated, finds
    // it set and starts no second download.
    if (!UpdateQueries.isDownloadFlagSet(this, serial))
    {
      UpdateQueries.setUpdateDownloadFlag(this, serial, true);
      startUpdate(getAppState());
    }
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
      setContentView(R.layout.update_download);
    }
    else
    {
      setContentView(R.layout.update_download);
    }
    progressBar = (ProgressBar) findViewById(R.id.downloadProgress);
    serviceObserver.addListener(new DownloadProgressListener(Download.this));
    estimateView = (TextView) findViewById(R.id.textView2);
    timeText = this.getResources().getString(R.string.time_text);
    minutesText = this.getResources().getString(R.string.minutes);
    secondsText = this.getResources().getString(R.string.seconds);
    percentView = (TextView) findViewById(R.id.downPercentText);
    percentView.setText("");
    Button stop = (Button) findViewById(R.id.updateCancel02);
    stop.setOnClickListener(new DownloadCancelListener(Download.this));
    // Extras are read on every create, and onRestoreInstanceState, which runs after onCreate, then
    // overwrites them with the saved values.
    Intent startingIntent = getIntent();
    pkgName = startingIntent.getStringExtra("pkg");
    checksum = startingIntent.getStringExtra("checksum");
    info = startingIntent.getStringExtra("info");
    serial = startingIntent.getStringExtra("serial");
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onDestroy()
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
   */

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    pkgName = savedInstanceState.getString("pkg");
    checksum = savedInstanceState.getString("checksum");
    info = savedInstanceState.getString("info");
    serial = savedInstanceState.getString("serial");
    progress = savedInstanceState.getInt("progress");
    minutes = savedInstanceState.getInt("minutes");
    seconds = savedInstanceState.getInt("seconds");
    // Each view is updated only if onCreate found it.
    if (estimateView != null)
    {
      // Rebuilds the estimate from the saved numbers: minutes 2 and seconds 5 give the time text,
      // 2, the minutes text, 5 and the seconds text, joined by spaces. Minutes 0 drops the minutes
      // part.
      if (minutes > 0)
      {
        estimateView.setText(timeText + " " + minutes + " " + minutesText + " " + seconds + " " + secondsText);
      }
      else
      {
        estimateView.setText(timeText + " " + seconds + " " + secondsText);
      }
    }
    if (percentView != null)
    {
      percentView.setText(progress + "%");
    }
    if (progressBar != null)
    {
      progressBar.setProgress(progress);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
   */
  @Override
  public void onSaveInstanceState(Bundle state)
  {
    // These keys must match the ones read in onRestoreInstanceState; super is called last on the
    // same bundle.
    state.putInt("progress", progress);
    state.putInt("minutes", minutes);
    state.putInt("seconds", seconds);
    state.putString("pkg", pkgName);
    state.putString("checksum", checksum);
    state.putString("info", info);
    state.putString("serial", serial);
    super.onSaveInstanceState(state);
  }
}
