// Stand-in for the Flutter engine's StandardMessageCodec: the shared instance, coding nothing.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
