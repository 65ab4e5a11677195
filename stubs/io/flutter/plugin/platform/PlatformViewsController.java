// Stand-in for Flutter's PlatformViewsController: keeps the view factories of an engine and the
// views that Dart has created, shown in the attached activity's Flutter view.
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {

    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final SparseArray<PlatformView> views = new SparseArray<>();
    private Context context;
    private ViewGroup flutterView;
    private int nextViewId;

    private final PlatformViewRegistry registry = new PlatformViewRegistry() {
        @Override
        public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
            if (factories.containsKey(viewTypeId)) {
                return false;
            }
            factories.put(viewTypeId, factory);
            return true;
        }
    };

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public boolean hasViewType(String viewTypeId) {
        return factories.containsKey(viewTypeId);
    }

    public void attach(Context context, ViewGroup flutterView) {
        this.context = context;
        this.flutterView = flutterView;
    }

    /** The activity is gone: its views are disposed with it. */
    public void detach(Context context) {
        if (this.context != context) {
            return;
        }
        while (views.size() > 0) {
            disposeView(views.keyAt(0));
        }
        this.context = null;
        this.flutterView = null;
    }

    /** Dart's create: makes a view of a registered type with Dart's creation arguments. */
    public int createView(String viewTypeId, Object args) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewTypeId);
        }
        if (context == null) {
            throw new IllegalStateException("No activity is attached to the engine");
        }
        // Ids count up from zero here, while in Flutter Dart picks each view's id.
        int viewId = nextViewId++;
        PlatformView view = factory.create(context, viewId, args);
        views.put(viewId, view);
        flutterView.addView(view.getView());
        return viewId;
    }

    public PlatformView getPlatformViewById(int viewId) {
        return views.get(viewId);
    }

    /** Dart's dispose: takes the view off screen and disposes it. */
    public void disposeView(int viewId) {
        PlatformView view = views.get(viewId);
        if (view == null) {
            return;
        }
        views.remove(viewId);
        if (view.getView() != null && view.getView().getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getView().getParent()).removeView(view.getView());
        }
        view.dispose();
    }
}
