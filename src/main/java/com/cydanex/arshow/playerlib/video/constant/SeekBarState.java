package com.cydanex.arshow.playerlib.video.constant;

/**
 * SeekBar 状态
 */

public interface SeekBarState {

    /**
     * 开始触摸滑动
     */
    int START_TRACKING = 0x01;

    /**
     * 正在触摸滑动
     */
    int IN_PROGRESS = 0x02;

    /**
     * 停止触摸
     */
    int STOP_TRACKING = 0x03;

}
