package com.cydanex.arshow.playerlib.video.controller;

/**
 * 头部工具栏接口
 */

public interface ITitleBarImpl {

    /**
     * 返回键事件（点击返回键）
     *
     */
    void onBackClick();

}
