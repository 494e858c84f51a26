/*
 * Builds a deduplicated list of launcher apps as NotifyBean entries and forwards single
 * notification events as JSON. getNotifyBeans delegates to buildAppList, which queries launcher
 * activities through the package manager and derives each app's initials through PinyinInitials.
 * sendNotification copies fields from a NotificationEvent onto a WatchNotificationCenterEntity and
 * hands the Gson JSON to BluetoothConnector.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ixsalio.ixsalio.BluetoothConnector;
import com.obtatix.wiz_app.notification.NotificationEvent;
import com.obtatix.wiz_app.notification.NotifyBean;
import com.obtatix.wiz_app.notification.WatchNotificationCenterEntity;

import app.util.AppNameResolver;
import com.google.gson.Gson;
import app.util.LogFileHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenter {
    public NotificationCenter() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    public static class InstanceHolder {
        public static final NotificationCenter instance = new NotificationCenter();
    }

    public static NotificationCenter getInstance() {
        return NotificationCenter.InstanceHolder.instance;
    }

    /**
     * Flags 0 return one ResolveInfo per launcher activity, so an app with two launcher entries
     * appears twice here.
     */
    public final List<ResolveInfo> getLauncherActivities(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * Only type 0 returns the app list; any other type returns an empty list, although
     * buildAppList still runs.
     */
    public List<NotifyBean> getNotifyBeans(Context context, int type) {
        List<NotifyBean> dataList = new ArrayList<>();

        List<NotifyBean> apps = buildAppList(context);

        if (type == 0) {
            return apps;
        }

        return dataList;
    }

    public List<NotifyBean> buildAppList(Context context) {

        List<NotifyBean> dataList = new ArrayList<>();

        List<ResolveInfo> launcherActivities = getLauncherActivities(context);
        NotifyBean notifyBean;
        if (launcherActivities != null && launcherActivities.size() > 0) {

            for (ResolveInfo resolveInfo : launcherActivities) {
                // Initials come from the label AppNameResolver returns, while the displayed name
                // comes from loadLabel, so the two can come from different lookups.
                String initials = PinyinInitials.getInstance()
                        .toInitials(AppNameResolver.resolveAppName(resolveInfo.activityInfo.applicationInfo.packageName));
                // Each bean is keyed by the application's package name and shows the label the
                // package manager loads.
                notifyBean = new NotifyBean(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.applicationInfo
                        .loadLabel(context.getPackageManager()).toString(), 0, 0, 1, null, initials);
                dataList.add(notifyBean);
            }
        }

        // Each bean is checked against those already kept, so the first occurrence wins and
        // launcher order is preserved; duplicates are judged by NotifyBean.equals.
        List<NotifyBean> ret = new ArrayList<>();

        for (NotifyBean bean : dataList) {
            if (!ret.contains(bean)) {
                ret.add(bean);
            }
        }

        return ret;
    }

    /**
     * The app name is resolved from the package name. ns and fw are sent as empty strings, and
     * ttl, ctt and when are copied onto nt, nd and when.
     */
    public void sendNotification(NotificationEvent event) {
        LogFileHelper.debugToFile("'SyncData'", "android native 0发送：sendNotificationData");
        WatchNotificationCenterEntity entity = new WatchNotificationCenterEntity();
        entity.app = AppNameResolver.resolveAppName(event.pn);
        entity.pkg = event.pn;
        entity.ns = "";
        entity.fw = "";
        entity.nt = event.ttl;
        entity.nd = event.ctt;
        entity.when = event.when;

        BluetoothConnector.get().sendNotification2Flutter(new Gson().toJson(entity), 1, 2);
    }

}
