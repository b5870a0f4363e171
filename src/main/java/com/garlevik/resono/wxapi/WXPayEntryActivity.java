package com.garlevik.resono.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import events.WxPayEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat opens this screen with a payment's answer; it is posted on the bus for MainActivity.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), this);
    }

    /**
     * Runs once for each answer that handleIntent hands over. The screen closes right after
     * posting, and an answer posted while no subscriber is registered reaches no one.
     */
    @Override
    public void onResp(BaseResp resp) {
        EventBus.getDefault().post(new WxPayEvent(resp.errCode, resp.errStr));
        finish();
    }
}
