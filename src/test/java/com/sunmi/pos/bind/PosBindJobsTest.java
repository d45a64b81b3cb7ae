/*
 * Runs the QR-code bind flow. The shop's add-POS screen opens the scanner, and a QR image of a
 * bind link, generated with ZXing, is delivered to it as a camera frame. The scanner then shows a
 * device-info dialog for the scanned serial. Each test scans a different serial and checks one
 * outcome: a device that is bound, a device already in this shop, or a device whose binding is
 * refused. Camera and storage permissions are granted before each test.
 */
package com.sunmi.pos.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.zxing.CaptureHelper;
import com.sunmi.pos.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cloud.CloudServer;
import cloud.PosRoutes;
import sunmi.common.CloudSession;
import sunmi.common.data.model.ShopItem;

/**
 * Binding a POS by scanning its QR code, from the shop's "add POS" page, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PosBindJobsTest {

    /**
     * Shared by all tests; it is started once and reset before each one.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.startLocal();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void signIn() throws Exception {
        cloud.reset();
        PosRoutes.reset();
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
        // Granting these permissions up front lets the scanner open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Renders the text as a 200x200 QR code by copying the BitMatrix pixel by pixel, with set
     * modules black and the rest white. The size passed to encode and the bitmap size must match,
     * because get(x, y) is read for every bitmap pixel.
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

    /** The scanner opened from the shop's "add POS" page, with this code in front of the camera. */
    private static QrcodeScanActivity_ scan(String code) throws Exception {
        Intent intent = PosConfigActivity_.intent(RuntimeEnvironment.getApplication())
                .shop(new ShopItem(11, "Lakeside North")).get();
        // Two idle seconds let the config screen finish its start-up work before the scan button
        // is tapped; the scanner is then built from the intent the button started for result.
        PosConfigActivity_ config = Robolectric.buildActivity(PosConfigActivity_.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        config.findViewById(R.id.btnScan).performClick();
        Intent scanner = shadowOf(config).getNextStartedActivityForResult().intent;
        QrcodeScanActivity_ a = Robolectric.buildActivity(QrcodeScanActivity_.class, scanner).setup().get();
        // The test fails here if deliverFrame reports false for the generated frame, and only then
        // does it wait for the info dialog.
        assertTrue(CaptureHelper.deliverFrame(qr(code)));
        CloudSession.await(() -> a.dialogDeviceInfo != null && a.dialogDeviceInfo.isShowing());
        return a;
    }

    @Test
    public void scannedFreePosIsBoundToTheShop() throws Exception {
        QrcodeScanActivity_ a = scan("sunmi://pos/bind?sn=P10000000002");
        Dialog info = a.dialogDeviceInfo;
        // For this serial the dialog shows model V2. Pressing the main button binds the device and
        // starts the success page for result with source 1.
        assertEquals("V2", ((TextView) info.findViewById(R.id.tvModel)).getText().toString());
        info.findViewById(R.id.btnMain).performClick();
        CloudSession.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent result = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PosBindSuccessActivity_.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("source", 0));
        PosBindSuccessActivity_ done = Robolectric.buildActivity(PosBindSuccessActivity_.class, result).setup().get();
        assertEquals(done.getString(R.string.str_bind_success), done.tvSubmitTitle.getText().toString());
        // On the success page the second button is hidden.
        assertEquals(View.GONE, done.btn2.getVisibility());
        JsonElement bound = null;
        // The bound device is looked up by serial rather than by position, and its shop_id must be
        // the scanning shop's 11.
        for (JsonElement d : cloud.table("devices")) {
            if ("P10000000002".equals(d.getAsJsonObject().get("sn").getAsString())) {
                bound = d;
            }
        }
        assertNotNull(bound);
        assertEquals(11, bound.getAsJsonObject().get("shop_id").getAsInt());
    }

    @Test
    public void posBoundToThisShopOnlyOffersToGoBack() throws Exception {
        QrcodeScanActivity_ a = scan("sunmi://pos/bind?sn=P10000000001");
        // This serial is already in shop 11, so the dialog's tip says the device is bound to the
        // current shop.
        assertEquals(a.getString(R.string.pos_tip_bind_current_shop),
                ((TextView) a.dialogDeviceInfo.findViewById(R.id.tvTip)).getText().toString());
    }

    @Test
    public void posThatDoesNotAllowBindingIsRefusedOnRetry() throws Exception {
        QrcodeScanActivity_ a = scan("sunmi://pos/bind?sn=P10000000003");
        // For this serial the dialog shows the how-to-link hint.
        assertEquals(View.VISIBLE, a.dialogDeviceInfo.findViewById(R.id.tvHowLink).getVisibility());
        // Pressing the main button anyway leads to the denial dialog. The serial never appears in
        // the devices table, and the denial dialog must be the newest one shown.
        a.dialogDeviceInfo.findViewById(R.id.btnMain).performClick();
        CloudSession.await(() -> a.dialogBindDenied != null && a.dialogBindDenied.isShowing());
        assertTrue(!cloud.table("devices").toString().contains("P10000000003"));
        assertTrue(ShadowDialog.getLatestDialog() == a.dialogBindDenied);
    }
}
