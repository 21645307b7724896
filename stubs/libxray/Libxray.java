// Stand-in for the proxy core's entry points (a gomobile binding that no registry serves). It runs
// no proxy. The delay is measured by a TCP connect to the address and port of the config's first
// outbound; rule names are read from the given geoip/geosite .dat file.
package libxray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class Libxray {
    private static final int CONNECT_TIMEOUT_MS = 5000;

    /** The folder the core reads geoip.dat and geosite.dat from (the real core's asset location). */
    static volatile String assetPath = ".";

    private Libxray() {
    }

    /** Sets the folder the core reads its geo files from. */
    public static void initCoreEnv(String envPath) {
        assetPath = envPath;
    }

    public static XRayPoint newXRayPoint(XRayVPNServiceSupportsSet callback, boolean ipv6) {
        return new XRayPoint(callback);
    }

    /** Milliseconds a TCP connect to the first outbound's server takes; throws when it fails. */
    public static long measureOutboundDelay(String config, String url) throws Exception {
        JSONObject outbound = new JSONObject(config).getJSONArray("outbounds").getJSONObject(0);
        JSONObject settings = outbound.getJSONObject("settings");
        String host;
        int port;
        if (settings.has("vnext")) {
            JSONObject server = settings.getJSONArray("vnext").getJSONObject(0);
            host = server.getString("address");
            port = server.getInt("port");
        } else if (settings.has("servers")) {
            JSONObject server = settings.getJSONArray("servers").getJSONObject(0);
            host = server.getString("address");
            port = server.getInt("port");
        } else {
            String endpoint = settings.getJSONArray("peers").getJSONObject(0).getString("endpoint");
            int colon = endpoint.lastIndexOf(':');
            host = endpoint.substring(0, colon).replace("[", "").replace("]", "");
            port = Integer.parseInt(endpoint.substring(colon + 1));
        }
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        }
        return Math.max(1, (System.nanoTime() - start) / 1_000_000);
    }

    /**
     * The names of the entries of a geoip.dat or geosite.dat file, as a JSON array of strings.
     * Both files are a protobuf list whose field 1 repeats the entries, each with its name in
     * field 1.
     */
    public static String loadGeoFileRuleNames(String path) throws Exception {
        byte[] data;
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            data = out.toByteArray();
        }
        JSONArray names = new JSONArray();
        int[] pos = {0};
        while (pos[0] < data.length) {
            long tag = readVarint(data, pos);
            int length = (int) readVarint(data, pos);
            if (tag == ((1 << 3) | 2)) {
                String name = entryName(data, pos[0], pos[0] + length);
                if (name != null) names.put(name);
            }
            pos[0] += length;
        }
        return names.toString();
    }

    private static String entryName(byte[] data, int start, int end) throws IOException {
        int[] pos = {start};
        while (pos[0] < end) {
            long tag = readVarint(data, pos);
            int wireType = (int) (tag & 7);
            if (wireType == 0) {
                readVarint(data, pos);
                continue;
            }
            if (wireType != 2) throw new IOException("unexpected wire type " + wireType);
            int length = (int) readVarint(data, pos);
            if (tag >>> 3 == 1) return new String(data, pos[0], length, StandardCharsets.UTF_8);
            pos[0] += length;
        }
        return null;
    }

    private static long readVarint(byte[] data, int[] pos) throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= data.length) throw new IOException("truncated geo file");
            byte b = data[pos[0]++];
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) return result;
        }
        throw new IOException("bad varint");
    }
}
