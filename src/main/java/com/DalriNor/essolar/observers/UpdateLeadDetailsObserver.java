/*
 * Lazily created single shared Observable; raiseNotification calls setChanged first because
 * notifyObservers does nothing unless the observable is marked changed.
 */
package com.DalriNor.essolar.observers;

import java.util.Observable;

public class UpdateLeadDetailsObserver extends Observable {
    private  static UpdateLeadDetailsObserver self;
    private UpdateLeadDetailsObserver(){};
    public static UpdateLeadDetailsObserver getSharedInstance(){
        if(self == null){
            self = new UpdateLeadDetailsObserver();
        }
        return self;
    }
    public void raiseNotification(Object object){
        setChanged();
        notifyObservers(object);
    }
}
