/* Stand-in for WeChat's OpenSDK, which can't be had here. Requests go to WeChat's package as an
 * Intent carrying their fields; answers come back as an Intent with errCode and errStr extras. */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.utils.ILog;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * appId and checkSignature are ignored in this stub, which keeps only the context; the WeChat
     * SDK uses them.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private ILog log;

            private void log(String msg) {
                if (log != null) {
                    log.d("WXApi", msg);
                }
            }

            @Override
            public boolean registerApp(String registeredId) {
                log("registerApp " + registeredId);
                return true;
            }

            @Override
            public void setLogImpl(ILog log) {
                this.log = log;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                boolean sent = isWXAppInstalled() && req.checkArgs();
                log("sendReq " + req.getClass().getSimpleName() + " sent " + sent);
                if (sent) {
                    Bundle fields = new Bundle();
                    req.toBundle(fields);
                    context.startActivity(new Intent().setPackage(WECHAT_PACKAGE).putExtras(fields)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return sent;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("errCode", 0);
                resp.errStr = intent.getStringExtra("errStr");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
