// Stand-in for the Flutter engine's DartExecutor (the engine's BinaryMessenger) and for the Dart app behind it:
// a run calls invokeMethod/listen/cancel as the Dart side would, and reads the calls native code made towards Dart.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    /** Appended to a listener's event list when the stream ends. */
    public static final Object END_OF_STREAM = new Object() {
        @Override
        public String toString() {
            return "END_OF_STREAM";
        }
    };

    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new ConcurrentHashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new ConcurrentHashMap<>();
    private final Map<String, EventSinkImpl> activeSinks = new ConcurrentHashMap<>();
    private final Map<String, List<MethodCall>> callsFromNative = new ConcurrentHashMap<>();

    // ---- BinaryMessenger: what native channels use ----

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) {
            streamHandlers.remove(channel);
        } else {
            streamHandlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        callsFromNative(channel).add(call);
    }

    // ---- The Dart side's part ----

    /**
     * Calls the handler set on this channel, as the Dart side's invokeMethod does. The reply fills
     * when the handler answers, perhaps later and from another thread. No handler: notImplemented.
     * A handler's exception becomes an error reply (code "error", the exception's message).
     */
    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return reply;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (Exception e) {
            Log.e(TAG, "Failed to handle method call " + method + " on " + channel, e);
            if (reply.isDone()) {
                Log.e(TAG, "Reply already submitted; the error is dropped");
            } else {
                reply.error("error", e.getMessage(), Log.getStackTraceString(e));
            }
        }
        return reply;
    }

    /**
     * Starts listening on this event channel, as a Dart listener does: returns the live, thread-safe
     * list of what the stream sends (success values, EventError entries, END_OF_STREAM). A listener
     * already active on the channel is cancelled first. Throws when no stream handler is set.
     */
    public List<Object> listen(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            throw new IllegalStateException("No stream handler on channel " + channel);
        }
        EventSinkImpl previous = activeSinks.remove(channel);
        if (previous != null) {
            previous.active = false;
            handler.onCancel(null);
        }
        EventSinkImpl sink = new EventSinkImpl();
        activeSinks.put(channel, sink);
        handler.onListen(arguments, sink);
        return sink.events;
    }

    /** Stops listening on this event channel; later events of the old sink are dropped. */
    public void cancel(String channel, Object arguments) {
        EventSinkImpl sink = activeSinks.remove(channel);
        if (sink != null) {
            sink.active = false;
        }
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onCancel(arguments);
        }
    }

    /** The calls native code made towards Dart on this channel, in order (live, thread-safe). */
    public List<MethodCall> callsFromNative(String channel) {
        return callsFromNative.computeIfAbsent(channel, k -> new CopyOnWriteArrayList<>());
    }

    /** The answer to one call from the Dart side; it may be filled from any thread. */
    public static final class Reply implements MethodChannel.Result {
        public volatile boolean done;
        public volatile Object result;
        public volatile String errorCode;
        public volatile String errorMessage;
        public volatile Object errorDetails;
        public volatile boolean notImplemented;
        /** The thread that answered; Flutter takes replies on the main thread only. */
        public volatile Thread thread;

        public boolean isDone() {
            return done;
        }

        @Override
        public synchronized void success(Object result) {
            checkOpen();
            thread = Thread.currentThread();
            this.result = result;
            done = true;
        }

        @Override
        public synchronized void error(String errorCode, String errorMessage, Object errorDetails) {
            checkOpen();
            thread = Thread.currentThread();
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
            done = true;
        }

        @Override
        public synchronized void notImplemented() {
            checkOpen();
            thread = Thread.currentThread();
            notImplemented = true;
            done = true;
        }

        private void checkOpen() {
            if (done) {
                throw new IllegalStateException("Reply already submitted");
            }
        }

        @Override
        public String toString() {
            if (!done) {
                return "Reply(pending)";
            }
            if (notImplemented) {
                return "Reply(notImplemented)";
            }
            if (errorCode != null) {
                return "Reply(error " + errorCode + ": " + errorMessage + ")";
            }
            return "Reply(" + result + ")";
        }
    }

    /** An error event as the Dart listener receives it. */
    public static final class EventError {
        public final String code;
        public final String message;
        public final Object details;

        public EventError(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }

        @Override
        public String toString() {
            return "EventError(" + code + ": " + message + ")";
        }
    }

    private static final class EventSinkImpl implements EventChannel.EventSink {
        final List<Object> events = new CopyOnWriteArrayList<>();
        volatile boolean active = true;

        @Override
        public void success(Object event) {
            if (active) {
                events.add(event);
            }
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (active) {
                events.add(new EventError(errorCode, errorMessage, errorDetails));
            }
        }

        @Override
        public void endOfStream() {
            if (active) {
                active = false;
                events.add(END_OF_STREAM);
            }
        }
    }
}
