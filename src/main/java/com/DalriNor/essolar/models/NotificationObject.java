/*
 * Serializable notification record whose id, message, user, date and response are strings
 * defaulting to empty.
 */
package com.DalriNor.essolar.models;

import java.io.Serializable;

public class NotificationObject implements Serializable {
    public String notification_log_id="";
    public String message="";
    public String user_id="";
    public String added_on="";
    public String response = "";
}
