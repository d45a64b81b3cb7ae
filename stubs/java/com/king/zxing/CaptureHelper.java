// Stand-in for zxing-lite 1.x's CaptureHelper (com.king.zxing). Decoding is done by
// com.google.zxing:core. There is no camera here: while the helper is resumed its "camera" is
// open, and a run or test hands it a frame with CaptureHelper.deliverFrame(Bitmap), as the
// device would.
package com.king.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.camera.FrontLightMode;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class CaptureHelper {

    /** Mean luminance (0..255) under which a frame counts as dark. */
    private static final int DARK_LUMINANCE = 50;

    /** The helper whose camera is open, if any. */
    private static CaptureHelper sOpen;

    private final Activity mActivity;
    private final View mIvTorch;
    private OnCaptureCallback mOnCaptureCallback;
    private boolean mVibrate;
    private boolean mFullScreenScan;
    private Collection<BarcodeFormat> mDecodeFormats;
    private boolean mSupportLuminanceInvert;
    private FrontLightMode mFrontLightMode;
    private boolean mContinuousScan;
    /** False after a result when scanning is not continuous, until restartPreviewAndDecode. */
    private boolean mDecoding = true;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView,
                         View ivTorch) {
        mActivity = activity;
        mIvTorch = ivTorch;
    }

    /**
     * The camera's part: hands one preview frame to the open helper.
     *
     * @return true when a code was decoded from it
     */
    public static boolean deliverFrame(Bitmap frame) {
        CaptureHelper helper = sOpen;
        return helper != null && helper.decodeFrame(frame);
    }

    public void onCreate() {
        if (mIvTorch != null) {
            // The torch state shows as the view's selected state.
            mIvTorch.setOnClickListener(v -> v.setSelected(!v.isSelected()));
        }
    }

    public void onResume() {
        sOpen = this;
    }

    public void onPause() {
        if (sOpen == this) {
            sOpen = null;
        }
    }

    public void onDestroy() {
        onPause();
    }

    /** Pinch zoom needs a camera; nothing is consumed here. */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void restartPreviewAndDecode() {
        mDecoding = true;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        mOnCaptureCallback = callback;
        return this;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        mVibrate = vibrate;
        return this;
    }

    /** True decodes the whole frame, false only the viewfinder's frame. */
    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        mFullScreenScan = fullScreenScan;
        return this;
    }

    public CaptureHelper decodeFormats(Collection<BarcodeFormat> decodeFormats) {
        mDecodeFormats = decodeFormats;
        return this;
    }

    /** Kept for the call; there is no camera zoom to drive. */
    public CaptureHelper supportAutoZoom(boolean supportAutoZoom) {
        return this;
    }

    /** Also tries the inverted frame (light code on dark ground). */
    public CaptureHelper supportLuminanceInvert(boolean supportLuminanceInvert) {
        mSupportLuminanceInvert = supportLuminanceInvert;
        return this;
    }

    public CaptureHelper frontLightMode(FrontLightMode mode) {
        mFrontLightMode = mode;
        return this;
    }

    public CaptureHelper continuousScan(boolean continuousScan) {
        mContinuousScan = continuousScan;
        return this;
    }

    private boolean decodeFrame(Bitmap frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        if (mFrontLightMode == FrontLightMode.AUTO && mIvTorch != null) {
            updateTorchView(source);
        }
        if (!mDecoding) {
            return false;
        }
        if (!mFullScreenScan) {
            int size = (int) (Math.min(w, h) * ViewfinderView.FRAME_RATIO);
            source = source.crop((w - size) / 2, (h - size) / 2, size, size);
        }
        Result result = decode(source);
        if (result == null && mSupportLuminanceInvert) {
            result = decode(source.invert());
        }
        if (result == null) {
            return false;
        }
        if (!mContinuousScan) {
            mDecoding = false;
        }
        if (mVibrate) {
            Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
        String text = result.getText();
        if (mOnCaptureCallback == null || !mOnCaptureCallback.onResultCallback(text)) {
            mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
            mActivity.finish();
        }
        return true;
    }

    private Result decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (mDecodeFormats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, mDecodeFormats);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return null;
        }
    }

    /** Dark frames show the torch button; bright ones hide it unless the torch is on. */
    private void updateTorchView(LuminanceSource source) {
        byte[] luminance = source.getMatrix();
        long sum = 0;
        for (byte b : luminance) {
            sum += b & 0xff;
        }
        boolean dark = luminance.length > 0 && sum / luminance.length < DARK_LUMINANCE;
        if (dark) {
            mIvTorch.setVisibility(View.VISIBLE);
        } else if (!mIvTorch.isSelected()) {
            mIvTorch.setVisibility(View.INVISIBLE);
        }
    }
}
