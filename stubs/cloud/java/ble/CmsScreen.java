/*
 * Stand-in for a CMS screen's Bluetooth LE side, on Robolectric's Bluetooth shadows. The screen
 * advertises as "SMCMS_" + the last 6 characters of its SN, serves the Wi-Fi config service
 * (one characteristic, write + notify), takes frames AC 08 <op> <len lo> <len hi> <payload> in
 * 20-byte writes and answers op 0x01 ("ssid:password") with "done" when the network is one it can
 * see with that password, else "fail". Seeded from stubs/cloud/cms-screens.json (its MAC address,
 * the Wi-Fi networks around it); keeps the network it joined.
 */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.UUID;

public final class CmsScreen {

    static final UUID SERVICE = UUID.fromString("01d7e578-7acb-4214-8a7e-a851ba2e6c69");
    static final UUID CHARACTERISTIC = UUID.fromString("86084b8f-c25a-4723-93d5-ae099269b2a5");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String sn;
    private final JsonObject wifi;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private ShadowBluetoothGatt shadowGatt;
    private String joinedSsid;

    private CmsScreen(String sn, String mac, JsonObject wifi) {
        this.sn = sn;
        this.wifi = wifi;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name());
        shadow.setGattConnectionInterceptor(this::accept);
    }

    /** Switches on the seeded screen with this SN; it then answers scans and connections. */
    public static CmsScreen powerOn(String sn) {
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(new File("stubs/cloud").isDirectory() ? "stubs/cloud"
                            : System.getProperty("cloud.dir", "."), "cms-screens.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("screens")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("sn").getAsString().equals(sn)) {
                    return new CmsScreen(sn, s.get("mac").getAsString(), data.getAsJsonObject("wifi"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("BLE stand-in: cannot read cms-screens.json", e);
        }
        throw new IllegalArgumentException("no such screen: " + sn);
    }

    public String name() {
        return "SMCMS_" + (sn.length() > 6 ? sn.substring(sn.length() - 6) : sn);
    }

    public String mac() {
        return device.getAddress();
    }

    /** The Wi-Fi network the screen joined over Bluetooth, or null. */
    public String joinedSsid() {
        return joinedSsid;
    }

    /** Sends one advertisement to every running LE scan of the phone. */
    public void advertise() {
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(adapter.getLeScanCallbacks())) {
            callback.onLeScan(device, -50, new byte[0]);
        }
    }

    /** A phone opened a GATT connection: offer the service and accept it. */
    private void accept(BluetoothGatt g) {
        gatt = g;
        shadowGatt = Shadow.extract(g);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(c);
        BluetoothGattCallback phone = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                phone.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                byte[] part = ch.getValue();
                phone.onCharacteristicWrite(g, ch, status);
                received(part, ch, phone);
            }
        });
        frame.reset();
        handler.post(() -> shadowGatt.notifyConnection(mac()));
    }

    /** Collects written parts until a whole frame is in, then answers it. */
    private void received(byte[] part, BluetoothGattCharacteristic c, BluetoothGattCallback phone) {
        frame.write(part, 0, part.length);
        byte[] f = frame.toByteArray();
        if (f.length < 5 || (f[0] & 0xFF) != 0xAC || (f[1] & 0xFF) != 0x08) {
            if (f.length >= 5) {
                frame.reset();
            }
            return;
        }
        int length = (f[3] & 0xFF) | ((f[4] & 0xFF) << 8);
        if (f.length < length + 5) {
            return;
        }
        frame.reset();
        if (f[2] != 0x01) {
            return;
        }
        String text = new String(f, 5, length, StandardCharsets.UTF_8);
        int colon = text.indexOf(':');
        String ssid = colon < 0 ? text : text.substring(0, colon);
        String password = colon < 0 ? "" : text.substring(colon + 1);
        boolean ok = wifi.has(ssid) && wifi.get(ssid).getAsString().equals(password);
        if (ok) {
            joinedSsid = ssid;
        }
        byte[] answer = (ok ? "done" : "fail").getBytes(StandardCharsets.UTF_8);
        byte[] reply = new byte[answer.length + 5];
        reply[0] = (byte) 0xAC;
        reply[1] = 0x08;
        reply[2] = 0x01;
        reply[3] = (byte) answer.length;
        reply[4] = 0;
        System.arraycopy(answer, 0, reply, 5, answer.length);
        handler.post(() -> {
            c.setValue(reply);
            phone.onCharacteristicChanged(gatt, c);
        });
    }
}
