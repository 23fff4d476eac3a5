// Stand-in for the Facebook SDK's CallbackManager (com.facebook): hands an activity result to the
// handler the stand-in login and dialogs registered for its request code. Not the real SDK.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import java.lang.reflect.Method;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** What a stand-in login or dialog registers for its request code. */
    interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    class Impl implements CallbackManager {
        private final SparseArray<ResultHandler> handlers = new SparseArray<>();

        public void register(int requestCode, ResultHandler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultHandler handler = handlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.onActivityResult(resultCode, data);
            return true;
        }

        /**
         * Returns the provider screen's answer to the activity that opened it, as the system does
         * (Activity.onActivityResult is protected, so it is reached by reflection).
         */
        public static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
            try {
                // The method is looked up on Activity.class, but invoke still runs the subclass's
                // override, as the system's own delivery would.
                Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                method.setAccessible(true);
                method.invoke(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
