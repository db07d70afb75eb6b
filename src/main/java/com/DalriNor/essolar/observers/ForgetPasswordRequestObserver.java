/*
 * Provides one shared Observable, created on first request, whose raiseNotification hands its
 * argument to each observer.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class ForgetPasswordRequestObserver extends Observable {

	private static ForgetPasswordRequestObserver self;
    
    private ForgetPasswordRequestObserver() {
    }
    
    public static ForgetPasswordRequestObserver getSharedInstance() {
        if (self == null)
            self = new ForgetPasswordRequestObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // notifyObservers returns at once unless this flag is set.
        setChanged();
        notifyObservers(object);
    }
}
