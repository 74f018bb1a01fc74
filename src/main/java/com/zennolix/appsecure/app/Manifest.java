package com.zennolix.appsecure.app;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name scoped under this app's package.
         */
        public static final String C2D_MESSAGE="com.zennolix.appsecure.app.permission.C2D_MESSAGE";
        /**
         * Signature permission a launcher must hold to receive the locked list and launched apps.
         */
        public static final String LAUNCHER_API="com.zennolix.appsecure.app.permission.LAUNCHER_API";
    }
}
