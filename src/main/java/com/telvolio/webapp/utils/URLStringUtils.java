/*
 * Joins a string map into a URL query that is appended to a prefix the caller supplies.
 */
package com.telvolio.webapp.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class URLStringUtils {

    // prefix followed by the map as a UTF-8 URL-encoded query.
    public static String mapToParams(String prefix, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(prefix);
        // Empty before the first pair, so "&" only goes between pairs; prefix "a?" with {q: "x y"}
        // gives "a?q=x+y".
        String separator = "";
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                builder.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
                separator = "&";
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
