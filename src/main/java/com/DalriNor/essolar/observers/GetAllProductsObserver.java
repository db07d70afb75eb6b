/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class GetAllProductsObserver extends Observable {

	private static GetAllProductsObserver self;
    
    private GetAllProductsObserver() {
    }
    
    public static GetAllProductsObserver getSharedInstance() {
        if (self == null)
            self = new GetAllProductsObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Set first so that notifyObservers does not return early.
        setChanged();
        notifyObservers(object);
    }
}
