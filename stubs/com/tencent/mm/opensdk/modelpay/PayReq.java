/* Stand-in for WeChat's OpenSDK, which can't be had here: a payment request. */
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public boolean checkArgs() {
        for (String field : new String[] {appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign}) {
            if (TextUtils.isEmpty(field)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void toBundle(Bundle bundle) {
        // Plain keys here; the real SDK prefixes them _wxapi_payreq_.
        bundle.putString("appId", appId);
        bundle.putString("partnerId", partnerId);
        bundle.putString("prepayId", prepayId);
        bundle.putString("nonceStr", nonceStr);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("packageValue", packageValue);
        bundle.putString("sign", sign);
    }
}
