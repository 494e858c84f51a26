package app.util2;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    public static volatile AppExecutors instance;
    public final Executor diskExecutor;
    public final Executor networkExecutor;

    // The first executor is accepted but not kept.
    public AppExecutors(Executor executor, Executor diskExecutor, Executor networkExecutor) {
        this.diskExecutor = diskExecutor;
        this.networkExecutor = networkExecutor;
    }

    /**
     * Double-checked locking. This is correct only because instance is volatile, which keeps other
     * threads from seeing a half-built object.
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
        // The first executor is a single thread that the three-argument constructor drops. Disk
        // work gets a pool of three threads, and the network slot receives a MainThreadExecutor,
        // so networkExecutor runs tasks on the main looper.
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3),
                new MainThreadExecutor());
    }

    public static class MainThreadExecutor implements Executor {
        /**
         * The handler is bound to the main looper, so every command runs on the UI thread in
         * posting order. execute() returns before the command runs.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }
    }
}
