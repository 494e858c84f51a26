/*
 * A plain holder for one Bluetooth transaction: channel, category, command, priority and direction
 * bytes, a device address and a raw payload, each exposed as a public field and a getter. @Keep
 * stops code shrinking from removing or renaming it.
 */
package com.ok.common;

import androidx.annotation.Keep;

@Keep
public class TransactionEx {
    public byte channel;
    public byte category;
    public byte command;
    public byte priority;
    public byte direction;
    public String address;
    public byte[] data;

    public String getAddress() {
        return address;
    }

    public byte getCategory() {
        return category;
    }

    public byte getChannel() {
        return channel;
    }

    public byte getCommand() {
        return command;
    }

    public byte[] getData() {
        return data;
    }

    public byte getDirection() {
        return direction;
    }

    public byte getPriority() {
        return priority;
    }
}
