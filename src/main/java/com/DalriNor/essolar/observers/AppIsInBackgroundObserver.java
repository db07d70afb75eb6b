/*
 * Provides one shared Observable, created on first request, whose raiseNotification hands its
 * argument to each observer.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class AppIsInBackgroundObserver extends Observable {

	private static AppIsInBackgroundObserver self;
    
    private AppIsInBackgroundObserver() {
    }
    
    public static AppIsInBackgroundObserver getSharedInstance() {
        if (self == null)
            self = new AppIsInBackgroundObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Without this flag notifyObservers would skip every observer.
        setChanged();
        notifyObservers(object);
    }
}
