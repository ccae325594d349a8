/*
 * Runnable queued by ScopeConnectionMonitor.updateScopeState in download mode 1 that downloads
 * media for one scope, but only while the service counts no clients.
 */
package com.ixnevia.android.service;

import com.ixnevia.android.lib.Scope;

import java.io.IOException;

class IdleMediaDownloadTask implements Runnable
{
  /**
   * The scope that the media is transferred for.
   */
  final Scope scope;

  ScopeConnectionMonitor outer;

  IdleMediaDownloadTask(ScopeConnectionMonitor outer_, Scope scope_)
  {
    super();
    outer = outer_;
    scope = scope_;
  }

  @Override
  public void run()
  {
    try
    {
      // Short-circuiting means the file list is fetched only when no clients are counted; an empty
      // list skips the download.
      if (outer.service.clientCount() == 0 && HttpClient.fetchFileList().size() > 0)
      {
        ScopeUpdater.downloadMedia(outer.service, scope, 0L, 1);
      }
    }
    catch (IOException e)
    {
      // An IOException from the fetch or the download is only printed, and this task does not
      // re-queue itself.
      e.printStackTrace();
    }
  }

}
