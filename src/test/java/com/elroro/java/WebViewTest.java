/*
 * Exercises the game web view platform view. Each test creates one through Dart and finds its
 * WebView. It then calls methods on the view's own channel, reads the last URL the shadow WebView
 * loaded, and calls the page's JavaScript interface as a page would. Finally it checks what the
 * view sent to Dart and which toasts were shown.
 */
package com.elroro.java;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.natives.view.GameWebView;
import com.elroro.java.code.plugin.XwViewPlugin;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WebViewTest extends AppTestBase {

    private GameWebView view;
    private WebView webView;
    private String channel;

    @Before
    public void createView() {
        // createView returns the new view's id. The view's channel is the view type, a dot and
        // that id, so an id of 3 gives XwViewPlugin.CHANNEL + ".3".
        int viewId = dart.createView(XwViewPlugin.CHANNEL, null);
        channel = XwViewPlugin.CHANNEL + "." + viewId;
        android.view.View platformView = activity.getFlutterEngine().getPlatformViewsController().getPlatformViewById(viewId).getView();
        view = (GameWebView) platformView;
        webView = view.findViewById(R.id.web_view);
        // Runs what creating the view posted, including the onCreaded message that Dart hears.
        idle(0);
    }

    /**
     * Gives the last URL loaded after the call and the looper have run. If the call loaded
     * nothing, this is an earlier URL.
     */
    private String load(String method, Object arguments) {
        call(channel, method, arguments);
        idle(0);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void webViewLoadsAndAnswersOnItsChannel() {
        assertEquals(Arrays.asList("onCreaded "), heard(channel));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertEquals("https://game.example/", load("load", args("url", "https://game.example/")));
        // The install check answers the page by loading a javascript: URL, with 1 for true and 0
        // for false.
        assertEquals("javascript:CheckInstall_Return(1)", load("CheckInstall_Return", args("isInstall", true)));
        assertEquals("javascript:CheckInstall_Return(0)", load("CheckInstall_Return", args("isInstall", false)));
        // onRefresh reloads the page URL last given to load, not the javascript: URL loaded after
        // it.
        assertEquals("https://game.example/", load("onRefresh", null));
        // The JavaScript interface registered as android is the GameWebView itself.
        GameWebView page = (GameWebView) shadowOf(webView).getJavascriptInterface("android"); // what the page calls
        page.openBrowser("https://b");
        page.checkInstall("com.game");
        page.installApp("https://a.apk");
        page.openApp("com.game");
        page.handleJsCall("share", "{}");
        idle(0);
        // Each page call reaches Dart on the view channel in call order. handleJsCall passes on
        // its own method name and payload.
        assertEquals(Arrays.asList("onCreaded ", "Browser https://b", "CheckInstall com.game", "InstallAPP https://a.apk",
                "OpenAPP com.game", "share {}"), heard(channel));
        load("CheckInstall_Return", args("isInstall", true));
        // A refresh from the page also goes back to the page URL, even after a javascript: load.
        page.handleJsCall("refresh", "");
        idle(0);
        assertEquals("https://game.example/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void emptyUrlIsSkippedAndRefreshWithNoUrlIsTold() throws InterruptedException {
        load("onRefresh", null);
        // Before any URL is loaded, onRefresh shows this toast and loads nothing.
        assertEquals("URL为空", ShadowToast.getTextOfLatestToast());
        GameWebView page = (GameWebView) shadowOf(webView).getJavascriptInterface("android");
        // A refresh asked from another thread still shows its toast once the main looper runs, so
        // the view moves that work to the main thread.
        Thread bridge = new Thread(() -> page.handleJsCall("refresh", "")); // the page's calls come on a bridge thread
        bridge.start();
        bridge.join();
        idle(0);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(webView).getLastLoadedUrl());
        load("load", args("url", "https://game.example/"));
        ShadowToast.reset();
        load("CheckInstall_Return", args("isInstall", true));
        // An empty URL is skipped without a toast, so the javascript: load stays the last one, and
        // onRefresh still returns to the page URL.
        assertEquals("javascript:CheckInstall_Return(1)", load("load", args("url", "")));
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("https://game.example/", load("onRefresh", null));
    }
}
