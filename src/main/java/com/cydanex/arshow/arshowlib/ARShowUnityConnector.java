/*
 * Bridges Android code and Unity. Outgoing calls become a JSON map of script, obj, method and
 * data, sent to the Unity object "DeviceConnector". When a callback is given, it is stored in a
 * shared concurrent map keyed by its toString(), and that key travels in the message. Unity later
 * answers through callBack2Device with the key and a result, which finds, removes and fires the
 * callback once. sendData2Device passes Unity's requests to the current web view activity and
 * returns its answer.
 */
package com.cydanex.arshow.arshowlib;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cydanex.arshow.ARshowUniwebViewActivity;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unity 接口连接器
 */

public class ARShowUnityConnector {

    public static final String TAG = ARShowUnityConnector.class.getName();
    /**
     * Holds callbacks waiting for a Unity reply, keyed by cb.toString(). An entry is added in
     * invokeUnityCB and removed only when a reply with a matching key arrives.
     */
    private static ConcurrentHashMap<String, ICallBack> callbackMaps = new ConcurrentHashMap<>();

    //Unity给设备发送数据，返回结果
    public static String sendData2Device(String utf8String){
        // Relies on the activity's static instance being set before Unity calls in.
        String result = ARshowUniwebViewActivity.instance.processMessageFromUnity(utf8String);
        Log.d(TAG, String.format("sendData2Device: \n\tutf8String: \t%s\n ", result));
        return result;
    }

    //Unity回调结果数据给设备
    public static void callBack2Device(String utf8JsonString){
        Log.d(TAG, String.format("callBack2Device: \n\tutf8JsonString: \t%s\n ", utf8JsonString));
        try {
            ReturnData result = JSON.parseObject(utf8JsonString, ReturnData.class);
            // A reply without a callback key, or with an unknown or already used key, is dropped
            // silently.
            if(result != null && result.callback != null) {
                ICallBack callBack = callbackMaps.get(result.callback);
                if(callBack != null) {
                    // Removed before invoking, so a repeated reply with the same key finds nothing
                    // and cannot fire the callback twice.
                    callbackMaps.remove(result.callback);
                    callBack.onReturn(result.returnData);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    // 调用unity方法
    public static void invokeUnityCB(String script, String obj, String method, String data, ICallBack cb) {
        Log.d(TAG, String.format("invokeUnityCB: \n\tscript: \t%s\n\tobj: \t\t %s\n\tmethod: \t%s\n\tdata: \t\t%s\n ", script, obj, method, data));
        if(cb == null) {
            invokeUnity(script, obj, method, data);
        }
        else{
            Map<String, String> sentData = new HashMap<>();
            sentData.put("script", script);
            sentData.put("obj", obj);
            sentData.put("method", method);
            sentData.put("data", data);
            // The same string is the map key and the value Unity must echo back in the callback
            // field of ReturnData.
            sentData.put("callback", cb.toString());

            String utf8Msg = JSON.toJSONString(sentData);
            synchronized(cb) {
                // Registered before sending, so the entry already exists if Unity replies at once.
                callbackMaps.put(cb.toString(), cb);
                UnityPlayer.UnitySendMessage("DeviceConnector", "deviceInvokeUnityMethodWithCallBack", utf8Msg);
            }
        }
    }

    // 调用unity方法
    public static void invokeUnity(String script, String obj, String method, String data) {
        Log.d(TAG, String.format("invokeUnity: \n\tscript: \t%s\n\tobj: \t\t %s\n\tmethod: \t%s\n\tdata: \t\t%s\n ", script, obj, method, data));
        Map<String, String> sentData = new HashMap<>();
        sentData.put("script", script);
        sentData.put("obj", obj);
        sentData.put("method", method);
        sentData.put("data", data);

        String utf8Msg =  JSON.toJSONString(sentData);
        // Fire-and-forget: there is no callback field, and a different Unity method receives it.
        UnityPlayer.UnitySendMessage("DeviceConnector", "deviceInvokeUnityMethod", utf8Msg);
    }

}
