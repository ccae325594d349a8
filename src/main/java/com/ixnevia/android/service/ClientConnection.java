/*
 * Represents one bound client of TpService. Requests arriving through the binder become task
 * objects that are handed to the service's queues. Results come back through the ReplyListener
 * methods, which forward them to the replies listener or to the client callback. The connection
 * registers with ScopeUpdater when it is built and unregisters in disconnect, which also removes
 * it from the service; dispose, binderDied and failed progress sends all end there. Scope events
 * reach nobody until attachClient sets client, because generateEvents and sendEvents skip all work
 * while it is null.
 */
package com.ixnevia.android.service;

import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ixnevia.android.lib.Scope;

public class ClientConnection implements IBinder.DeathRecipient, ReplyListener
{
    static final String tag = ClientConnection.class.getSimpleName();
    /**
     * Used by every post method; disconnect checks it for null before unregistering.
     */
    TpService service = null;
    private ServiceEvents client = null;
    /**
     * Target of the download, upload, install, filename and media progress sends; it is assigned
     * outside this class.
     */
    ServiceDataEvents replies = null;
    private String clientName = null;
    /**
     * Binder returned by getBinder, built around this connection.
     */
    private final RequestsStub binder = new RequestsHandler(this);
    /**
     * One reusable watcher task; watchConfig and disconnect flip its running flag instead of
     * creating new tasks.
     */
    private ConfigWatcherTask pendingUpdate = new ConfigWatcherTask(this);

    /**
     * Registers with ScopeUpdater at once, and only disconnect removes that registration, so every
     * connection must end through disconnect or dispose.
     */
    public ClientConnection(TpService svc, String clientName)
    {
        service = svc;
        ScopeUpdater.addListener(this);
        this.clientName = clientName;
    }

    /**
     * Each post method wraps its request in a task and passes it to the service's postToQueue,
     * which posts it to the least busy queue. The session id travels with the task so replies can
     * be matched.
     */
    void postGetFix(long sessionId, float accuracy)
    {
        service.postToQueue(new GetFixTask(this, accuracy, sessionId));
    }

    void postLocation(long sessionId, Location location)
    {
        service.postToQueue(new SetFixTask(this, location, sessionId));
    }

    /**
     * Links to the client's binder so binderDied disposes this connection when the client process
     * dies, then queues a ScopeRefreshTask. If the client is already dead, linkToDeath throws
     * RemoteException after client was set, and no refresh is queued.
     */
    void attachClient(long sessionId, ServiceEvents c) throws RemoteException
    {
        client = c;
        client.asBinder().linkToDeath(this, 0);
        service.postToQueue(new ScopeRefreshTask(this));
    }

    /**
     * While a watcher run is pending, later requests only update its last config and request id
     * instead of queueing it again. The lock keeps the running flag and those fields consistent. A
     * false watch clears the flag, so the next request queues a fresh run.
     */
    void watchConfig(long sessionId, String lastConfig, boolean watch)
    {
        if(watch)
        {
            synchronized(this)
            {
                pendingUpdate.setLastConfig(lastConfig);
                pendingUpdate.setRequestId(sessionId);
                if (!pendingUpdate.isRunning())     // don't need to re-run if already running
                {
                    pendingUpdate.setRunning(true);
                    service.postToQueue(pendingUpdate);
                }
            }
        }
        else
        {
            synchronized(this)
            {
                pendingUpdate.setRunning(false);
            }
        }
    }

    void postGetMediaInfo(long sessionId)
    {
        service.postToQueue(new GetMediaInfoTask(this, sessionId));
    }

    void postRefreshVersions(long sessionId, String serial)
    {
        service.postToQueue(new RefreshVersionsTask(this, sessionId, serial));
    }

    final void postSetConfig(long sessionId, String path, String json)
    {
        service.postToQueue(new SetConfigTask(this, path, json, sessionId));
    }

    final void postGetCurrentScope(long sessionId)
    {
        service.postToQueue(new GetCurrentScopeTask(this, sessionId));
    }

    void postSetPasscode(long sessionId, String passcode)
    {
        service.postToQueue(new SetPasscodeTask(this, passcode, sessionId));
    }

    final void postUploadPackage(long sessionId)
    {
        service.postToQueue(new UploadPackageTask(this, sessionId));
    }

    void postGetPics(long sessionId, int mode)
    {
        service.postToQueue(new GetPicsTask(this, mode, sessionId));
    }

    void postClearPasscode(long sessionId, String passcode)
    {
        service.postToQueue(new ClearPasscodeTask(this, passcode, sessionId));
    }

    /**
     * Queues a CancelCallbacksTask for this connection; sessionId is not passed on.
     */
    final void postCancelTasks(long sessionId)
    {
        service.postToQueue(new CancelCallbacksTask(this));
    }

    /**
     * Disposes on the calling thread; no task is queued and sessionId is not used.
     */
    final void disconnectLater(long sessionId)
    {
        dispose();
    }

    final void postGetConfig(long sessionId)
    {
        service.postToQueue(new GetConfigTask(this, sessionId));
    }

    final void postResendEvents(long sessionId)
    {
        service.postToQueue(new ResendEventsTask(this));
    }

    /**
     * Registers this connection for the death notice of its own binder before handing it out;
     * TpService.createClientBinder returns it to the binding caller.
     */
    public IBinder getBinder()
    {
        binder.linkToDeath(this, 0);
        return binder;
    }

    protected void postSetFactoryDefaults(long sessionId)
    {
        service.postToQueue(new SetFactoryDefaultsTask(this,sessionId));
    }

    /**
     * A RemoteException means the listener's process is gone, so the connection is disposed. The
     * listener must already be set; only onInstallProgress checks it for null.
     */
    public void onDownloadProgress(long sessionId, int update)
    {
        try
        {
            replies.sendDownloadProgress(sessionId, update);
        } catch (RemoteException e)
        {
            Log.w(tag, "onDownloadUpdateProgress(): disconnecting dead client."+e);
            // dispose passes false to disconnect, so a client found dead here is not sent onDone.
            dispose();
        }
    }

    /**
     * Modes 0 to 3 map to delete, all-media, shots and tags progress; any other value is ignored.
     * Failures here are only printed, and the connection stays open.
     */
    public void onMediaProgress(long sessionId, int progress, int mode)
    {
        switch (mode)
        {
            case 0:

                try
                {
                    replies.sendDeleteProgress(sessionId, progress);
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                break;

            case 1:

                try
                {
                    replies.sendAllMediaProgress(sessionId, progress);
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                break;

            case 2:

                try
                {
                    replies.sendShotsProgress(sessionId, progress);
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                break;

            case 3:

                try
                {
                    replies.sendTagsProgress(sessionId, progress);
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void onPackageFilename(long sessionId, String filename)
    {
        // Same rule as onDownloadProgress: a RemoteException disposes the connection.
        try
        {
            replies.sendPackageFilename(sessionId, filename);
        } catch (RemoteException e)
        {
            Log.w(tag, "onDownloadUpdateFilename(): disconnecting dead client."+e);
            dispose();
        }
    }

    protected void postGetCloudVersion(long sessionId, String serial, String platform)
    {
        service.postToQueue(new GetUpdateTask(this, sessionId, serial, platform));
    }

    protected void postDownloadPackage(long sessionId, String filename, String checksum, String infoFilename, String serial)
    {
        service.postToQueue(new GetCloudPkgTask(this, filename, checksum, infoFilename, sessionId, serial));
    }

    /**
     * The client is read once for the null check. When HAS_NETWORK is clear, the client gets
     * onFinish. When CONNECTED or ERROR is set, it gets the scope named by SSID. sendEvents follows in
     * every case. RemoteException is only logged.
     */
    public void generateEvents(Scope s)
    {
        ServiceEvents c = client;

        try
        {
            if (c != null)
            {
                // The branches are tried in order and only the first match sends, so a clear
                // HAS_NETWORK suppresses the named scope even when CONNECTED or ERROR is set.
                if (!service.connectivity.hasFlags(ScopeConnectionMonitor.HAS_NETWORK))
                {
                    client.onFinish();
                }
                else if (service.connectivity.hasFlags(ScopeConnectionMonitor.CONNECTED))
                {
                    client.sendNamedScope(service.connectivity.getSsid(), s);
                }
                else if (service.connectivity.hasFlags(ScopeConnectionMonitor.ERROR))
                {
                    client.sendNamedScope(service.connectivity.getSsid(), s);
                }
                // sendEvents reads client again and catches its own RemoteException, so failures
                // inside it never reach the catch below.
                sendEvents(s);
            }
        } catch(RemoteException e)
        {
            Log.w(tag, "generateEvents(): disconnecting dead client. "+e);
            e.printStackTrace();
        }
    }

    public void disconnect(boolean fromClient)
    {
        // Clearing the flag lets a later watchConfig(true) queue a fresh watcher run.
        pendingUpdate.setRunning(false);

        // Only a client-requested disconnect sends onDone; dispose passes false, so paths started
        // by a dead binder skip this call.
        if(fromClient && client != null)
        {
            try
            {
                client.onDone();
            } catch (RemoteException e) { Log.w(tag, "client: RemoteException sending disconnect notification"); }
        }
        // removeClient refreshes the service notification and stops the service when background
        // mode is off and no client remains.
        if(service != null)
        {
            ScopeUpdater.removeListener(this);
            service.removeClient(this);
        }
    }

    public void dispose()
    {
        disconnect(false);
    }

    public void onUploadProgress(long sessionId, int status)
    {
        try
        {
            replies.sendUploadProgress(sessionId, status);
        } catch (RemoteException e)
        {
            Log.w(ClientConnection.tag, "onUploadProgress(): disconnecting dead client."+e);
            dispose();
        }
    }

    /**
     * Sends readiness, the update flag, the refresh flag and, when bit 64 is set, the full scope,
     * in that order. Each mask test ORs the scope's flags with the connectivity flags, so a mask
     * can be met partly by each source. A null scope gets false for the first three and skips the
     * last. One RemoteException skips every later send.
     */
    public void sendEvents(Scope s)
    {
        if (client != null)
        {
            try
            {
                if (s != null)
                {
                    client.sendScopeReady(s, FlagMasks.matches(s.getFlags() | service.connectivity.getFlags(), FlagMasks.SCOPE_READY));
                }
                else
                {
                    client.sendScopeReady(s, false);
                }

                if (s != null && FlagMasks.matches(service.connectivity.getFlags() | s.getFlags(), FlagMasks.UPDATE_CHECK))
                {
                    client.sendScopeFlag(s, ScopeUpdater.isUpdateAvailable(s));
                }
                else
                    client.sendScopeFlag(s, false);

                if(s != null && FlagMasks.matches(service.connectivity.getFlags() | s.getFlags(), FlagMasks.MASK_D))
                    client.refreshScope(s, true);
                else
                    client.refreshScope(s, false);

                // Bit 64 is cleared before sendScope, so the full scope goes out once per setting
                // of the bit, and the bit stays cleared even if the send throws.
                if(s != null && s.hasFlag(64))
                {
                    s.removeFlag(64);
                    client.sendScope(s);
                }
            }
            catch (RemoteException e)
            {
                Log.w(tag, "generateEvents(): disconnecting dead client. " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * The binder framework calls this on one of its own threads, so dispose runs there.
     */
    public void binderDied()
    {
        Log.w(tag, "binderDied(): disconnecting client "+clientName);
        dispose();
    }

    public void onInstallProgress(long sessionId, int count)
    {
        try
        {
            if (replies != null)
            {
                replies.sendInstallProgress(sessionId, count);
            }
        } catch (RemoteException e)
        {
            Log.w(ClientConnection.tag, "onBootProgress(): disconnecting dead client."+e);
            dispose();
        }
    }
}
