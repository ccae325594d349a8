/*
 * Runnable that, when run, has the owning connection's service cancel the client callbacks
 * registered for that connection.
 */
package com.ixnevia.android.service;

class CancelCallbacksTask implements Runnable
{
  final ClientConnection owner;

  CancelCallbacksTask(ClientConnection owner_)
  {
    super();
    owner = owner_;
  }

  @Override
  public void run()
  {
    owner.service.cancelClientCallbacks(owner);
  }

}
