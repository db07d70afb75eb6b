/*
 * Serializable inbox summary row whose fields, counts and dates included, are strings starting
 * empty rather than null.
 */
package com.DalriNor.essolar.models;

import java.io.Serializable;

public class MessageInboxObject implements Serializable {
    public String id = "";
    public String name = "";
    public String unread = "";
    public String datetime = "";
    public String lastmsg = "";
    public String type = "";
    public String totalcount = "";
}
