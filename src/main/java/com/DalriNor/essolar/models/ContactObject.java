/*
 * Serializable contact entry whose text fields start empty rather than null, unchecked by default.
 */
package com.DalriNor.essolar.models;

import java.io.Serializable;

public class ContactObject implements Serializable {
    public String firstName = "", lastName = "", email = "", phoneNumber = "";
    public boolean isChecked = false;
}
