// Stand-in for the Flutter engine's PlatformViewRegistry: the view factories by view type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** False when a factory is already registered under this view type. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
