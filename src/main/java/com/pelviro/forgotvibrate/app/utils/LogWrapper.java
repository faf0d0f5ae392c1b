/*
 * Writes debug and error messages to Android's Log, each prefixed with the calling method name and
 * line number read from the current thread's stack. Methods without a tag argument take the tag
 * from the caller's file name. The enabled flag gates all output.
 */
package com.pelviro.forgotvibrate.app.utils;

import android.util.Log;

public class LogWrapper {
    /**
     * While this is false, every log method returns before inspecting the stack.
     */
    private static boolean enabled = false;

    /**
     * Index 5 is a fixed depth from the top of the stack, so the frame it reads depends on how
     * many calls sit between getStackTrace and the logging caller. Adding or removing a wrapper
     * layer shifts it.
     */
    private static int getCallerLine() {
        return Thread.currentThread().getStackTrace()[5].getLineNumber();
    }

    public static void logDebug(String msg) {
        if (enabled) {
            String prefixedMsg = buildPrefix() + msg;
            String tag = getCallerFileName();
            Log.d(tag, prefixedMsg);
        }
    }

    public static void logDebugTagged(String tag,String msg){
        if (enabled) {
            String prefixedMsg = buildPrefix() + msg;
            Log.d(tag, prefixedMsg);
        }
    }

    /**
     * Drops the last five characters, the length of ".java", from the frame's file name.
     */
    private static String getCallerFileName() {
        String fileName = Thread.currentThread().getStackTrace()[5].getFileName();
        // cut ".java" suffix
        return fileName.substring(0, fileName.length() - 5);
    }

    public static void logError(String msg) {
        if (enabled) {
            String prefixedMsg = buildPrefix() + msg;
            String tag = getCallerFileName();
            Log.e(tag, prefixedMsg);
        }
    }

    public static void logErrorTagged(String tag,String msg){
        if (enabled) {
            String prefixedMsg = buildPrefix() + msg;
            Log.e(tag, prefixedMsg);
        }
    }

    private static String getCallerMethodName() {
        return Thread.currentThread().getStackTrace()[5].getMethodName();
    }

    private static String buildPrefix() {
        return "[" + getCallerMethodName() + "()-" + getCallerLine() + "]: ";
    }
}
