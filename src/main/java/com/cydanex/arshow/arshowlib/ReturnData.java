/*
 * Shape of Unity's JSON reply, as parsed by callBack2Device.
 */
package com.cydanex.arshow.arshowlib;

public class ReturnData {
    public String callback;         //回调数据的索引
    public String returnData;       //返回的数据
}
