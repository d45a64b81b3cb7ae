/*
 * Stand-in for a cloud printer's Bluetooth LE set-up side, on Robolectric's Bluetooth shadows. The
 * printer advertises its set-up service 0000ff00-… to running LE scans, takes packets (one type
 * byte + UTF-8 text) on characteristic ff01 and answers on ff02 (notify): 1 -> its SN, 2 -> one
 * packet per Wi-Fi network around it "ssid\tencrypted(0|1)\trssi" and an empty one at the end,
 * 3 "ssid\tpassword" -> 4 "1" when it joined that network with that password, else "0". Seeded
 * from stubs/cloud/pos.json (the printer's "mac", the networks in "printer_wifi"); keeps the
 * network it joined.
 */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public final class CloudPrinter {

    static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String sn;
    private final JsonObject wifi;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private BluetoothGattCallback phone;
    private String joinedSsid;

    private CloudPrinter(String sn, String mac, JsonObject wifi) {
        this.sn = sn;
        this.wifi = wifi;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName("CloudPrinter_" + sn.substring(sn.length() - 4));
        shadow.setGattConnectionInterceptor(this::accept);
    }

    /** Switches on the seeded printer with this SN; it then answers scans and connections. */
    public static CloudPrinter powerOn(String sn) {
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(new File("stubs/cloud").isDirectory() ? "stubs/cloud"
                            : System.getProperty("cloud.dir", "."), "pos.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("printers")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("sn").getAsString().equals(sn) && p.has("mac")) {
                    return new CloudPrinter(sn, p.get("mac").getAsString(), data.getAsJsonObject("printer_wifi"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("BLE stand-in: cannot read pos.json", e);
        }
        throw new IllegalArgumentException("no Bluetooth printer: " + sn);
    }

    /** The Wi-Fi network the printer joined over Bluetooth, or null. */
    public String joinedSsid() {
        return joinedSsid;
    }

    /** Sends one advertisement to every running LE scan of the phone. */
    public void advertise() {
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            callback.onScanResult(1, new ScanResult(device, null, -50, 0));
        }
    }

    /** A phone opened a GATT connection: offer the set-up service and accept it. */
    private void accept(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt shadowGatt = Shadow.extract(g);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        phone = shadowGatt.getGattCallback();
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
                byte[] packet = ch.getValue();
                phone.onCharacteristicWrite(g, ch, status);
                received(packet);
            }
        });
        handler.post(() -> shadowGatt.notifyConnection(device.getAddress()));
    }

    private void received(byte[] packet) {
        if (packet == null || packet.length == 0) {
            return;
        }
        String text = new String(packet, 1, packet.length - 1, StandardCharsets.UTF_8);
        switch (packet[0]) {
            case 1:
                answer(1, sn);
                break;
            case 2:
                for (Map.Entry<String, JsonElement> w : wifi.entrySet()) {
                    // Each network is reported with the fixed signal strength -40 here, where a
                    // real printer would report the strength it measured.
                    answer(2, w.getKey() + "\t" + (w.getValue().getAsString().isEmpty() ? 0 : 1) + "\t-40");
                }
                answer(2, "");
                break;
            case 3:
                String[] parts = text.split("\t", 2);
                boolean ok = parts.length == 2 && wifi.has(parts[0]) && wifi.get(parts[0]).getAsString().equals(parts[1]);
                if (ok) {
                    joinedSsid = parts[0];
                }
                answer(4, ok ? "1" : "0");
                break;
            default:
                break;
        }
    }

    private void answer(int type, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[body.length + 1];
        packet[0] = (byte) type;
        System.arraycopy(body, 0, packet, 1, body.length);
        handler.post(() -> {
            notify.setValue(packet);
            phone.onCharacteristicChanged(gatt, notify);
        });
    }
}
