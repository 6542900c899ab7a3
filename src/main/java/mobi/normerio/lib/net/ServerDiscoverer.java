/*
 * Works out where to ask (getDiscoveryHost, then an optional :port split) and makes one HTTP GET
 * with 15-second connect and read timeouts. The body is parsed with DiscoveryResponseParser, and
 * only an answer reporting success with a host and at least one port is stored in the static
 * fields that the getters return. Until a discover succeeds, the getters give null and 0, and a
 * failed call leaves any earlier values in place.
 */
package mobi.normerio.lib.net;

import android.util.Log;

import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.client.VoiceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.raltetec.global.Constants;

/**
 * Finds the control server to connect to by asking the discovery server over HTTP
 * (GET http://host:8080/tikl/v1.0, answered with key=value lines that DiscoveryResponseParser
 * reads).
 *
 * The discovery host is a setting: the system property ptt.discovery.host, else
 * ptt.discovery.host.REGION for the region the caller registered with (e.g.
 * ptt.discovery.host.virginia_gaming), else this machine (127.0.0.1, where Constants.SERVER_HOST
 * is the emulator's name for it). A value may end in :port to
 * replace Constants.DISCOVERY_SERVER_PORT.
 */
public class ServerDiscoverer {
    private static final String TAG = "ServerDiscoverer";
    public static final String DISCOVERY_HOST_SETTING = "ptt.discovery.host";
    private static final String LOCAL_HOST = "127.0.0.1";
    private static final int TIMEOUT_MS = 15000;

    /**
     * These are volatile so a thread other than the discovering one sees the stored values.
     */
    private static volatile String serverHost;
    private static volatile int serverPort;

    /**
     * Asks the discovery server for the control server and keeps its host and first port. Throws
     * IOException when the request fails or the answer is not a success with a host and a port.
     */
    public static synchronized void discover() throws IOException {
        String discoveryHost = getDiscoveryHost();
        int discoveryPort = Constants.DISCOVERY_SERVER_PORT;
        int colon = discoveryHost.lastIndexOf(':');
        // A split happens only for exactly one colon that is not at the start, so "discovery:9000"
        // gives port 9000, while an IPv6 literal with several colons keeps the default port.
        if (colon > 0 && discoveryHost.indexOf(':') == colon) {
            discoveryPort = Integer.parseInt(discoveryHost.substring(colon + 1));
            discoveryHost = discoveryHost.substring(0, colon);
        }
        // Only the host, port and path vary; the scheme is always plain http.
        URL url = new URL("http", discoveryHost, discoveryPort, Constants.DISCOVERY_SERVER_URL);
        Log.d(TAG, "Discovering server at " + url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            // Anything but 200 is a failure, and getResponseCode itself throws IOException when
            // the server can't be reached in time.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Discovery answered HTTP " + conn.getResponseCode());
            }
            DiscoveryResponseParser.Result result = new DiscoveryResponseParser().parseResponse(readBody(conn.getInputStream()));
            if (!result.isSuccess() || result.getHost() == null || result.getPorts().isEmpty()) {
                throw new IOException("Discovery failed: " + result.getReason());
            }
            serverHost = result.getHost();
            // Only the first port is kept, even if several are offered.
            serverPort = result.getPorts().getFirst();
            Log.d(TAG, "Discovered server " + serverHost + ":" + serverPort);
        } finally {
            // Runs on success and on every failure, so the connection is released either way.
            conn.disconnect();
        }
    }

    public static String getServerHost() {
        return serverHost;
    }

    public static int getServerPort() {
        return serverPort;
    }

    private static String getDiscoveryHost() {
        String host = System.getProperty(DISCOVERY_HOST_SETTING);
        ArcRegion region = VoiceManager.INSTANCE.getRegion();
        // The region key uses the lower-cased enum name, and it is read only when the global
        // setting is absent and a region is set.
        if (host == null && region != null) {
            host = System.getProperty(DISCOVERY_HOST_SETTING + "." + region.name().toLowerCase());
        }
        return host != null ? host : LOCAL_HOST;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // read returns -1 at end of stream, which ends the loop; the body is then decoded as
        // UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
