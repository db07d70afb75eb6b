/*
 * Provides one shared Observable, created on first request, whose raiseNotification hands its
 * argument to each observer.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class InternetNotAvailableObserver extends Observable {

	private static InternetNotAvailableObserver self;
    
    private InternetNotAvailableObserver() {
    }
    
    public static InternetNotAvailableObserver getSharedInstance() {
        if (self == null)
            self = new InternetNotAvailableObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Without this flag notifyObservers would skip every observer.
        setChanged();
        notifyObservers(object);
    }
}
