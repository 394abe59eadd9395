/*
 * Declares the app's C2D_MESSAGE permission name as a string constant for code to reference.
 */
package com.zalnovio.app_240b0e0eb1934d25aa4ea374c0d082d1.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalnovio.app_240b0e0eb1934d25aa4ea374c0d082d1.app.permission.C2D_MESSAGE";
    }
}
