/* Stand-in for WeChat's OpenSDK, which can't be had here: the SDK's log sink. */
package com.tencent.mm.opensdk.utils;

public interface ILog {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);
}
