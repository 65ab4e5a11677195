/*
 * Gathers helpers for the ad code: a channel record read once from a JSON file inside the
 * installed APK, lenient number parsing that returns zero instead of throwing, and density-based
 * dp/px and screen-size conversions. It also covers status-bar lookup, Context-to-Activity
 * unwrapping, HTML formatting, view detaching and a network check. The only shared state is the
 * cached mChannelData.
 */
package com.elroro.java.code.adv.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.elroro.java.App;
import com.elroro.java.code.adv.entity.ChannelData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdvUtils {

    private static volatile AdvUtils mInstance;
    private ChannelData mChannelData;

    public static AdvUtils getInstance() {
        if (mInstance == null) {
            synchronized (AdvUtils.class) {
                if (mInstance == null) {
                    mInstance = new AdvUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads META-INF/channelconfig.json from the APK at sourceDir at most once, because the field
     * is set to an empty ChannelData before reading and is never null afterwards. A missing entry,
     * a read error, a missing site_id or soft_id, or bad JSON leaves that empty record cached, and
     * the read is not retried.
     */
    public ChannelData getChannel(){
        if (mChannelData == null) {
            mChannelData = new ChannelData();
            String apkPath = App.getInstance().getContext().getApplicationInfo().sourceDir;
            ZipFile zipFile = null;
            String json = "";
            try {
                zipFile = new ZipFile(apkPath);
                InputStream inputStream = zipFile.getInputStream(zipFile.getEntry("META-INF/channelconfig.json"));
                json = readString(inputStream);
            } catch (Exception e) {

            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Parsing sits in finally, so it runs after the zip is closed and only when some
                // text was read. The new record replaces the cached one only if both keys parse.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject temp = new JSONObject(json);
                        ChannelData data = new ChannelData();
                        data.setSite_id(temp.getString("site_id"));
                        data.setSoft_id(temp.getString("soft_id"));
                        mChannelData = data;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return mChannelData;
    }


    /**
     * Every line gets a trailing newline, so lines "a" and "b" give "a\nb\n"; any failure returns
     * an empty string. Bytes are decoded with the platform default charset.
     */
    private String readString(InputStream inputStream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String str = "";
            while ((str = reader.readLine()) != null) {
                buffer.append(str + "\n");
            }
            String content = buffer.toString();
            inputStream.close();
            reader.close();
            return content;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null or empty text, and anything Integer.valueOf rejects, give 0: "12" gives 12, while "1.5"
     * and "abc" give 0.
     */
    public int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.valueOf(value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String parseString(int value) {
        try {
            return String.valueOf(value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * A null or non-numeric value is caught and yields 0.0.
     */
    public double parseDouble(String value) {
        double ret = 0;
        try {
            ret = Double.parseDouble(value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取屏幕宽度(px)
     */
    public int getScreenWidth() {
        return App.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度(px)
     */
    public int getScreenHeight() {
        return App.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    public int pxToDpInt(float px) {
        final float scale = App.getInstance().getContext().getResources().getDisplayMetrics().density;
        // A non-positive density is treated as 1 to avoid dividing by zero. Adding 0.5 before the
        // int cast rounds positive values: 1080 px at density 2.75 gives 392.73 + 0.5, which
        // becomes 393 dp.
        return (int) (px / (scale <= 0 ? 1 : scale) + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dpToPxInt(float dpValue) {
        final float scale = App.getInstance().getContext().getResources().getDisplayMetrics().density;
        // Same rounding without a density guard: 25 dp at density 3.0 gives 75.5, which becomes 75
        // px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取包括dp单位的屏幕宽度
     */
    public float getScreenWidthDP() {
        return pxToDpInt(getScreenWidth());
    }

    /**
     * 获得状态栏的高度
     */
    public int getStatusBarHeight(final Context context) {
        int statusHeight = 0;
        try {
            // Looks up the framework's status_bar_height dimension. When it is not found the id is
            // 0 and the result stays 0; the 25 dp fallback is used only if the lookup throws.
            int resourceId = context.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusHeight = context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            statusHeight = dpToPxInt(25);
        }
        return statusHeight;
    }

    /**
     * Follows ContextThemeWrapper base contexts down until an Activity is found. A null context,
     * or any other kind of context on the way, gives null.
     */
    public Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Empty input gives an empty span; if Html.fromHtml throws, the raw text is returned without
     * styling.
     */
    public Spanned formatHtml(String text) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }

        try {
            return Html.fromHtml(text);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new SpannableString(text);
    }

    /**
     * Detaches the view only when its parent is a ViewGroup; a null or unattached view is left
     * alone, and errors are only printed.
     */
    public void removeViewByGroup(ViewGroup view) {
        try {
            if (view != null) {
                if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void removeViewByGroup(View view) {
        try {
            if (view != null) {
                if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvailable() {
        // True only when an active network exists and reports itself available; any exception
        // while querying gives false.
        ConnectivityManager connectivity = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
