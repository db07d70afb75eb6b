/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class LeadDetailsUpdatedObserver extends Observable {

	private static LeadDetailsUpdatedObserver self;
    
    private LeadDetailsUpdatedObserver() {
    }
    
    public static LeadDetailsUpdatedObserver getSharedInstance() {
        if (self == null)
            self = new LeadDetailsUpdatedObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // The changed flag must be set, or notifyObservers calls no observer.
        setChanged();
        notifyObservers(object);
    }
}
