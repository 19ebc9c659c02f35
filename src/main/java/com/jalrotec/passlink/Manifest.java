/*
 * Permission name constants: the app's own push-message permission and the system account-listing
 * permission.
 */
package com.jalrotec.passlink;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.jalrotec.passlink.permission.C2D_MESSAGE";

        public static final String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
    }
}
