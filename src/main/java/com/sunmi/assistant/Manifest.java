/*
 * Holds one custom permission name as a string constant, grouped in a nested class.
 */
package com.sunmi.assistant;

/**
 * Manifest permission
 */
public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.sunmi.assistant.permission.MIPUSH_RECEIVE";
    }
}
