/*
 * Offers info and error logging calls whose empty bodies discard every message.
 */
package com.cydanex.arshow.playerlib.video.util;

public class DebugLog {

	public static void i(String tag, String info) {
	}

	public static void e(String tag, String info) {
	}

}
