/*
 * Declares what a tracker must support: starting and stopping, receiving new positions, and
 * setting or clearing an SOS alarm.
 */
package com.eltero.waytrkr.tracker;

import android.location.Location;

/**
 * Tracker base interface : interface component
 * 
 *
 */
public interface iTrackerBase {
    public void Start() throws Exception;
    public void Stop();
    public void TrackPosition(Location pos) throws Exception;
    public void SetSosAlarm() throws Exception;
    public void UnSetSosAlarm() throws Exception;
}
