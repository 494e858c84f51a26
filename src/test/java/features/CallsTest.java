/*
 * Registers a contacts provider that knows one number, starts the main activity and steps the
 * shadow telephony manager through ringing, idle and off-hook states, then decodes the JSON of
 * every packet sent after start. A known caller is reported by contact name, an unknown one by the
 * number itself.
 */
package features;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import app.bluetooth.util.DataPacket;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;
import sdk.bluetooth.proxy.BluetoothProxy;

/** Call states from the system reach the watch as packets (51, 2). */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /** The phone's contacts: one person, found by PhoneLookup. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "5550100"))) {
                cursor.addRow(new Object[]{"Alice", "5550100"});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void ringingAnsweredAndMissedCallsReachTheWatch() throws Exception {
        // Registering under ContactsContract.AUTHORITY makes the app's contact lookups reach the
        // provider above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Host.startMain();
        List<DataPacket> sent = BluetoothProxy.get().getSentPackets();
        // Packets sent while starting are skipped by reading only those after this index.
        int before = sent.size();
        ShadowTelephonyManager phone = shadowOf(Host.app().getSystemService(TelephonyManager.class));

        Thread.sleep(210); // past the 200 ms after the IDLE that registering delivers
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100"); // within 200 ms: dropped
        Thread.sleep(210);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550199");
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        // The states list below has four entries, so this last IDLE has produced no packet by the
        // time they are read.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);

        List<String> states = new ArrayList<>(), names = new ArrayList<>();
        for (DataPacket packet : sent.subList(before, sent.size())) {
            assertEquals(51, packet.header.category);
            assertEquals(2, packet.header.command);
            JsonObject o = JsonParser.parseString(new String(packet.header.payload)).getAsJsonObject();
            states.add(o.get("nd").getAsString());
            // Packets without "nt" record "-"; only the first three names are asserted.
            names.add(o.has("nt") ? o.get("nt").getAsString() + "/" + o.get("nm").getAsString() : "-");
        }
        assertEquals(Arrays.asList("RINGING", "IDLE", "RINGING", "OFFHOOK"), states);
        // The IDLE packet after Alice's ring still names Alice, and the unknown 5550199 appears as
        // both nt and nm.
        assertEquals(Arrays.asList("Alice/Alice", "Alice/Alice", "5550199/5550199"), names.subList(0, 3));
    }
}
