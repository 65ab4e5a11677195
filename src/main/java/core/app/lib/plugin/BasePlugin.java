package core.app.lib.plugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * A plugin that answers the calls of one channel, bound by name on an engine.
 */
public abstract class BasePlugin implements MethodChannel.MethodCallHandler {

    public void bindChannel(FlutterEngine engine, String name) {
        // Binding the same name again on the same engine replaces this handler with the newer one.
        new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), name).setMethodCallHandler(this);
    }
}
