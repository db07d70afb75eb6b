/*
 * Holds a single instance, built on the first getSharedInstance call, that broadcasts
 * raiseNotification arguments to observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class LoginRequestObserver extends Observable {

	private static LoginRequestObserver self;
    
    private LoginRequestObserver() {
    }
    
    public static LoginRequestObserver getSharedInstance() {
        if (self == null)
            self = new LoginRequestObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // notifyObservers returns at once unless this flag is set.
        setChanged();
        notifyObservers(object);
    }
}
