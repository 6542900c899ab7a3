package stubs.server.platform;

import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.secret.SimpleCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game platform's servers (the real ones can't be reached from here): one HTTP
 * server on loopback that answers the portal actions under /gamesdk/portal01/ and
 * /gamepay/portal01/ (plain JSON, see Portal) and the game server paths /role/... and
 * /activity/... (JSON framed with SimpleCipher, see GameServer) and the web pay site under /wap/
 * (see WapPay), keeping everything in memory.
 *
 * start() binds the port named by the system property {@value #PORT_SETTING} (0 or unset: a free
 * port) and sets the property NetDataEngine.SERVER_SETTING to its address, so the app's requests
 * come here; stop() closes it and clears that property again.
 */
public class PlatformServer {

	public static final String PORT_SETTING = "gamesdk.server.port";

	private static final String PORTAL_PREFIX = "/gamesdk/portal01/";
	private static final String PAY_PREFIX = "/gamepay/portal01/";

	private final HttpServer mHttp;
	private final ExecutorService mExecutor;
	private final Portal mPortal = new Portal();
	private final GameServer mGameServer = new GameServer();
	private final WapPay mWapPay = new WapPay();
	private final String mBaseUrl;

	private PlatformServer(int port) throws IOException {
		mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mExecutor = Executors.newFixedThreadPool(4, r -> {
			Thread thread = new Thread(r, "PlatformServer");
			thread.setDaemon(true);
			return thread;
		});
		mHttp.setExecutor(mExecutor);
		mHttp.createContext("/", this::handle);
		mHttp.start();
		mBaseUrl = "http://127.0.0.1:" + mHttp.getAddress().getPort();
	}

	public static PlatformServer start() throws IOException {
		return start(Integer.getInteger(PORT_SETTING, 0));
	}

	public static PlatformServer start(int port) throws IOException {
		PlatformServer server = new PlatformServer(port);
		System.setProperty(NetDataEngine.SERVER_SETTING, server.mBaseUrl);
		System.out.println("platform> serving on " + server.mBaseUrl);
		return server;
	}

	public void stop() {
		mHttp.stop(0);
		mExecutor.shutdownNow();
		if (mBaseUrl.equals(System.getProperty(NetDataEngine.SERVER_SETTING))) {
			System.clearProperty(NetDataEngine.SERVER_SETTING);
		}
	}

	public String getBaseUrl() {
		return mBaseUrl;
	}

	public int getPort() {
		return mHttp.getAddress().getPort();
	}

	public Portal portal() {
		return mPortal;
	}

	public GameServer gameServer() {
		return mGameServer;
	}

	public WapPay wapPay() {
		return mWapPay;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] reply;
		int status = 200;
		try {
			byte[] body = readAll(exchange.getRequestBody());
			if (path.startsWith(PORTAL_PREFIX) || path.startsWith(PAY_PREFIX)) {
				String action = path.substring(path.indexOf("/portal01/") + "/portal01/".length());
				JSONObject answer = mPortal.handle(action, new JSONObject(new String(body, StandardCharsets.UTF_8)));
				log(path, answer);
				reply = answer.toString().getBytes(StandardCharsets.UTF_8);
			} else if (mGameServer.serves(path)) {
				byte[] plain = SimpleCipher.decompressAfterdecrypt(SimpleCipher.cancelHead(body));
				JSONObject answer = mGameServer.handle(path, new JSONObject(new String(plain, StandardCharsets.UTF_8)));
				log(path, answer);
				reply = SimpleCipher.ecryptAfterCompressData(answer.toString().getBytes(StandardCharsets.UTF_8));
			} else if (mWapPay.serves(path)) {
				reply = mWapPay.handle(path, body);
			} else {
				status = 404;
				reply = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 400;
			reply = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private static void log(String path, JSONObject answer) {
		System.out.println("platform> " + path + " -> " + answer.opt("code") + " " + answer.optString("tips"));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
