/*
 * Holds a single instance, built on the first getSharedInstance call, that broadcasts
 * raiseNotification arguments to observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class CreateAccountSuccessfullObserver extends Observable {

	private static CreateAccountSuccessfullObserver self;
    
    private CreateAccountSuccessfullObserver() {
    }
    
    public static CreateAccountSuccessfullObserver getSharedInstance() {
        if (self == null)
            self = new CreateAccountSuccessfullObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // The changed flag must be set, or notifyObservers calls no observer.
        setChanged();
        notifyObservers(object);
    }
}
