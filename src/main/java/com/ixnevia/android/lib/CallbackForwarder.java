/*
 * Receives the service's send callbacks and passes each one, with its arguments unchanged, to the
 * listener held by the owning TpServiceConnection. The only state kept here is the owner
 * reference. The listener is looked up on every call, so replacing or clearing it on the owner
 * takes effect for the next callback. When no listener is set, the callback is dropped, not
 * queued. Nothing here changes threads, so the listener runs on whatever thread delivered the
 * call.
 */
package com.ixnevia.android.lib;

import android.location.Location;

import com.ixnevia.android.service.RepliesStub;

/**
 * The listener interface also declares onDialog, onPulse and connection-level methods such as
 * onScopeSet, and no method in this class reaches them.
 */
class CallbackForwarder extends RepliesStub {
    /**
     * Read on every callback instead of caching its listener, so a listener attached after
     * construction still receives events.
     */
    final TpServiceConnection owner;

    CallbackForwarder(TpServiceConnection owner) {
        this.owner = owner;
    }

    /**
     * Each callback goes to the listener method of the same name, with on in place of send.
     */
    @Override
    public void sendVersionsRefreshed(long timestamp, boolean flag) {
        // A null listener makes this callback a no-op; for example, a version refresh that arrives
        // before a listener is attached is lost.
        if(this.owner.listener != null) {
            this.owner.listener.onVersionsRefreshed(timestamp, flag);
        }

    }

    @Override
    public void sendMediaResult(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onMediaResult(timestamp, value);
        }

    }

    @Override
    public void sendMediaInfo(long timestamp, int value, long extra) {
        if(this.owner.listener != null) {
            this.owner.listener.onMediaInfo(timestamp, value, extra);
        }

    }

    @Override
    public void sendLocation(long timestamp, Location location) {
        // The Location is handed on as received, with no copy and no null check.
        if(this.owner.listener != null) {
            this.owner.listener.onLocation(timestamp, location);
        }

    }

    @Override
    public void sendScope(long timestamp, Scope scope) {
        if(this.owner.listener != null) {
            this.owner.listener.onScope(timestamp, scope);
        }

    }

    @Override
    public void sendStringEvent(long timestamp, String text) {
        if(this.owner.listener != null) {
            this.owner.listener.onStringEvent(timestamp, text);
        }

    }

    @Override
    public void sendLocationSent(long timestamp, boolean flag) {
        if(this.owner.listener != null) {
            this.owner.listener.onLocationSent(timestamp, flag);
        }

    }

    @Override
    public void sendAllMediaProgress(long timestamp, int value) {
        // Progress values are not range-checked here; ServiceStateController stores them as given
        // and marks the matching activity flag.
        if(this.owner.listener != null) {
            this.owner.listener.onAllMediaProgress(timestamp, value);
        }

    }

    @Override
    public void sendPackageFilename(long timestamp, String text) {
        if(this.owner.listener != null) {
            this.owner.listener.onPackageFilename(timestamp, text);
        }

    }

    @Override
    public void sendTagsProgress(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onTagsProgress(timestamp, value);
        }

    }

    @Override
    public void sendCloudVersion(long timestamp, String text) {
        if(this.owner.listener != null) {
            this.owner.listener.onCloudVersion(timestamp, text);
        }

    }

    @Override
    public void sendShotsProgress(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onShotsProgress(timestamp, value);
        }

    }

    @Override
    public void sendConfig(long timestamp, String text) {
        if(this.owner.listener != null) {
            this.owner.listener.onConfig(timestamp, text);
        }

    }

    /**
     * Result codes like this one pass through untouched; ServiceStateController turns them into
     * the dispatch type instead of storing them.
     */
    @Override
    public void sendDownloadResult(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onDownloadResult(timestamp, value);
        }

    }

    @Override
    public void sendInstallProgress(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onInstallProgress(timestamp, value);
        }

    }

    @Override
    public void sendFactoryDefaultsResult(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onFactoryDefaultsResult(timestamp, value);
        }

    }

    @Override
    public void sendDeleteProgress(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onDeleteProgress(timestamp, value);
        }

    }

    @Override
    public void sendDownloadProgress(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onDownloadProgress(timestamp, value);
        }

    }

    @Override
    public void sendUploadFailure(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onUploadFailure(timestamp, value);
        }

    }

    @Override
    public void sendPasscodeResult(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onPasscodeResult(timestamp, value);
        }

    }

    @Override
    public void sendUploadProgress(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onUploadProgress(timestamp, value);
        }

    }
}
