/*
 * Delays each notification send by 250 ms so it can still be cancelled. Every change to the queue
 * happens on one HandlerThread through message codes 1 (add), 2 (send) and 3 (remove). enqueue
 * posts the add at once and the send after the delay. quickRemove posts an immediate removal, so a
 * removal handled inside the delay drops the entry and the delayed send then finds nothing.
 */
package app.notification;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtatix.wiz_app.notification.NotificationMsgBean;

import app.util.LogFileHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationQueue {

    /**
     * A copy-on-write list, so the loop in indexOfEvent can iterate while it changes; in this code
     * only the handler thread changes it.
     */
    public final CopyOnWriteArrayList<NotificationMsgBean> queue = new CopyOnWriteArrayList<>();
    public final QueueHandler handler;

    /**
     * volatile lets the unsynchronised check in getInstance see a fully built instance created
     * under createInstance's lock.
     */
    public static volatile NotificationQueue instance;

    public static NotificationQueue getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public static synchronized void createInstance() {
        if (instance == null) {
            instance = new NotificationQueue();
        }
    }

    /**
     * Each instance starts its own thread, and the handler runs on that thread's looper, so all
     * messages are handled one at a time in order.
     */
    public NotificationQueue() {
        HandlerThread handlerThread = new HandlerThread("NotificationQueueHandler");
        handlerThread.start();
        handler = new QueueHandler(handlerThread.getLooper());
    }

    public class QueueHandler extends Handler {

        public QueueHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // A null bean is ignored.
                        NotificationMsgBean bean = (NotificationMsgBean) msg.obj;
                        if (bean != null) {
                            LogFileHelper.debugToFile("NotificationQueueHandler", "add send notify," + bean.getEvent());
                            queue.add(bean);
                        }
                        break;
                    case 2:
                        NotificationMsgBean toSend = (NotificationMsgBean) msg.obj;
                        // The message is sent only if an entry with an equal event is still
                        // queued, so a quickRemove within the 250 ms cancels the send. The check
                        // matches by event, but remove(toSend) uses the bean's own equality.
                        if (indexOfEvent(toSend, queue) != -1) {
                            queue.remove(toSend);
                            LogFileHelper.debugToFile("NotificationQueueHandler", "start send notify,"
                                    + toSend.getEvent());
                            // The entry is removed before sending, so the later send message for
                            // the same bean finds nothing.
                            NotificationCenter.getInstance().sendNotification(toSend.getEvent());
                        }
                        break;
                    case 3:
                        NotificationMsgBean toRemove = (NotificationMsgBean) msg.obj;
                        // Removes only the first entry with an equal event, by position.
                        int index = indexOfEvent(toRemove, queue);
                        if (index != -1) {
                            LogFileHelper.debugToFile("NotificationQueueHandler", "quick remove," + toRemove.getEvent());
                            queue.remove(index);
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed, so one bad message does not stop later
                // ones.
                e.printStackTrace();
            }
        }
    }

    /**
     * @param msgInQueue bean
     * @param queue      queue
     * @return -1:not exists; n:exists position
     */
    public final int indexOfEvent(@Nullable NotificationMsgBean msgInQueue,
                                  @Nullable List<NotificationMsgBean> queue) {
        // Returns -1 for a null bean, a null or empty queue, or a null event; otherwise it gives
        // the position of the first entry whose non-null event equals it. Example: events [A, B,
        // B2] with B2 equal to B make a lookup of B return 1.
        if (msgInQueue == null || queue == null || queue.size() <= 0) {
            return -1;
        }

        int i = 0;

        if (msgInQueue.getEvent() == null) {
            return -1;
        }

        for (NotificationMsgBean bean : queue) {
            LogFileHelper.debugToFile("NotificationQueueHandler",
                    "isMsgInQueue," + bean.getEvent() + ";  equals ： "
                            + (bean.getEvent() != null && bean.getEvent().equals(msgInQueue.getEvent())));

            if (bean.getEvent() != null && bean.getEvent().equals(msgInQueue.getEvent())) {
                return i;
            }

            i++;
        }

        return -1;
    }

    public void enqueue(NotificationMsgBean msg) {

        Message msgAdd = new Message();
        msgAdd.what = 1;
        msgAdd.obj = msg;

        Message msgSend = new Message();
        msgSend.what = 2;
        msgSend.obj = msg;

        // Both messages carry the same bean. Example: enqueue at 0 ms and quickRemove at 100 ms;
        // the add runs at about 0, the removal at about 100, and the send at about 250 finds no
        // match and sends nothing.
        handler.sendMessage(msgAdd);
        handler.sendMessageDelayed(msgSend, 250);

    }


    /**
     * @param msg remove in time. not in delay.
     */
    public void quickRemove(NotificationMsgBean msg) {
        Message msgQuickRemove = new Message();
        msgQuickRemove.what = 3;
        msgQuickRemove.obj = msg;
        handler.sendMessage(msgQuickRemove);
    }
}
