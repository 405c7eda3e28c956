// Stand-in for the Flutter engine's Dart executor (the engine can't be had here). Messages are passed as
// objects: native handlers are kept by channel name, and what native code sends goes to the Dart side
// that a test or the start sets with setDartHandler.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    /** The Dart side: receives what native code sends on any channel. */
    public interface DartHandler {
        void onMessage(String channel, Object message, MethodChannel.Result reply);
    }

    private final Map<String, MessageHandler> handlers = new HashMap<>();
    private DartHandler dartHandler;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public void setDartHandler(DartHandler handler) {
        dartHandler = handler;
    }

    @Override
    public void send(String channel, Object message, MethodChannel.Result reply) {
        if (dartHandler != null) {
            dartHandler.onMessage(channel, message, reply);
        } else if (reply != null) {
            reply.notImplemented();
        }
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Delivers a message from Dart to the native handler of the channel; false if none listens. */
    public boolean handleMessageFromDart(String channel, Object message, MethodChannel.Result reply) {
        MessageHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMessage(message, reply);
        return true;
    }
}
