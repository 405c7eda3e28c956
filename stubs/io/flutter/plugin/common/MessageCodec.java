// Stand-in for the Flutter engine's MessageCodec (the engine can't be had here).
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
