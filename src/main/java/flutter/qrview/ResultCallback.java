/*
 * A single-method callback that receives one result string.
 */
package flutter.qrview;

public interface ResultCallback {
    void onResult(String result);
}
