/*
 * Holds this app's C2D_MESSAGE permission name as a constant.
 */
package com.DalriNor.essolar;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.DalriNor.essolar.permission.C2D_MESSAGE";
    }
}
