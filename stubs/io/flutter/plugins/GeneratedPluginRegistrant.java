// Stand-in for the GeneratedPluginRegistrant that Flutter's tool writes: this app has no Dart-side
// plugins, so there is nothing to register.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
