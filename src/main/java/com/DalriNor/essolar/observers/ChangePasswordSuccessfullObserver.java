/*
 * Provides one shared Observable, created on first request, whose raiseNotification hands its
 * argument to each observer.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class ChangePasswordSuccessfullObserver  extends Observable {

	private static ChangePasswordSuccessfullObserver self;
    
    private ChangePasswordSuccessfullObserver() {
    }
    
    public static ChangePasswordSuccessfullObserver getSharedInstance() {
        if (self == null)
            self = new ChangePasswordSuccessfullObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // The changed flag must be set, or notifyObservers calls no observer.
        setChanged();
        notifyObservers(object);
    }
}
