/*
 * Holds one framed message: a start byte 0x02, a nested Header with routing bytes and a byte
 * payload, a channel, a checksum and an end byte 0x03. The create factory fills the Header from a
 * category, a command and a JSON string. clone copies the frame and the header, and the copy gets
 * its own payload array. toString renders every field for logging.
 */
package app.bluetooth.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class DataPacket implements Cloneable {
    public byte stx;
    public Header header;
    public int received;
    public int channel;
    public int checksum;
    public byte etx;

    public DataPacket() {
        received = 0;
        channel = 0;
        stx = 0x02;
        header = new Header();
        etx = 0x03;
    }

    /**
     * Every built packet gets roleType 0 and errcode -1. A null or empty JSON string leaves
     * payload null and dataLength 0. Otherwise dataLength is the encoded byte count, so "{}" gives
     * 2.
     */
    public static DataPacket create(byte category, byte command, String jsonString, int channel) {
        DataPacket packet = new DataPacket();
        Header header = packet.getHeader();
        header.roleType = 0;
        header.category = category;
        header.command = command;
        packet.channel = channel;
        header.errcode = -1;
        if (TextUtils.isEmpty(jsonString)) {
            header.dataLength = 0;
            header.payload = null;
        } else {
            header.dataLength = jsonString.getBytes().length;
            header.payload = jsonString.getBytes();
        }

        return packet;
    }

    @NonNull
    @Override
    public DataPacket clone() {
        DataPacket o = new DataPacket();
        o.stx = stx;
        o.etx = etx;
        o.received = received;
        o.channel = channel;
        o.checksum = checksum;
        // Header.clone allocates a fresh payload array, so the original and the copy never share
        // payload bytes.
        o.header = header.clone();

        return o;
    }

    public Header getHeader() {
        return header;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("stx:").append(stx).append(",");
        sb.append("channel:").append(channel).append(",");
        sb.append("received:").append(received).append(",");
        sb.append("header=[").append(header.toString()).append("]");
        sb.append("checksum:").append(checksum).append(",");
        sb.append("etx:").append(etx);
        return sb.toString();
    }

    /**
     * This is an inner, non-static class, so a Header can only be built through an enclosing
     * DataPacket instance, as the constructor and clone do.
     */
    public class Header {
        public byte roleType;
        public byte type;
        public byte category;
        public byte command;
        public byte errcode;
        public byte version;
        public byte magic;
        public int priority;
        public int dataLength;
        public byte[] payload;

        @NonNull
        @Override
        public Header clone() {
            Header o = new Header();
            o.roleType = roleType;
            o.type = type;
            o.category = category;
            o.command = command;
            o.errcode = errcode;
            o.version = version;
            o.magic = magic;
            o.priority = priority;
            o.dataLength = dataLength;
            // The copy's array is sized by dataLength. A header with dataLength 0 therefore gets
            // an empty array even when its source payload was null. Bytes are copied only when
            // dataLength is positive.
            o.payload = new byte[dataLength];
            if (dataLength > 0) {
                System.arraycopy(payload, 0, o.payload, 0, payload.length);
            }

            return o;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("roleType:").append(roleType).append(",");
            sb.append("type:").append(type).append(",");
            sb.append("category:").append(category).append(",");
            sb.append("command:").append(command).append(",");
            sb.append("errCode:").append(errcode).append(",");
            sb.append("version:").append(version).append(",");
            sb.append("magic:").append(magic).append(",");
            sb.append("priority:").append(priority).append(",");
            sb.append("dataLength:").append(dataLength).append(",");
            // The payload is decoded as text with the default charset, the same charset create
            // uses to encode the JSON.
            sb.append("payload:").append(payload != null ? new String(payload) : "NULL");
            return sb.toString();
        }
    }
}
