/*
 * Client-side half of a Binder interface: each Requests method marshals its arguments into a
 * pooled Parcel, prefixed by the interface token, and calls transact on the remote binder with a
 * fixed code. Three calls, stopUpdates, setListener and setReplies, are synchronous: they wait for
 * a reply parcel and rethrow any exception the service wrote into it. All the others are one-way
 * and return without waiting for the service. Argument write order and transaction codes must
 * mirror the service-side reader exactly.
 */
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
		// Every method in the proxy transacts on this single binder.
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
		// The reply parcel exists only because this call waits for the service; the one-way
		// methods below obtain just the data parcel.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			// Written first because, by Binder convention, the receiving stub verifies this token
			// before reading any argument; every method here uses the same token.
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			// Flags 0 makes transact block until the service has handled code 1 and filled _reply.
			remote.transact(1, _data, _reply, 0);
			// Rethrows an exception the service wrote into the reply, so remote failures surface
			// to this caller instead of being dropped.
			_reply.readException();
		}
		finally
		{
			// Both parcels return to the pool in finally, even when transact or readException
			// throws, and must not be touched afterwards.
			_reply.recycle();
			_data.recycle();
		}
	}

	/**
	 * @param requestId The ident of the requesting part of the client.
	 * @param accuracy The accuracy the fix must reach, in metres.
	 */
	@Override
	public void getFix(long requestId, float accuracy) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeFloat(accuracy);
			// One-way with a null reply: the call returns without waiting for the service, and an
			// exception thrown there never reaches this caller.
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
			// An int marker precedes the optional location: 1 followed by the parceled Location,
			// or 0 alone when it is null, so the reader must test the marker before unparceling.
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
			// Only the listener's binder crosses the process boundary; a null listener is written
			// as a null binder instead of throwing here.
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
			// As in setListener, the callback travels as its binder, and null is passed through as
			// a null binder.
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
	public void refreshVersions(long requestId, String serial) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			// writeString accepts null, so a null serial arrives as null on the other side.
			_data.writeString(serial);
			// Transaction codes are not in method order (this is 8, getMediaInfo 6, downloadShots
			// 7), so the service must match each by value.
			remote.transact(8, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void getMediaInfo(long requestId) throws RemoteException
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
	public void downloadShots(long requestId) throws RemoteException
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
	public void cancelTasks(long requestId) throws RemoteException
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
	public void uploadPackage(long requestId) throws RemoteException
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

	/**
	 * Only the id is sent; because one-way calls return nothing, the id is what lets a later
	 * answer be tied to this request.
	 */
	@Override
	public void getConfig(long requestId) throws RemoteException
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
	public void downloadTags(long requestId) throws RemoteException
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
	public void getCurrentScope(long requestId) throws RemoteException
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
	public void downloadAllMedia(long requestId) throws RemoteException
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
	public void deleteMedia(long requestId) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			// Code 19 is out of sequence here, between clearPasscode at 18 and setConfig at 20,
			// and must stay equal to the value the service expects for this request.
			remote.transact(19, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void getCloudVersion(long requestId, String serial, String platform) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeString(serial);
			// serial then platform: both are strings, so swapping the order on either side would
			// not fail but would mix up the values.
			_data.writeString(platform);
			remote.transact(15, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void watchConfig(long requestId, String lastConfig, boolean watch) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeString(lastConfig);
			// The boolean travels as int 1 for true and 0 for false.
			_data.writeInt((watch) ? 1 : 0);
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
	public void setPasscode(long requestId, String passcode) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeString(passcode);
			// One-way, so this call itself reports no success or failure of setting the passcode.
			remote.transact(17, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void clearPasscode(long requestId, String passcode) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeString(passcode);
			// Same layout as setPasscode; only code 18 instead of 17 tells the service to clear
			// rather than set.
			remote.transact(18, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}

	}

	@Override
	public void setConfig(long requestId, String path, String json) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeString(path);
			// path is written before json and both are strings, so the reader must take them in
			// the same order.
			_data.writeString(json);
			remote.transact(20, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void downloadPackage(long requestId, String filename, String checksum, String infoFilename, String serial)
			throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			_data.writeString(filename);
			_data.writeString(checksum);
			_data.writeString(infoFilename);
			// Four strings follow the id in fixed order, filename, checksum, infoFilename, serial;
			// a mismatch with the reader would silently shuffle them.
			_data.writeString(serial);
			remote.transact(21, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

	@Override
	public void resendEvents(long requestId) throws RemoteException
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
	public void setFactoryDefaults(long requestId) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken("com.ixnevia.android.service.TpServiceRequests");
			_data.writeLong(requestId);
			// Carries only the request id; a one-way call like this cannot confirm that the reset
			// took place.
			remote.transact(23, _data, null, IBinder.FLAG_ONEWAY);
		}
		finally
		{
			_data.recycle();
		}
	}

}
