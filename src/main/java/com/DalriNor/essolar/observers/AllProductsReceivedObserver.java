/*
 * Holds a single instance, built on the first getSharedInstance call, that broadcasts
 * raiseNotification arguments to observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class AllProductsReceivedObserver extends Observable {

	private static AllProductsReceivedObserver self;
    
    private AllProductsReceivedObserver() {
    }
    
    public static AllProductsReceivedObserver getSharedInstance() {
        if (self == null)
            self = new AllProductsReceivedObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Set first so that notifyObservers does not return early.
        setChanged();
        notifyObservers(object);
    }
}
