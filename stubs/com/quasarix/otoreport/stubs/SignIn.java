/*
 * Stand-in for sign-in and push registration, which are not rebuilt here: sign-in leaves the reseller's row
 * (the `user` table) on the phone as a signed-in phone has it, and push registration stores the `regID`
 * preference. Runs and tests call them before opening the app.
 */
package com.quasarix.otoreport.stubs;

import android.content.ContentValues;
import android.content.Context;

import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.library.DatabaseHandler;

public class SignIn {
    public static void signIn(Context context, ResellerServer server) {
        ContentValues row = new ContentValues();
        row.put("id", 1);
        row.put("idmem", server.idmem);
        row.put("kunci", server.kunci);
        row.put("pengirim", server.pengirim);
        row.put("level", server.level);
        row.put("saldo", server.saldo);
        row.put("komisi", server.komisi);
        row.put("poin", server.poin);
        row.put("nama", server.nama);
        row.put("flashnews", server.flashnews);
        DatabaseHandler.getInstance(context).getWritableDatabase().replace("user", null, row);
    }

    public static void registerPush(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("regID", "stand-in-" + System.nanoTime()).commit();
    }
}
