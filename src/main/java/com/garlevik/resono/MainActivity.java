/*
 * Hosts the Flutter UI and serves one method channel on which Dart can ask for a payment or an APK
 * install. A pay call is routed by its payChannel argument: Alipay runs PayTask on a new thread
 * and answers on the UI thread, while WeChat sends a PayReq and keeps the channel result in
 * pendingResult until a WxPayEvent comes through the EventBusDelegate. Payment answers are maps
 * with a memo string and a boolean result. ChatEvent and ShowVipEvent posts are passed to Dart as
 * onChat and onShowVip. onCreate sets up crash reporting, the delegate and the WeChat API, and
 * onDestroy tears down the delegate and the refresh receiver.
 */
package com.garlevik.resono;

import events.ChatEvent;
import events.ShowVipEvent;
import events.WxPayEvent;

import androidx.core.content.FileProvider;

import io.flutter.embedding.android.FlutterActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.TuplesKt;

import io.flutter.embedding.engine.FlutterEngine;

import kotlin.collections.MapsKt;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends FlutterActivity implements EventBusDelegate.EventCallback {

    public static final Companion INSTANCE = new Companion(null);

    /**
     * A MethodChannel only connects if the Dart side uses this same name.
     */
    public final String channelName = "com.garlevik.meditation/call";

    /**
     * Used both to create the WeChat API and to register with it, at start and on every refresh
     * broadcast.
     */
    public final String wxAppId = "YOUR_WECHAT_APP_ID";
    public EventBusDelegate eventDelegate;
    public MethodChannel methodChannel;
    public IWXAPI wxApi;
    /**
     * Holds at most one WeChat payment awaiting its outcome; a second wechat pay sent before the
     * first answers replaces it, and onWxPayEvent clears it after answering.
     */
    public MethodChannel.Result pendingResult;
    public BroadcastReceiver refreshReceiver;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Creates the WeChat API, registers the app id, sends its logs to WxLogger and registers the
     * refresh receiver that onDestroy later removes. It must run before startWechatPay, which
     * reads wxApi.
     */
    public final void registerWxApi() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.wxAppId, true);
        Intrinsics.checkNotNullExpressionValue(api, "createWXAPI(...)");
        this.wxApi = api;
        if (api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            api = null;
        }
        api.registerApp(this.wxAppId);
        api.setLogImpl(new WxLogger());
        // Re-register with WeChat whenever it asks apps to refresh
        registerReceiver(this.refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intrinsics.checkNotNullParameter(context, "context");
                MainActivity.this.wxApi.registerApp(MainActivity.this.wxAppId);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * payV2 blocks until the Alipay flow ends, so this runs on the worker thread started by
     * startAlipayPay and never on the main thread.
     */
    private final void runAlipay(final String orderStr, final MethodChannel.Result result) {
        final Map<String, String> payResult = new PayTask(this.getActivity()).payV2(orderStr, true);
        Log.d("alipay", "alipay result: " + payResult);
        // Channel results are answered on the UI thread, so the reply is posted back there.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                MainActivity.answerAlipay(payResult, result);
            }
        });
    }

    /**
     * Turns Alipay's result map into the channel answer: memo is copied, or "" when absent, and
     * result is true only when resultStatus equals "9000". Example: resultStatus "6001" with memo
     * "x" gives memo "x" and result false.
     */
    public static final void answerAlipay(Map rawResult, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(result, "$result");
        HashMap map = new HashMap();
        String memo = (String) rawResult.get("memo");
        if (memo == null) {
            memo = "";
        }
        map.put("memo", memo);
        map.put("result", Intrinsics.areEqual(rawResult.get("resultStatus"), "9000"));
        result.success(map);
    }

    /**
     * A missing orderStr becomes "" and is still handed to PayTask. Each call starts its own
     * thread because payV2 blocks.
     */
    public final void startAlipayPay(MethodCall methodCall, final MethodChannel.Result result) {
        String orderStrArg = (String) methodCall.argument("orderStr");
        final String orderStr = orderStrArg == null ? "" : orderStrArg;
        new Thread(new Runnable() {
            @Override
            public final void run() {
                MainActivity.runAlipayOnWorker(MainActivity.this, orderStr, result);
            }
        }).start();
    }

    public static final void runAlipayOnWorker(MainActivity activity, String orderStr, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(orderStr, "$orderStr");
        Intrinsics.checkNotNullParameter(result, "$result");
        activity.runAlipay(orderStr, result);
    }

    /**
     * Every missing argument becomes "" instead of failing the call. The argument keys differ from
     * the PayReq field names, for example appid and packageVal.
     */
    public final void startWechatPay(MethodCall methodCall, final MethodChannel.Result result) {
        String appId = (String) methodCall.argument("appid");
        if (appId == null) {
            appId = "";
        }
        String partnerId = (String) methodCall.argument("partnerId");
        if (partnerId == null) {
            partnerId = "";
        }
        String prepayId = (String) methodCall.argument("prepayId");
        if (prepayId == null) {
            prepayId = "";
        }
        String nonceStr = (String) methodCall.argument("nonceStr");
        if (nonceStr == null) {
            nonceStr = "";
        }
        String timeStamp = (String) methodCall.argument("timestamp");
        if (timeStamp == null) {
            timeStamp = "";
        }
        String packageValue = (String) methodCall.argument("packageVal");
        if (packageValue == null) {
            packageValue = "";
        }
        String sign = (String) methodCall.argument("sign");
        if (sign == null) {
            sign = "";
        }
        IWXAPI iwxapi = this.wxApi;
        if (iwxapi == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            iwxapi = null;
        }
        // With no WeChat client installed the call is answered at once with result false, and
        // pendingResult is left unset.
        if (!iwxapi.isWXAppInstalled()) {
            result.success(MapsKt.mapOf(TuplesKt.to("memo", "未安装微信客户端"), TuplesKt.to("result", false)));
            return;
        }
        final PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.packageValue = packageValue;
        payReq.sign = sign;
        IWXAPI api = this.wxApi;
        if (api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            api = null;
        }
        if (api.sendReq(payReq)) {
            // The result arrives later through onWxPayEvent
            this.pendingResult = result;
        } else {
            // sendReq returned false, so no payment outcome will follow and the call is answered
            // now.
            result.success(MapsKt.mapOf(TuplesKt.to("memo", "微信请求发送失败"), TuplesKt.to("result", false)));
        }
    }

    /**
     * Only "alipay" and "wechat" are served; any other value gets an UNSUPPORTED_CHANNEL error,
     * and a missing one shows as null in the message.
     */
    public final void handlePayChannel(MethodCall methodCall, MethodChannel.Result result) {
        String payChannel = (String) methodCall.argument("payChannel");
        if (Intrinsics.areEqual(payChannel, "alipay")) {
            startAlipayPay(methodCall, result);
        } else if (Intrinsics.areEqual(payChannel, "wechat")) {
            startWechatPay(methodCall, result);
        } else {
            result.error("UNSUPPORTED_CHANNEL", "不支持的支付渠道: " + payChannel, null);
        }
    }

    @Override
    public void onChatEvent(ChatEvent event) {
        // Reached on the main thread through the delegate, where Flutter requires invokeMethod to
        // be called.
        Intrinsics.checkNotNullParameter(event, "event");
        Log.e("MainActivity", "onChatEvent");
        try {
            if (this.methodChannel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("methodChannel");
            }
            // A channel not yet created throws above, and the catch logs it as a failed send.
            this.methodChannel.invokeMethod("onChat", event.getMessage());
        } catch (Exception e) {
            Log.e("MainActivity", "发送消息到Flutter失败", e);
        }
    }

    @Override
    public void onShowVipEvent(ShowVipEvent event) {
        // Unlike onChatEvent, nothing here catches the exception thrown while the channel is not
        // yet created.
        Intrinsics.checkNotNullParameter(event, "event");
        MethodChannel methodChannel = this.methodChannel;
        if (methodChannel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("methodChannel");
            methodChannel = null;
        }
        methodChannel.invokeMethod("onShowVip", null);
    }

    @Override
    public void onWxPayEvent(WxPayEvent event) {
        // Answers the kept WeChat result with the error string as memo and result true only for
        // errCode 0, then clears it, so a later event with no pending call is only logged.
        Intrinsics.checkNotNullParameter(event, "event");
        Log.d("MainActivity", "收到微信支付结果: errCode=" + event.getErrCode() + ", errStr=" + event.getErrStr());
        MethodChannel.Result result = this.pendingResult;
        if (result != null) {
            HashMap map = new HashMap();
            map.put("memo", event.getErrStr());
            map.put("result", event.getErrCode() == 0);
            result.success(map);
            this.pendingResult = null;
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Until this runs methodChannel is null, and the event callbacks that use it throw.
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);
        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.channelName);
        this.methodChannel = methodChannel;
        if (methodChannel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("methodChannel");
            methodChannel = null;
        }
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
                MainActivity.handleMethodCall(MainActivity.this, methodCall, result);
            }
        });
    }

    /**
     * Serves pay and installApk; any other method name gets notImplemented. installApk needs a
     * filePath argument naming an existing file: a missing argument gives INVALID_PATH, an absent
     * file FILE_NOT_FOUND, and an exception from installApk INSTALL_ERROR with its message.
     */
    public static final void handleMethodCall(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        Log.d("MainActivity", "Received method call: " + call.method + " with arguments: " + call.arguments);
        String method = call.method;
        if (Intrinsics.areEqual(method, "pay")) {
            activity.handlePayChannel(call, result);
            return;
        }
        if (Intrinsics.areEqual(method, "installApk")) {
            try {
                String filePath = (String) call.argument("filePath");
                if (filePath != null) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        activity.installApk(file);
                        // Success only means the installer activity was started, not that the
                        // install finished.
                        result.success(Boolean.TRUE);
                    } else {
                        Log.e("MainActivity", "APK文件不存在: " + filePath);
                        result.error("FILE_NOT_FOUND", "APK文件不存在", null);
                    }
                } else {
                    Log.e("MainActivity", "文件路径无效");
                    result.error("INVALID_PATH", "文件路径无效", null);
                }
                // Returns so the call is not answered a second time by notImplemented below.
                return;
            } catch (Exception e) {
                Log.e("MainActivity", "安装APK失败: " + e.getMessage(), e);
                result.error("INSTALL_ERROR", "安装失败: " + e.getMessage(), null);
                return;
            }
        }
        result.notImplemented();
    }

    public final void installApk(File file) {
        Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
        // The authority must match a FileProvider declared with the package name plus
        // ".fileprovider", and the file must lie in a path that provider exposes, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        // Lets the installer read the content URI, since it cannot open this app's file directly.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        Log.d("MainActivity", "安装APK: " + file.getAbsolutePath() + ", uri: " + uri);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Registered early so that WxPayEvent posts can reach onWxPayEvent before any WeChat
        // payment is sent.
        EventBusDelegate eventBusDelegate = new EventBusDelegate(this);
        this.eventDelegate = eventBusDelegate;
        eventBusDelegate.register();
        registerWxApi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusDelegate eventBusDelegate = this.eventDelegate;
        if (eventBusDelegate != null) {
            eventBusDelegate.unregister();
        }
        // Cleared so the destroyed activity no longer holds the delegate.
        this.eventDelegate = null;
        // The refresh receiver registered in onCreate goes with the activity it holds.
        if (this.refreshReceiver != null) {
            unregisterReceiver(this.refreshReceiver);
            this.refreshReceiver = null;
        }
    }
}
