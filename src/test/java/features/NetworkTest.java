/*
 * Checks the network facts answered on the data_conn_method channel and the change reports the
 * WearPlugin channel sends to the Dart side. Connectivity, Wi-Fi scans and installed packages are
 * set through Robolectric shadows. The connectivity check runs against a local HTTP server whose
 * address is passed in the google.check.url system property. The second test drives registration,
 * connectivity broadcasts and unregistration in order, reading reports as the cumulative list of
 * calls the native side made on the WearPlugin channel.
 */
package features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Network facts on data_conn_method and network reports on WearPlugin's channel. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Field initializers run for each test instance, so every test starts its own main activity
     * and channel.
     */
    private final DartExecutor dart = Host.dart(Host.startMain());
    private final ConnectivityManager connectivity = Host.app().getSystemService(ConnectivityManager.class);

    private Object answer(String method) {
        return Host.answer(dart, "data_conn_method", method, null);
    }

    /**
     * Replaces the active network with one of the given type and subtype, in the CONNECTED or
     * DISCONNECTED state to match the flag.
     */
    private void network(int type, int subtype, boolean connected) {
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, type, subtype, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static ScanResult ap(String ssid, String bssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        return result;
    }

    @Test
    public void networkFactsComeFromTheSystem() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        assertEquals(true, answer("isNetWorkAvailable"));
        network(ConnectivityManager.TYPE_WIFI, 0, false);
        assertEquals(false, answer("isNetWorkAvailable"));

        // Port 0 lets the system pick a free port. The handler answers 204 with no body on
        // /generate_204, and 200 with an empty chunked body on any other path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean check = exchange.getRequestURI().getPath().equals("/generate_204");
            exchange.sendResponseHeaders(check ? 204 : 200, check ? -1 : 0);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            System.setProperty("google.check.url", base + "/generate_204");
            assertEquals(true, answer("checkGoogleConnectivity"));
            System.setProperty("google.check.url", base + "/portal");
            assertEquals("a 200 is a captive portal", false, answer("checkGoogleConnectivity"));
        } finally {
            server.stop(0);
        }
        // The server is stopped by now, so the check cannot connect and answers false.
        System.setProperty("google.check.url", base + "/generate_204");
        assertEquals("nothing listens", false, answer("checkGoogleConnectivity"));

        // isGoogleServiceOk turns true after a package with this name is installed in the package
        // manager shadow.
        assertEquals(false, answer("isGoogleServiceOk"));
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(Host.app().getPackageManager()).installPackage(gms);
        assertEquals(true, answer("isGoogleServiceOk"));

        // Of the four access points, the expected list keeps the first Home WPA2-PSK entry and the
        // Home ESS entry. It leaves out the second Home WPA2-PSK entry, which has the same SSID
        // and capabilities as the first, and the entry with an empty SSID.
        List<ScanResult> scan = List.of(ap("Home", "00:00:00:00:00:01", "[WPA2-PSK]"),
                ap("Home", "00:00:00:00:00:02", "[WPA2-PSK]"), ap("", "00:00:00:00:00:03", "[ESS]"),
                ap("Home", "00:00:00:00:00:04", "[ESS]"));
        shadowOf(Host.app().getSystemService(WifiManager.class)).setScanResults(scan);
        assertEquals("[{\"SSID\":\"Home\",\"BSSID\":\"00:00:00:00:00:01\",\"capabilities\":\"[WPA2-PSK]\"},"
                + "{\"SSID\":\"Home\",\"BSSID\":\"00:00:00:00:00:04\",\"capabilities\":\"[ESS]\"}]", answer("getWifiList"));
    }

    @Test
    public void networkChangesAreReportedWhileRegistered() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        wear("/network/registerNetworkChangedListener");
        assertEquals(List.of(), reports());
        // A repeated registration hands the last Wi-Fi scan on at once; within 3 s of a report it is dropped.
        wear("/network/registerNetworkChangedListener");
        wear("/network/registerNetworkChangedListener");
        assertEquals(List.of("/network/onNetworkChanged=null"), reports());
        Thread.sleep(3001); // NetworkMonitor times on the wall clock
        // More than 3 s after the last report, a registration reports again, making two.
        wear("/network/registerNetworkChangedListener");
        assertEquals(2, reports().size());

        // Moving to an LTE mobile network and then to no active network adds three reports, naming
        // the type NETWORK_4G and then Disconnected.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        connectivityChanged();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        connectivityChanged();
        assertEquals(List.of("/network/onNetworkChanged=null", "/network/onNetworkChanged=null", "/network/networkType=NETWORK_4G",
                "/network/onNetworkChanged=null", "/network/networkType=Disconnected"), reports());

        // Once unregistered, a further connectivity change adds nothing, so the count stays at 5.
        wear("/network/unRegisterNetworkChangedListener");
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        connectivityChanged();
        assertEquals(5, reports().size());
    }

    private void wear(String route) {
        assertNull(route, Host.answer(dart, Host.WEAR, Host.WEAR + route, null));
    }

    private void connectivityChanged() {
        // The broadcast is handled on the main looper. That looper is advanced by one second so
        // the receiver, and anything it posts within that time, runs before reports are read.
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * Each entry is the method with the WearPlugin prefix cut off, then = and the arguments, so a
     * null argument reads as =null. The list holds every call since the test began, which is why
     * the counts only grow.
     */
    private List<String> reports() {
        return dart.callsFromNative(Host.WEAR).stream()
                .map(c -> c.method.substring(Host.WEAR.length()) + "=" + c.arguments).collect(Collectors.toList());
    }
}
