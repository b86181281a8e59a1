/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which only the
 * Unity engine provides. It renders nothing: it is a plain FrameLayout that logs, under the tag
 * "UnityPlayer", every message and every lifecycle or input call the app hands to the engine, so
 * that the app's AR code can run without Unity.
 */
package com.unity3d.player;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "UnityPlayer";

    public UnityPlayer(ContextWrapper contextWrapper) {
        super(contextWrapper);
    }

    /** A message to a GameObject's method, as the engine would receive it. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + " " + message);
    }

    public void quit() {
        Log.i(TAG, "quit");
        kill();
    }

    /** The engine ends the process here; a subclass may override it. */
    protected void kill() {
        Log.i(TAG, "kill");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration configuration) {
        Log.i(TAG, "configurationChanged " + configuration.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(KeyEvent event) {
        Log.i(TAG, "injectEvent key " + event.getKeyCode() + " action " + event.getAction());
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        Log.i(TAG, "injectEvent motion action " + event.getActionMasked());
        return true;
    }
}
