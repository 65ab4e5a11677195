// Stand-in for Flutter's DartExecutor, the engine's BinaryMessenger: routes Dart's calls to the
// handler set on each channel and Java's calls to whoever listens on the Dart side (DartSide).
package io.flutter.embedding.engine.dart;

import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    final List<DartSide.Listener> listeners = new ArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result callback) {
        ensureMainThread();
        for (DartSide.Listener listener : new ArrayList<>(listeners)) {
            listener.heard(channel, method, arguments);
        }
        // Dart sets no handlers of its own in this app: it answers as Flutter does then.
        if (callback != null) {
            callback.notImplemented();
        }
    }

    /** The engine takes messages and replies on the main thread only, as Flutter's does. */
    static void ensureMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Methods marked with @UiThread must be executed on the main thread. Current thread: "
                    + Thread.currentThread().getName());
        }
    }
}
