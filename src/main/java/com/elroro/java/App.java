package com.elroro.java;

import android.app.Application;
import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The application: holds the one Flutter engine that MainActivity runs on and that the ad and
 * web views reach through getInstance().
 */
public class App extends Application {

    /**
     * Set in onCreate; null before the application has been created.
     */
    private static App mInstance;

    private FlutterEngine mFlutterEngine;

    public static App getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // One engine for the whole process, created with the application before any activity asks
        // for it.
        mFlutterEngine = new FlutterEngine(this);
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public FlutterEngine getFlutterEngine() {
        return mFlutterEngine;
    }
}
