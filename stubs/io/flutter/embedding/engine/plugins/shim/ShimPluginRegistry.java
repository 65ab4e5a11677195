// Stand-in for Flutter's ShimPluginRegistry: tells what is registered on an engine.
package io.flutter.embedding.engine.plugins.shim;

import io.flutter.embedding.engine.FlutterEngine;

public class ShimPluginRegistry {

    private final FlutterEngine flutterEngine;

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    /** True once a view type is registered under key on this engine. */
    public boolean hasPlugin(String key) {
        // Flutter's ShimPluginRegistry checks plugin keys, not view types.
        return flutterEngine.getPlatformViewsController().hasViewType(key);
    }
}
