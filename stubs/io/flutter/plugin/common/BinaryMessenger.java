// Stand-in for the Flutter engine's BinaryMessenger: the link between native channels and the Dart side.
// No bytes travel: channels register their handlers here by name, and native calls towards Dart are handed in.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets the handler for calls from Dart on this channel; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sets the stream handler of this event channel; null removes it. */
    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** A call native code makes towards Dart on this channel. */
    void send(String channel, MethodCall call);
}
