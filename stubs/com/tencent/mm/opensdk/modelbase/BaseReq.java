/* Stand-in for WeChat's OpenSDK, which can't be had here: a request to WeChat. */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    /** False where the request lacks a field WeChat needs. */
    public abstract boolean checkArgs();

    public abstract void toBundle(Bundle bundle);
}
