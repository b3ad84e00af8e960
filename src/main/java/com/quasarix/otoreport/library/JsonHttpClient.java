/*
 * Sends form-encoded POST requests and parses the reply as a single JSON object. Each parameter
 * name and value is URL-encoded as UTF-8 and joined with &, in the HashMap's iteration order,
 * which is not fixed.
 */
package com.quasarix.otoreport.library;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class JsonHttpClient {
    // form-encoded POST; the answer's body as a JSON object, null on any failure
    public JSONObject post(String url, HashMap<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The ampersand goes before every pair except the first, so two entries give
                // a=1&b=2.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // A reply status of 400 or more makes getInputStream throw, which also ends in null.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) answer.write(buffer, 0, n);
            }
            // A reply that is a JSON array, or not JSON at all, throws here, so callers get null.
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
