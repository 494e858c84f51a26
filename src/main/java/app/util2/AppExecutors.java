/*
 * Holds shared executors: a single thread for disk work and a fixed pool of three threads for
 * network work. getInstance creates the instance lazily with double-checked locking.
 * MainThreadExecutor posts work to the main looper, but the instance built here does not keep one.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance.
     */
    public static volatile AppExecutors instance;
    public final Executor diskExecutor;
    public final Executor networkExecutor;

    // The main-thread executor is accepted but not kept.
    public AppExecutors(Executor diskExecutor, Executor networkExecutor, Executor mainThread) {
        this.diskExecutor = diskExecutor;
        this.networkExecutor = networkExecutor;
    }

    /**
     * The outer check avoids locking once the instance exists, and the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor getNetworkExecutor() {
        return networkExecutor;
    }

    public Executor getDiskExecutor() {
        return diskExecutor;
    }

    public AppExecutors() {
        // Disk work gets a single thread and network work a pool of three threads; the
        // three-argument constructor drops the MainThreadExecutor.
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3),
                new MainThreadExecutor());
    }

    /**
     * The Handler is bound to the main looper when the executor is built, so each command runs
     * later on the main thread, in post order.
     */
    public static class MainThreadExecutor implements Executor {
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }
    }
}
