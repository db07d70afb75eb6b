/*
 * Holds a single instance, built on the first getSharedInstance call, that broadcasts
 * raiseNotification arguments to observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class InternetAvailableObserver extends Observable {

	private static InternetAvailableObserver self;
    
    private InternetAvailableObserver() {
    }
    
    public static InternetAvailableObserver getSharedInstance() {
        if (self == null)
            self = new InternetAvailableObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Set first so that notifyObservers does not return early.
        setChanged();
        notifyObservers(object);
    }
}
