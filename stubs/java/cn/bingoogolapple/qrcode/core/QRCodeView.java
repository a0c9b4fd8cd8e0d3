// Stand-in for BGA QRCode (cn.bingoogolapple.qrcode), which no registry serves: only the members
// this app calls. The camera is a device and is not rebuilt: the picture it would take is the image
// file that the system property "camera.picture" names; without a readable one the camera fails
// to open.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private Bitmap picture;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Opens the camera: takes the picture that the setting names.
     */
    public void startCamera() {
        String path = System.getProperty("camera.picture");
        picture = path != null && new File(path).canRead() ? BitmapFactory.decodeFile(path) : null;
        if (picture == null && delegate != null) {
            delegate.onScanQRCodeOpenCameraError();
        }
    }

    public void showScanRect() {
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(4, Color.GREEN);
        setForeground(frame);
    }

    /**
     * Looks for a QR code in the picture; the delegate hears of the text found, after the current
     * work of the main thread.
     */
    public void startSpot() {
        if (picture == null) {
            return;
        }
        final String result = processBitmapData(picture);
        if (result != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.onScanQRCodeSuccess(result);
                    }
                }
            });
        }
    }

    public void stopCamera() {
        picture = null;
        setForeground(null);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * The text of the QR code in the bitmap, or null when there is none.
     */
    protected abstract String processBitmapData(Bitmap bitmap);
}
