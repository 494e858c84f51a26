/*
 * Decodes raw Bluetooth LE advertising bytes into a ScanRecord protobuf message. parse reads
 * length-type-value fields in little-endian order and keeps only local names, TX power level,
 * service data keyed by full UUID string and manufacturer data keyed by company ID, skipping other
 * types. A field whose declared length runs past the data, or a service or manufacturer field too
 * short for its identifier, ends parsing with ArrayIndexOutOfBoundsException.
 */
package ble.scan;

import com.google.protobuf.ByteString;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * @desc 解析蓝牙广播扫描数据
 */

public class ScanRecordParser {
    /**
     * Walks length-type-value fields, where each length byte counts the type byte plus the
     * payload. Parsing stops at the first zero length byte or at the end of the data.
     */
    public static ScanRecord parse(byte[] scanRecord) {
        // A read-only view over the caller's array; little-endian order makes getShort, getInt and
        // getLong match the Bluetooth byte order of advertised IDs.
        ByteBuffer buffer = ByteBuffer.wrap(scanRecord).asReadOnlyBuffer().order(ByteOrder.LITTLE_ENDIAN);

        ScanRecord.Builder builder = ScanRecord.newBuilder();
        boolean gotName = false;
        while (buffer.hasRemaining()) {
            int length = buffer.get() & 0xff;
            // 长度为0表示广播数据结束
            if (length == 0) {
                return builder.build();
            }
            // The length byte counts the type byte too, so it is compared with all remaining
            // bytes; for example, 03 09 41 42 gives length 3, type 0x09 and the 2-byte payload
            // "AB".
            if (length > buffer.remaining()) {
                throw new ArrayIndexOutOfBoundsException("Not enough data.");
            }
            int type = buffer.get() & 0xff;
            length = length - 1;
            switch (type) {
                case EIR_SHORTENED_LOCAL_NAME:
                case EIR_COMPLETE_LOCAL_NAME: {
                    // A complete name is never overwritten, but a shortened one can be: a
                    // shortened name followed by a complete one ends with the complete one, while
                    // a shortened name after a complete one is skipped.
                    if (gotName) {
                        //跳过解析shortenedName
                        ((Buffer) buffer).position(buffer.position() + length);
                        break;
                    }
                    byte[] nameBytes = new byte[length];
                    buffer.get(nameBytes);
                    try {
                        builder.setName(new String(nameBytes, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                    gotName = type == EIR_COMPLETE_LOCAL_NAME;
                    break;
                }
                //发射功率以DBM为单位。
                case EIR_TX_POWER_LEVEL: {
                    TxPower.Builder txPowerBuilder = TxPower.newBuilder();
                    txPowerBuilder.setPowerLevel(buffer.get());
                    builder.setTxPower(txPowerBuilder);
                    break;
                }
                //Service Data：UUID后面跟着数据
                case EIR_16BIT_SERVICE_DATA:
                case EIR_32BIT_SERVICE_DATA:
                case EIR_128BIT_SERVICE_DATA: {
                    // 16-bit and 32-bit IDs are expanded into the Bluetooth base UUID, so 0x1234
                    // becomes 00001234-0000-1000-8000-00805f9b34fb; a 128-bit ID is read whole.
                    int uuidLength = type == EIR_16BIT_SERVICE_DATA ? 2
                            : type == EIR_32BIT_SERVICE_DATA ? 4 : 16;
                    if (length < uuidLength) {
                        throw new ArrayIndexOutOfBoundsException(
                                "Not enough data for Service data.");
                    }
                    UUID uuid;
                    if (type == EIR_128BIT_SERVICE_DATA) {
                        // Little-endian: the low half comes first.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        uuid = new UUID(msb, lsb);
                        length -= 16;
                    } else {
                        long shortUuid;
                        if (type == EIR_16BIT_SERVICE_DATA) {
                            shortUuid = buffer.getShort() & 0xffff;
                            length -= 2;
                        } else {
                            shortUuid = buffer.getInt() & 0xffffffffL;
                            length -= 4;
                        }
                        uuid = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
                    }
                    // Whatever follows the UUID is stored as the payload, which may be zero bytes.
                    byte[] serviceData = new byte[length];
                    buffer.get(serviceData);
                    builder.putServiceData(uuid.toString(), ByteString.copyFrom(serviceData));
                    break;
                }
                //制造商数据。广播的长度应为1 + [2] + N。数据类型应为“ FF”。制造商ID为十六进制格式，需要从广播中解析出来。
                case EIR_MANUFACTURER_SPECIFIC_DATA: {
                    if (length < 2) {
                        throw new ArrayIndexOutOfBoundsException(
                                "Not enough data for Manufacturer specific data.");
                    }
                    // The company ID is read little-endian into a signed short, so IDs above
                    // 0x7FFF become negative keys.
                    short companyId = buffer.getShort();
                    length -= 2;
                    // A field that carries only a company ID and no data produces no entry.
                    if (length > 0) {
                        byte[] manufacturerData = new byte[length];
                        buffer.get(manufacturerData);
                        builder.putManufacturerData(companyId, ByteString.copyFrom(manufacturerData));
                    }
                    break;
                }
                default: {
                    //其他类型的内容忽略
                    ((Buffer) buffer).position(buffer.position() + length);
                    break;
                }
            }

        }
        // Reached when the data ends exactly on a field boundary without a terminating zero length
        // byte.
        return builder.build();
    }

    // Shortened Local Name
    static final int EIR_SHORTENED_LOCAL_NAME = 0x08;
    // Complete Local Name
    static final int EIR_COMPLETE_LOCAL_NAME = 0x09;
    // TX Power Level
    static final int EIR_TX_POWER_LEVEL = 0x0A;

    static final int EIR_MANUFACTURER_SPECIFIC_DATA = 0xFF;
    // Service Data – 16-bit UUID
    static final int EIR_16BIT_SERVICE_DATA = 0x16;
    // Service Data – 32-bit UUID
    static final int EIR_32BIT_SERVICE_DATA = 0x20;
    // Service Data – 128-bit UUID
    static final int EIR_128BIT_SERVICE_DATA = 0x21;

}
