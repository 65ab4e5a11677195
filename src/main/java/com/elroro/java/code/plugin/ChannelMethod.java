/*
 * Answers a Flutter method-channel request with the app's channel identifiers, which it reads from
 * a JSON entry packed inside the installed APK file. register binds the handler to the engine's
 * messenger. On each request, onMethodCall calls getChannel, which opens the APK as a zip, reads
 * the entry through readString and parses it into a ChannelData. That ChannelData is cached for
 * the life of the instance, so the APK is read only on the first request.
 */
package com.elroro.java.code.plugin;

import android.text.TextUtils;

import com.elroro.java.App;
import com.elroro.java.code.adv.entity.ChannelData;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelMethod implements MethodChannel.MethodCallHandler {

    public static final String CHANNEL = "channel.method";

    private MethodChannel mMethodChannel;

    private ChannelData mChannelData;

    public void register(FlutterEngine flutterEngine){
        mMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);
        mMethodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The method name is matched literally as "loadChanel"; any other name gets a null reply.
        if ("loadChanel".equals(call.method)) {
            if (result == null) {
                return;
            }
            ChannelData channelData = getChannel();
            // Builds the reply as a JSON string by hand; the user_id value is sent under the key
            // "mid", and node_url is not sent.
            result.success("{\"site_id\":\"" + channelData.getSite_id() + "\",\"soft_id\":\""+channelData.getSoft_id()
                    +"\",\"mid\":\""+channelData.getUser_id()+"\"}");
        } else {
            if (result == null) {
                return;
            }
            result.success(null);
        }
    }

    private ChannelData getChannel() {
        if (mChannelData == null) {
            // Assigned before the read, so if the entry is missing or unparsable an empty
            // ChannelData stays cached and later calls do not retry.
            mChannelData = new ChannelData();
            String sourcedir = App.getInstance().getContext().getApplicationInfo().sourceDir;
            //获取CHANNEL
            String ret = "";
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(sourcedir);
                // If the entry is absent, getEntry returns null and getInputStream throws; the
                // empty catch swallows this and leaves ret empty.
                ret = readString(zipfile.getInputStream(zipfile.getEntry("META-INF/channelconfig.json")));
            } catch (Exception e) {
            }  finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Parsing sits in finally, so it runs after the zip is closed; ret is still empty
                // when reading failed, so nothing is parsed then.
                if (!TextUtils.isEmpty(ret)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(ret);
                        // getString throws on a missing key, so fields set before that key keep
                        // their values and the rest stay unset.
                        mChannelData.setSite_id(jsonObject.getString("site_id"));
                        mChannelData.setSoft_id(jsonObject.getString("soft_id"));
                        mChannelData.setUser_id(jsonObject.getString("user_id"));
                        mChannelData.setNode_url(jsonObject.getString("node_url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mChannelData;
    }

    /**
     * Reads the stream line by line and appends a newline after every line, including the last, so
     * "a\nb" comes back as "a\nb\n". Any error, including a null stream, yields an empty string.
     */
    private String readString(InputStream is) {
        String rst = "";
        try {
            String line;
            StringBuffer sb = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            rst = sb.toString();
            is.close();
            reader.close();
        } catch (Throwable t) {
            rst = "";
            t.printStackTrace();
        }

        return rst;
    }

}
