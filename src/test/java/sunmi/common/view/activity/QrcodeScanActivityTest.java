/*
 * Feeds generated QR images straight into CaptureHelper.deliverFrame, so scanning runs without a
 * camera. It checks how QrcodeScanActivity_ handles a code that does or does not match its
 * scanRule regular expression. A match finishes the activity with RESULT_OK and the scanned text
 * in EXTRA_RESULT; a mismatch leaves it open.
 */
package sunmi.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.zxing.CaptureHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QrcodeScanActivityTest {

    /**
     * Granted before every test, so setup does not stop to ask for camera or storage access.
     */
    @Before
    public void grantCamera() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Renders text as a 200 by 200 QR code, one pixel per matrix cell: black for set cells and
     * white otherwise.
     */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    /**
     * setup takes the activity through create, start and resume, so it is ready for frames when
     * returned.
     */
    private static ActivityController<QrcodeScanActivity_> open(String rule) {
        Intent intent = QrcodeScanActivity_.intent(RuntimeEnvironment.getApplication())
                .scanTip("Scan the code").scanRule(rule).get();
        return Robolectric.buildActivity(QrcodeScanActivity_.class, intent).setup();
    }

    @Test
    public void scannedCodeMatchingTheRuleIsReturned() throws Exception {
        QrcodeScanActivity_ activity = open("^SN\\d+$").get();

        // deliverFrame must report the frame as taken. Idling then runs whatever was posted to the
        // main thread before the checks.
        assertTrue(CaptureHelper.deliverFrame(qr("SN0012")));
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The result carries the decoded text unchanged, SN0012, which the rule ^SN\d+$ accepts.
        assertEquals("SN0012", Shadows.shadowOf(activity).getResultIntent()
                .getStringExtra(QrcodeScanActivity.EXTRA_RESULT));
    }

    @Test
    public void codeNotMatchingTheRuleKeepsScanning() throws Exception {
        QrcodeScanActivity_ activity = open("^SN\\d+$").get();

        // The URL decodes but does not match the rule. Its return value is not checked, only that
        // the activity stays open.
        CaptureHelper.deliverFrame(qr("https://example.org/other"));
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isFinishing());
    }
}
