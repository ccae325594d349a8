/*
 * Receives event callbacks for a TpServiceConnection and forwards each one to the owner's
 * ConnectionListener, often under another name, such as logMessage to onPulse and logError to
 * onDialog. Each method reads owner.listener at call time, so a replaced listener gets later
 * events and a null one drops them. onDone and onFinish both report reset(), but only onDone also
 * unbinds the owner's context.
 */
package com.ixnevia.android.lib;

import com.ixnevia.android.service.ServiceEventsStub;

	class ServiceCallbackAdapter 
		extends ServiceEventsStub {


    /**
     * listener and context are read directly from the owner, so both must stay visible within the
     * package.
     */
    final TpServiceConnection owner;


	ServiceCallbackAdapter(TpServiceConnection owner) {
		this.owner = owner;
	}


	@Override
	public void onDone() {
		if (null != this.owner.listener) {
			this.owner.listener.reset();
		}
		// unbindService does not trigger onServiceDisconnected, so the listener hears
		// reset() only from the line above.
		this.owner.context.unbindService(this.owner);
	}


	@Override
	public void logMessage(long requestId, String text) {
		if (null != this.owner.listener) {
			this.owner.listener.onPulse(requestId, text);
		}
	}


	@Override
	public void logEvent(long requestId, String serial, int level) {
		if (null != this.owner.listener) {
			this.owner.listener.onFlagCleared(requestId, serial, level);
		}
	}


	@Override
	public void sendScope(Scope scope) {
		if (null != this.owner.listener) {
			this.owner.listener.onScopeSet(scope);
		}
	}

	@Override
	public void sendScopeFlag(Scope scope, boolean noPopup) {
		if (null != this.owner.listener) {
			this.owner.listener.onScopeUpdate(scope, noPopup);
		}
	}
	
	@Override
	public void sendNamedScope(String name, Scope scope) {
		if (null != this.owner.listener) {
			this.owner.listener.onSsidScope(name, scope);
		}
	}


	@Override
	public void setFlag(String flag, boolean state) {
		if (null != this.owner.listener) {
			this.owner.listener.onLabel(flag, state);
		}
	}


	@Override
	public void onFinish() {
		if (null != this.owner.listener) {
			this.owner.listener.reset();
		}
	}


	@Override
	public void updateScope(Scope scope) {
		if (null != this.owner.listener) {
			this.owner.listener.onScopeRemoved(scope);
		}
	}


	@Override
	public void sendScopeReady(Scope scope, boolean ready) {
		if (null != this.owner.listener) {
			this.owner.listener.onScopeReady(scope, ready);
		}
	}


	@Override
	public void logError(long requestId, String text) {
		if (null != this.owner.listener) {
			this.owner.listener.onDialog(requestId, text);
		}
	}


	@Override
	public void refreshScope(Scope scope, boolean fromTimer) {
		if (null != this.owner.listener) {
			this.owner.listener.onScopeToggled(scope, fromTimer);
		}
	}
}
