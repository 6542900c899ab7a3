// Stand-in for the community (cafe) server that the Glink SDK reads: a small HTTP server on this
// machine serving one cafe kept in a folder (content.json with the articles, their comments and
// videos, beside the image and video files they name). It lists and searches articles, counts
// reads, comments and replies, answers play URLs once a video's file is there, counts plays and
// serves the files; what it answers is printed as "community> ...". Start it with start(port,
// folder), or run main with [port [folder]]; the app reaches it through the system property or
// manifest meta-data "glink.server".
package stubs.server.community;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommunityServer {

    public static final int DEFAULT_PORT = 18094;
    public static final String DEFAULT_FOLDER = "stubs/server/stubs/server/community/cafe";

    private static final Pattern ARTICLES = Pattern.compile("/cafes/(\\d+)/articles");
    private static final Pattern ARTICLE = Pattern.compile("/cafes/(\\d+)/articles/(\\d+)");
    private static final Pattern COMMENTS = Pattern.compile("/cafes/(\\d+)/articles/(\\d+)/comments");
    private static final Pattern PLAY = Pattern.compile("/videos/([^/]+)/play");
    private static final Pattern PLAY_LOG = Pattern.compile("/videos/([^/]+)/log");
    private static final Pattern FILE = Pattern.compile("/files/(\\w[\\w.-]*)");

    private final Gson gson = new Gson();
    private final File folder;
    private final Cafe cafe;
    private final Map<String, Integer> playCounts = new ConcurrentHashMap<>();
    private final HttpServer http;

    private CommunityServer(int port, File folder) throws IOException {
        this.folder = folder;
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(folder, "content.json").toPath()), StandardCharsets.UTF_8)) {
            cafe = gson.fromJson(reader, Cafe.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Serves the cafe in folder on loopback; port 0 takes a free one. */
    public static CommunityServer start(int port, File folder) throws IOException {
        return new CommunityServer(port, folder);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        CommunityServer server = start(port, new File(args.length > 1 ? args[1] : DEFAULT_FOLDER));
        System.out.println("community server at " + server.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int getPlayCount(String vid) {
        return playCounts.getOrDefault(vid, 0);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            boolean get = "GET".equals(exchange.getRequestMethod());
            Matcher m;
            if (get && (m = FILE.matcher(path)).matches() && new File(folder, m.group(1)).isFile()) {
                sendFile(exchange, new File(folder, m.group(1)));
            } else if (get && (m = ARTICLES.matcher(path)).matches() && isCafe(m)) {
                sendJson(exchange, articles(query(exchange).get("search"), base));
            } else if (get && (m = ARTICLE.matcher(path)).matches() && isCafe(m) && find(m) != null) {
                sendJson(exchange, article(find(m), base));
            } else if (get && (m = COMMENTS.matcher(path)).matches() && isCafe(m) && find(m) != null) {
                sendJson(exchange, comments(find(m), base));
            } else if (get && (m = PLAY.matcher(path)).matches() && findVideo(m.group(1)) != null) {
                Video video = findVideo(m.group(1));
                boolean encoded = video.file != null && new File(folder, video.file).isFile();
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("isEncodingComplete", encoded);
                json.put("playUrl", encoded ? base + video.file : "");
                System.out.println("community> video " + video.vid + ": " + (encoded ? "play " + base + video.file : "still encoding"));
                sendJson(exchange, json);
            } else if (!get && (m = PLAY_LOG.matcher(path)).matches() && findVideo(m.group(1)) != null) {
                int plays = playCounts.merge(m.group(1), 1, Integer::sum);
                System.out.println("community> video " + m.group(1) + " played, plays: " + plays);
                sendJson(exchange, Map.of("playCount", plays));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private boolean isCafe(Matcher m) {
        return Integer.parseInt(m.group(1)) == cafe.cafeId;
    }

    private StoredArticle find(Matcher m) {
        int articleId = Integer.parseInt(m.group(2));
        for (StoredArticle article : cafe.articles) {
            if (article.articleId == articleId) {
                return article;
            }
        }
        return null;
    }

    private Video findVideo(String vid) {
        for (StoredArticle article : cafe.articles) {
            for (Video video : article.videos) {
                if (video.vid.equals(vid)) {
                    return video;
                }
            }
        }
        return null;
    }

    /** Newest first; a search word keeps the subjects holding it, marked with <b></b>. */
    private Map<String, Object> articles(String search, String base) {
        List<Map<String, Object>> articles = new ArrayList<>();
        List<Map<String, Object>> notices = new ArrayList<>();
        List<StoredArticle> sorted = new ArrayList<>(cafe.articles);
        sorted.sort((a, b) -> Long.compare(b.writeDate, a.writeDate));
        for (StoredArticle article : sorted) {
            String subject = article.subject;
            if (article.notice) {
                notices.add(listItem(article, subject, base));
            } else if (search == null || search.isEmpty()) {
                articles.add(listItem(article, subject, base));
            } else {
                Matcher found = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(subject);
                if (found.find()) {
                    articles.add(listItem(article, found.replaceAll("<b>$0</b>"), base));
                }
            }
        }
        List<String> subjects = new ArrayList<>();
        for (Map<String, Object> item : articles) {
            subjects.add((String) item.get("subject"));
        }
        System.out.println("community> articles" + (search == null || search.isEmpty() ? "" : " with \"" + search + "\"")
                + ": " + (subjects.isEmpty() ? "none" : String.join("; ", subjects)) + " (notices: " + notices.size() + ")");
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("articles", articles);
        json.put("notices", notices);
        json.put("likeCountHidden", cafe.likeCountHidden);
        json.put("noticeMultiLine", cafe.noticeMultiLine);
        return json;
    }

    private Map<String, Object> listItem(StoredArticle article, String subject, String base) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("articleId", article.articleId);
        json.put("subject", subject);
        json.put("writerNickname", article.writerNickname);
        json.put("writeDate", article.writeDate);
        json.put("commentCount", liveComments(article));
        json.put("likeCount", article.likeCount);
        json.put("likeIt", article.likeIt);
        json.put("thumbnailImage", !article.images.isEmpty() ? base + article.images.get(0).file
                : article.videos.isEmpty() ? null : base + article.videos.get(0).thumbnail);
        json.put("movie", !article.videos.isEmpty());
        boolean gif = false;
        for (Image image : article.images) {
            gif |= image.gif;
        }
        json.put("gif", gif);
        return json;
    }

    /** Each read counts. */
    private synchronized Map<String, Object> article(StoredArticle article, String base) {
        article.readCount++;
        System.out.println("community> article " + article.articleId + " \"" + article.subject + "\", reads: " + article.readCount);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("articleId", article.articleId);
        json.put("menuName", article.menuName);
        json.put("subject", article.subject);
        json.put("writerId", article.writerId);
        json.put("writerNickname", article.writerNickname);
        json.put("writerProfileImageUrl", base + article.writerProfileImage);
        json.put("writerMemberLevel", article.writerMemberLevel);
        json.put("writerMemberTypeName", article.writerMemberTypeName);
        json.put("isWriter", article.isWriter);
        json.put("writeDate", article.writeDate);
        json.put("readCount", article.readCount);
        json.put("likeCount", article.likeCount);
        json.put("likeIt", article.likeIt);
        List<Map<String, Object>> images = new ArrayList<>();
        for (Image image : article.images) {
            images.add(Map.of("url", base + image.file, "width", image.width, "height", image.height, "gif", image.gif));
        }
        json.put("images", images);
        List<Map<String, Object>> videos = new ArrayList<>();
        for (Video video : article.videos) {
            Map<String, Object> item = new HashMap<>();
            item.put("vid", video.vid);
            item.put("logoImage", base + video.thumbnail);
            item.put("error", video.error);
            videos.add(item);
        }
        json.put("videos", videos);
        return json;
    }

    /** Deleted comments keep their place but not their text or writer. */
    private Map<String, Object> comments(StoredArticle article, String base) {
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Comment comment : article.comments) {
            int replies = 0;
            for (Comment other : article.comments) {
                if (other.parentCommentNo == comment.commentNo && !other.deleted) {
                    replies++;
                }
            }
            Map<String, Object> json = new HashMap<>();
            json.put("commentNo", comment.commentNo);
            json.put("parentCommentNo", comment.parentCommentNo);
            json.put("deleted", comment.deleted);
            json.put("replyCount", replies);
            json.put("writeDate", comment.writeDate);
            if (!comment.deleted) {
                json.put("userIdNo", comment.userIdNo);
                json.put("userName", comment.userName);
                json.put("userProfileImage", base + comment.userProfileImage);
                json.put("memberLevel", comment.memberLevel);
                json.put("mine", comment.mine);
                json.put("contents", comment.contents);
                json.put("mentions", comment.mentions);
            }
            comments.add(json);
        }
        System.out.println("community> comments of article " + article.articleId + ": " + liveComments(article));
        return Map.of("comments", comments, "count", Map.of("comment", liveComments(article)));
    }

    private static int liveComments(StoredArticle article) {
        int count = 0;
        for (Comment comment : article.comments) {
            if (!comment.deleted) {
                count++;
            }
        }
        return count;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private void sendJson(HttpExchange exchange, Object body) throws IOException {
        send(exchange, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        String name = file.getName().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(exchange, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** content.json: the cafe as it is kept. */
    static class Cafe {
        int cafeId;
        boolean likeCountHidden;
        boolean noticeMultiLine;
        List<StoredArticle> articles = new ArrayList<>();
    }

    static class StoredArticle {
        int articleId;
        boolean notice;
        String menuName;
        String subject;
        String writerId;
        String writerNickname;
        String writerProfileImage;
        int writerMemberLevel;
        String writerMemberTypeName;
        boolean isWriter;
        long writeDate;
        int readCount;
        int likeCount;
        boolean likeIt;
        List<Image> images = new ArrayList<>();
        List<Video> videos = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Image {
        String file;
        int width;
        int height;
        boolean gif;
    }

    /** Encoded once its file is in the folder. */
    static class Video {
        String vid;
        String thumbnail;
        String file;
        String error;
    }

    static class Comment {
        int commentNo;
        int parentCommentNo;
        String userIdNo;
        String userName;
        String userProfileImage;
        int memberLevel;
        boolean mine;
        boolean deleted;
        long writeDate;
        String contents;
        Map<String, String> mentions;
    }
}
