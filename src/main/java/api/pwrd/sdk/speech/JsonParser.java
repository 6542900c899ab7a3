/*
 * Pulls the best word of each segment out of a dictation result and concatenates them without
 * separators.
 */
package api.pwrd.sdk.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of one iFlytek dictation result.
 */
public class JsonParser {

    /**
     * Joins the first candidate "cw"[0]."w" of every entry of "ws"; "" for a result that is not
     * such JSON.
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            // getJSONArray throws when "ws" is missing, and that throw lands in the catch below.
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // A segment with an empty "cw" array adds nothing.
                if (candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).getString("w"));
                }
            }
        } catch (JSONException e) {
            // A bad segment stops the loop, but the text gathered so far is still returned. For
            // example, if the third entry lacks "cw", the first two words come back.
            e.printStackTrace();
        }
        return text.toString();
    }
}
