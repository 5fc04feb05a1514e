package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the bingoogolapple QR code library's scanner view, which no registry serves.
 * There is no camera here: the camera, recognition and flashlight calls only show or hide the
 * scan box (and log), so nothing is ever scanned live. decodeQRCode really decodes a
 * picture file on a worker thread and reports the text (null when nothing is found) to the
 * delegate on the main thread.
 */
public abstract class QRCodeView extends FrameLayout {
    private static final String TAG = "QRCodeView";
    /** Longest side a picture is scaled down to before decoding. */
    private static final int MAX_PICTURE_SIDE = 2048;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean cameraOn = false;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(GONE);
        addView(scanBoxView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
        if (!cameraOn) {
            cameraOn = true;
            Log.d(TAG, "startCamera: no camera here, no preview");
        }
    }

    public void stopCamera() {
        cameraOn = false;
        scanBoxView.setVisibility(GONE);
    }

    public void startSpot() {
        startCamera();
    }

    public void startSpotAndShowRect() {
        startSpot();
        scanBoxView.setVisibility(VISIBLE);
    }

    public void openFlashlight() {
        Log.d(TAG, "openFlashlight: no flashlight here");
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** Decodes the picture at the given path; the result reaches onScanQRCodeSuccess. */
    public void decodeQRCode(final String picturePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = decodePicture(picturePath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.onScanQRCodeSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    private String decodePicture(String picturePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_PICTURE_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
        if (bitmap == null) {
            Log.d(TAG, "decodeQRCode: cannot read picture " + picturePath);
            return null;
        }
        return processBitmapData(bitmap);
    }

    /** Returns the text of the code found in the picture, or null. Runs on a worker thread. */
    protected abstract String processBitmapData(Bitmap bitmap);
}
