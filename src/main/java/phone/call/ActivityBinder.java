/*
 * Watches phone call state through a TelephonyManager listener and sends ringing, answered and
 * ended calls to the connected device as JSON events through SyncDataManager. getInstance creates
 * one ActivityBinder lazily, and its constructor registers the inner CallStateListener. The
 * listener and the outer state field together decide which transitions produce an event, and
 * sendCallEvent builds and sends the payload.
 */
package phone.call;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ok.connector.ble.SyncDataManager;

import app.bluetooth.util.DataPacket;

import app.util.LogFileHelper;

import com.google.gson.Gson;

import io.flutter.embedding.android.FlutterActivity;

import java.util.HashMap;
import java.util.Map;

public class ActivityBinder {
    public static ActivityBinder instance;
    public CallStateListener listener = null;
    /**
     * The last call state seen by the listener; the IDLE case uses it to tell an unanswered call
     * from an answered one.
     */
    public int state = TelephonyManager.CALL_STATE_IDLE;

    /**
     * Only the first caller's context is used; once the instance exists, later contexts are
     * ignored.
     */
    public static ActivityBinder getInstance(Context context) {
        if (instance == null) {
            synchronized (ActivityBinder.class) {
                if (instance == null) {
                    instance = new ActivityBinder(context);
                }
            }
        }
        return instance;
    }

    public ActivityBinder(Context context) {
        listener = new CallStateListener(context);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void attachActivity(FlutterActivity activity) {
    }

    public void reset() {
    }

    public class CallStateListener extends PhoneStateListener {
        /**
         * The name found at ringing time, reused for the IDLE event that follows.
         */
        public String contactName = "";
        public long lastChangeTime = 0;
        public Context context;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://通话结束
                    LogFileHelper.debugToFile("MyPhoneStateListener", "mobile:" + incomingNumber + "," + "state:" + state);
                    // An IDLE event is sent only when the call was not answered: ringing then idle
                    // sends one, while ringing, offhook, idle ends with the offhook event.
                    if (ActivityBinder.this.state != TelephonyManager.CALL_STATE_OFFHOOK) {
                        ActivityBinder.this.sendCallEvent(incomingNumber, contactName, "IDLE");
                    }
                    lastChangeTime = System.currentTimeMillis();
                    ActivityBinder.this.state = state;
                    break;
                case TelephonyManager.CALL_STATE_RINGING://响铃
                    contactName = ContactNameResolver.resolveName(context, incomingNumber);
                    LogFileHelper.debugToFile("MyPhoneStateListener", "name:" + contactName + ",mobile:" + incomingNumber + "," + "state:" + state);
                    // Time since the last IDLE; a RINGING within 200 ms of it is treated as a
                    // duplicate, so idle at t=900 and ringing at t=1000 gives 100 and no event.
                    long delta = System.currentTimeMillis() - lastChangeTime;
                    ActivityBinder.this.state = state;
                    //去重
                    if (delta > 200) {
                        ActivityBinder.this.sendCallEvent(incomingNumber, contactName, "RINGING");
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://通话中
                    // The name is resolved again here rather than taken from contactName, so the
                    // offhook event carries a name even without a preceding RINGING.
                    String tempContactName = ContactNameResolver.resolveName(context, incomingNumber);
                    LogFileHelper.debugToFile("MyPhoneStateListener", "name:" + tempContactName + ",mobile:" + incomingNumber + "," + "state:" + state);
                    ActivityBinder.this.sendCallEvent(incomingNumber, tempContactName, "OFFHOOK");
                    ActivityBinder.this.state = state;
                    break;
                default:
                    break;
            }
        }

        public CallStateListener(Context context) {
            this.context = context;
        }
    }

    public final void sendCallEvent(String phoneNumber, String contactName, String state) {
        String appName = "";
        // The notification text falls back to the number when no name is known; because
        // ContactNameResolver returns the number itself when no contact matches, nm often holds
        // the number as well.
        String content = !TextUtils.isEmpty(contactName) ? contactName : phoneNumber;
        Map<String, String> map = new HashMap<>();
        map.put("app", appName);
        map.put("nt", content);
        map.put("nm", contactName);
        map.put("nd", state);
        map.put("pkg", "");

        DataPacket packet = DataPacket.create((byte) 51, (byte) 2, new Gson().toJson(map), 1);
        SyncDataManager.get().send2DataEvent(packet, 2);
    }
}
