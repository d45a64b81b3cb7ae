package sunmi.common.notification;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's observer bus: observers register for notification ids and receive every
 * postNotificationName for those ids in didReceivedNotification, always on the main thread.
 * A stick observer stays registered until it is removed (singletons keep theirs for the whole
 * run); screens remove theirs when destroyed.
 */
public class BaseNotification {

    private static volatile BaseNotification instance;

    private final SparseArray<List<NotificationCenterDelegate>> observers = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BaseNotification newInstance() {
        if (instance == null) {
            synchronized (BaseNotification.class) {
                if (instance == null) {
                    instance = new BaseNotification();
                }
            }
        }
        return instance;
    }

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    public void addObserver(Object observer, int id) {
        if (!(observer instanceof NotificationCenterDelegate)) {
            return;
        }
        synchronized (observers) {
            List<NotificationCenterDelegate> list = observers.get(id);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(id, list);
            }
            if (!list.contains(observer)) {
                list.add((NotificationCenterDelegate) observer);
            }
        }
    }

    public void addStickObserver(Object observer, int id) {
        addObserver(observer, id);
    }

    public void removeObserver(Object observer, int id) {
        synchronized (observers) {
            List<NotificationCenterDelegate> list = observers.get(id);
            if (list != null) {
                list.remove(observer);
            }
        }
    }

    public void postNotificationName(final int id, final Object... args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(id, args);
        } else {
            handler.post(() -> dispatch(id, args));
        }
    }

    private void dispatch(int id, Object... args) {
        List<NotificationCenterDelegate> copy;
        synchronized (observers) {
            List<NotificationCenterDelegate> list = observers.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            // A copy, so observers may add or remove themselves while being notified.
            copy = new ArrayList<>(list);
        }
        for (NotificationCenterDelegate delegate : copy) {
            delegate.didReceivedNotification(id, args);
        }
    }
}
