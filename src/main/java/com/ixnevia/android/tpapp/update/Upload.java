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
import com.ixnevia.android.lib.ScalePulseAnimator;
import com.ixnevia.android.lib.ScopeDialog;
import com.ixnevia.android.lib.UpdateQueries;
import com.ixnevia.android.tpapp.R;

/**
 * Displays percent (and time estimate) for the upload.
 */
public class Upload extends ScopeDialog
  implements OnDialogButtonListener
{
  /** The Constant logTag. */
  static final String logTag = Upload.class.getSimpleName();

  /** The progress bar. */
  ProgressBar progressBar = null;

  /** The cancel button. */
  private Button cancelButton = null;

  /** The allow retry. */
  boolean allowRetry = true;

  /** The button helper. */
  ScalePulseAnimator buttonHelper = null;

  /** The progress. */
  int progress = 0;

  /** The task id. */
  long taskId = 0;

  /** The cancelled. */
  boolean cancelled = false;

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
  private String serial = null;

  /** The ssid. */
  String ssid = null;

  /**
   * End the upload operation.
   *
   * @param resultCode
   *          the result code
   */
  private void finishWithResult(int resultCode)
  {
    // A cancel shows a toast, sets update mode 10 for the serial and marks the upload cancelled.
    // The upload flag then ends up true only if no cancel has happened.
    if (resultCode == RESULT_CANCELED)
    {
      Toast.makeText(this, R.string.update_canceled, Toast.LENGTH_SHORT).show();
      UpdateQueries.setUpdateMode(this, serial, 10);
      cancelled = true;
    }
    UpdateQueries.setUpdateUploadFlag(this, serial, (cancelled) ? false : true);
    // When this activity is hosted inside a parent, the result has to be set on the parent to
    // reach the caller.
    if (getParent() == null)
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
   * Start upload.
   *
   * @param connectionState
   *          the connection state
   */
  private void startUpload(ConnectionState connectionState)
  {
    // Starting an upload clears the download flag for the serial. Progress and offset on the
    // shared state go back to zero, so every upload restarts from the beginning instead of
    // resuming.
    UpdateQueries.setUpdateDownloadFlag(this, serial, false);
    progressBar.setProgress(0);
    percentView.setText("");
    estimateView.setText(R.string.upload_estimate);
    connectionState.uploadPkgProgress = 0;
    connectionState.uploadOffset = 0;
    cancelled = false;
    taskId = controller.uploadPackage();
    // The start time is stamped on the shared connection state once the upload has been requested.
    connectionState.uploadStartTime = System.currentTimeMillis();
  }

  /**
   * Ends the given activity with the given result code, for use by its listeners.
   *
   * @param upload
   *          the upload activity
   * @param resultCode
   *          the result code
   */
  static void endWithResult(Upload upload, int resultCode)
  {
    upload.finishWithResult(resultCode);
  }

  /**
   * {@inheritDoc}
   *
   * @see com.ixnevia.android.lib.OnDialogButtonListener#onButtonClick(android.app.AlertDialog, int)
   */
  @Override
  public void onButtonClick(AlertDialog dialog, int which)
  {
    dismissMessageDialog();
    // Button 1 restarts the upload from offset zero and button 2 cancels. Any other value only
    // closes the alert.
    if (which == 1) // Restart update
    {
      startUpload(getAppState());
    }
    if (which == 2) // Cancel
    {
      cancelled = true;
      finishWithResult(RESULT_CANCELED);
    }
  }

  /*
   * (non-Javadoc)
   *
   * Starts the upload unless the upload flag is already set.
   *
   * @see com.ixnevia.android.lib.ScopeDialog#onReady()
   */
  @Override
  public void onReady()
  {
    // The persisted flag stops a recreated activity from starting a second upload for the same
    // serial.
    if (!UpdateQueries.isUploadFlagSet(this, serial))
    {
      UpdateQueries.setUpdateUploadFlag(this, serial, true);
      startUpload(getAppState());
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
      setContentView(R.layout.update_upload);
    }
    else
    {
      setContentView(R.layout.update_upload);
    }
    progressBar = (ProgressBar) findViewById(R.id.uploadPkgProgress);
    serviceObserver.addListener(new UploadProgressListener(Upload.this));
    estimateView = (TextView) findViewById(R.id.upTextView2);
    timeText = this.getResources().getString(R.string.time_text);
    minutesText = this.getResources().getString(R.string.minutes);
    secondsText = this.getResources().getString(R.string.seconds);
    percentView = (TextView) findViewById(R.id.upPercentText);
    percentView.setText("");
    cancelButton = (Button) findViewById(R.id.updateCancel01);
    // The animator wraps the cancel button, and its clicks go to UploadResetListener.
    buttonHelper = new ScalePulseAnimator(cancelButton);
    cancelButton.setOnClickListener(new UploadResetListener(Upload.this));
    Intent startingIntent = getIntent();
    startingIntent.getStringExtra("pkg");
    serial = startingIntent.getStringExtra("serial");
    ssid = startingIntent.getStringExtra("ssid");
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
    // This runs after onCreate. The saved serial and ssid replace the values taken from the
    // intent.
    serial = savedInstanceState.getString("serial");
    ssid = savedInstanceState.getString("ssid");
    progress = savedInstanceState.getInt("progress");
    minutes = savedInstanceState.getInt("minutes");
    seconds = savedInstanceState.getInt("seconds");
    if (estimateView != null)
    {
      // Minutes are shown only when positive. For example, 1 and 5 give "<time> 1 <minutes> 5
      // <seconds>", while 0 and 30 give "<time> 30 <seconds>".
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
    // These keys must match the ones read in onRestoreInstanceState. Only serial and ssid are kept
    // as strings.
    state.putInt("progress", progress);
    state.putInt("minutes", minutes);
    state.putInt("seconds", seconds);
    state.putString("serial", serial);
    state.putString("ssid", ssid);
    super.onSaveInstanceState(state);
  }
}
