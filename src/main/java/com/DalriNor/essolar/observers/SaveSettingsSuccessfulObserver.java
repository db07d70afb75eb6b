/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class SaveSettingsSuccessfulObserver extends Observable {

	private static SaveSettingsSuccessfulObserver self;
    
    private SaveSettingsSuccessfulObserver() {
    }
    
    public static SaveSettingsSuccessfulObserver getSharedInstance() {
        if (self == null)
            self = new SaveSettingsSuccessfulObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // notifyObservers only runs while the changed flag is set, and then clears it.
        setChanged();
        notifyObservers(object);
    }
}
