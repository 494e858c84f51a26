/*
 * Starts the main activity and calls file routes on the plugin channel with paths of files written
 * into app storage, then checks disk and system effects: the record directory and move, the
 * picture saved to the camera album and scanned, APK existence, its MD5 and the install intent.
 */
package features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import io.flutter.embedding.engine.dart.DartExecutor;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** The file routes on WearPlugin's channel. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private final DartExecutor dart = Host.dart(Host.startMain());

    private Object answer(String route, Object path) {
        // Every route here sits under "/notification/", and Host.answer fails the test on an error
        // or unimplemented reply.
        return Host.answer(dart, Host.WEAR, Host.WEAR + "/notification/" + route, path);
    }

    private void send(String route, Object path) {
        // The route name is the failure message, so a route that returns a value is named in the
        // report.
        assertNull(route, answer(route, path));
    }

    private File file(String name, String text) throws Exception {
        File file = new File(Host.app().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void filesAreMovedCheckedAndHashed() throws Exception {
        // Marked mounted before the first route, which creates Recorders/watch under external
        // storage and answers an empty string.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        assertEquals("", answer("create_record_dir", null));
        assertTrue(new File(storage, "Recorders/watch").isDirectory());

        File record = file("rec1.m4a", "voice");
        assertEquals(true, answer("move_record_file", record.getPath()));
        assertFalse(record.exists());
        assertEquals("voice", new String(Files.readAllBytes(new File(storage, "Recorders/watch/rec1.m4a").toPath())));

        File picture = file("pic.jpg", "jpeg");
        send("save_picture_to_album", picture.getPath());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/pic.jpg");
        assertFalse(picture.exists());
        assertTrue(saved.exists());
        // The saved path, not the original, is expected among those handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

        File apk = file("app.apk", "PK-apk-bytes");
        assertEquals(true, answer("have_apk", apk.getPath()));
        assertEquals(false, answer("have_apk", apk.getPath() + ".gone"));
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest("PK-apk-bytes".getBytes())) {
            // Two uppercase hex digits per byte, so the 16-byte digest becomes 32 characters that
            // file_md5 must match exactly.
            md5.append(String.format("%02X", b));
        }
        assertEquals(md5.toString(), answer("file_md5", apk.getPath()));

        // Cleared first so the next started activity is the one install_apk launches.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        send("install_apk", apk.getPath());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Only the end of the data URI is checked, so its scheme is not fixed here.
        assertTrue(install.getDataString(), install.getDataString().endsWith("/app.apk"));
    }
}
