/* Stand-in for WeChat's OpenSDK, which can't be had here: WeChat's answer. */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
