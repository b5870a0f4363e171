/* Stand-in for WeChat's OpenSDK, which can't be had here: the app's link to WeChat. */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.utils.ILog;

public interface IWXAPI {
    boolean registerApp(String appId);

    void setLogImpl(ILog log);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
