/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class FranchiseeListRequestObserver extends Observable {

	private static FranchiseeListRequestObserver self;
    
    private FranchiseeListRequestObserver() {
    }
    
    public static FranchiseeListRequestObserver getSharedInstance() {
        if (self == null)
            self = new FranchiseeListRequestObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // The changed flag must be set, or notifyObservers calls no observer.
        setChanged();
        notifyObservers(object);
    }
}
