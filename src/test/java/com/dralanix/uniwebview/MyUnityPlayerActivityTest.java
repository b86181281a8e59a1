/*
 * Drives MyUnityPlayerActivity through lifecycle, memory, configuration, focus, key and motion
 * events and checks, in order, what it forwards to its UnityPlayer. Each player call is logged
 * under the UnityPlayer tag, so the final list is the complete call history. Events the activity
 * filters out leave no entry.
 */
package com.dralanix.uniwebview;

import static android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL;
import static android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW;
import static org.junit.Assert.*;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

/** The activity shows the engine's player and relays lifecycle, memory, focus, keys, touches. */
@RunWith(RobolectricTestRunner.class)
public class MyUnityPlayerActivityTest {
    @Before
    public void setUp() throws Exception {
        zoo.cswl.com.zoo.AppTestSupport.setUp();
    }

    @Test
    public void relaysLifecycleKeysAndTouchesToThePlayer() {
        // setup() runs create through resume, so resume is the first logged call.
        ActivityController<MyUnityPlayerActivity> c = Robolectric.buildActivity(MyUnityPlayerActivity.class).setup();
        MyUnityPlayerActivity a = c.get();
        // The player view must be the first child of the content frame.
        assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        c.pause().resume();
        // Below the critical level nothing is forwarded. At critical the activity calls lowMemory,
        // the same call onLowMemory makes, hence two lowMemory entries.
        a.onTrimMemory(TRIM_MEMORY_RUNNING_LOW); // not forwarded
        a.onTrimMemory(TRIM_MEMORY_RUNNING_CRITICAL);
        a.onLowMemory();
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // ORIENTATION_LANDSCAPE is 2, hence configurationChanged 2.
        c.configurationChange(land); // rotated: the player is told, the activity stays
        assertSame(a, c.get());
        c.windowFocusChanged(false);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // This constructor makes an ACTION_MULTIPLE event (action 2) with key code 0; it must be
        // forwarded like any other key.
        a.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // ACTION_SCROLL is 8; generic motion reaches the player through the same injectEvent as
        // touches.
        a.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 5, 5, 0));
        c.destroy(); // quit; the overridden kill does nothing

        // KEYCODE_A is 29, and actions 0 and 1 are down and up.
        assertEquals(Arrays.asList("resume", "pause", "resume", "lowMemory", "lowMemory", "configurationChanged 2",
                        "windowFocusChanged false", "injectEvent key 29 action 0", "injectEvent key 29 action 1",
                        "injectEvent key 0 action 2", "injectEvent motion action 0", "injectEvent motion action 8", "quit"),
                ShadowLog.getLogsForTag("UnityPlayer").stream().map(l -> l.msg).collect(Collectors.toList()));
    }
}
