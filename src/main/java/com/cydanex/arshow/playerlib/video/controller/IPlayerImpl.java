package com.cydanex.arshow.playerlib.video.controller;

/**
 * 播放器接口
 */

public abstract class IPlayerImpl {

    /**
     * 返回事件(点击返回按钮)
     */
    public void onBack() {
    }

    /**
     * 播放完成回调
     */
    public void onComplete() {
    }

    /**
     * 播放错误回调
     */
    public void onError() {
    }

    /**
     * 网络错误回调
     */
    public void onNetWorkError() {
    }

}
