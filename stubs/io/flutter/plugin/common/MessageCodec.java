// Stand-in for the Flutter engine's MessageCodec: only a type here, since no bytes are coded.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
