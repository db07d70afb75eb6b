package com.ralsavik.notificationmanager.observers;

import java.util.Observable;

public class DeviceRegisteredOnGCMObserver extends Observable {

    private static DeviceRegisteredOnGCMObserver self;

    private DeviceRegisteredOnGCMObserver() {
    }

    public static DeviceRegisteredOnGCMObserver getSharedInstance() {
        if (self == null)
            self = new DeviceRegisteredOnGCMObserver();
        return self;
    }

    /**
     * Observers receive the registration id (a String) on the thread that raises this.
     */
    public void raiseNotification(Object object) {
        setChanged();
        notifyObservers(object);
    }
}
