/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class CreateAccountObserver extends Observable {

	private static CreateAccountObserver self;
    
    private CreateAccountObserver() {
    }
    
    public static CreateAccountObserver getSharedInstance() {
        if (self == null)
            self = new CreateAccountObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Set first so that notifyObservers does not return early.
        setChanged();
        notifyObservers(object);
    }
}
