/* Stand-in for Flutter's engine (no Dart VM runs here): it only holds the messenger that joins
 * the platform channels to the Dart side. */
package io.flutter.embedding.engine;

import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public static class DartExecutor {
        private final BinaryMessenger binaryMessenger = new BinaryMessenger();

        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }
    }
}
