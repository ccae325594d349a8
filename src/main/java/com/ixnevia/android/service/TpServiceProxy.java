package com.ixnevia.android.service;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Proxy class for communicating with the service from another process.
 * 
 * Each call is written into a parcel and sent over the process boundary to the remote binder.
 */
class TpServiceProxy implements Requests
{

	/**
	 * The remote <tt>IBinder</tt> that the calls are sent to.
	 */
	private IBinder remote;

	/**
	 * Construct a proxy object for the given remote binder.
	 */
	TpServiceProxy(IBinder remote_)
	{
		remote = remote_;
	}

	/**
	 * Return the remote <tt>Binder</tt> interface.
	 */
	@Override
	public IBinder asBinder()
	{
		return remote;
	}

	/**
	 * @param requestId The ident of the requesting part of the client.
	 */
	@Override
	public void stopUpdates(long requestId) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			remote.transact(1, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}

	/**
	 * @param requestId The ident of the requesting part of the client.
	 * @param minDistance The distance filter.
	 */
	@Override
	public void setDistanceFilter(long requestId, float minDistance) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeFloat(minDistance);
			remote.transact(4, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	/**
	 * Set the location to be associated to the request.
	 */
	@Override
	public void setLocation(long requestId, Location aLocation) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			if (aLocation != null)
			{
				_data.writeInt(1);
				aLocation.writeToParcel(_data, 0);
			}
			else
			{
				_data.writeInt(0);
			}
			remote.transact(5, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	/**
	 * Register a client consumer for the service event stream.
	 */
	@Override
	public void setListener(long requestId, ServiceEvents listener) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
			remote.transact(2, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}

	}

	/**
	 * Register a client consumer for the service data event stream.
	 */
	@Override
	public void setReplies(long requestId, ServiceDataEvents callback_) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeStrongBinder((callback_ != null) ? callback_.asBinder() : null);
			remote.transact(3, _data, _reply, 0);

			_reply.readException();
		}
		finally
		{
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setTarget(long requestId, String source) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeString(source);
			remote.transact(8, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void reset(long requestId) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			remote.transact(6, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void pause(long requestId) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			remote.transact(7, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void resume(long requestId) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			remote.transact(9, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void finish(long requestId) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			remote.transact(10, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void flush(long requestId) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			remote.transact(11, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void cancel(long requestId) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			remote.transact(12, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void start(long requestId) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			remote.transact(13, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	/**
	 * @param requestId The ident of the requesting part of the client.
	 */
	@Override
	public void stop(long requestId) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			remote.transact(14, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void refresh(long requestId) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			remote.transact(19, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void addPair(long requestId, String aKey, String aValue) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeString(aKey);
			_data.writeString(aValue);
			remote.transact(15, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void setFlag(long requestId, String instruction, boolean setFlag) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeString(instruction);
			_data.writeInt((setFlag) ? 1 : 0);
			remote.transact(16, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	/**
	 * @param requestId The ident of the requesting part of the client.
	 */
	@Override
	public void removeTarget(long requestId, String source) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeString(source);
			remote.transact(17, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void selectTarget(long requestId, String endpoint) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeString(endpoint);
			remote.transact(18, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}

	}

	@Override
	public void updatePair(long requestId, String aKey, String aValue) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeString(aKey);
			_data.writeString(aValue);
			remote.transact(20, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void setCredentials(long requestId, String ssid_, String u1, String p1, String token_)
			throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeString(ssid_);
			_data.writeString(u1);
			_data.writeString(p1);
			_data.writeString(token_);
			remote.transact(21, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void open(long requestId) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			remote.transact(22, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void close(long requestId) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			remote.transact(23, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

}
