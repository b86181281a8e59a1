/*
 * Events a video player controller handles: play toggles, orientation changes and progress
 * updates.
 */
package com.cydanex.arshow.playerlib.video.controller;

/**
 * 控制器接口
 */

public interface IControllerImpl {

    //播放切换事件
    void onPlayTurn();

    //屏幕方向全局事件
    void onOrientationChange();

    void onProgressChange(int currentPosition, int duration);
}
