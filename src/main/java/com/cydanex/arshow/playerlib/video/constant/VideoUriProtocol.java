package com.cydanex.arshow.playerlib.video.constant;

/**
 * VideoUri 协议
 */

public interface VideoUriProtocol {
    /**
     * Android 资源类型
     */
    String PROTOCOL_ANDROID_RESOURCE = "android.resource";

    /**
     * http://类型
     */
    String PROTOCOL_HTTP = "http";

}
