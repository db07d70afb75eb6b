/*
 * Bundles a Context with untyped request and response objects for callers to cast.
 */
package com.DalriNor.essolar.models;

import android.content.Context;

public class NotificationModel {

    public Context context;
    public Object requestObj;
    public Object responseObj;
}
