/*
 * Base event holding an integer key, role type and string data.
 */
package com.obtatix.wiz_app.notification;

import androidx.annotation.Keep;

@Keep
public class CommonEvent {
    public int key;
    public int roleType;
    public String data;
}
