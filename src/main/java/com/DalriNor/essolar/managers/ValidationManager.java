/*
 * Reports whether a string is blank after trim(); a null argument throws NullPointerException.
 */
package com.DalriNor.essolar.managers;

public class ValidationManager extends BaseManager {

    public static Boolean isEmptyString (String str) {
        if (str.trim().equalsIgnoreCase("")) {
            return true;
        } else {
            return false;
        }
    }

}
