// Stand-in for android-keyboardlistener's KeyboardUtils (not served here): keeps the soft-keyboard
// toggle listeners of each activity; nothing opens a soft keyboard under Robolectric, so none is
// called.
package com.rw.keyboardlistener;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class KeyboardUtils {
    private static final Map<SoftKeyboardToggleListener, Activity> listeners = new HashMap<>();

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    public static synchronized void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        listeners.put(listener, activity);
    }

    public static synchronized void removeKeyboardToggleListener(SoftKeyboardToggleListener listener) {
        listeners.remove(listener);
    }
}
