/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class AddLeadsObserver extends Observable {

	private static AddLeadsObserver self;
    
    private AddLeadsObserver() {
    }
    
    public static AddLeadsObserver getSharedInstance() {
        if (self == null)
            self = new AddLeadsObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Without this flag notifyObservers would skip every observer.
        setChanged();
        notifyObservers(object);
    }
}
