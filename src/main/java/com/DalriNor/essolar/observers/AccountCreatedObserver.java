/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class AccountCreatedObserver extends Observable {

	private static AccountCreatedObserver self;
    
    private AccountCreatedObserver() {
    }
    
    public static AccountCreatedObserver getSharedInstance() {
        if (self == null)
            self = new AccountCreatedObserver();
        return self;
    }
    
    public void raiseNotification(Object object) {
        // Set first so that notifyObservers does not return early.
        setChanged();
        notifyObservers(object);
    }
}
