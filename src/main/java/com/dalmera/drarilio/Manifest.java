package com.dalmera.drarilio;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Custom permission name, prefixed with this package so it stays unique to the app.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.dalmera.drarilio.permission.C2D_MESSAGE";
    }
}
