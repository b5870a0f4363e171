/*
 * Bridges greenrobot EventBus to an EventCallback: once registered on the default bus, it receives
 * ChatEvent, ShowVipEvent and WxPayEvent posts on the Android main thread and passes each to the
 * listener it was built with. register and unregister check isRegistered first, so repeating
 * either does nothing more. unregister also drops the listener, so any event still delivered
 * afterwards is only logged.
 */
package com.garlevik.resono;

import events.ChatEvent;
import events.ShowVipEvent;
import events.WxPayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.util.Log;

import org.greenrobot.eventbus.ThreadMode;

import kotlin.jvm.internal.Intrinsics;

public final class EventBusDelegate {
    /**
     * Set by the constructor and nulled by unregister; each handler checks it before forwarding.
     */
    public EventCallback listener;

    public final String tag = "MainActivityEventBusDelegate";

    public interface EventCallback {
        void onChatEvent(ChatEvent chatEvent);

        void onShowVipEvent(ShowVipEvent showVipEvent);

        void onWxPayEvent(WxPayEvent wxPayEvent);
    }

    public EventBusDelegate(EventCallback eventCallback) {
        this.listener = eventCallback;
    }

    private final String getTag() {
        return this.tag;
    }

    public final void register() {
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
        Log.d(getTag(), "已注册EventBus");
    }

    public final void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            Log.d(getTag(), "已取消注册EventBus");
        }
        this.listener = null;
    }

    /**
     * MAIN thread mode delivers on the Android main thread, so the listener may touch UI and the
     * Flutter channel directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onChatEvent(ChatEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        Log.d(getTag(), "收到ChatEvent: " + event);
        // Copied into a local so the null check and the call use the same reference.
        EventCallback eventCallback = this.listener;
        if (eventCallback != null) {
            eventCallback.onChatEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onShowVipEvent(ShowVipEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        Log.d(getTag(), "收到onShowVipEvent: " + event);
        EventCallback eventCallback = this.listener;
        if (eventCallback != null) {
            eventCallback.onShowVipEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onWXPayEvent(WxPayEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        Log.d(getTag(), "收到微信支付结果: " + event);
        EventCallback eventCallback = this.listener;
        if (eventCallback != null) {
            eventCallback.onWxPayEvent(event);
        }
    }
}
