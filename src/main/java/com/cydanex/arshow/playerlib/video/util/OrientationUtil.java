/*
 * Reads the current screen orientation as one of two codes and switches an activity between
 * landscape full screen and portrait without full screen. changeOrientation chains the two steps:
 * it reads the current code and forces the opposite one.
 */
package com.cydanex.arshow.playerlib.video.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

public class OrientationUtil {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 0;
    public static int getOrientation(Context cxt) {
        int ori = cxt.getResources().getConfiguration().orientation;
        // Any configuration other than landscape, including square or undefined, maps to VERTICAL.
        return ori == Configuration.ORIENTATION_LANDSCAPE ? HORIZONTAL
                : VERTICAL;
    }
    public static void forceOrientation(Activity act, int orientation) {
        int oriOri = act.getRequestedOrientation();
        Window win = act.getWindow();
        if (orientation == HORIZONTAL) {
            // The requested orientation is replaced only when it is the opposite fixed value or
            // unspecified, so other requested modes stay as they are while full screen still
            // turns on.
            if (oriOri == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || oriOri == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            win.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (oriOri == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || oriOri == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            WindowManager.LayoutParams attrs = win.getAttributes();
            // Clearing the bit on the attributes and writing them back turns full screen off; the
            // next call also drops the no-limits layout flag.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            win.setAttributes(attrs);
            win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
    public static void changeOrientation(Activity act) {
        int curOri = getOrientation(act);
        int targetOri = (curOri == HORIZONTAL) ? VERTICAL : HORIZONTAL;
        forceOrientation(act, targetOri);
    }
}
