/*
 * Home screen that shows the signed-in reseller's name and balance from the local user table and
 * opens the schedule screen. The details are read in onCreate. On resume they are read again only
 * while reloadTrigger is true, and the trigger is then reset so later resumes skip the read. A
 * launch carrying the logout extra empties the user table first.
 */
package com.quasarix.otoreport;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.otoreport.barayapulsa.R;
import com.quasarix.otoreport.library.DatabaseHandler;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity {
    // set by a screen that returns here: the user's details are shown anew on resume
    public static MutableLiveData<Boolean> reloadTrigger = new MutableLiveData<>(Boolean.FALSE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (getIntent().getBooleanExtra("logout", false)) {
            // This runs before showUserDetails, so a logged-out launch finds no stored row to
            // show.
            DatabaseHandler.getInstance(getApplicationContext()).getWritableDatabase().delete("user", null, null);
        }
        showUserDetails();
        findViewById(R.id.btnjadwal).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), JadwalTrxActivity.class);
            intent.putExtra("back", "main");
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadTrigger.getValue()) {
            showUserDetails();
            // The reset happens on the main thread, as LiveData.setValue requires, so the next
            // resume does not reload.
            reloadTrigger.setValue(Boolean.FALSE);
        }
    }

    private void showUserDetails() {
        // The map is empty when no one is signed in, and get then returns null for each field.
        HashMap<String, String> user = DatabaseHandler.getInstance(getApplicationContext()).getUserDetails();
        ((TextView) findViewById(R.id.nama)).setText(user.get("nama"));
        ((TextView) findViewById(R.id.saldo)).setText(getString(R.string.saldo) + " " + user.get("saldo"));
    }
}
