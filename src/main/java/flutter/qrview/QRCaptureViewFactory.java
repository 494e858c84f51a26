/*
 * A platform-view factory that creates a QRCaptureView for each view id Flutter requests, handing
 * it the binary messenger kept from construction.
 */
package flutter.qrview;

import android.content.Context;

import com.ok.qrcode.QRCaptureView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * @desc 二维码扫描插件
 */

public class QRCaptureViewFactory extends PlatformViewFactory {
    public final BinaryMessenger messenger;

    public QRCaptureViewFactory(MessageCodec<Object> createArgsCodec, BinaryMessenger messenger) {
        super(createArgsCodec);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        // The creation args are ignored; each view gets only its context, the messenger and its
        // id.
        return new QRCaptureView(context, messenger, id);
    }
}
