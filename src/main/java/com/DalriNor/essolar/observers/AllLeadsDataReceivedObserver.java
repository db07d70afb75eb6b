/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class AllLeadsDataReceivedObserver  extends Observable {

	private static AllLeadsDataReceivedObserver self;
    
    private AllLeadsDataReceivedObserver() {
    }
    
    public static AllLeadsDataReceivedObserver getSharedInstance() {
        if (self == null)
            self = new AllLeadsDataReceivedObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // The changed flag must be set, or notifyObservers calls no observer.
        setChanged();
        notifyObservers(object);
    }
}
