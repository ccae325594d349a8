/*
 * Runnable that regenerates the service's events for the current connectivity scope of its owning
 * connection.
 */
package com.ixnevia.android.service;

class ResendEventsTask implements Runnable
{

  final ClientConnection owner;

  ResendEventsTask(ClientConnection owner_)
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
