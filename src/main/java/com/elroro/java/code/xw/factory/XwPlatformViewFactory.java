package com.elroro.java.code.xw.factory;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.android.natives.view.GameWebView;
import com.elroro.java.R;
import com.elroro.java.code.plugin.XwViewPlugin;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Makes a GameWebView for each web view that Dart creates. Each view opens its own channel,
 * XwViewPlugin.CHANNEL + "." + the view id, on the App's engine, which owns this messenger.
 */
public class XwPlatformViewFactory extends PlatformViewFactory {

    public XwPlatformViewFactory(BinaryMessenger messenger) {
        // Creation arguments arrive decoded with StandardMessageCodec.
        super(StandardMessageCodec.INSTANCE);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        final GameWebView gameWebView = new GameWebView(context);
        // The page reaches the bridge under the name "android", and the view id keeps each view's
        // channel apart from the others.
        gameWebView.attachChannel("android", viewId, XwViewPlugin.CHANNEL);
        return new PlatformView() {
            @Override
            public View getView() {
                return gameWebView;
            }

            @Override
            public void dispose() {
                // Only the inner WebView with id web_view is destroyed; if the layout lacks it,
                // findViewById returns null and dispose throws.
                WebView webView = gameWebView.findViewById(R.id.web_view);
                webView.destroy();
            }
        };
    }
}
