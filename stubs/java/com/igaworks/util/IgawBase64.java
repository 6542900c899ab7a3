// Stand-in for the IGAWorks SDK's Base64 helper (outside this tree): a request's query string
// travels Base64-encoded (UTF-8, URL-safe alphabet, so it can stand in a query parameter).
package com.igaworks.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class IgawBase64 {
    public static String encodeString(String text) {
        return Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
