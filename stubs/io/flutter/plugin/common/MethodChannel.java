/* Stand-in for Flutter's MethodChannel, over the stand-in BinaryMessenger. */
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.handlers.put(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        // Flutter encodes the call with the channel's codec and sends it through the messenger;
        // this stub instead hands the MethodCall straight to the listener on the calling thread.
        messenger.dartSide.accept(name, new MethodCall(method, arguments));
    }
}
