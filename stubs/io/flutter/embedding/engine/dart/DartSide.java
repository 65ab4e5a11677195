// Stand-in for the Dart side of a Flutter app, for the example and the tests: sends method calls
// to Java on a channel and gets their replies, hears each method that Java invokes, and creates
// and disposes platform views of registered types.
package io.flutter.embedding.engine.dart;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public class DartSide {

    public interface Listener {
        void heard(String channel, String method, Object arguments);
    }

    /** One method that Java invoked on a channel. */
    public static final class Invocation {
        public final String channel;
        public final String method;
        public final Object arguments;

        Invocation(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + arguments;
        }
    }

    /** What Java answered to a call: filled when Java replies, which may be later. */
    public static final class Reply implements MethodChannel.Result {
        public boolean done;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            reply();
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            reply();
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            reply();
            notImplemented = true;
        }

        private void reply() {
            DartExecutor.ensureMainThread();
            if (done) {
                throw new IllegalStateException("Reply already submitted");
            }
            done = true;
        }

        @Override
        public String toString() {
            if (!done) {
                return "(no reply)";
            }
            if (notImplemented) {
                return "not implemented";
            }
            if (errorCode != null) {
                return "error " + errorCode + " " + errorMessage;
            }
            return String.valueOf(value);
        }
    }

    private final FlutterEngine engine;
    private final List<Invocation> heard = new ArrayList<>();

    public DartSide(FlutterEngine engine) {
        this.engine = engine;
        listen((channel, method, arguments) -> heard.add(new Invocation(channel, method, arguments)));
    }

    public void listen(Listener listener) {
        engine.getDartExecutor().listeners.add(listener);
    }

    /** Every method that Java has invoked on channel since this side started, in order. */
    public List<Invocation> heard(String channel) {
        List<Invocation> list = new ArrayList<>();
        for (Invocation invocation : heard) {
            if (invocation.channel.equals(channel)) {
                list.add(invocation);
            }
        }
        return list;
    }

    /** Sends a method call on channel; a handler that throws answers with an error, as Flutter does. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = engine.getDartExecutor().handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            if (!reply.done) {
                // Details stay null here; Flutter's channel sends the stack trace as the error
                // details.
                reply.error("error", e.getMessage(), null);
            }
        }
        return reply;
    }

    public int createView(String viewType, Object args) {
        return engine.getPlatformViewsController().createView(viewType, args);
    }

    public void disposeView(int viewId) {
        engine.getPlatformViewsController().disposeView(viewId);
    }
}
