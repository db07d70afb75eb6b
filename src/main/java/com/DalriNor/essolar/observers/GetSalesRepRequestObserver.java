/*
 * Shares one lazily created Observable that pushes each raiseNotification argument to its
 * registered observers.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class GetSalesRepRequestObserver extends Observable {

	private static GetSalesRepRequestObserver self;

	private GetSalesRepRequestObserver() {
	}

	public static GetSalesRepRequestObserver getSharedInstance() {
		if (self == null)
			self = new GetSalesRepRequestObserver();
		return self;
	}

	public void raiseNotification(Object object) {
		// Without this flag notifyObservers would skip every observer.
		setChanged();
		notifyObservers(object);
	}
}
