/*
 * Appends timestamped lines to one text file per day in a "log" folder under the app's files
 * directory, and prunes older files. initialize must be called first: it stores the application
 * context and creates a single-thread executor, and until then appendToFile and trimOldLogs do
 * nothing. Every write and trim is queued on that one executor, so they run one at a time in
 * submission order and never block the caller. logDebug, debugToFile and logErrorToFile also echo
 * to Logcat and always write to the file. Each file name carries a count of whole days since the
 * epoch, which trimOldLogs parses back to find the oldest files.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogFileHelper {

    public static class IntegerComparator implements Comparator<Integer> {
        @Override
        public int compare(Integer o1, Integer o2) {
            return o1.compareTo(o2);
        }
    }

    /**
     * Read once when the class loads; it only matters in log when writeToFile is false.
     */
    public final static boolean loggable = Log.isLoggable("WearHelper", Log.DEBUG);
    private final static String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    private final static String LOG_NAME = "WearHelperLog_";
    private static final String LOG = "DebugLog";

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static ExecutorService logExecutor;
    public static Context getAppContext() {
        return appContext;
    }

    public static void appendToFile(@Nullable final String text) {
        if (logExecutor != null && getAppContext() != null) {
            logExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The day is read when the task runs, not when it is queued, so a line queued
                    // just before the day rolls over lands in the next day's file, e.g. day 19723
                    // gives WearHelperLog_19723.txt.
                    String fileName = LOG_NAME + getCurrentDay() + ".txt";

                    RandomAccessFile writer = null;
                    // A null text is written as the word "null".
                    String stringToWriteInFile = text + "\n";
                    try {
                        File logging_directory;

                        File directory = getAppContext().getFilesDir();
                        if (!isNull(directory)) {
                            logging_directory = new File(directory.getPath() + File.separator + "log");
                            if (!logging_directory.exists()) {
                                // The result of mkdir is ignored; if the folder cannot be made,
                                // opening the file throws and the catch below drops the line.
                                logging_directory.mkdir();
                            }

                            File file = new File(logging_directory.getPath(), fileName);


                            // Mode "rw" creates the file if it is missing, and seeking to its
                            // length makes the write an append.
                            writer = new RandomAccessFile(file, "rw");
                            long fileLength = file.length();
                            writer.seek(fileLength);
                            // getBytes with no argument encodes with the platform default charset.
                            writer.write(stringToWriteInFile.getBytes());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // writer is still null if the file could not be opened; closeQuietly skips
                        // null entries.
                        closeAll(new Closeable[]{writer});
                    }
                }
            });
        }
    }

    public static void closeAll(Closeable[] closeables) {
        closeQuietly(closeables);
    }

    public static void closeQuietly(@Nullable Closeable... closeables) {
        if (isNull(closeables)) {
            return;
        }
        // Each close gets its own try, so one failure does not stop the rest from closing.
        for (Closeable closeable : closeables) {
            try {
                if (!isNull(closeable)) {
                    closeable.close();
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    public static String formatTime(long timestamp) {
        String time = "";

        try {
            // A new formatter per call, since SimpleDateFormat keeps mutable state and calls
            // arrive from several threads; it formats in the device's local time zone.
            SimpleDateFormat writeDate = new SimpleDateFormat(TIME_PATTERN);
            time = writeDate.format(timestamp);
        } catch (Exception ignored) {
        }

        // Returns an empty string if formatting fails.
        return time;
    }

    public static void log(@Nullable String TAG, @Nullable String text, boolean writeToFile) {
        // Writes when the caller forces it, or when debug logging is enabled and initialize has
        // run; appendToFile still drops the line if there is no executor.
        if ((loggable && getAppContext() != null) || writeToFile) {
            logToFile(TAG, text);
        }
    }

    public static boolean isNull(@Nullable Object object) {
        return object == null;
    }

    public static void initialize(@NonNull final Context context) {
        // Later calls replace the context but reuse the existing executor.
        appContext = context.getApplicationContext();
        if (logExecutor == null) {
            logExecutor = Executors.newSingleThreadExecutor();
        }
    }

    public static void logToFile(@Nullable String TAG, @Nullable String text) {
        String timeStamp = formatTime(System.currentTimeMillis());
        // Lines read "<local time> : WearHelper --> <app name>, <TAG> --> <text>".
        appendToFile(timeStamp + " : " + "WearHelper --> "+ AppNameResolver.getAppName()+ ", " + TAG + " --> " + text);
    }

    public static void debugToFile(@Nullable String TAG, @Nullable String text) {
        Log.d("WearHelper --> "+ AppNameResolver.getAppName(), TAG + " --> " + text);
        log(TAG, text, true);
    }

    public static void logDebug(@Nullable String TAG, @Nullable String text) {
        Log.d("WearHelper --> "+ AppNameResolver.getAppName(), TAG + " --> " + text);
        log(TAG, text, true);
    }

    public static void logErrorToFile(@Nullable String TAG, @Nullable String text) {
        Log.e("WearHelper --> "+ AppNameResolver.getAppName(), TAG + " --> " + text);
        log(TAG, text, true);
    }

    public static File[] getLogFiles(@NonNull final Context context) {
        return listLogFiles(context);
    }

    public static File[] listLogFiles(@NonNull final Context context) {
        try {
            File directory = context.getFilesDir();
            if (!isNull(directory)) {
                final File logging_directory = new File(directory.getPath() + File.separator
                        + "log");
                if (!logging_directory.exists()) {
                    return null;
                }
                // listFiles returns every file in the folder, not only log files, and can return
                // null on an I/O error.
                return logging_directory.listFiles();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    public static void deleteLogFile(@NonNull final Context context, @NonNull final String logFileName) {
        try {
            File directory = context.getFilesDir();
            if (!isNull(directory)) {
                final File logging_directory = new File(directory.getPath() + File.separator
                        + "log");
                if (!logging_directory.exists()) {
                    return;
                }
                File file = new File(logging_directory.getPath(), logFileName);
                if (!file.exists()) {
                    return;
                }
                // A failed delete is ignored; only success is logged.
                boolean isSuccessfulDelete = file.delete();
                if (isSuccessfulDelete) {
                    Log.d(LOG, "delete file = " + logFileName);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    public static void deleteLogFileByName(@NonNull final Context context, @NonNull final String logFileName) {
        deleteLogFile(context, logFileName);
    }

    public static long getCurrentDay(){
        return getDaysSinceEpoch();
    }

    public static long getDaysSinceEpoch(){
        // Integer division truncates toward the last whole day, counted in UTC: 86,400,000 ms
        // gives 1, and 172,799,999 ms still gives 1.
        return System.currentTimeMillis()/60/60/24/1000;
    }

    // 只保留最新的两个日志文件，其余的删除
    public static void trimOldLogs() {
        if (logExecutor != null && getAppContext() != null) {
            logExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Queued on the same executor, so it runs after any writes already
                        // waiting.
                        File[] files = getLogFiles(getAppContext());
                        if (files == null || files.length == 0) {
                            return;
                        }
                        List<Integer> fileDays = new ArrayList<>();
                        for (File file : files) {
                            String daysSinceEpochString = file.getName().replace(LOG_NAME, "");
                            daysSinceEpochString = daysSinceEpochString.replace(".txt", "");
                            try {
                                // Names that do not parse after stripping the prefix and ".txt"
                                // are skipped and never deleted.
                                Integer daysSinceEpoch = Integer.parseInt(daysSinceEpochString);
                                fileDays.add(daysSinceEpoch);
                            } catch (Exception ignore) {
                                ignore.printStackTrace();
                            }
                        }
                        // Sorted ascending, so the oldest days come first.
                        Collections.sort(fileDays, new IntegerComparator());
                        // 最多保留 N 个日志文件
                        final int N = 2;
                        if (fileDays.size() <= N) {
                            return;
                        }
                        // Deletes all but the last N entries; days [19720, 19721, 19722, 19723]
                        // delete 19720 and 19721.
                        for (int i = 0; i < fileDays.size() - N; i ++) {
                            deleteLogFileByName(getAppContext(), LOG_NAME + fileDays.get(i) + ".txt");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
