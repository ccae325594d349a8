package com.ixnevia.android.service;

class ReloadScopeTask implements Runnable
{

  final ClientConnection owner;

  ReloadScopeTask(ClientConnection owner_)
  {
    super();
    owner = owner_;
  }

  @Override
  public void run()
  {
    owner.service.generateEvents(owner.service.connectivity.getScope());
  }

}
