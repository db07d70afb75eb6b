/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class AppIsInForegroundObserver extends Observable {

	private static AppIsInForegroundObserver self;
    
    private AppIsInForegroundObserver() {
    }
    
    public static AppIsInForegroundObserver getSharedInstance() {
        if (self == null)
            self = new AppIsInForegroundObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // notifyObservers returns at once unless this flag is set.
        setChanged();
        notifyObservers(object);
    }
}
