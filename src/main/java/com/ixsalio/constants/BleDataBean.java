/*
 * Plain data holder for one Bluetooth data event; Lombok @Data generates its getters, setters,
 * equals, hashCode and toString, and the constants give connection state codes and -1 defaults for
 * category and command.
 */
package com.ixsalio.constants;

import androidx.annotation.Keep;

import lombok.Data;

@Data
@Keep
public class BleDataBean {

    public static final int BLE_STATE_DISCONNECT = 0;

    public static final int BLE_STATE_CONNECTING = 1;

    public static final int BLE_STATE_CONNECT = 2;

    public static final int BLE_CONNECT_CATEGORY = -1;

    public static final int BLE_CONNECT_COMMAND = -1;
    /**
     * role type
     */
    private int roleType;

    private String data;

    private byte[] bytes;

    private int priority;

    private int category;

    private int command;

    private int channel;

    private int state;

    private String mac;

    private String bluetoothName;

    private int errcode;

    /**
     * Lombok's generated equals calls canEqual on the other object, so a subclass overriding this
     * can decline equality with a plain bean.
     */
    public boolean canEqual(Object o) {
        return o instanceof BleDataBean;
    }

}
