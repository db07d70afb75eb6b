/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class GetSalesRepResponseObserver extends Observable {

	private static GetSalesRepResponseObserver self;

	private GetSalesRepResponseObserver() {
	}

	public static GetSalesRepResponseObserver getSharedInstance() {
		if (self == null)
			self = new GetSalesRepResponseObserver();
		return self;
	}

	public void raiseNotification(Object object) {
		// Without this flag notifyObservers would skip every observer.
		setChanged();
		notifyObservers(object);
	}
}
