/*
 * Wraps a WebView in a pull-to-refresh layout and bridges page events and JavaScript calls to a
 * Flutter method channel. The constructor inflates the layout, wires refresh to reload the last
 * URL and configures the WebView; attachChannel later opens a channel named "prefix.id" on the
 * app's engine and makes this view its handler. Navigations, page titles and calls from page
 * script are forwarded to Dart through sendToFlutter, which drops messages while no channel exists
 * and otherwise posts them to the view's handler thread. Dart can ask the view to load a URL,
 * reload, or receive an install-check answer as a call into the page.
 */
package com.android.natives.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elroro.java.App;
import com.elroro.java.R;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class GameWebView extends FrameLayout implements MethodChannel.MethodCallHandler {

    private static final String TAG = "GameWebView";
    /**
     * Null until attachChannel finds an engine; until then every sendToFlutter call is dropped.
     */
    private MethodChannel channel;
    private Handler handler;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Last value given to load, even an empty one; pull-to-refresh, the "refresh" script call and
     * "onRefresh" all reload it.
     */
    private String url;
    private WebView webView;

    public GameWebView(@NonNull Context context) {
        this(context, null);
    }

    public GameWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_webview, this);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no URL stored yet, load shows the empty-URL toast and stops the spinner.
                GameWebView.this.load(GameWebView.this.url);
            }
        });
        webView = findViewById(R.id.web_view);
        configureWebView();
    }

    /**
     * Prefers the view's own handler, which exists once the view is attached to a window, and
     * caches it; before attachment it uses the calling thread's looper, and the cached choice is
     * never re-resolved.
     */
    private Handler obtainHandler() {
        if (handler == null) {
            if (getHandler() != null) {
                handler = getHandler();
            } else {
                handler = new Handler(Looper.myLooper());
            }
        }
        return handler;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR_MR1)
    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);    //支持js
        webSettings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //设置缓存模式
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages will not load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Page script sees this object as window.android; only methods marked @JavascriptInterface
        // are callable from it.
        webView.addJavascriptInterface(this, "android");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }


            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts become a long toast and are confirmed at once, so the page script
                // continues without a dialog.
                Toast.makeText(GameWebView.this.getContext(), message, Toast.LENGTH_LONG).show();
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress drives the refresh spinner: it is turned on at any value below 100 if
                // not already spinning, and off at 100.
                if (newProgress == 100) {
                    //加载完毕进度条消失
                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    //加载中
                    if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(true);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link navigation is handed to Dart as "navigationUrl", and returning true
                // keeps the WebView from loading it itself.
                sendToFlutter("navigationUrl", url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title is sent after each finished load.
                sendToFlutter("setTitle", view.getTitle());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书错误时不继续加载
            }
        });
    }

    private void sendToFlutter(final String method, final String arguments) {
        if(channel != null) {
            // Script-bridge methods run on a WebView background thread, so the call is posted to
            // the handler's thread before using the channel.
            obtainHandler().post(new Runnable() {
                @Override
                public void run() {
                    channel.invokeMethod(method, arguments);
                }
            });
        }
    }


    /**
     * Each page-callable method forwards its argument to Dart under a fixed method name without
     * touching the WebView.
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        sendToFlutter("Browser",url);
    }

    @JavascriptInterface
    public void checkInstall(String url) {
        sendToFlutter("CheckInstall",url);
    }

    @JavascriptInterface
    public void installApp(String url) {
        sendToFlutter("InstallAPP",url);
    }

    @JavascriptInterface
    public void openApp(String url) {
        sendToFlutter("OpenAPP",url);
    }

    public void load(String url) {
        // Stored before the check, so a later refresh retries the same value, empty or not.
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), "URL为空", Toast.LENGTH_SHORT).show();
            // Stops a spinner that pull-to-refresh may have started.
            swipeRefresh.setRefreshing(false);
            return;
        }
        if (webView != null) {
            webView.loadUrl(url);
        }
    }


    public void attachChannel(String interfaceName, int id, String channelPrefix) {
        if (webView != null) {
            // Adds a second script name for the same object; like any added interface it is
            // visible to pages loaded afterwards.
            webView.addJavascriptInterface(this, interfaceName);
        }

        // For example, prefix "web" and id 3 give the channel name "web.3".
        String channelName = channelPrefix + "." + id;
        // Without an engine no channel is created and later messages are dropped.
        if(App.getInstance().getFlutterEngine()!=null) {
            channel = new MethodChannel(App.getInstance().getFlutterEngine().getDartExecutor().getBinaryMessenger(), channelName);
            channel.setMethodCallHandler(this);
            // Registers the generated plugins on the shared engine each time a channel is
            // attached.
            GeneratedPluginRegistrant.registerWith(App.getInstance().getFlutterEngine());
            // Tells Dart the channel is ready; the Dart side must handle the method name spelled
            // exactly like this.
            sendToFlutter("onCreaded", "");
        }
    }

    @JavascriptInterface
    public void handleJsCall(final String name, final String params) {
        // "refresh" reloads on the handler thread because this runs on the script-bridge thread;
        // every other name is passed to Dart with its params unchanged.
        if (name.equals("refresh")) {
            obtainHandler().post(new Runnable() {
                @Override
                public void run() {
                    load(url);
                }
            });
        } else {
            sendToFlutter(name, params);
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("load".equals(call.method)) {
            // A missing or empty "url" argument is ignored, though the call is still answered with
            // success.
            if(!TextUtils.isEmpty(call.<String>argument("url"))) {
                load(call.<String>argument("url"));
            }
        } else if ("CheckInstall_Return".equals(call.method)) {
            if (webView != null) {
                // Posted to the WebView's thread; for example, isInstall true runs
                // "javascript:CheckInstall_Return(1)" in the page.
                webView.post(new Runnable() {
                    @Override
                    public void run() {

                        boolean isInstall = call.<Boolean>argument("isInstall");

                        webView.loadUrl("javascript:CheckInstall_Return(" + (isInstall ? 1 : 0) + ")");
                    }
                });
            }
        } else if("onRefresh".equals(call.method)){
            // Reloads the last URL given to load.
            load(url);
        }
        // Every call, including unknown method names, is answered with success(null).
        result.success(null);
    }
}
