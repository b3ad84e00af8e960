/*
 * Gathers server and client settings each time it is built. The server URL comes from default
 * shared preferences, falling back to the serverurl string resource. The client key, name and code
 * come from string resources.
 */
package com.quasarix.otoreport.library;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.otoreport.barayapulsa.R;

public class setting {
    public String serverUrl, clientKey, clientName, clientCode;

    public setting(Context context) {
        serverUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("serverurl", context.getString(R.string.serverurl));
        clientKey = context.getString(R.string.clientkey);
        clientName = context.getString(R.string.clientname);
        clientCode = context.getString(R.string.clientcode);
    }
}
