/*
 * Holds a single instance, built on the first getSharedInstance call, that broadcasts
 * raiseNotification arguments to observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class RequestPasswordObserver extends Observable {

	private static RequestPasswordObserver self;
    
    private RequestPasswordObserver() {
    }
    
    public static RequestPasswordObserver getSharedInstance() {
        if (self == null)
            self = new RequestPasswordObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Without this flag notifyObservers would skip every observer.
        setChanged();
        notifyObservers(object);
    }
}
