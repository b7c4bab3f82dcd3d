package com.ravencorp.ravenesslibrarycast.core;

/**
 * Stand-in for the cast library's cast session (MyPlayerAbstract.myCast): there is no cast device
 * here, so it is never connected and the volume slider drives the device's stream volume instead.
 */
public class MyCast {
    public boolean isConnectedToCast() {
        return false;
    }

    /** The slider's raw progress for the cast device; nothing to send it to without one. */
    public void setVolume(int progress) {
    }
}
