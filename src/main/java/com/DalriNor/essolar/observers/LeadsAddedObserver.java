/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class LeadsAddedObserver extends Observable {

	private static LeadsAddedObserver self;
    
    private LeadsAddedObserver() {
    }
    
    public static LeadsAddedObserver getSharedInstance() {
        if (self == null)
            self = new LeadsAddedObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Without this flag notifyObservers would skip every observer.
        setChanged();
        notifyObservers(object);
    }
}
