/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class LogoutSuccessfulObserver extends Observable {

	private static LogoutSuccessfulObserver self;
    
    private LogoutSuccessfulObserver() {
    }
    
    public static LogoutSuccessfulObserver getSharedInstance() {
        if (self == null)
            self = new LogoutSuccessfulObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // The changed flag must be set, or notifyObservers calls no observer.
        setChanged();
        notifyObservers(object);
    }
}
