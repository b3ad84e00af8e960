/*
 * Builds and posts the schedule list request. Member and device fields go through encode, paging
 * and filter fields go as plain text, and the client identity comes from setting. The server URL
 * is read from preferences on every call, so a changed serverurl applies to the next request. The
 * result is whatever JsonHttpClient.post returns, which is null on any failure.
 */
package com.quasarix.otoreport.library;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

public class ApiHelper {
    private final CryptoHelper crypto = new CryptoHelper();

    /**
     * Returns true when the text parses as a JSON object or, failing that, as a JSON array.
     */
    public boolean isJson(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            try {
                new JSONArray(text);
                return true;
            } catch (Exception e2) {
                return false;
            }
        }
    }

    // the list request, posted like the screen's own requests to the same server
    public JSONObject requestData(String idmem, String regid, String cmd, String start, String product, String operator,
                                  String destination, String cid, String lac, String mcc, String mnc) {
        // GlobalVariables.instance must already be set by the application's onCreate.
        setting settings = new setting(GlobalVariables.instance);
        HashMap<String, String> params = new HashMap<String, String>();
        // If an encode throws, the fields after it in this block are left out and the request is
        // still sent.
        try {
            params.put("D0001", cmd);
            params.put("1001", encode(idmem));
            params.put("1111", encode(regid));
            params.put("2020", encode(cid));
            params.put("2121", encode(lac));
            params.put("2222", encode(mcc));
            params.put("1212", encode(mnc));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("s001", start);
        params.put("p001", product);
        params.put("o001", operator);
        params.put("t001", destination);
        params.put("K0101", settings.clientKey);
        params.put("N0101", settings.clientName);
        params.put("N0111", settings.clientCode);
        params.put("V1001", "10");
        params.put("V1002", "8");
        params.put("V1003", "1");
        return new JsonHttpClient().post(settings.serverUrl, params);
    }

    private String encode(String text) throws Exception {
        // Null and empty values go as empty strings. Other values are encrypted with the transport
        // key and written as lowercase hex, two characters per byte.
        return text == null || text.equals("") ? "" : CryptoHelper.bytesToString(crypto.encrypt(text, ""));
    }
}
