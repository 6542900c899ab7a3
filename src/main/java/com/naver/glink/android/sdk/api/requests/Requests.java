/*
 * Static factory and transport for community server calls. init stores the client id, secret and
 * cafe id that every path and connection uses, so it must run before any request is built or sent.
 * The builders only make Request objects; connect, called from Request.fetch, opens the actual
 * HttpURLConnection against a server address that is resolved on each call.
 */
package com.naver.glink.android.sdk.api.requests;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.request.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The community server's requests. The server's address is the system property glink.server, or
 * else the manifest meta-data of the same name.
 */
public class Requests {

    public static final String SERVER_SETTING = "glink.server";
    /**
     * Used for both the connect timeout and the read timeout, ten seconds each.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private static String clientId;
    private static String clientSecret;
    private static int cafeId;

    public static void init(String clientId, String clientSecret, int cafeId) {
        Requests.clientId = clientId;
        Requests.clientSecret = clientSecret;
        Requests.cafeId = cafeId;
    }

    /**
     * The cafe's articles, newest first, with its notices. A search word keeps only the articles
     * whose subject holds it.
     */
    public static Request<Responses.ArticlesResponse> articlesRequest(String searchWord) {
        String path = cafePath() + "/articles";
        // A null or empty search word leaves the plain list path; otherwise the word is
        // percent-encoded, so "a b" is sent as search=a%20b.
        if (!TextUtils.isEmpty(searchWord)) {
            path += "?search=" + Uri.encode(searchWord);
        }
        return new Request<>("GET", path, Responses.ArticlesResponse.class);
    }

    public static Request<GResponses.ArticleResponse> articleRequest(int articleId) {
        return new Request<>("GET", cafePath() + "/articles/" + articleId, GResponses.ArticleResponse.class);
    }

    public static Request<Responses.PlayUrlResponse> playUrlRequest(String videoId) {
        // Video paths are not under the cafe, and the id is encoded so it can't add path segments
        // or a query.
        return new Request<>("GET", "/videos/" + Uri.encode(videoId) + "/play", Responses.PlayUrlResponse.class);
    }

    static String cafePath() {
        // Reads cafeId as init left it; before init it is 0, which gives /cafes/0.
        return "/cafes/" + cafeId;
    }

    /**
     * Opens a connection to path on the server, carrying the client's credentials.
     */
    public static HttpURLConnection connect(Context context, String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl(context) + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestProperty("X-Glink-Client-Id", clientId);
        connection.setRequestProperty("X-Glink-Client-Secret", clientSecret);
        // POST sends an empty body: opening and then closing the output stream starts the request
        // with no content.
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
            connection.getOutputStream().close();
        }
        return connection;
    }

    private static String getServerUrl(Context context) throws IOException {
        // The system property is checked first on every call, so it takes precedence over the
        // manifest value.
        String url = System.getProperty(SERVER_SETTING);
        if (TextUtils.isEmpty(url)) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                url = info.metaData == null ? null : info.metaData.getString(SERVER_SETTING);
            } catch (PackageManager.NameNotFoundException e) {
                // Wrapped so that callers see a plain IOException, which Request turns into
                // onFailure.
                throw new IOException(e);
            }
        }
        if (TextUtils.isEmpty(url)) {
            throw new IOException("No community server set in " + SERVER_SETTING);
        }
        return url;
    }
}
