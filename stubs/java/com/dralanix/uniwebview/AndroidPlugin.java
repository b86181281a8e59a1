/*
 * Stand-in for the web-view plug-in's activity (com.dralanix.uniwebview.AndroidPlugin), which
 * comes with the Unity engine's plug-in and is not served by any registry. It adds nothing to the
 * player activity it extends.
 */
package com.dralanix.uniwebview;

public class AndroidPlugin extends MyUnityPlayerActivity {
}
