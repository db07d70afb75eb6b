/*
 * Holds a single instance, built on the first getSharedInstance call, that broadcasts
 * raiseNotification arguments to observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class ChangePasswordRequestObserver extends Observable {

	private static ChangePasswordRequestObserver self;
    
    private ChangePasswordRequestObserver() {
    }
    
    public static ChangePasswordRequestObserver getSharedInstance() {
        if (self == null)
            self = new ChangePasswordRequestObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // The changed flag must be set, or notifyObservers calls no observer.
        setChanged();
        notifyObservers(object);
    }
}
