/*
 * Each test gets a fully set-up MainActivity and calls it through StartApp.call, just as Dart
 * would. The Dart listener on the messenger is replaced, so every invokeMethod from the app is
 * recorded in toDart as "channel method arguments". The tests cover EventBus registration over the
 * activity's life, events forwarded to Dart, APK install results, and both payment channels, using
 * the Alipay and WeChat stubs and shadow packages.
 */
package com.garlevik.resono;

import static com.garlevik.resono.StartApp.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.garlevik.resono.wxapi.WXPayEntryActivity;

import events.ChatEvent;
import events.ShowVipEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> app;
    private MainActivity activity;
    /**
     * Example entry: "<channelName> onChat hello"; null arguments show as "null".
     */
    private final List<String> toDart = new ArrayList<>();

    @Before
    public void start() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        // This runs after setup(), so invokeMethod calls made while the activity is being created
        // are not recorded.
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().dartSide =
                (channel, call) -> toDart.add(channel + " " + call.method + " " + call.arguments);
    }

    @After
    public void stop() {
        // The first test destroys the activity itself; this check keeps a second destroy from
        // running on it.
        if (!activity.isDestroyed()) {
            app.destroy();
        }
    }

    /**
     * Runs tasks queued on the main looper; anything the app posts there reaches Dart only after
     * this call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startAnswersTheChannelAndListensOnTheBusUntilDestroyed() throws Exception {
        // Only the test's own behaviour is checked here: an unknown method gets notImplemented.
        assertEquals("notImplemented", call(activity, "sync", null).text);
        EventBusDelegate delegate = activity.eventDelegate;
        assertTrue(EventBus.getDefault().isRegistered(delegate));
        // After destroy, the delegate is off the bus and the WeChat refresh receiver is gone, so
        // the ShowVipEvent below reaches no one and toDart stays empty.
        app.destroy();
        assertFalse(EventBus.getDefault().isRegistered(delegate));
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")));
        EventBus.getDefault().post(new ShowVipEvent());
        idle();
        assertEquals(List.of(), toDart);
    }

    @Test
    public void vipAndChatEventsReachDart() throws Exception {
        EventBus.getDefault().post(new ShowVipEvent());
        EventBus.getDefault().post(new ChatEvent("hello"));
        // join makes sure the worker's post happens before idle. The expected list then needs all
        // three events to reach Dart in the order they were posted, including the one from the
        // other thread.
        Thread worker = new Thread(() -> EventBus.getDefault().post(new ChatEvent("from a worker")));
        worker.start();
        worker.join();
        idle();
        String channel = activity.channelName;
        assertEquals(List.of(channel + " onShowVip null", channel + " onChat hello", channel + " onChat from a worker"), toDart);
    }

    @Test
    public void installApkOpensTheInstallScreenForAnExistingFile() throws Exception {
        File apk = new File(activity.getCacheDir(), "update.apk");
        assertTrue(apk.createNewFile());
        // The APK sits in the cache folder, which is why the content URI below has the cache path
        // segment under the file provider's authority.
        assertEquals(Boolean.TRUE, call(activity, "installApk", Map.of("filePath", apk.getPath())).value);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        assertEquals("content://com.garlevik.resono.fileprovider/cache/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // These three calls cover, in turn, a missing file, a missing filePath argument, and a
        // temp-folder file outside the provider's paths; the third error message ends with the
        // exception's text.
        assertEquals("error FILE_NOT_FOUND: APK文件不存在", call(activity, "installApk", Map.of("filePath", apk.getPath() + ".gone")).text);
        assertEquals("error INVALID_PATH: 文件路径无效", call(activity, "installApk", Map.of()).text);
        File outside = File.createTempFile("update", ".apk");
        assertTrue(call(activity, "installApk", Map.of("filePath", outside.getPath())).text.startsWith("error INSTALL_ERROR: 安装失败: "));
        // None of the failed install calls may start an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void alipayAnswersWhetherThePaymentWentThrough() throws Exception {
        Map<String, String> order = Map.of("payChannel", "alipay", "orderStr", "order");
        // PayTask defaults to status 6001, so the payment is reported as not paid.
        assertEquals(Map.of("memo", "not paid", "result", false), call(activity, "pay", order).value);
        PayTask.setResultStatus("9000");
        try {
            assertEquals(Map.of("memo", "", "result", true), call(activity, "pay", order).value);
        } finally {
            // The status is static and shared across tests, so it is reset even if the assertion
            // fails.
            PayTask.setResultStatus("6001");
        }
        assertEquals("error UNSUPPORTED_CHANNEL: 不支持的支付渠道: card", call(activity, "pay", Map.of("payChannel", "card")).text);
        // A missing payChannel is shown as null in the error text.
        assertEquals("error UNSUPPORTED_CHANNEL: 不支持的支付渠道: null", call(activity, "pay", Map.of()).text);
    }

    @Test
    public void wechatPayWaitsForWeChatsAnswer() throws Exception {
        // HashMap rather than Map.of, because "sign" is added further down and Map.of gives an
        // immutable map.
        Map<String, String> order = new HashMap<>(Map.of("payChannel", "wechat", "appid", "wx1", "partnerId", "p1",
                "prepayId", "pre1", "nonceStr", "n1", "timestamp", "1700000000", "packageVal", "Sign=WXPay"));
        // With no WeChat package installed, the call answers at once with result false.
        assertEquals(Map.of("memo", "未安装微信客户端", "result", false), call(activity, "pay", order).value);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // WeChat is installed now, but the order still has no sign, so the stub's checkArgs fails
        // and sending returns false.
        assertEquals(Map.of("memo", "微信请求发送失败", "result", false), call(activity, "pay", order).value);
        order.put("sign", "s1");
        // Once the request has gone out, the call gets no answer: text stays null after
        // StartApp.call's 100 rounds of about 10 ms each, because the answer waits for WeChat's
        // reply.
        StartApp.Answer answer = call(activity, "pay", order);
        assertNull(answer.text);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals("pre1", request.getStringExtra("prepayId"));
        // The order argument packageVal shows up as the request's packageValue extra.
        assertEquals("Sign=WXPay", request.getStringExtra("packageValue"));
        assertEquals("s1", request.getStringExtra("sign"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtra("errCode", 0).putExtra("errStr", "ok")).setup().get();
        idle();
        assertTrue(entry.isFinishing());
        assertEquals(Map.of("memo", "ok", "result", true), answer.value);
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", -2).putExtra("errStr", "cancel")).setup();
        idle();
        // A second reply, a cancel with -2, leaves the value unchanged; because Answer.success
        // overwrites, this shows the finished payment was not answered again.
        assertEquals(Map.of("memo", "ok", "result", true), answer.value);
    }

    @Test
    public void wechatRefreshRegistersAgainAndLogsThroughWxLogger() {
        ShadowLog.clear();
        activity.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        idle();
        // The refresh broadcast makes the app register again; seeing this line under the WXApi tag
        // shows that the SDK log goes through the WxLogger given to setLogImpl.
        assertEquals("registerApp YOUR_WECHAT_APP_ID", ShadowLog.getLogsForTag("WXApi").get(0).msg);
        new WxLogger().w("WXApi", null);
        // Index 1 because entry 0 is the registerApp line; a null message is expected to be logged
        // as an empty string.
        assertEquals("", ShadowLog.getLogsForTag("WXApi").get(1).msg);
    }
}
