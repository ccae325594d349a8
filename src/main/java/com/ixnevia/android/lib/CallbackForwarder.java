package com.ixnevia.android.lib;

import android.location.Location;

import com.ixnevia.android.service.RepliesStub;

/**
 * Relays each service callback to owner.listener, read on every call. While no listener is set, a
 * callback is dropped rather than queued.
 */
class CallbackForwarder extends RepliesStub {
    final TpServiceConnection owner;

    CallbackForwarder(TpServiceConnection owner) {
        this.owner = owner;
    }

    /**
     * Only the send*, set*, clear* and reset* names map to listener methods with matching names.
     * The notify* group drops the prefix.
     */
    @Override
    public void sendFlagEvent(long timestamp, boolean flag) {
        if(this.owner.listener != null) {
            this.owner.listener.onFlagEvent(timestamp, flag);
        }

    }

    @Override
    public void sendIntEvent(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onIntEvent(timestamp, value);
        }

    }

    @Override
    public void sendIntLongEvent(long timestamp, int value, long extra) {
        if(this.owner.listener != null) {
            this.owner.listener.onIntLongEvent(timestamp, value, extra);
        }

    }

    @Override
    public void sendLocation(long timestamp, Location location) {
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

    /**
     * set*, clear* and reset* events go to distinct listener methods and are not folded into the
     * send* ones. The listener may treat the same payload differently per method.
     */
    @Override
    public void setFlagEvent(long timestamp, boolean flag) {
        if(this.owner.listener != null) {
            this.owner.listener.onSetFlagEvent(timestamp, flag);
        }

    }

    @Override
    public void setIntEvent(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onSetIntEvent(timestamp, value);
        }

    }

    @Override
    public void setStringEvent(long timestamp, String text) {
        if(this.owner.listener != null) {
            this.owner.listener.onSetStringEvent(timestamp, text);
        }

    }

    @Override
    public void clearIntEvent(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onClearIntEvent(timestamp, value);
        }

    }

    @Override
    public void clearStringEvent(long timestamp, String text) {
        if(this.owner.listener != null) {
            this.owner.listener.onClearStringEvent(timestamp, text);
        }

    }

    @Override
    public void resetIntEvent(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onResetIntEvent(timestamp, value);
        }

    }

    @Override
    public void resetStringEvent(long timestamp, String text) {
        if(this.owner.listener != null) {
            this.owner.listener.onResetStringEvent(timestamp, text);
        }

    }

    /**
     * The notify* callbacks forward only the int. What it means is decided by the listener method
     * it lands in.
     */
    @Override
    public void notifyCode(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onCode(timestamp, value);
        }

    }

    @Override
    public void notifyCount(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onCount(timestamp, value);
        }

    }

    @Override
    public void notifyIndex(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onIndex(timestamp, value);
        }

    }

    @Override
    public void notifyLevel(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onLevel(timestamp, value);
        }

    }

    @Override
    public void notifyMode(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onMode(timestamp, value);
        }

    }

    @Override
    public void notifyPhase(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onPhase(timestamp, value);
        }

    }

    @Override
    public void notifyRate(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onRate(timestamp, value);
        }

    }

    @Override
    public void notifyState(long timestamp, int value) {
        if(this.owner.listener != null) {
            this.owner.listener.onState(timestamp, value);
        }

    }
}
