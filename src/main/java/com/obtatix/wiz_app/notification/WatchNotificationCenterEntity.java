/*
 * Flat public-field record holding a package, app name, several short string fields and a when
 * time.
 */
package com.obtatix.wiz_app.notification;

import androidx.annotation.Keep;

@Keep
public class WatchNotificationCenterEntity {

    public String pkg;
    public String app;
    public String nt;
    public String ns;
    public String nd;
    public long when;
    public String fw;
}
