/*
 * Permission name strings held as constants, so code can refer to them by field.
 */
package com.example.cardealer;

public final class Manifest {
    public static final class permission {
        /** Permission for track service */
        public static final java.lang.String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        /**
         * This name is prefixed with the app's own package.
         */
        public static final java.lang.String JPUSH_MESSAGE="com.example.cardealer.permission.JPUSH_MESSAGE";
    }
}
