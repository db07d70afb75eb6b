/*
 * Provides one shared Observable, created on first request, whose raiseNotification hands its
 * argument to each observer.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class SaveSettingsRequestObserver  extends Observable {

	private static SaveSettingsRequestObserver self;
    
    private SaveSettingsRequestObserver() {
    }
    
    public static SaveSettingsRequestObserver getSharedInstance() {
        if (self == null)
            self = new SaveSettingsRequestObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Without this flag notifyObservers would skip every observer.
        setChanged();
        notifyObservers(object);
    }
}
