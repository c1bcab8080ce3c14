package com.selrarix.gboxp.apputility;

import android.util.Log;

/**
 * This class provides methods used to log for debugging purpose.
 * Declaring ALLOW_LOG false then, did not put any kind of logs in project.
 */
public class Logcat {

    /**
     * ALLOW_LOG Flag which indicate to allow/disallow Logs in project.
     */
    public static boolean ALLOW_LOG;

    /**
     * Every method forwards to android.util.Log only while ALLOW_LOG is true. As an unset static
     * boolean it starts false, so nothing is logged until it is set.
     */
    public static void e(String tag, String msg) {
        if (ALLOW_LOG)
            Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (ALLOW_LOG)
            Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (ALLOW_LOG)
            Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (ALLOW_LOG)
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (ALLOW_LOG)
            Log.w(tag, msg);
    }

    public static void wtf(String tag, String msg) {
        if (ALLOW_LOG)
            Log.wtf(tag, msg);
    }

}
