/*
 * Binds to TpService, gets a named Requests interface from it, and turns each public request
 * method into a service call tagged with a fresh request id. connect starts the binding.
 * onServiceConnected then fetches the Requests binder by serviceName, registers statusCallback and
 * callback, and calls the listener's refreshAll; events come back through those callbacks carrying
 * the ids handed out here. Before the service connects, and after disconnect or
 * onServiceDisconnected, request methods still return an id but send nothing. A RemoteException
 * from any request tears the connection down through disconnect.
 */
package com.ixnevia.android.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ixnevia.android.service.MainServiceInterface;
import com.ixnevia.android.service.MainServiceStub;
import com.ixnevia.android.service.RequestsStub;
import com.ixnevia.android.service.Requests;
import com.ixnevia.android.service.ServiceDataEvents;
import com.ixnevia.android.service.ServiceEvents;
import com.ixnevia.android.service.TpService;

public class TpServiceConnection 
	implements ServiceConnection {
	
	private static final String logTag = 
			TpServiceConnection.class.getSimpleName();
	
	/**
	 * Shared by every instance and starts at 1, so 0 is never handed out; each method reads and
	 * advances it in a synchronized block and returns the value it read.
	 */
	private static long nextRequestId = 1;

	/**
	 * A null listener simply means events and resets are dropped.
	 */
	ConnectionListener listener = null;
	
	Context context = null;
	/**
	 * Set only in onServiceConnected and cleared by disconnect or onServiceDisconnected; each
	 * request checks it before sending.
	 */
	private Requests service = null;
	/**
	 * Binder from TpService, used only to look up the Requests binder named serviceName.
	 */
	private MainServiceInterface locator = null;
	/** Set by connect and cleared by the unbind in disconnect, so the binding is released once. */
	private boolean bound = false;

    private String serviceName = null;

	/**
	 * Both callbacks are made once per connection object, with this as their owner, and are
	 * registered again on each onServiceConnected.
	 */
	private ServiceEvents callback = 
		new ServiceCallbackAdapter(this);
	private ServiceDataEvents statusCallback = 
		new CallbackForwarder(this);

	public TpServiceConnection(
			Context context, ConnectionListener listener) {
    	this.context = context;
    	this.listener  = listener;
	}
	
    /**
     * Every request method below follows this pattern: take the next id, send only if service is
     * set, and on RemoteException log and disconnect; the id is returned either way. With the
     * counter at 8, setConfig returns 8 and the next request gets 9, even if neither reached the
     * service.
     */
    public long setConfig(String path, String json)
    {
    	long requestId = 0;
		synchronized (this) {
            requestId = nextRequestId;
        	nextRequestId += 1;
        }
    	try {
    		if (null != this.service) {
    			this.service.setConfig(requestId, path, json);
    		}
		} catch (RemoteException e) {
			Log.w(logTag, " disconnecting from TpService: " + e);
			this.disconnect();
		}
		return requestId;
	}
	public long downloadPackage(
			String filename, String checksum, String infoFilename, String serial) {
    	long requestId = 0;
		synchronized (this) {
            requestId = nextRequestId;
        	nextRequestId += 1;
        }
    	try {
    		if (null != this.service) {
    			this.service.downloadPackage(
    					requestId, filename, checksum, infoFilename, serial);
    		}
		} catch (RemoteException e) {
			Log.w(logTag, " disconnecting from TpService: " + e);
			this.disconnect();
		}
		return requestId;
	}
	public long watchConfig(String lastConfig, boolean watch) {
    	long requestId = 0;
		synchronized (this) {
            requestId = nextRequestId;
        	nextRequestId += 1;
        }
    	try {
    		if (null != this.service) {
    			this.service.watchConfig(requestId, lastConfig, watch);
    		}
		} catch (RemoteException e) {
			Log.w(logTag, " disconnecting from TpService: " + e);
			this.disconnect();
		}
		return requestId;
	}
	
	/**
	 * Consumes an id for stopUpdates, which is sent only while the service is connected, then
	 * unbinds whether or not that call throws. The service is cleared, so later sends do nothing,
	 * and a binding made by connect is released even before the service has connected; a second
	 * call unbinds nothing.
	 */
	public void disconnect() {
		long requestId = 0;
		synchronized (this) {
            requestId = TpServiceConnection.nextRequestId;
            TpServiceConnection.nextRequestId += 1; 
        }

		if (null != this.service) {
			try {
				this.service.stopUpdates(requestId);
			} catch (RemoteException e) {
				Log.w(logTag, " disconnected from TpService: " + e);
				e.printStackTrace();
			} finally
			{
				this.service = null;
			}
		} 
		// Checking bound keeps unbindService from being called on a connection that is not bound,
		// which Android rejects with IllegalArgumentException.
		if (bound) {
			bound = false;
			this.context.unbindService(this);
		}
	}

	/**
	 * 
	 * @param serviceName - name of the service binder to request from the bound locator
	 */
	public boolean connect(String serviceName) {
		// Returns false and binds nothing when context is null; otherwise it returns bindService's
		// result, with BIND_AUTO_CREATE starting the service if it is not running. serviceName
		// must be stored here because onServiceConnected reads it later.
		boolean result = false;
		if (this.context !=null) {
			Intent intent = new Intent(this.context, TpService.class);
			result = this.context.bindService(intent, this, Context.BIND_AUTO_CREATE);
			bound = true;
			this.serviceName = serviceName;
		}
		return result;
	}

	public long getCurrentScope() {
    	long requestId = 0;
		synchronized (this) {
            requestId = nextRequestId;
        	nextRequestId += 1;
        }
    	try {
    		if (null != this.service) {
    			this.service.getCurrentScope(requestId);
    		}
		} catch (RemoteException e) {
			Log.w(logTag, " disconnecting from TpService: " + e);
			this.disconnect();
			e.printStackTrace();
		}
		return requestId;
	}

	public long setPasscode(String passcode) {
    	long requestId = 0;
		synchronized (this) {
            requestId = nextRequestId;
        	nextRequestId += 1;
        }
    	try {
    		if (null != this.service) {
    			this.service.setPasscode(requestId, passcode);
    		}
		} catch (RemoteException e) {
			Log.w(logTag, " disconnecting from TpService: " + e);
			this.disconnect();
		}
		return requestId;
	}
	
	public long getCloudVersion(String serial, String platform) {
		long requestId = 0;
		synchronized (this) {
            requestId = nextRequestId;
        	nextRequestId += 1;
        }
    	try {
    		if (null != this.service) {
    			this.service.getCloudVersion(requestId, serial, platform);
    		}
		} catch (RemoteException e) {
			Log.w(logTag, " disconnecting from TpService: " + e);
			this.disconnect();
		}
		return requestId;
	}

	public long downloadShots() {
    	long requestId = 0;
		synchronized (this) {
            requestId = nextRequestId;
        	nextRequestId += 1;
        }
    	try {
    		if (null != this.service) {
    			this.service.downloadShots(requestId);
    		}
		} catch (RemoteException e) {
			Log.w(logTag, " disconnecting from TpService: " + e);
			this.disconnect();
		}
		return requestId;
	}

	public long clearPasscode(String passcode) {
    	long requestId = 0;
		synchronized (this) {
            requestId = nextRequestId;
        	nextRequestId += 1;
        }
    	try {
    		if (null != this.service) {
    			this.service.clearPasscode(requestId, passcode);
    		}
		} catch (RemoteException e) {
			Log.w(logTag, " disconnecting from TpService: " + e);
			this.disconnect();
		}
		return requestId;
	}

	public long resendEvents() {
    	long requestId = 0;
		synchronized (this) {
            requestId = nextRequestId;
        	nextRequestId += 1;
        }
    	try {
    		if (null != this.service) {
    			this.service.resendEvents(requestId);
    		}
		} catch (RemoteException e) {
			Log.w(logTag, " disconnecting from TpService: " + e);
			this.disconnect();
		}
		return requestId;
	}

	public long cancelTasks() {
    	long requestId = 0;
		synchronized (this) {
            requestId = nextRequestId;
        	nextRequestId += 1;
        }
    	try {
    		if (null != this.service) {
    			this.service.cancelTasks(requestId);
    		}
		} catch (RemoteException e) {
			Log.w(logTag, " disconnecting from TpService: " + e);
			this.disconnect();
		}
		return requestId;
	}

	public long uploadPackage() {
    	long requestId = 0;
		synchronized (this) {
            requestId = nextRequestId;
        	nextRequestId += 1;
        }
    	try {
    		if (null != this.service) {
    			this.service.uploadPackage(requestId);
    		}
		} catch (RemoteException e) {
			Log.w(logTag, " disconnecting from TpService: " + e);
			this.disconnect();
		}
		return requestId;
	}

	public long downloadTags() {
    	long requestId = 0;
		synchronized (this) {
            requestId = nextRequestId;
        	nextRequestId += 1;
        }
    	try {
    		if (null != this.service) {
    			this.service.downloadTags(requestId);
    		}
		} catch (RemoteException e) {
			Log.w(logTag, " disconnecting from TpService: " + e);
			this.disconnect();
		}
		return requestId;
	}

	public long setFactoryDefaults() {
		long requestId = 0;
		synchronized (this) {
            requestId = nextRequestId;
        	nextRequestId += 1;
        }
    	try {
    		if (null != this.service) {
    			this.service.setFactoryDefaults(requestId);
    		}
		} catch (RemoteException e) {
			Log.w(logTag, " disconnecting from TpService: " + e);
			this.disconnect();
		}
		return requestId;
	}

	public long downloadAllMedia() {
		long requestId = 0;
		synchronized (this) {
            requestId = nextRequestId;
        	nextRequestId += 1;
        }
    	try {
    		if (null != this.service) {
    			this.service.downloadAllMedia(requestId);
    		}
		} catch (RemoteException e) {
			Log.w(logTag, " disconnecting from TpService: " + e);
			this.disconnect();
		}
		return requestId;
	}

	public long deleteMedia() {
		long requestId = 0;
		synchronized (this) {
            requestId = nextRequestId;
        	nextRequestId += 1;
        }
    	try {
    		if (null != this.service) {
    			this.service.deleteMedia(requestId);
    		}
		} catch (RemoteException e) {
			Log.w(logTag, " disconnecting from TpService: " + e);
			this.disconnect();
		}
		return requestId;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// The binder received is the locator, not the Requests interface;
		// getServiceBinder(serviceName) supplies the binder that is wrapped as Requests.
		this.locator = MainServiceStub.asInterface(service);
		try {
			this.service = RequestsStub.asInterface(this.locator.getServiceBinder(this.serviceName));
			
			long requestId = 0;

			// register the data listener
			synchronized (this) {
            	requestId = nextRequestId;
            	nextRequestId += 1;
            }
			// Registers the replies listener first and the main listener second, each with its own
			// id, both before the listener hears refreshAll().
			this.service.setReplies(requestId, this.statusCallback);

			// register the main listener
			synchronized (this) {
            	requestId = nextRequestId;
            	nextRequestId += 1;
            }						
			this.service.setListener(requestId, this.callback);

			if (null != this.listener) {
				this.listener.refreshAll();
			}

		} catch (RemoteException e) {
			// If any of these calls fails, refreshAll() is not reported, and service may already be
			// set without all listeners registered.
			Log.w(logTag, "TpService disconnected: " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		// The binding itself stays after this callback, so bound remains true and a later
		// disconnect still unbinds. If the service comes back, onServiceConnected runs again and
		// registers the callbacks anew.
		this.locator = null;
		this.service = null;

		if (null != this.listener) {
			this.listener.reset();
		}
	}

}
