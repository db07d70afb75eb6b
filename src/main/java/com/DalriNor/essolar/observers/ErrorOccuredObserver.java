/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class ErrorOccuredObserver extends Observable {

	private static ErrorOccuredObserver self;
    
    private ErrorOccuredObserver() {
    }
    
    public static ErrorOccuredObserver getSharedInstance() {
        if (self == null)
            self = new ErrorOccuredObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Set first so that notifyObservers does not return early.
        setChanged();
        notifyObservers(object);
    }
}
