/*
 * Feeds hand-built advertising bytes to ScanRecordParser and checks the decoded name, TX power,
 * service data and manufacturer data, where parsing stops and how short fields fail; it also
 * round-trips a ScanRecordData message and checks that DataPacket.clone gives the copy its own
 * payload array.
 */
package features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.bluetooth.util.DataPacket;

import ble.scan.ScanRecord;
import ble.scan.ScanRecordData;
import ble.scan.ScanRecordParser;
import ble.scan.TxPower;

import com.google.protobuf.ByteString;

import java.util.Map;

import org.junit.Test;

public class BleAdvertisingTest {
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low eight bits, so 0xF4 (244) becomes the byte -12, the TX power
            // expected below.
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void parseReadsTheAdvertisingFields() {
        // Each field opens with a length counting its type byte plus data: 0x12 is 18, one type
        // byte, sixteen UUID bytes and the data byte 0x33.
        ScanRecord record = ScanRecordParser.parse(bytes(
                0x02, 0x01, 0x06,                          // flags: an unknown type, skipped
                0x05, 0x09, 'B', 'a', 'n', 'd',            // complete local name
                0x02, 0x0A, 0xF4,                          // TX power -12 dBm
                0x05, 0x16, 0x0D, 0x18, 0x01, 0x02,        // service data, 16-bit UUID 0x180D
                0x12, 0x21, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 0x33, // 128-bit UUID, low byte first
                0x05, 0xFF, 0x4C, 0x00, 0xAA, 0xBB,        // manufacturer data, company 0x004C
                0x00,                                      // the end: what follows is not read
                0x02, 0x0A, 0x05));
        assertEquals("Band", record.getName());
        // -12 rather than 5 shows the field after the zero byte was never read.
        assertEquals(-12, record.getTxPower().getPowerLevel());
        // Whole-map equality rules out extra entries; the 16-bit UUID, sent low byte first, is
        // widened into the Bluetooth base UUID, and the 128-bit one is reversed.
        assertEquals(Map.of(
                "0000180d-0000-1000-8000-00805f9b34fb", ByteString.copyFrom(bytes(1, 2)),
                "0f0e0d0c-0b0a-0908-0706-050403020100", ByteString.copyFrom(bytes(0x33))), record.getServiceDataMap());
        assertEquals(Map.of(0x4C, ByteString.copyFrom(bytes(0xAA, 0xBB))), record.getManufacturerDataMap());
    }

    @Test
    public void namesAndShortFields() {
        // a shortened name gives way to a complete one; a complete one stays
        assertEquals("Band", ScanRecordParser.parse(bytes(0x04, 0x08, 'B', 'a', 'n', 0x05, 0x09, 'B', 'a', 'n', 'd',
                0x03, 0x08, 'X', 'Y', 0x00)).getName());
        assertEquals("Band", ScanRecordParser.parse(bytes(0x05, 0x09, 'B', 'a', 'n', 'd')).getName()); // no closing zero
        // Each length here claims more bytes than the array holds, and the parser throws instead
        // of returning a partial record; this name needs four bytes but two follow.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ScanRecordParser.parse(bytes(0x05, 0x09, 'B', 0x00)));
        // Length 2 leaves one byte after the type, short of a two-byte service UUID.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ScanRecordParser.parse(bytes(0x02, 0x16, 0x0D, 0x00)));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ScanRecordParser.parse(bytes(0x02, 0xFF, 0x4C, 0x00)));
    }

    @Test
    public void scanRecordDataRoundTrip() throws Exception {
        ScanRecordData data = ScanRecordData.newBuilder().setName("Band")
                .setTxPower(TxPower.newBuilder().setPowerLevel(-12).build()).build();
        data.enabled_ = true;
        ScanRecordData back = ScanRecordData.getDefaultInstance().getParserForType().parseFrom(data.toByteArray());
        assertEquals("Band", back.getName());
        assertEquals(-12, back.getTxPower().getPowerLevel());
        // The flag set straight on the field survives serialization and parsing.
        assertTrue(back.enabled_);
        assertEquals(0, ScanRecordData.newBuilder().build().toByteArray().length);
    }

    @Test
    public void dataPacketCloneIsDeep() {
        DataPacket packet = DataPacket.create((byte) 51, (byte) 2, "{\"n\":1}", 3);
        DataPacket copy = packet.clone();
        // Changing the copy's first payload byte leaves the original's '{', so the arrays are
        // distinct.
        copy.header.payload[0] = 'x';
        assertEquals('{', packet.header.payload[0]);
        assertEquals(51, copy.header.category);
        assertEquals(3, copy.channel);
        DataPacket big = DataPacket.create((byte) 51, (byte) 2, "x".repeat(40000), 3);
        assertEquals(40000, big.clone().header.payload.length);
        // A null JSON string leaves the payload null, yet the clone carries an empty array, so
        // clone and original differ here.
        DataPacket empty = DataPacket.create((byte) 51, (byte) 2, null, 0);
        assertNull(empty.header.payload);
        assertEquals(0, empty.clone().header.payload.length);
    }
}
