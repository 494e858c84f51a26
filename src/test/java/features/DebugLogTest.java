/*
 * Writes two entries through debugLogWriteFile on the data_conn_method channel and reads them back
 * from today's file, then seeds the log directory with day-numbered files and runs trimOldLogs.
 */
package features;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.util.LogFileHelper;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The debug log file written for the Dart side, and the trim of old logs at start. */
@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {
    private final File dir = new File(Host.app().getFilesDir(), "log");

    private static void awaitLogWriter() throws Exception {
        // Waits for an empty task queued after earlier writes, which covers them if the executor
        // runs tasks one at a time in order.
        LogFileHelper.logExecutor.submit(() -> { }).get();
    }

    @Test
    public void debugLogWriteFileAppendsToTodaysFile() throws Exception {
        var dart = Host.dart(Host.startMain());
        Host.answer(dart, "data_conn_method", "debugLogWriteFile", Map.of("tag", "DartTag", "message", "first", "detail", "why"));
        Host.answer(dart, "data_conn_method", "debugLogWriteFile", Map.of("tag", "DartTag", "message", "second"));
        awaitLogWriter();
        // Whole days since the epoch: 172,800,000 ms gives day 2.
        long day = System.currentTimeMillis() / 86_400_000L;
        File today = new File(dir, "WearHelperLog_" + day + ".txt");
        // The detail follows a second "-->" without spaces; whatever precedes the tag on a line is
        // cut away.
        assertEquals(Arrays.asList("DartTag --> first-->why", "DartTag --> second"),
                Files.readAllLines(today.toPath()).stream().filter(l -> l.contains("DartTag"))
                        .map(l -> l.substring(l.indexOf("DartTag"))).collect(Collectors.toList()));
    }

    @Test
    public void startTrimsOldLogsToTheNewestTwo() throws Exception {
        awaitLogWriter();
        dir.mkdirs();
        long day = System.currentTimeMillis() / 86_400_000L;
        // Day 9999 and day-2 fall outside the newest two and go; notes.txt is not a WearHelperLog_
        // file and stays.
        for (String name : new String[]{"WearHelperLog_9999.txt", "WearHelperLog_" + (day - 2) + ".txt",
                "WearHelperLog_" + (day - 1) + ".txt", "WearHelperLog_" + day + ".txt", "notes.txt"}) {
            new File(dir, name).createNewFile();
        }
        LogFileHelper.trimOldLogs(); // as WizApplication does at start
        awaitLogWriter();
        String[] left = dir.list();
        // File.list gives no set order; uppercase W (0x57) sorts before n (0x6E), so notes.txt
        // comes last.
        Arrays.sort(left);
        assertArrayEquals(new String[]{"WearHelperLog_" + (day - 1) + ".txt", "WearHelperLog_" + day + ".txt", "notes.txt"}, left);
    }
}
