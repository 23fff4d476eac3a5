/*
 * Tagged logging controlled by the static enable flag, with each line prefixed by the calling
 * class and method. Also shows toasts, always on the main thread.
 */
package com.velvorix.support.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class LogUtil {
    private static final String TAG = "VelvoRix";
    // 日志开关（d与e），egls.prop中OpenGodModeForWarrior=true时打开
    public static boolean enable = false;

    public static void d(String msg) {
        if (enable) {
            Log.d(TAG, getCaller() + msg);
        }
    }

    public static void e(String msg) {
        if (enable) {
            Log.e(TAG, getCaller() + msg);
        }
    }

    /**
     * 提示给用户的信息，不受enable影响
     */
    public static void toast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        // Posting to the main looper lets toast be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 调用者的类名与方法名
    private static String getCaller() {
        StackTraceElement[] elements = new Throwable().getStackTrace();
        if (elements.length < 3) {
            return "";
        }
        // Index 0 is getCaller and index 1 is d or e, so index 2 is their caller. For example, a
        // call from com.x.Foo.bar logs the prefix "[Foo.bar] ".
        StackTraceElement element = elements[2];
        String className = element.getClassName();
        return "[" + className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName() + "] ";
    }
}
