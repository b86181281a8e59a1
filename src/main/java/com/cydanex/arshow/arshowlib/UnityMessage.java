/*
 * Plain holder pairing an action name with its data string.
 */
package com.cydanex.arshow.arshowlib;

/**
 * 统一Unity 消息
 */

public class UnityMessage {
    public String action;
    public String data;
}
