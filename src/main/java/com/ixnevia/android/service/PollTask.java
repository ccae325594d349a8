package com.ixnevia.android.service;

import com.ixnevia.android.lib.Scope;

/**
 * The polling task that periodically runs in the background.
 *
 * While the scope is reachable it syncs with the scope, then sends the scope to the service and
 * schedules itself again.
 */
class PollTask implements Runnable
{
  /**
   * The interval between refresh events on the scope data, in milliseconds.
   */
  private final long interval = 5000L;

  ScopeConnectionMonitor outer;

  PollTask(ScopeConnectionMonitor outer_)
  {
    super();
    outer = outer_;
  }

  @Override
  public void run()
  {
    Scope scope = outer.getScope();
    if (outer.hasFlags(ScopeConnectionMonitor.CONNECTED) && (scope != null))
    {
      ScopeSync.syncWithScope(outer.service, scope);
      outer.updateScopeState();
    }
    outer.service.sendEvents(scope);
    outer.service.postToQueueDelayed(this, interval);
	}
}
