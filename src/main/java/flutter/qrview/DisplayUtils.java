/*
 * Reports whether the screen is taller than it is wide, using window metrics on Android R and
 * later and the default display size on earlier versions.
 */
package flutter.qrview;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;

/**
 * @desc 屏幕信息适配
 */
public class DisplayUtils {

    /**
     * is portrait
     *
     * @return true  portrait
     * false landscape
     */
    public static boolean isPortrait(@NonNull Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = wm.getCurrentWindowMetrics();
            // A square area counts as landscape, because a width equal to the height gives false.
            return !(metrics.getBounds().width() >= metrics.getBounds().height());
        } else {
            Point outSize = new Point();
            wm.getDefaultDisplay().getSize(outSize);
            return !(outSize.x >= outSize.y);
        }
    }

}
