// Stand-in for Flutter's PlatformViewRegistry.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** Registers factory for viewTypeId; false when that type already has one. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
