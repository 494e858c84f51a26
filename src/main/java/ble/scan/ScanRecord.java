package ble.scan;

import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What ScanRecordParser reads from one advertisement: the local name, the TX power level, service
 * data by UUID text and manufacturer data by company ID. Built once through Builder and not
 * changed afterwards.
 */
public final class ScanRecord {

    private final String name;
    private final TxPower txPower;
    private final Map<String, ByteString> serviceData;
    private final Map<Integer, ByteString> manufacturerData;

    private ScanRecord(Builder builder) {
        this.name = builder.name;
        this.txPower = builder.txPower;
        this.serviceData = Collections.unmodifiableMap(new LinkedHashMap<>(builder.serviceData));
        this.manufacturerData = Collections.unmodifiableMap(new LinkedHashMap<>(builder.manufacturerData));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * "" when the advertisement carries no name.
     */
    public String getName() {
        return name;
    }

    /**
     * null when the advertisement carries no TX power level.
     */
    public TxPower getTxPower() {
        return txPower;
    }

    public Map<String, ByteString> getServiceDataMap() {
        return serviceData;
    }

    public Map<Integer, ByteString> getManufacturerDataMap() {
        return manufacturerData;
    }

    public static final class Builder {
        private String name = "";
        private TxPower txPower;
        // Insertion order is kept; a later entry under the same key replaces the earlier one.
        private final Map<String, ByteString> serviceData = new LinkedHashMap<>();
        private final Map<Integer, ByteString> manufacturerData = new LinkedHashMap<>();

        private Builder() {
        }

        public Builder setName(String value) {
            name = value;
            return this;
        }

        public Builder setTxPower(TxPower.Builder value) {
            txPower = value.build();
            return this;
        }

        public Builder putServiceData(String uuid, ByteString data) {
            serviceData.put(uuid, data);
            return this;
        }

        public Builder putManufacturerData(int companyId, ByteString data) {
            manufacturerData.put(companyId, data);
            return this;
        }

        public ScanRecord build() {
            return new ScanRecord(this);
        }
    }
}
