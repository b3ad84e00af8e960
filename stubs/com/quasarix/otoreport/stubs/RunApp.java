/*
 * The README's start: runs the app in its host here (Robolectric) against the reseller server stand-in.
 * It signs in through the sign-in stand-in, launches MainActivity, taps its button and prints what the
 * schedule screen then shows. Run it with: mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.quasarix.otoreport.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.otoreport.barayapulsa.R;
import com.quasarix.otoreport.JadwalTrxActivity;
import com.quasarix.otoreport.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        ResellerServer server = new ResellerServer(0, "");
        server.add("pulsa 10 081234567890", "1");
        server.add("token 20 12345678901", "9");
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("serverurl", server.url()).commit();
        SignIn.signIn(app, server);
        SignIn.registerPush(app);

        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        System.out.println(((TextView) home.findViewById(R.id.nama)).getText() + ", " + ((TextView) home.findViewById(R.id.saldo)).getText());
        home.findViewById(R.id.btnjadwal).performClick();
        JadwalTrxActivity screen = Robolectric.buildActivity(JadwalTrxActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView result = screen.findViewById(R.id.hasilpencarian);
        for (long end = System.currentTimeMillis() + 10000; result.length() == 0 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(result.getText());
        ListView list = screen.findViewById(R.id.list);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("- " + ((TextView) row.findViewById(R.id.keterangan)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.jenisjadwal)).getText() + " | " + ((TextView) row.findViewById(R.id.waktujadwal)).getText());
        }
        server.stop();
    }
}
