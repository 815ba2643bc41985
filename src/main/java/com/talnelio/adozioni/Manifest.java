/*
 * Holds the app's own cloud-to-device message permission name as a constant.
 */
package com.talnelio.adozioni;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.talnelio.adozioni.permission.C2D_MESSAGE";
    }
}
