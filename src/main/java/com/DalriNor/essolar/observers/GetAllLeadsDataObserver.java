/*
 * Provides one shared Observable, created on first request, whose raiseNotification hands its
 * argument to each observer.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class GetAllLeadsDataObserver extends Observable {

	private static GetAllLeadsDataObserver self;
    
    private GetAllLeadsDataObserver() {
    }
    
    public static GetAllLeadsDataObserver getSharedInstance() {
        if (self == null)
            self = new GetAllLeadsDataObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Set first so that notifyObservers does not return early.
        setChanged();
        notifyObservers(object);
    }
}
