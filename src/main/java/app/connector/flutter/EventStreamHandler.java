/*
 * Connects the Flutter event channel to SyncDataManager. When Dart starts listening, the sink is
 * handed to the shared manager so it can push events. Cancelling the stream sets the manager's
 * sink back to null.
 */
package app.connector.flutter;

import android.content.Context;

import com.ok.connector.ble.SyncDataManager;

import app.util.LogFileHelper;

import io.flutter.plugin.common.EventChannel;

public class EventStreamHandler implements EventChannel.StreamHandler {
    public EventStreamHandler(Context context) {
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        LogFileHelper.debugToFile("EventCallHandlerImpl", "---------onListen--------");
        SyncDataManager.get().setEventSink(events);
    }

    @Override
    public void onCancel(Object arguments) {
        LogFileHelper.debugToFile("EventCallHandlerImpl", "---------onCancel--------");
        SyncDataManager.get().setEventSink(null);
    }
}
