/*
 * Stand-in for the store's devices on the LAN answering the app's UDP discovery (port 10001): the
 * router (router.RouterStandIn, the one the cloud stand-in serves; model from
 * stubs/router/router-data.json) and the cameras marked "on_lan" in the cameras' stand-in
 * (cloud.IpcRoutes, stubs/cloud/ipc.json). A request (4 header bytes, version, type 1, length,
 * Base64 JSON, CRC32) is answered with one reply of type 2 per device, its Base64 JSON holding
 * type, ip, name, deviceid, mac, model, firmware, factory and network, as the devices send them.
 *
 * The app sends from port 10001 to the address of its local setting, port 10001, so the stand-in
 * listens on that address only (a bound address wins over the app's wildcard socket) and steps
 * off the port while it replies, so the replies reach the app.
 */
package lan;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.CRC32;

import cloud.ApCoreRoutes;
import cloud.IpcRoutes;

public class LanDiscovery {

    static final int PORT = 10001;
    private static final byte[] HEADER = {-1, -1, 0x33, -1};

    private final InetSocketAddress address;
    private volatile boolean running = true;
    private volatile DatagramSocket socket;

    private LanDiscovery(InetSocketAddress address) {
        this.address = address;
    }

    /** Starts answering on the host of the app's local setting. */
    public static LanDiscovery start() throws IOException {
        String host = URI.create(System.getProperty("local.base.url", "http://127.0.0.1:18080")).getHost();
        LanDiscovery d = new LanDiscovery(new InetSocketAddress(InetAddress.getByName(host), PORT));
        d.socket = d.open();
        Thread t = new Thread(d::serve, "lan-discovery");
        t.setDaemon(true);
        t.start();
        System.out.println("[lan] discovery answering on udp://" + host + ":" + PORT);
        return d;
    }

    public void stop() {
        running = false;
        socket.close();
    }

    private DatagramSocket open() throws SocketException {
        DatagramSocket s = new DatagramSocket(null);
        s.setReuseAddress(true);
        s.bind(address);
        return s;
    }

    private void serve() {
        byte[] buffer = new byte[1024];
        while (running && !socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                socket.receive(in);
                if (in.getLength() < 12 || buffer[5] != 1 || !crcOk(buffer, in.getLength())) {
                    continue;
                }
                SocketAddress app = in.getSocketAddress();
                socket.close();
                try (DatagramSocket out = new DatagramSocket(0, address.getAddress())) {
                    for (JsonObject device : devices()) {
                        byte[] reply = packet(device.toString().getBytes(StandardCharsets.UTF_8));
                        out.send(new DatagramPacket(reply, reply.length, app));
                    }
                }
                System.out.println("[lan] discovery answered " + app);
                if (running) {
                    socket = open();
                }
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
                if (running && socket.isClosed()) {
                    try {
                        socket = open();
                    } catch (SocketException again) {
                        return;
                    }
                }
            }
        }
    }

    /** The router and the cameras on the LAN now, as they describe themselves. */
    private static List<JsonObject> devices() throws IOException {
        List<JsonObject> list = new ArrayList<>();
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/router/router-data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        String sn = ApCoreRoutes.ROUTER.sn();
        list.add(device("ROUTER",
                ApCoreRoutes.ROUTER.state(4101).getAsJsonObject("lan").getAsJsonObject("info").get("ipv4").getAsString(),
                ApCoreRoutes.ROUTER.state(4108).getAsJsonObject("main").getAsJsonObject("host")
                        .getAsJsonObject("band_2g").get("ssid").getAsString(),
                sn, ApCoreRoutes.ROUTER.state(4100).getAsJsonObject("wan").getAsJsonObject("info").get("mac").getAsString(),
                seed.get("model").getAsString(),
                ApCoreRoutes.ROUTER.state(4127).getAsJsonObject("deviceinfo").get("version").getAsString(),
                ApCoreRoutes.ROUTER.configured() ? "0" : "1", ""));
        JsonObject cameras = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/cloud/ipc.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : cameras.getAsJsonArray("cameras")) {
            JsonObject cam = IpcRoutes.camera(e.getAsJsonObject().get("sn").getAsString());
            if (cam != null && cam.get("on_lan").getAsBoolean()) {
                list.add(device("IPC", cam.get("ip").getAsString(), cam.get("device_name").getAsString(),
                        cam.get("sn").getAsString(), cam.get("mac").getAsString(), cam.get("model").getAsString(),
                        cam.has("firmware") ? cam.get("firmware").getAsString() : "", "0",
                        cam.get("network").getAsString()));
            }
        }
        return list;
    }

    private static JsonObject device(String type, String ip, String name, String id, String mac, String model,
                                     String firmware, String factory, String network) {
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.addProperty("ip", ip);
        d.addProperty("name", name);
        d.addProperty("deviceid", id);
        d.addProperty("mac", mac);
        d.addProperty("model", model);
        d.addProperty("firmware", firmware);
        d.addProperty("factory", factory);
        d.addProperty("network", network);
        return d;
    }

    private static byte[] packet(byte[] json) {
        byte[] data = Base64.getEncoder().encode(json);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(HEADER, 0, HEADER.length);
        out.write(1);
        out.write(2);
        out.write(data.length >> 8 & 0xFF);
        out.write(data.length & 0xFF);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(out.toByteArray());
        for (int i = 3; i >= 0; i--) {
            out.write((int) (crc.getValue() >> (8 * i) & 0xFF));
        }
        return out.toByteArray();
    }

    private static boolean crcOk(byte[] b, int length) {
        CRC32 crc = new CRC32();
        crc.update(b, 0, length - 4);
        long sent = 0;
        for (int i = length - 4; i < length; i++) {
            sent = (sent << 8) | (b[i] & 0xFFL);
        }
        return crc.getValue() == sent;
    }
}
