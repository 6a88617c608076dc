package com.jalronix.chuxing.api.event;

import com.amap.api.location.AMapLocation;

/**
 * Posted by LocationService with a new location fix.
 */
public class LocationEvent {

    private AMapLocation location;

    public LocationEvent(AMapLocation location) {
        this.location = location;
    }

    public AMapLocation getLocation() {
        return location;
    }
}
