// Stand-in for the display-ad server (plain, not rebuilt): an HTTPS server on loopback that
// answers the SDK's campaign requests (interstitial, popup, one-spot, ending, banner, native) from
// the campaign data a test gives it or that is shipped beside it (campaigns/: content.json and
// the files its campaigns name), serves each spot's campaigns in turn, and counts the impressions
// sent to it.
// As the reward server it serves the video campaigns (each user gets its own Auth for a video),
// takes a completed reward video (CompleteRewardVideo) as an earned reward of the user, lists a
// user's earned rewards (a new user starts with the data's client rewards) and takes them as
// given, checking each request's
// HMAC-SHA256 signature against the app's hash key.
// It speaks HTTPS because the SDK's requests do; its certificate is self-signed for 127.0.0.1 and
// trusted by this process while the server runs. Start it, then point the SDK at it with the
// system property AdManager.SERVER_PROPERTY = getUrl().
package stubs.server.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AdServer {
    /** The campaign data shipped beside this class. */
    public static final String DEFAULT_FOLDER = "stubs/server/stubs/server/ads/campaigns";
    /** PKCS12 key store (password "adserver") with the server's key and certificate. */
    private static final String KEY_STORE =
            "MIID+gIBAzCCA6QGCSqGSIb3DQEHAaCCA5UEggORMIIDjTCCASQGCSqGSIb3DQEHAaCCARUEggERMIIBDTCCAQkGCyqGSIb3" +
            "DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBSSXrbG5oAWt+GVbxXAfVfWonOS6QICJxACASAw" +
            "DAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEOKFmFV4mq6P0qeW22GQ0r0EUNBlwzNuVXe4RVw/w+KsHyIZcLotXP6LiGFH" +
            "yjDrWJQMtUw3MqbZwaEgIQF6TafGw109CF8HMCQzsydPvg2RQBoHhDpXS4XOODqB5L7kKE1oMTowFQYJKoZIhvcNAQkUMQge" +
            "BgBhAGQAczAhBgkqhkiG9w0BCRUxFAQSVGltZSAxNzk3MjUzOTg3NzgyMIICYQYJKoZIhvcNAQcGoIICUjCCAk4CAQAwggJH" +
            "BgkqhkiG9w0BBwEwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFFwQbPtOwJ71EMiUQn9JtiJBi9/QAgInEAIBIDAM" +
            "BggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQNN/f/xcOrZtqVAZuUlRqD4CCAdB0h69noFRJ3bAujJfmEcqqL1JFb6gyzPUd" +
            "POfLrm8FOUqfy1prNYXcJgF/lkUl/1dmiL2Z1+ZlPR0ZFtyh+zQhiPL7Jr07nS/HAZBIJPFQlK/tVhXl367naC18Lb/BUzoI" +
            "t9/FYgvspdg9MMPQfjr8t+nUC3YQxjUDNmTu7FNfqBFXwOel3XeGDr8YgVhafP5KZDWFLJjYllVQrMSRr82THXXwPR+VtNBD" +
            "CdR/9or0iLZEsA4bSMR3WZ5cF9/DYGuafSpBJ1Qn6fKtP7F+KivjLEkwUxRaNB6iwtzB5maVsUjPVETNPbqzl/59lBGOZu17" +
            "maD5x2gZXH9h0QwECuzhO63e3OUa9ngEvUUTbVp4pohbOMN1RrUvcfDrdOZKWNZYRHG/LvoiaBrcGJ7sb8ubMjXuThHyJXz1" +
            "U0M55STKZu16wGd5ufs2ribba/vkF0ZHcdfR/uHxytGCvR+hOfMWSADxHulcZS4SqeWshQlXeLC17NT5ZiuOXbfFPdz6nr15" +
            "zs1VzU549eN4hFX9ZKJiIDfIu7zeVhKB9WLINiWvfAMIi+bS03K/gvHVYpHKF/LzHfABIzYdYewGCHXqof6ZbYE4oJtyRMZr" +
            "+xSl4wLggDBNMDEwDQYJYIZIAWUDBAIBBQAEIDNh0uvG6WIdiH2luxW2JlpgblU2KUe0/a17Jj3e9uYZBBRaPAuYuNVCqw0H" +
            "4AE/S7vRX/7cGgICJxA=";
    private static final char[] PASSWORD = "adserver".toCharArray();

    private final HttpsServer server;
    private final SSLSocketFactory previousFactory;
    private final Map<String, JSONArray> campaigns = new HashMap<String, JSONArray>();
    private final Map<String, JSONObject> mediations = new HashMap<String, JSONObject>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** How many times each spot was asked for: its campaigns are served from the next one on. */
    private final Map<String, Integer> turns = new HashMap<String, Integer>();
    /** The client rewards each new user starts with: CampaignKey, CampaignName, ItemName, Quantity. */
    private JSONArray clientRewards = new JSONArray();
    private String mediaKey;
    private String hashKey;
    private JSONArray videos = new JSONArray();
    /** Auth of a video and user: the video, its user, and whether its reward was earned. */
    private final Map<String, Object[]> auths = new HashMap<String, Object[]>();
    /** The earned rewards not given yet, by user. */
    private final Map<String, List<JSONObject>> rewards = new HashMap<String, List<JSONObject>>();
    /** The Signed value of the user's last reward list, which giving one of them sends back. */
    private final Map<String, String> signed = new HashMap<String, String>();
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<String> impressions = Collections.synchronizedList(new ArrayList<String>());

    private AdServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEY_STORE)), PASSWORD);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();

        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, new TrustManager[] {trustManager(keyStore)}, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
    }

    /** Starts a server on a free loopback port and trusts it in this process. */
    public static AdServer start() throws Exception {
        return new AdServer();
    }

    /**
     * Starts a server with the data in the folder: content.json holds the app's MediaKey and HashKey,
     * the Spots (each spot key with its campaign list), the Videos and the ClientRewards; "{server}"
     * in it stands for getUrl(). The folder's other files are served at /files/name.
     */
    public static AdServer start(File folder) throws Exception {
        AdServer server = new AdServer();
        for (File file : folder.listFiles())
            if (!file.getName().equals("content.json"))
                server.putFile("/files/" + file.getName(), Files.readAllBytes(file.toPath()));
        JSONObject content = new JSONObject(new String(Files.readAllBytes(new File(folder, "content.json").toPath()),
                StandardCharsets.UTF_8).replace("{server}", server.getUrl()));
        server.setRewardKeys(content.getString("MediaKey"), content.getString("HashKey"));
        JSONObject spots = content.getJSONObject("Spots");
        for (java.util.Iterator<String> spot = spots.keys(); spot.hasNext(); ) {
            String key = spot.next();
            server.setCampaigns(key, spots.getJSONArray(key).toString(), null);
        }
        server.setVideoCampaigns(content.getJSONArray("Videos").toString());
        server.clientRewards = content.getJSONArray("ClientRewards");
        return server;
    }

    /** Stops the server and puts back the trust it replaced. */
    public void stop() {
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
    }

    /** @return scheme, host and port of the server, e.g. https://127.0.0.1:40123 */
    public String getUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Gives a spot its campaigns: a JSON array of campaigns in the server's fields (Key, Name,
     * ADType, IsWebContent, WebData, ImageList, RedirectURL; for native ads Contents and ClickURL),
     * and its mediation schedule (JSON with MediationSchedule) or null.
     */
    public synchronized void setCampaigns(String spotKey, String campaignList, String mediation) throws Exception {
        campaigns.put(spotKey, new JSONArray(campaignList));
        if (mediation == null)
            mediations.remove(spotKey);
        else
            mediations.put(spotKey, new JSONObject(mediation));
    }

    /** The app's media key (igaworks_app_key) and the hash key (igaworks_hash_key) it signs with. */
    public synchronized void setRewardKeys(String mediaKey, String hashKey) {
        this.mediaKey = mediaKey;
        this.hashKey = hashKey;
    }

    /**
     * Gives the reward server its video campaigns: a JSON array in the server's fields (Key, Name,
     * Desc, VideoURL, RedirectURL, ADType, Items with the reward's Name and Quantity, ...).
     */
    public synchronized void setVideoCampaigns(String videoList) throws Exception {
        videos = new JSONArray(videoList);
    }

    /** Gives the user an earned reward of the campaign, as a completed reward video does. */
    public synchronized void addReward(String usn, String campaignKey, String campaignName, String itemName, int quantity) throws Exception {
        earned(usn).add(reward(campaignKey, campaignName, itemName, quantity));
    }

    private static JSONObject reward(String campaignKey, String campaignName, String itemName, int quantity) throws Exception {
        return new JSONObject().put("CampaignKey", campaignKey).put("CampaignName", campaignName)
                .put("ItemName", itemName).put("Quantity", quantity).put("RTID", java.util.UUID.randomUUID().toString());
    }

    /** The user's earned rewards not given yet; a new user starts with the client rewards. */
    private List<JSONObject> earned(String usn) throws Exception {
        if (!rewards.containsKey(usn)) {
            rewards.put(usn, new ArrayList<JSONObject>());
            for (int i = 0; i < clientRewards.length(); i++) {
                JSONObject r = clientRewards.getJSONObject(i);
                rewards.get(usn).add(reward(r.getString("CampaignKey"), r.getString("CampaignName"), r.getString("ItemName"), r.getInt("Quantity")));
            }
        }
        return rewards.get(usn);
    }

    /** Serves the bytes at the path, e.g. an image a campaign names. */
    public synchronized void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    /** @return each campaign request so far: "path" and the parameters of its query */
    public List<Map<String, String>> getRequests() {
        return new ArrayList<Map<String, String>>(requests);
    }

    /** @return the campaign key of each impression so far */
    public List<String> getImpressions() {
        return new ArrayList<String>(impressions);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        synchronized (this) {
            if (path.equals("/impression")) {
                impressions.add(query.get("key"));
                body = "{\"Result\":true}".getBytes(StandardCharsets.UTF_8);
            } else if (path.toLowerCase().contains("/mediaservice.svc/") || path.toLowerCase().endsWith("/completerewardvideo")) {
                Map<String, String> request = query.containsKey("q")
                        ? parse(new String(Base64.getUrlDecoder().decode(query.get("q")), StandardCharsets.UTF_8)) : query;
                request.put("path", path);
                requests.add(request);
                body = rewardResponse(path.substring(path.lastIndexOf('/') + 1).toLowerCase(), request).getBytes(StandardCharsets.UTF_8);
            } else if (files.containsKey(path)) {
                body = files.get(path);
                type = "application/octet-stream";
            } else if (path.toLowerCase().startsWith("/da/adscenter/adscenterservice.svc/") && query.containsKey("qrstr")) {
                Map<String, String> request = parse(new String(Base64.getUrlDecoder().decode(query.get("qrstr")), StandardCharsets.UTF_8));
                request.put("path", path);
                requests.add(request);
                body = campaignResponse(path, request).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = new byte[0];
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Result true with code 1 and the spot's campaigns in turn (each request begins one further
     * along the list), each given an impression URL on this server, and its mediation schedule; a spot that was given no campaigns gets Result false
     * with code 5000. A request without an app key gets code 3000.
     */
    private String campaignResponse(String path, Map<String, String> request) {
        try {
            JSONObject response = new JSONObject();
            String spotKey = request.get("spotkey");
            if (request.get("appkey") == null || request.get("appkey").length() == 0) {
                return response.put("Result", false).put("ResultCode", 3000).put("ResultMsg", "No app key").toString();
            }
            if (!campaigns.containsKey(spotKey)) {
                return response.put("Result", false).put("ResultCode", 5000).put("ResultMsg", "No campaign for the spot").toString();
            }
            JSONArray stored = campaigns.get(spotKey);
            int turn = turns.containsKey(spotKey) ? turns.get(spotKey) : 0;
            turns.put(spotKey, turn + 1);
            JSONArray list = new JSONArray();
            for (int i = 0; i < stored.length(); i++) {
                JSONObject campaign = new JSONObject(stored.getJSONObject((turn + i) % stored.length()).toString());
                list.put(campaign.put("ImpressionURL", getUrl() + "/impression?key=" + campaign.optString("Key")));
            }
            response.put("Result", true).put("ResultCode", 1).put("ResultMsg", "Success").put("IsTest", "true".equals(request.get("istest")));
            response.put(path.contains("Native") ? "NativeAdList" : "CampaignList", list);
            if (mediations.containsKey(spotKey))
                response.put("Mediation", mediations.get(spotKey));
            return response.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The reward server's answers (Result, ResultCode, ResultMsg): a request not signed with the
     * app's keys gets code 1100; an unknown video Auth 999, a reward video completed before 2000;
     * no video campaigns 5000; a reward that isn't the user's to get 3200.
     */
    private String rewardResponse(String method, Map<String, String> request) {
        try {
            JSONObject response = new JSONObject().put("Result", false);
            String usn = request.get("usn");
            if (method.equals("completerewardvideo")) {
                Object[] auth = auths.get(request.get("authkey"));
                if (auth == null)
                    return response.put("ResultCode", 999).put("ResultMsg", "Terminated or invalid campaign").toString();
                JSONObject video = (JSONObject) auth[0];
                if (!sign(video.getString("Key"), request.get("authkey")).equals(request.get("sign")))
                    return response.put("ResultCode", 1100).put("ResultMsg", "Invalid signature").toString();
                if (auth[2] != null)
                    return response.put("ResultCode", 2000).put("ResultMsg", "Already completed campaign").toString();
                auth[2] = Boolean.TRUE;
                JSONObject item = video.getJSONArray("Items").getJSONObject(0);
                addReward((String) auth[1], video.getString("Key"), video.optString("Name"), item.getString("Name"), item.optInt("Quantity", 1));
                return response.put("Result", true).put("ResultCode", 1).put("ResultMsg", "Success").toString();
            }
            if (mediaKey == null || !mediaKey.equals(request.get("media_key")))
                return response.put("ResultCode", 1100).put("ResultMsg", "Unknown media key").toString();
            if (method.equals("getvideocampaigns")) {
                if (videos.length() == 0)
                    return response.put("ResultCode", 5000).put("ResultMsg", "No video campaign").toString();
                JSONArray list = new JSONArray();
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject video = new JSONObject(videos.getJSONObject(i).toString());
                    String auth = java.util.UUID.randomUUID().toString();
                    auths.put(auth, new Object[] {video, usn, null});
                    list.put(video.put("Auth", auth).put("VideoImpression", getUrl() + "/impression?key=" + video.optString("Key")));
                }
                return response.put("Result", true).put("ResultCode", 1).put("ResultMsg", "Success").put("IsTest", false).put("Videos", list).toString();
            }
            String cv = request.get("cv");
            if (method.equals("getclientpendingrewarditems")) {
                response.put("ClientVerify", cv).put("USN", usn).put("Signed", "");
                if (!sign(hashKey, mediaKey + usn + cv).equals(request.get("sign")))
                    return response.put("ResultCode", 1100).put("ResultMsg", "Invalid signature").toString();
                signed.put(usn, sign(hashKey, usn + cv));
                List<JSONObject> earned = earned(usn);
                return response.put("Result", true).put("ResultCode", 1).put("ResultMsg", "Success")
                        .put("Signed", signed.get(usn)).put("RewardInfos", new JSONArray(earned)).toString();
            }
            if (method.equals("completependingclientreward")) {
                if (!sign(hashKey, mediaKey + usn + cv + request.get("rkey")).equals(request.get("sign")) || !cv.equals(signed.get(usn)))
                    return response.put("ResultCode", 1100).put("ResultMsg", "Invalid signature").toString();
                List<JSONObject> earned = earned(usn);
                for (JSONObject reward : earned) {
                    if (reward.getString("RTID").equals(request.get("rkey"))) {
                        earned.remove(reward);
                        return response.put("Result", true).put("ResultCode", 1).put("ResultMsg", "Success").toString();
                    }
                }
                return response.put("ResultCode", 3200).put("ResultMsg", "No such reward").toString();
            }
            return response.put("ResultCode", 404).put("ResultMsg", "Unknown request").toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return the HMAC-SHA256 of the text under the key, in lower-case hex ("" without a key) */
    private static String sign(String key, String text) throws Exception {
        if (key == null || key.isEmpty())
            return "";
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (query == null)
            return values;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    /** Trusts this server's certificate and whatever the default trust does. */
    private static X509TrustManager trustManager(KeyStore keyStore) throws Exception {
        final X509Certificate own = (X509Certificate) keyStore.getCertificate("ads");
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        final X509TrustManager system = (X509TrustManager) factory.getTrustManagers()[0];
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                system.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (chain.length > 0 && chain[0].equals(own))
                    return;
                system.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return system.getAcceptedIssuers();
            }
        };
    }
}
