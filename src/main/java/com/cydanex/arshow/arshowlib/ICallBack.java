/*
 * Receives the string Unity returns for one invokeUnityCB call.
 */
package com.cydanex.arshow.arshowlib;

public interface ICallBack {
    public void onReturn(String result);
}
