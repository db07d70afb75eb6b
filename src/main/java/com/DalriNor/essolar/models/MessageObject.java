/*
 * Serializable chat message whose fields, ids and timestamps included, are strings starting empty.
 */
package com.DalriNor.essolar.models;

import java.io.Serializable;

public class MessageObject implements Serializable {
    public String id = "", fromName = "", from_id = "", to_id = "", message = "", created_at = "", updated_at = "", chat_type = "";
}
