/*
 * Notification payload of package, title, text, app name and post time, extending CommonEvent. The
 * inherited key, roleType and data take no part in equality, hashing or text form.
 */
package com.obtatix.wiz_app.notification;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class NotificationEvent extends CommonEvent {
    public String pn;
    public String ttl;
    public String ctt;
    public String app;
    public long when;

    public NotificationEvent() {
    }

    public NotificationEvent(String pn, String ttl, String ctt) {
        this.pn = pn;
        this.ttl = ttl;
        this.ctt = ctt;
    }

    /**
     * equals includes when; toString leaves out when.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotificationEvent)) return false;
        NotificationEvent that = (NotificationEvent) o;
        // Uses instanceof, so a subclass instance can equal this one. Objects.equals compares the
        // fields safely when any of them is null.
        return when == that.when && Objects.equals(pn, that.pn) && Objects.equals(ttl, that.ttl) && Objects.equals(ctt, that.ctt) && Objects.equals(app, that.app);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, so equal events get equal hashes.
        return Objects.hash(pn, ttl, ctt, app, when);
    }

    @Override
    public String toString() {
        // The collector uses this string to detect duplicates, so two events that differ only in
        // when produce the same text.
        return "NotificationEvent{" +
                "pn='" + pn + '\'' +
                ", ttl='" + ttl + '\'' +
                ", ctt='" + ctt + '\'' +
                ", app='" + app + '\'' +
                '}';
    }
}
