// Stand-in for the PlusLock ad server (an ad service, not rebuilt here). A small HTTP server on
// this machine that answers the requests of PlusLockConnectManager: it keeps which users
// activated the lock screen, hands out its lock-screen cards, pays the cards' unlock and click
// rewards into each user's history, and keeps the words searched from the lock screen.
// Requests are form-encoded POSTs to <url>activate, campaigns, reward, keyword, reward_history;
// replies are JSON with "Result", "ResultCode", "ResultMsg" and "IsTest".
package stubs.server.pluslock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlusLockServer {
    /** One card of the inventory; pageContent is a JSON object or null. */
    public static class Campaign {
        final String key, title, description, landingUrl, unit, pageContent;
        final int lockType;
        final long unlockReward, clickReward;

        public Campaign(String key, String title, String description, int lockType, String landingUrl,
                        long unlockReward, long clickReward, String unit, String pageContent) {
            this.key = key;
            this.title = title;
            this.description = description;
            this.lockType = lockType;
            this.landingUrl = landingUrl;
            this.unlockReward = unlockReward;
            this.clickReward = clickReward;
            this.unit = unit;
            this.pageContent = pageContent;
        }

        String toJson() {
            return "{\"CampaignKey\":" + q(key) + ",\"Title\":" + q(title) + ",\"Description\":" + q(description)
                    + ",\"LockType\":" + lockType + ",\"LandingUrl\":" + q(landingUrl) + ",\"UnlockReward\":" + unlockReward
                    + ",\"ClickReward\":" + clickReward + ",\"RewardUnit\":" + q(unit)
                    + (pageContent == null ? "" : ",\"PageContent\":" + pageContent) + "}";
        }
    }

    /** The port of the manifest's pluslock_server_url, where the app looks for the server. */
    public static final int DEFAULT_PORT = 18093;

    private final HttpServer server;
    private final List<Campaign> campaigns = new CopyOnWriteArrayList<Campaign>();
    private final Map<String, Boolean> activated = new ConcurrentHashMap<String, Boolean>();
    private final Map<String, List<String>> history = new ConcurrentHashMap<String, List<String>>();
    /** Words searched from the lock screen, in order. */
    public final List<String> keywords = new CopyOnWriteArrayList<String>();
    /** Reported to the app as "IsTest". */
    public volatile boolean testMode = false;

    private PlusLockServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/pluslock/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring("/pluslock/".length());
                String reply = answer(path, form(exchange.getRequestBody()));
                byte[] body = reply.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(reply.startsWith("{") ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        campaigns.add(new Campaign("news01", "Morning News", "Today's headlines in one page.", 0,
                "https://example.com/news", 2, 10, "P", null));
        campaigns.add(new Campaign("game01", "Puzzle Garden", "Install and clear the first stage.", 6,
                "https://example.com/puzzle", 1, 50, "P", null));
        campaigns.add(new Campaign("movie01", "Trailer Time", "Watch the new trailer.", 16,
                "https://example.com/trailer", 1, 20, "P", "{\"MediaKey\":\"trailer01\",\"MediaUrl\":\"\",\"DownloadType\":0}"));
        server.start();
    }

    /** Starts on loopback; port 0 picks a free one. */
    public static PlusLockServer start(int port) throws IOException {
        return new PlusLockServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the "pluslock.server.url" setting. */
    public String getUrl() {
        return "http://localhost:" + getPort() + "/pluslock/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Replaces the inventory. */
    public void setCampaigns(List<Campaign> list) {
        campaigns.clear();
        campaigns.addAll(list);
    }

    public boolean isActivated(String usn) {
        return Boolean.TRUE.equals(activated.get(usn));
    }

    private String answer(String path, Map<String, String> p) {
        String usn = value(p, "usn");
        boolean knownMedia = value(p, "media_key").length() > 0;
        if (path.equals("activate")) {
            if (!knownMedia) return result(false, 100, "unknown media", "");
            boolean on = "true".equals(p.get("is_activate"));
            activated.put(usn, on);
            return result(true, 1, on ? "activated" : "deactivated", "");
        } else if (path.equals("campaigns")) {
            if (!knownMedia) return result(false, 100, "unknown media", "");
            StringBuilder sb = new StringBuilder();
            for (Campaign c : campaigns) sb.append(sb.length() == 0 ? "" : ",").append(c.toJson());
            return result(true, 1, "ok", ",\"Campaigns\":[" + sb + "]");
        } else if (path.equals("reward")) {
            Campaign c = find(value(p, "campaign_key"));
            if (c == null) return result(false, 200, "unknown campaign", "");
            String type = value(p, "reward_type");
            long reward = type.equals("unlock") ? c.unlockReward : type.equals("click") ? c.clickReward : 0;
            if (reward <= 0) return result(false, 201, "no reward", "");
            List<String> list = history.get(usn);
            if (list == null) history.put(usn, list = new CopyOnWriteArrayList<String>());
            list.add("{\"CampaignKey\":" + q(c.key) + ",\"Title\":" + q(c.title) + ",\"RewardType\":" + q(type)
                    + ",\"Reward\":" + reward + ",\"RewardUnit\":" + q(c.unit) + ",\"Time\":" + System.currentTimeMillis() + "}");
            return result(true, 1, "rewarded", ",\"Reward\":" + reward);
        } else if (path.equals("keyword")) {
            keywords.add(value(p, "keyword"));
            return result(true, 1, "ok", "");
        } else if (path.equals("reward_history")) {
            List<String> list = history.get(usn);
            return result(true, 1, "ok", ",\"History\":[" + (list == null ? "" : String.join(",", list)) + "]");
        }
        return "not found";
    }

    private Campaign find(String key) {
        for (Campaign c : campaigns) if (c.key.equals(key)) return c;
        return null;
    }

    private String result(boolean ok, int code, String message, String more) {
        return "{\"Result\":" + ok + ",\"ResultCode\":" + code + ",\"ResultMsg\":" + q(message) + ",\"IsTest\":" + testMode + more + "}";
    }

    private static String value(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buffer.write(b, 0, n);
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : buffer.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : (s == null ? "" : s).toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    /** Runs the server alone: PlusLockServer [port] (by default DEFAULT_PORT). */
    public static void main(String[] args) throws IOException {
        PlusLockServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("PlusLock stand-in server at " + s.getUrl());
    }
}
