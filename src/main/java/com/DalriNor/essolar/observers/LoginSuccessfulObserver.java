/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class LoginSuccessfulObserver extends Observable {

	private static LoginSuccessfulObserver self;
    
    private LoginSuccessfulObserver() {
    }
    
    public static LoginSuccessfulObserver getSharedInstance() {
        if (self == null)
            self = new LoginSuccessfulObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Set first so that notifyObservers does not return early.
        setChanged();
        notifyObservers(object);
    }
}
