/*
 * When the connectivity layer has a scope, flags it, fetches a package and then boots it through
 * ScopeUpdater, regenerating events between the stages and reporting failures through the client's
 * replies callback.
 */
package com.ixnevia.android.service;

import android.os.RemoteException;

import com.ixnevia.android.lib.Scope;

class UploadPackageTask implements Runnable
{

  final ClientConnection owner;

  final long requestId;

  UploadPackageTask(ClientConnection outer_, long requestId_)
  {
    super();
    owner = outer_;
    requestId = requestId_;
  }

  @Override
  public void run()
  {
    Scope scope = owner.service.connectivity.getScope();
    // Without a scope nothing happens and no failure is reported.
    if (scope != null)
    {
      // Flag the scope while the package is fetched and booted.
      scope.addFlag(4);
      owner.service.generateEvents(scope);

      // ----------------------------------------------------------------------
      // Invoke the instructions for the scope to fetch the package, and notify the user.
      // ----------------------------------------------------------------------
      boolean downloaded = ScopeUpdater.fetchPackage(scope, requestId);
      if (downloaded)
      {
        owner.service.generateEvents(scope);

        int failure = ScopeUpdater.bootPackage(scope, requestId);
        // A nonzero boot result is passed to the client as its failure code; zero sends nothing.
        // With no replies callback set, failures are dropped.
        if (failure != 0 && owner.replies != null)
        {
          try
          {
            owner.replies.sendUploadFailure(requestId, failure);
          }
          catch (RemoteException e)
          {
            e.printStackTrace();
          }
        }
      }
      else
      {
        if (owner.replies != null)
        {
          try
          {
            // A failed fetch is reported with the fixed code 500.
            owner.replies.sendUploadFailure(requestId, 500);
          }
          catch (RemoteException e)
          {
            // No way to deal with this
            e.printStackTrace();
          }
        }
      }
      // Runs on every path once a scope exists, so listeners see the final state.
      owner.service.generateEvents(scope);
    }
  }

}
