/*
 * Holds a single instance, built on the first getSharedInstance call, that broadcasts
 * raiseNotification arguments to observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class ForgetPasswordRequestSuccessObserver extends Observable {

	private static ForgetPasswordRequestSuccessObserver self;
    
    private ForgetPasswordRequestSuccessObserver() {
    }
    
    public static ForgetPasswordRequestSuccessObserver getSharedInstance() {
        if (self == null)
            self = new ForgetPasswordRequestSuccessObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // notifyObservers only runs while the changed flag is set, and then clears it.
        setChanged();
        notifyObservers(object);
    }
}
