package com.ixnevia.android.service;

class RefreshScopeTask implements Runnable
{
  final ClientConnection owner;

  RefreshScopeTask(ClientConnection owner_)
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
