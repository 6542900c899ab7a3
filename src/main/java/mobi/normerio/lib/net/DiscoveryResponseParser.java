/*
 * Parses a newline-separated body of key=value lines, either into a typed Result or into a plain
 * map. Both parsers use the same line rule: a line is kept only when splitting on '=' gives
 * exactly two parts. Blank lines, lines without '=', lines with an empty value and values that
 * themselves contain '=' are all dropped.
 */
package mobi.normerio.lib.net;

import java.util.HashMap;
import java.util.LinkedList;

public class DiscoveryResponseParser {
    /**
     * Non-static inner class, so each instance is tied to a parser instance. Fields keep their
     * defaults (false, null, empty list) when the body lacks the matching key.
     */
    public class Result {
        private boolean success_;
        private String reason_;
        private String host_;
        private LinkedList<Integer> ports_ = new LinkedList<Integer>();

        public boolean isSuccess() {
            return success_;
        }
        public void setSuccess(String value) {
            // Boolean.valueOf gives true only for "true" in any letter case; "yes" or "1" give
            // false.
            success_ = Boolean.valueOf(value);
        }
        public String getReason() {
            return reason_;
        }
        public void setReason(String value) {
            reason_ = value;
        }
        public String getHost() {
            return host_;
        }
        public void setHost(String value) {
            host_ = value;
        }
        public LinkedList<Integer> getPorts() {
            return ports_;
        }
        public void addPort(String portValue) {
            try {
                int serverPort = Integer.parseInt(portValue);
                ports_.addFirst(serverPort);
            } catch (NumberFormatException nfe) {
            }
        }
    }
    public Result parseResponse(String responseBody) {
        Result result = new Result();
        String[] lines = responseBody.split("\n");
        for (String line : lines) {
            String[] keyValuePair = line.split("=");
            if (keyValuePair.length == 2) {
                String key = keyValuePair[0];
                String value = keyValuePair[1];
                // Unknown keys are ignored. A repeated key overwrites success, reason and host,
                // but adds another port.
                if (key.equals("success")) {
                    result.setSuccess(value);
                } else if (key.equals("reason")) {
                    result.setReason(value);
                } else if (key.equals("host")) {
                    result.setHost(value);
                } else if (key.equals("port")) {
                    result.addPort(value);
                }
            }
        }
        return result;
    }

    // for generic handling of the key-value transformation
    public static HashMap<String, String> parseResponseToMap(String responseBody) {
        HashMap<String, String> result = new HashMap<String, String>(4);
        String[] lines = responseBody.split("\n");
        for (String line : lines) {
            String[] keyValuePair = line.split("=");
            if(keyValuePair.length == 2) {
                String key = keyValuePair[0];
                String value = keyValuePair[1];
                // A repeated key keeps its last value.
                result.put(key, value);
            }
        }
        return result;
    }
}
