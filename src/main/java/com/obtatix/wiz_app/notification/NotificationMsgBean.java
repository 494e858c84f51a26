/*
 * Wraps a NotificationEvent with a timestamp. The collector sets the current time for posts and 0
 * for removals.
 */
package com.obtatix.wiz_app.notification;

import androidx.annotation.Keep;

@Keep
public class NotificationMsgBean {

    /**
     * 时间戳
     */
    private long timeStamp;

    private NotificationEvent event;

    public NotificationEvent getEvent() {
        return event;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setEvent(NotificationEvent event) {
        this.event = event;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
