package com.garlevik.resono;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: launches MainActivity under Robolectric, plays the Dart side for the one call given
 * on the command line and prints the answer. The tests reuse its call helper.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Records one answer. text stays null until any answer arrives, and call uses that to stop
     * waiting.
     */
    static final class Answer implements MethodChannel.Result {
        String text;
        Object value;

        public void success(Object result) {
            value = result;
            // value is set only on success, so after an error or notImplemented it stays null.
            text = "success: " + result;
        }

        public void error(String errorCode, String errorMessage, Object errorDetails) {
            text = "error " + errorCode + ": " + errorMessage;
        }

        public void notImplemented() {
            text = "notImplemented";
        }
    }

    /** Calls a method on the app's channel as Dart does; idles the main looper until it answers. */
    static Answer call(MainActivity activity, String method, Map<String, ?> args) throws InterruptedException {
        Answer answer = new Answer();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .send(activity.channelName, new MethodCall(method, args), answer);
        // Up to 100 rounds of 10 ms, about one second. If no answer comes, text is still null on
        // return.
        for (int i = 0; answer.text == null && i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void start() throws InterruptedException {
        // Run as -Dcall=pay -Dargs=payChannel=alipay,orderStr=x. Pairs without = are skipped, and
        // values may hold = but not commas.
        String method = System.getProperty("call", "");
        Map<String, String> args = new HashMap<>();
        for (String pair : System.getProperty("args", "").split(",")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                args.put(keyValue[0], keyValue[1]);
            }
        }
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Answer answer = call(app.get(), method, args);
        System.out.println(method + " " + args + " -> " + (answer.text == null ? "no answer yet" : answer.text));
        app.destroy();
    }
}
