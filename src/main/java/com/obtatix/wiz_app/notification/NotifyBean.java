/*
 * Serializable record of one app's notification setting, identified by key. It carries a name,
 * status, type fields, update time, a mac string and the icon as a Drawable and as a Base64
 * string. Equality and hashing use only key. Sorting compares the PinyinInitials.toInitials result
 * of each name.
 */
package com.obtatix.wiz_app.notification;

import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import app.notification.PinyinInitials;

import java.io.Serializable;
import java.util.Objects;

@Keep
public class NotifyBean implements Comparable<NotifyBean>, Serializable {

    private static final long serialVersionUID = 8829975621220483374L;
    public static final String TAG = "NotifyBean";
    /**
     * Set only by the first constructor. The second leaves it null.
     */
    private Long Id;
    private String key;
    private String name;
    private int status;
    private int type;
    private int notifyType;
    /**
     * Defaults to the creation time. Only the first constructor and setUpdateTime replace it.
     */
    private long updateTime = System.currentTimeMillis();// 更新时间，默认为当前时间
    private String mac;
    private Drawable icon;
    private String iconBase64;


    /**
     * Takes every stored field except the Drawable, so icon stays null.
     */
    public NotifyBean(Long id, String key, String name, int status, int type, int notifyType, long updateTime, String mac, String iconBase64) {
        Id = id;
        this.key = key;
        this.name = name;
        this.status = status;
        this.type = type;
        this.notifyType = notifyType;
        this.updateTime = updateTime;
        this.mac = mac;
        this.iconBase64 = iconBase64;
    }

    /**
     * Sets no Id and keeps the default updateTime.
     */
    public NotifyBean(String key, String name, int status, int type, int notifyType, Drawable icon, String iconBase64) {
        this.key = key;
        this.name = name;
        this.status = status;
        this.type = type;
        this.notifyType = notifyType;
        this.icon = icon;
        this.iconBase64 = iconBase64;
    }

    public String getKey() {
        return key;
    }


    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getIconBase64() {
        return iconBase64;
    }

    public void setIconBase64(String iconBase64) {
        this.iconBase64 = iconBase64;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison means an instance of a subclass never equals a NotifyBean.
        if (o == null || getClass() != o.getClass()) return false;
        NotifyBean that = (NotifyBean) o;
        // The receiver's key must be non-null or this throws. A null key in the argument simply
        // yields false.
        return key.equals(that.key);
    }

    @Override
    public int hashCode() {

        // Hashes key alone, matching equals.
        return Objects.hash(key);
    }

    @Override
    public String toString() {
        return "NotifyBean{" +
                "Id=" + Id +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", type=" + type +
                ", notifyType=" + notifyType +
                ", updateTime=" + updateTime +
                ", mac='" + mac + '\'' +
                ", icon=" + icon +
                '}';
    }

    @Override
    public int compareTo(NotifyBean other) {
        // Two beans whose names give the same initials compare as 0 even when their keys differ. A
        // TreeSet would therefore keep only one of them, although equals says they differ.
        return PinyinInitials.getInstance().toInitials(name).compareTo(PinyinInitials.getInstance().toInitials(other.getName()));
    }
}
