/*
 * Registers a native platform view factory under the given view type ID, so Flutter views created
 * with that ID are built by XwPlatformViewFactory. Nothing is registered if the engine already has
 * a plugin under that key.
 */
package com.elroro.java.code.plugin;

import com.elroro.java.code.xw.factory.XwPlatformViewFactory;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

public class XwViewPlugin {

    public static final String CHANNEL = "com.lele.web.view";

    public static void registerWith(String webId, FlutterEngine engine) {
        // Looks up webId as a plugin key in a shim registry wrapped around the engine.
        boolean hasPlugin = new ShimPluginRegistry(engine).hasPlugin(webId);
        if (hasPlugin) {
            return;
        }
        engine
                .getPlatformViewsController()
                .getRegistry()
                .registerViewFactory(webId, new XwPlatformViewFactory(engine.getDartExecutor().getBinaryMessenger()));
    }

}
