/*
 * Checks the messages the connector sends to Unity and how it routes Unity's callback replies.
 * Each outgoing call shows up as a log entry under the UnityPlayer tag, and last() reads it back
 * as JSON. Replies are fed in through callBack2Device. A low-memory event on the web-view activity
 * must come out as a GC action inside a plain invoke message.
 */
package com.cydanex.arshow.arshowlib;

import static com.cydanex.arshow.arshowlib.ARShowUnityConnector.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydanex.arshow.ARshowUniwebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device's calls into Unity, Unity's answers to callbacks, and "GC" on low memory. */
@RunWith(RobolectricTestRunner.class)
public class ARShowUnityConnectorTest {
    @Before
    public void setUp() throws Exception {
        zoo.cswl.com.zoo.AppTestSupport.setUp();
    }

    /** The JSON payload of the last message sent to DeviceConnector.method. */
    private static JSONObject last(String method) {
        // Stays empty if no matching message was logged; substring(-1) then throws, so a missing
        // message fails the test instead of yielding a stale payload.
        String m = "";
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("UnityPlayer")) {
            // Later matches overwrite earlier ones, so the newest wins. The trailing space keeps
            // deviceInvokeUnityMethod from also matching deviceInvokeUnityMethodWithCallBack.
            if (l.msg.startsWith("UnitySendMessage DeviceConnector." + method + " ")) m = l.msg;
        }
        // The payload begins at the first brace, after the object and method names in the log
        // text.
        return JSON.parseObject(m.substring(m.indexOf('{')));
    }

    @Test
    public void invokesUnityAndAnswersEachCallbackOnce() {
        // The whole-object comparison also proves a one-way call carries no callback key.
        invokeUnity("Device", "Device", "show", "one-way");
        assertEquals(JSON.parseObject("{\"script\":\"Device\",\"obj\":\"Device\",\"method\":\"show\",\"data\":\"one-way\"}"),
                last("deviceInvokeUnityMethod"));

        List<String> answers = new ArrayList<>();
        ICallBack cb = answers::add;
        invokeUnityCB("Device", "Device", "ask", "q", cb);
        JSONObject asked = last("deviceInvokeUnityMethodWithCallBack");
        assertEquals("ask", asked.getString("method"));
        assertEquals("q", asked.getString("data"));
        // The connector generates this key, and a reply must echo it to reach cb.
        String key = asked.getString("callback");
        // Malformed JSON, an unknown key and a missing key must each be ignored without throwing
        // and without reaching cb.
        callBack2Device("{not json");
        callBack2Device("{\"callback\":\"unknown\",\"returnData\":\"x\"}");
        callBack2Device("{\"returnData\":\"x\"}");
        assertTrue(answers.isEmpty());
        callBack2Device("{\"callback\":\"" + key + "\",\"returnData\":\"a1\"}");
        // A second reply under the same key is dropped, so a callback answers at most once.
        callBack2Device("{\"callback\":\"" + key + "\",\"returnData\":\"a2\"}");
        assertEquals(Arrays.asList("a1"), answers);

        // With a null callback the call goes out as the plain one-way invoke, not the callback
        // variant.
        invokeUnityCB("Device", "Device", "tell", "no answer wanted", null);
        assertEquals("tell", last("deviceInvokeUnityMethod").getString("method"));

        // The GC action is itself a JSON string nested in the outer payload's data field, hence
        // the second parse.
        Robolectric.buildActivity(ARshowUniwebViewActivity.class, new Intent()).setup().get().onLowMemory();
        assertEquals(JSON.parseObject("{\"action\":\"GC\",\"data\":\"\"}"),
                JSON.parseObject(last("deviceInvokeUnityMethod").getString("data")));
    }
}
