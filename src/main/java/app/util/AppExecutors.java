/*
 * Holds one shared set of executors: a fixed pool for network work and an executor that runs tasks
 * on the Android main looper. getInstance builds the default set lazily, using double-checked
 * locking on the volatile field so that concurrent first calls create a single instance. The
 * public three-argument constructor lets callers supply their own executors instead.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global executor pools for the whole application.
 */
public class AppExecutors {

    public static volatile AppExecutors instance;
    public final Executor mainThread;
    public final Executor networkIO;
    public AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }
    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    // The second check inside the lock catches a thread that built the instance
                    // while this one waited for the lock.
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public Executor getNetworkIO() {
        return networkIO;
    }

    public AppExecutors() {
        // Arguments are in disk, network, main order, so the network executor runs at most three
        // tasks at once.
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3), new MainThreadExecutor());
    }

    public static class MainThreadExecutor implements Executor {
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // Queues the task on the main looper and returns at once; tasks run later on the main
            // thread in the order they were posted.
            handler.post(command);
        }
    }
}
