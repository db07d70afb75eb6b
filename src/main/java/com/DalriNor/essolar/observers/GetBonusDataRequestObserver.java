/*
 * Holds a single instance, built on the first getSharedInstance call, that broadcasts
 * raiseNotification arguments to observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class GetBonusDataRequestObserver extends Observable {

	private static GetBonusDataRequestObserver self;
    
    private GetBonusDataRequestObserver() {
    }
    
    public static GetBonusDataRequestObserver getSharedInstance() {
        if (self == null)
            self = new GetBonusDataRequestObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Set first so that notifyObservers does not return early.
        setChanged();
        notifyObservers(object);
    }
}
