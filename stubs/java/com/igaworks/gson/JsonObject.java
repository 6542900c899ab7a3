// Stand-in for the IGAWorks SDK's bundled JSON object (outside this tree): string properties in
// the order they are added, written out as JSON; the work is handed to org.json.
package com.igaworks.gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject {
    private final JSONObject json = new JSONObject();

    public void addProperty(String name, String value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
