/*
 * Passes WeChat SDK log calls to android.util.Log at the matching level, keeping the tag and
 * replacing a null message with an empty string so every call still logs a line.
 */
package com.garlevik.resono;

import android.util.Log;

import com.tencent.mm.opensdk.utils.ILog;

public final class WxLogger implements ILog {
    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg == null ? "" : msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg == null ? "" : msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg == null ? "" : msg);
    }

    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg == null ? "" : msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg == null ? "" : msg);
    }
}
