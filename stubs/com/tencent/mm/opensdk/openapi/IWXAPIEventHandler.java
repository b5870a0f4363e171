/* Stand-in for WeChat's OpenSDK, which can't be had here: gets WeChat's answers. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    /**
     * No onReq here, unlike the real interface.
     */
    void onResp(BaseResp resp);
}
