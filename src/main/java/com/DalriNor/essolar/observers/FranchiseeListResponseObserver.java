/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class FranchiseeListResponseObserver extends Observable {

	private static FranchiseeListResponseObserver self;

	private FranchiseeListResponseObserver() {
	}

	public static FranchiseeListResponseObserver getSharedInstance() {
		if (self == null)
			self = new FranchiseeListResponseObserver();
		return self;
	}

	public void raiseNotification(Object object) {
		// Without this flag notifyObservers would skip every observer.
		setChanged();
		notifyObservers(object);
	}
}
