package com.cydanex.arshow.playerlib.video.constant;

/**
 * 播放器状态
 */

public class PlayState {
    //初始化
    public static final int IDLE = 0;
    //准备资源
    public static final int PREPARE = 1;
    //开始播放
    public static final int PLAY = 2;
    //暂停播放
    public static final int PAUSE = 3;
    //停止播放
    public static final int STOP = 4;
    //播放完成
    public static final int COMPLETE = 5;
    //播放错误
    public static final int ERROR = 6;
}
