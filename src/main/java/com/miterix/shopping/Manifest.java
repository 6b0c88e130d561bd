package com.miterix.shopping;

/**
 * Keeps the permission string reachable as Manifest.permission.C2D_MESSAGE.
 */
public final class Manifest {
    /** Permission group for C2DM. */
    public static final class permission {
        /**
         * Permission to receive C2DM messages.
         */
        public static final String C2D_MESSAGE="com.miterix.shopping.permission.C2D_MESSAGE";
    }
}
