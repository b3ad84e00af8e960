/*
 * Receipt screen built in code: one TextView shows the struktransaksi string and, on the next
 * line, the kodedata extra passed by the caller.
 */
package com.quasarix.otoreport;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.otoreport.barayapulsa.R;

// the receipt screen of one transaction
public class StrukTransaksi extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView struk = new TextView(this);
        struk.setText(getString(R.string.struktransaksi) + "\n" + getIntent().getStringExtra("kodedata"));
        setContentView(struk);
    }
}
