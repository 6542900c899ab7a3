package stubs.server.ptt;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.normerio.lib.net.ServerDiscoverer;
import mobi.raltetec.global.Constants;

/**
 * Stand-in for the push-to-talk service's servers (the real ones can't be reached from here),
 * all in this process on 127.0.0.1:
 * <ul>
 * <li>HTTP discovery at {@value Constants#DISCOVERY_SERVER_URL}, answering the key=value lines
 * that DiscoveryResponseParser reads with the control server's host and port;</li>
 * <li>the TCP control server (PttControl): length-delimited TiklMessages through the control
 * plane's codebook, for registration, chats, chat controls, storage URLs and sessions;</li>
 * <li>the UDP media relay (PttMedia) of the sessions it hands out;</li>
 * <li>an HTTP file store under /files/ that takes a PUT to each storage URL it issued and
 * answers GETs of what was put.</li>
 * </ul>
 * start() binds the ports named by the system properties {@value #HTTP_PORT_SETTING},
 * {@value #CONTROL_PORT_SETTING} and {@value #MEDIA_PORT_SETTING} (0 or unset: a free port) and
 * points ServerDiscoverer here through {@value ServerDiscoverer#DISCOVERY_HOST_SETTING}; stop()
 * closes everything and clears that property again.
 */
public class PttServer {

    public static final String HTTP_PORT_SETTING = "ptt.server.port";
    public static final String CONTROL_PORT_SETTING = "ptt.control.port";
    public static final String MEDIA_PORT_SETTING = "ptt.media.port";
    static final String HOST = "127.0.0.1";
    private static final String FILES = "/files/";

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    /** Storage ids handed out by newStorageUrl, and the bytes put to them. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private static final byte[] NOT_PUT = new byte[0];
    final PttControl control;
    final PttMedia media;

    private PttServer(int httpPort, int controlPort, int mediaPort) throws IOException {
        media = new PttMedia(this, mediaPort);
        control = new PttControl(this, controlPort);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), httpPort), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "PttServer http");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext(Constants.DISCOVERY_SERVER_URL, this::discover);
        http.createContext(FILES, this::file);
        http.start();
        baseUrl = "http://" + HOST + ":" + http.getAddress().getPort();
    }

    public static PttServer start() throws IOException {
        return start(Integer.getInteger(HTTP_PORT_SETTING, 0), Integer.getInteger(CONTROL_PORT_SETTING, 0),
                Integer.getInteger(MEDIA_PORT_SETTING, 0));
    }

    public static PttServer start(int httpPort, int controlPort, int mediaPort) throws IOException {
        PttServer server = new PttServer(httpPort, controlPort, mediaPort);
        System.setProperty(ServerDiscoverer.DISCOVERY_HOST_SETTING, server.getDiscoveryHost());
        System.out.println("ptt> discovery and files on " + server.baseUrl + ", control on tcp " + server.getControlPort()
                + ", media on udp " + server.getMediaPort());
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        control.close();
        media.close();
        if (getDiscoveryHost().equals(System.getProperty(ServerDiscoverer.DISCOVERY_HOST_SETTING))) {
            System.clearProperty(ServerDiscoverer.DISCOVERY_HOST_SETTING);
        }
    }

    /** host:port of the discovery server, the value of the discovery host setting. */
    public String getDiscoveryHost() {
        return HOST + ":" + http.getAddress().getPort();
    }

    public int getControlPort() {
        return control.getPort();
    }

    public int getMediaPort() {
        return media.getPort();
    }

    /** A URL that takes one upload (PUT) and then serves it (GET). */
    String newStorageUrl() {
        String id = UUID.randomUUID().toString();
        files.put(id, NOT_PUT);
        return baseUrl + FILES + id;
    }

    private void discover(HttpExchange exchange) throws IOException {
        String body = Constants.DISCOVERY_SUCCESS_KEY + "=true\n" + Constants.DISCOVERY_HOST_KEY + "=" + HOST + "\n"
                + Constants.DISCOVERY_PORT_KEY + "=" + control.getPort() + "\n";
        reply(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring(FILES.length());
        byte[] stored = files.get(id);
        if ("PUT".equals(exchange.getRequestMethod())) {
            if (stored == null) {
                reply(exchange, 403, "not a storage URL".getBytes(StandardCharsets.UTF_8));
            } else {
                files.put(id, readAll(exchange.getRequestBody()));
                reply(exchange, 200, new byte[0]);
            }
        } else if ("GET".equals(exchange.getRequestMethod()) && stored != null && stored != NOT_PUT) {
            reply(exchange, 200, stored);
        } else {
            reply(exchange, 404, "no such file".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
