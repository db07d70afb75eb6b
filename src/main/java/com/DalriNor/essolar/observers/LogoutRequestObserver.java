/*
 * Provides one shared Observable, created on first request, whose raiseNotification hands its
 * argument to each observer.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class LogoutRequestObserver extends Observable {

	private static LogoutRequestObserver self;
    
    private LogoutRequestObserver() {
    }
    
    public static LogoutRequestObserver getSharedInstance() {
        if (self == null)
            self = new LogoutRequestObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Set first so that notifyObservers does not return early.
        setChanged();
        notifyObservers(object);
    }
}
