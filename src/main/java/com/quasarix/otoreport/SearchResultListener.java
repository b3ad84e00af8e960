/*
 * Receives a search's JSON result along with its product, operator and target.
 */
package com.quasarix.otoreport;

import org.json.JSONObject;

public interface SearchResultListener {
    void onSearchResult(JSONObject result, String product, String operator, String target);
}
