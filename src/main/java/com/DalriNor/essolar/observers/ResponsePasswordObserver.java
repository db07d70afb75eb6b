/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class ResponsePasswordObserver extends Observable {

	private static ResponsePasswordObserver self;
    
    private ResponsePasswordObserver() {
    }
    
    public static ResponsePasswordObserver getSharedInstance() {
        if (self == null)
            self = new ResponsePasswordObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // The changed flag must be set, or notifyObservers calls no observer.
        setChanged();
        notifyObservers(object);
    }
}
