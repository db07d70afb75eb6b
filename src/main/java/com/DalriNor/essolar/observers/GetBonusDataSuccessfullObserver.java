/*
 * Provides one shared Observable, created on first request, whose raiseNotification hands its
 * argument to each observer.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class GetBonusDataSuccessfullObserver extends Observable {

	private static GetBonusDataSuccessfullObserver self;
    
    private GetBonusDataSuccessfullObserver() {
    }
    
    public static GetBonusDataSuccessfullObserver getSharedInstance() {
        if (self == null)
            self = new GetBonusDataSuccessfullObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // notifyObservers returns at once unless this flag is set.
        setChanged();
        notifyObservers(object);
    }
}
