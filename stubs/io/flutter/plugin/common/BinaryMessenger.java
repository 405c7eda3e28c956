// Stand-in for the Flutter engine's BinaryMessenger (the engine can't be had here): messages are objects.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a message from native code to Dart; reply may be null. */
    void send(String channel, Object message, MethodChannel.Result reply);

    void setMessageHandler(String channel, MessageHandler handler);

    interface MessageHandler {
        void onMessage(Object message, MethodChannel.Result reply);
    }
}
