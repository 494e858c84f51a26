/*
 * Base class for callbacks receiving BleDataBean events, tagged with a category, a command that
 * defaults to -1, and a volatile active flag visible across threads.
 */
package com.ixsalio.ixsalio;

import androidx.annotation.Keep;

import com.ixsalio.constants.BleDataBean;

@Keep
public abstract class DataReceiveListener {
    public int category = -1;
    public int command = -1;
    public volatile boolean active = true;

    public DataReceiveListener(int category) {
        this(category, -1);
    }

    public DataReceiveListener(int category, int command) {
        this.category = category;
        this.command = command;
    }

    public abstract void dataReceived(BleDataBean bleDataBean);
}
