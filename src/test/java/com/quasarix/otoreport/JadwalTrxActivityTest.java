/*
 * Robolectric tests that drive the schedule screen, JadwalTrxActivity, against a local reseller
 * server stub, along with the home screen and the receipt and web screens it opens. Each test
 * starts signed in, with the serverurl preference pointing at the stub; answering swaps in a
 * fixed-answer server instead. The screen's requests run on background threads behind a loading
 * dialog, so request and await idle the main looper until that dialog closes. Dialogs, menus and
 * toasts are read back through Robolectric shadows.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.otoreport.barayapulsa.R;
import com.quasarix.otoreport.library.CryptoHelper;
import com.quasarix.otoreport.library.DatabaseHandler;
import com.quasarix.otoreport.stubs.ResellerServer;
import com.quasarix.otoreport.stubs.SignIn;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JadwalTrxActivityTest {
    private ResellerServer server;
    /**
     * This is set only when answering runs, and stopServer stops only the latest one.
     */
    private HttpServer fixed;
    private Context app;

    @Before
    public void signIn() throws Exception {
        server = new ResellerServer(0, "");
        app = RuntimeEnvironment.getApplication();
        // The preference is written before sign-in so that setting, which reads it on every
        // request, sends everything to the stub.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("serverurl", server.url()).commit();
        SignIn.signIn(app, server);
        SignIn.registerPush(app);
    }

    @After
    public void stopServer() {
        server.stop();
        if (fixed != null) fixed.stop(0);
    }

    // points the app at a server that gives every request this one answer
    private void answering(JSONObject answer) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so each request gets the same body with status 200.
        fixed.createContext("/", exchange -> {
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fixed.start();
        String url = "http://127.0.0.1:" + fixed.getAddress().getPort() + "/";
        // Replaces the stub's URL, so requests from here on go to this server.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("serverurl", url).commit();
    }

    private static String enc(String text) throws Exception {
        // Produces the same encryption and hex form that ApiHelper.encode produces for non-empty
        // text.
        return CryptoHelper.bytesToString(new CryptoHelper().encrypt(text, ""));
    }

    // the screen's requests run off the main thread: idle the main looper until the condition holds
    private static void await(BooleanSupplier done) throws Exception {
        // The condition is checked before each idle, with a 10 ms pause between rounds, and the
        // test fails after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // runs what starts a request, then idles until the loading dialog that it showed is gone
    private static void request(Runnable start) throws Exception {
        // Dialogs shown before the request are counted, so the one at this index is the first one
        // start shows. start must show one, or get throws.
        int shown = ShadowDialog.getShownDialogs().size();
        start.run();
        // Idling lets the dialog appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getShownDialogs().get(shown);
        await(() -> !loading.isShowing());
    }

    private JadwalTrxActivity open(Intent intent) throws Exception {
        // A one-element array is used because a lambda cannot assign a local variable.
        JadwalTrxActivity[] screen = new JadwalTrxActivity[1];
        // setup runs create, start and resume, which starts the list request, so request waits for
        // that request's loading dialog to close.
        request(() -> screen[0] = Robolectric.buildActivity(JadwalTrxActivity.class, intent).setup().get());
        return screen[0];
    }

    private JadwalTrxActivity open() throws Exception {
        return open(new Intent(app, JadwalTrxActivity.class));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ListView list(JadwalTrxActivity screen) {
        return screen.findViewById(R.id.list);
    }

    // taps a row as the list does, with the view its adapter makes for it
    private static void tapRow(JadwalTrxActivity screen, int position) {
        ListView list = list(screen);
        // The id passed equals the position, matching ScheduleListAdapter.getItemId.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    // taps a row: its menu
    private static PopupMenu rowMenu(JadwalTrxActivity screen, int position) {
        tapRow(screen, position);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu menu, int item) {
        // Calls the menu's listener directly with the item, as a tap on that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the button's handler posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickAndAwait(AlertDialog dialog) throws Exception {
        request(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    // the editor's Simpan (or Hapus), Ya, then OK on the server's answer, which reloads the list
    private static AlertDialog confirm(AlertDialog editor, int button) throws Exception {
        editor.findViewById(button).performClick();
        // The latest dialog here is the confirmation that Simpan or Hapus opened.
        clickAndAwait(ShadowAlertDialog.getLatestAlertDialog());
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        clickAndAwait(answer);
        return answer;
    }

    // the editor's frequency chips, laid out
    private static RecyclerView chips(AlertDialog editor) {
        RecyclerView chips = editor.findViewById(R.id.recyclerView);
        // Without a measure and layout pass the RecyclerView has no child views and getChildAt
        // returns null; 1000 by 100 pixels leaves room for the chips.
        chips.measure(0, 0);
        chips.layout(0, 0, 1000, 100);
        return chips;
    }

    private static int colour(View chip) {
        // setBackgroundColor in FrequencyChipAdapter leaves a ColorDrawable, so the cast holds for
        // chips.
        return ((ColorDrawable) chip.getBackground()).getColor();
    }

    @Test
    public void listShowsSchedulesAndStoresResellerFields() throws Exception {
        // The second argument becomes the schedule's status: 1 for active, 9 for paused, as the
        // pause and resume test shows.
        server.add("pulsa 0812", "1");
        server.add("token 0813", "1");
        server.saldo = "99000";
        JadwalTrxActivity screen = open();
        assertEquals("Menampilkan 2 dari 2 data", text(screen, R.id.hasilpencarian));
        assertEquals(2, list(screen).getAdapter().getCount());
        // The list answer also updates the stored user row, here its saldo.
        assertEquals("99000", DatabaseHandler.getInstance(app).getUserDetails().get("saldo"));
    }

    @Test
    public void showMoreAppendsTheNextPage() throws Exception {
        // With 25 schedules the first page holds 20, so the list has 21 rows and the show-more row
        // sits at index 20.
        for (int i = 0; i < 25; i++) server.add("pesan " + i, "1");
        JadwalTrxActivity screen = open();
        assertEquals("Menampilkan 20 dari 25 data", text(screen, R.id.hasilpencarian));
        View showMore = list(screen).getAdapter().getView(20, null, list(screen));
        assertEquals("Tampilkan lebih banyak", ((TextView) showMore.findViewById(R.id.keterangan)).getText().toString());
        // Tapping that row loads the rest; the count then becomes 25 rather than 26, so the
        // show-more row is gone.
        request(() -> tapRow(screen, 20));
        assertEquals(25, list(screen).getAdapter().getCount());
        assertEquals("Menampilkan 25 dari 25 data", text(screen, R.id.hasilpencarian));
    }

    @Test
    public void searchListsOnlyMatchingMessages() throws Exception {
        server.add("pulsa 0812", "1");
        server.add("token 0813", "1");
        Intent search = new Intent(app, JadwalTrxActivity.class).setAction(Intent.ACTION_SEARCH);
        JadwalTrxActivity screen = open(search.putExtra(SearchManager.QUERY, "0813"));
        assertEquals(1, list(screen).getAdapter().getCount());
        assertEquals("token 0813", ((HashMap<?, ?>) list(screen).getAdapter().getItem(0)).get("pesancp"));
        // The search intent is reused, and putExtra replaces the query before the next open.
        screen = open(search.putExtra(SearchManager.QUERY, "0999"));
        assertEquals("Tidak ada data", text(screen, R.id.hasilpencarian));
    }

    @Test
    public void longPressAndMenuCopyTheMessage() throws Exception {
        server.add("pulsa 0812", "1");
        JadwalTrxActivity screen = open();
        ListView list = list(screen);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("pulsa 0812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("pulsa 0812 dikopi", ShadowToast.getTextOfLatestToast());
        // The clipboard is cleared so the next assertion proves the menu's copy, not the long
        // press, filled it.
        clipboard.setText("");
        choose(rowMenu(screen, 0), R.id.copypesan);
        assertEquals("pulsa 0812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("pulsa 0812 telah disalin", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addStoresOnceAndRepeatingSchedules() throws Exception {
        JadwalTrxActivity screen = open();
        shadowOf(screen).clickMenuItem(R.id.tambahdata);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        // Submitting with nothing filled gets past the confirmation but is refused with a toast,
        // and nothing reaches the server.
        editor.findViewById(R.id.btnSubmit).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Semua wajib diisi", ShadowToast.getTextOfLatestToast());
        assertTrue(server.schedules.isEmpty());

        ((EditText) editor.findViewById(R.id.pesanperintah)).setText("pulsa 0812");
        // Next year is used so the chosen date is always in the future.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        editor.findViewById(R.id.tanggal).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Month 0 is January, which is why the stored date reads -01-15 below.
        datePicker.updateDate(year, 0, 15);
        click(datePicker, DialogInterface.BUTTON_POSITIVE);
        editor.findViewById(R.id.jam).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        timePicker.updateTime(9, 5);
        click(timePicker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Berhasil", shadowOf(confirm(editor, R.id.btnSubmit)).getTitle());
        assertFalse(editor.isShowing());
        assertEquals("Menampilkan 1 dari 1 data", text(screen, R.id.hasilpencarian));
        JSONObject once = server.schedules.get(0);
        assertEquals("1", once.getString("jenis"));
        assertEquals(year + "-01-15 09:05:00", once.getString("tanggal"));

        // Adds three repeating schedules, one per chip, which are expected to store frequencies 1,
        // 2 and 3.
        for (int chip = 0; chip < 3; chip++) {
            shadowOf(screen).clickMenuItem(R.id.tambahdata);
            editor = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) editor.findViewById(R.id.pesanperintah)).setText("token " + chip);
            ((RadioButton) editor.findViewById(R.id.radio_berulang)).setChecked(true);
            // For chip 1 the first chip is tapped, then the radio goes to once and back to
            // repeating. The weekly form is expected after that, and frequency 2 is what gets
            // stored.
            chips(editor).getChildAt(chip == 1 ? 0 : chip).performClick();
            if (chip == 1) {
                ((RadioButton) editor.findViewById(R.id.radio_sekali)).setChecked(true);
                ((RadioButton) editor.findViewById(R.id.radio_berulang)).setChecked(true);
                assertEquals(View.VISIBLE, editor.findViewById(R.id.formsetmingguan).getVisibility());
            }
            // Idles so the chip and radio handlers have switched forms before a spinner is set.
            shadowOf(Looper.getMainLooper()).idle();
            // Chip 1 sets the weekday spinner to position 2 and chip 2 sets the day spinner to 14;
            // the assertions below expect Setiap Rabu and day 15.
            if (chip > 0) ((Spinner) editor.findViewById(chip == 1 ? R.id.spinner : R.id.spinnertgl)).setSelection(chip == 1 ? 2 : 14);
            confirm(editor, R.id.btnSubmit);
            JSONObject repeating = server.schedules.get(chip + 1);
            assertEquals("2", repeating.getString("jenis"));
            assertEquals(String.valueOf(chip + 1), repeating.getString("frekuensi"));
        }
        // substring(0, 11) takes the eleven characters of Setiap hari and leaves out the rest of
        // the text.
        assertEquals("Setiap hari", server.schedules.get(1).getString("infowaktu").substring(0, 11));
        assertEquals("Setiap Rabu", server.schedules.get(2).getString("infowaktu").substring(0, 11));
        assertEquals("15", server.schedules.get(3).getString("tgl"));
        assertEquals(4, list(screen).getAdapter().getCount());
    }

    @Test
    public void editFillsTheEditorFromTheRowAndStoresTheChange() throws Exception {
        server.add("pulsa 0812", "1");
        JadwalTrxActivity screen = open();
        choose(rowMenu(screen, 0), R.id.edithapusjadwal);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        EditText message = editor.findViewById(R.id.pesanperintah);
        assertEquals("pulsa 0812", message.getText().toString());
        assertTrue(((RadioButton) editor.findViewById(R.id.radio_berulang)).isChecked());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.formsetbulanan).getVisibility());
        RecyclerView chips = chips(editor);
        // Chip 2's colour differs from chips 0 and 1, which share a colour, so chip 2 alone is
        // selected.
        assertNotEquals(colour(chips.getChildAt(1)), colour(chips.getChildAt(2)));
        assertEquals(colour(chips.getChildAt(0)), colour(chips.getChildAt(1)));
        assertEquals(14, ((Spinner) editor.findViewById(R.id.spinnertgl)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) editor.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals("12:30", ((EditText) editor.findViewById(R.id.jambulanan)).getText().toString());
        assertEquals("20 Dec 2026", ((EditText) editor.findViewById(R.id.tanggal)).getText().toString());
        message.setText("pulsa 0899");
        confirm(editor, R.id.btnSubmit);
        JSONObject stored = server.schedules.get(0);
        // There is still one schedule, so saving an edited row changes that row instead of adding
        // another.
        assertEquals(1, server.schedules.size());
        assertEquals("pulsa 0899", stored.getString("pesan"));
        assertEquals("2026-12-20 12:30:00", stored.getString("tanggal"));
        assertEquals("3", stored.getString("frekuensi"));
    }

    @Test
    public void deleteRemovesTheSchedule() throws Exception {
        server.add("pulsa 0812", "1");
        JadwalTrxActivity screen = open();
        choose(rowMenu(screen, 0), R.id.edithapusjadwal);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        // Hapus goes through the same confirmation and OK steps as Simpan.
        confirm(editor, R.id.btnHapusJadwal);
        assertTrue(server.schedules.isEmpty());
        assertFalse(editor.isShowing());
        assertEquals("Tidak ada data", text(screen, R.id.hasilpencarian));
    }

    @Test
    public void rowMenuPausesActiveAndResumesPausedSchedules() throws Exception {
        server.add("pulsa 0812", "1");
        server.add("token 0813", "9");
        JadwalTrxActivity screen = open();
        PopupMenu paused = rowMenu(screen, 1);
        // A paused row offers only the resume item, and an active row only the pause item.
        assertNull(paused.getMenu().findItem(R.id.nonaktifkanjadwal));
        // Choosing the item starts a request, so it runs inside request; the answer's OK then
        // reloads the list.
        request(() -> choose(paused, R.id.aktifkanjadwal));
        clickAndAwait(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1", server.schedules.get(1).getString("status"));
        PopupMenu active = rowMenu(screen, 0);
        assertNull(active.getMenu().findItem(R.id.aktifkanjadwal));
        request(() -> choose(active, R.id.nonaktifkanjadwal));
        assertEquals("Jadwal dinonaktifkan", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("9", server.schedules.get(0).getString("status"));
    }

    @Test
    public void serverRefusalShowsItsReason() throws Exception {
        server.add("pulsa 0812", "1");
        JadwalTrxActivity screen = open();
        // The schedules are cleared on the stub after the list has loaded, so the row stays on
        // screen while the server no longer has it.
        server.schedules.clear();
        PopupMenu menu = rowMenu(screen, 0);
        request(() -> choose(menu, R.id.nonaktifkanjadwal));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Gagal", shadowOf(refused).getTitle().toString());
        assertEquals("Jadwal tidak ditemukan", shadowOf(refused).getMessage().toString());
    }

    @Test
    public void endedSessionOldAppAndNoServerLeaveTheList() throws Exception {
        // The stub now answers for another member. The screen's dialog and its OK lead home with
        // the logout extra, and starting home with that intent empties the user table.
        server.idmem = "R0002";
        JadwalTrxActivity screen = open();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertTrue(home.getBooleanExtra("logout", false));
        Robolectric.buildActivity(MainActivity.class, home).setup();
        assertTrue(DatabaseHandler.getInstance(app).getUserDetails().isEmpty());

        // Signs in again before trying a stub built with a different second argument, whose
        // answer's OK opens the store page.
        SignIn.signIn(app, server);
        ResellerServer newer = new ResellerServer(0, "10.8.2");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("serverurl", newer.url()).commit();
        screen = open();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.otoreport.barayapulsa", shadowOf(screen).getNextStartedActivity().getDataString());

        // The server is stopped but still set in preferences, so the next request gets no answer;
        // the screen shows Error, and its OK goes home.
        newer.stop();
        screen = open();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(error).getTitle().toString());
        click(error, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // an update prompt without a status key, on the list and on a save
        answering(new JSONObject().put("0101", enc("Versi lama")).put("0102", enc("Perbarui aplikasi")).put("0103", enc("Perbarui")));
        // The prompt's title is the text sent in field 0101, both when the screen opens and after
        // a save.
        screen = open();
        assertEquals("Versi lama", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        shadowOf(screen).clickMenuItem(R.id.tambahdata);
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.pesanperintah)).setText("pulsa 0812");
        editor.findViewById(R.id.btnSubmit).performClick();
        clickAndAwait(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Versi lama", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The server is stopped before answering replaces the field, since stopServer stops only
        // the latest server.
        fixed.stop(0);
        // a status other than 04 with a title and a text
        answering(new JSONObject().put("0001", "03").put("0101", enc("Gangguan")).put("0102", enc("Coba lagi nanti")));
        open();
        // This status shows the generic Error title rather than the title that was sent.
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void pushAlertOpensReceiptAndPromoLink() throws Exception {
        JadwalTrxActivity screen = open();
        Intent alert = new Intent(app.getPackageName() + ".updsts").putExtra("act", "alert").putExtra("judul", "Transaksi")
                .putExtra("pesan", "Transaksi SUKSES").putExtra("idtrx", "123");
        app.sendBroadcast(alert);
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button opens the receipt, passing idtrx as kodedata.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        Intent struk = shadowOf(screen).getNextStartedActivity();
        assertEquals(StrukTransaksi.class.getName(), struk.getComponent().getClassName());
        assertEquals("123", struk.getStringExtra("kodedata"));

        // idtrx 0 with image, link and button-text extras gives a custom dialog whose btn_link
        // shows the tb1 text and opens the lbc address in WebViewActivity.
        app.sendBroadcast(alert.putExtra("idtrx", "0").putExtra("gbc", "file:///promo.png")
                .putExtra("lbc", server.url() + "promo").putExtra("tb1", "Lihat").putExtra("trgbc", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        Button link = ShadowDialog.getLatestDialog().findViewById(R.id.btn_link);
        assertEquals("Lihat", link.getText().toString());
        link.performClick();
        Intent promo = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals(server.url() + "promo", promo.getStringExtra("target"));
    }

    @Test
    public void pushAlertTurnedOffShowsNothing() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pesanalertaktif", false).commit();
        open();
        // The count is taken after open, so the loading dialog is left out of the comparison.
        int shown = ShadowDialog.getShownDialogs().size();
        app.sendBroadcast(new Intent(app.getPackageName() + ".updsts").putExtra("act", "alert").putExtra("judul", "Info")
                .putExtra("pesan", "Promo"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void startShowsResellerAndOpensTheScheduleScreen() {
        // The name and balance come from the user row that sign-in stored.
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Toko Contoh", text(home, R.id.nama));
        assertEquals("Saldo 150000", text(home, R.id.saldo));
        home.findViewById(R.id.btnjadwal).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(JadwalTrxActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("main", opened.getStringExtra("back"));
    }

    @Test
    public void homeIconAndBackReturnToHomeWithTheStoredBalance() throws Exception {
        // Home is created before the balance changes, so it first shows the old value.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        server.saldo = "99000";
        JadwalTrxActivity screen = open(new Intent(app, JadwalTrxActivity.class).putExtra("back", "main"));
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Every ImageButton child is clicked, which covers the navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // MainActivity redraws on resume only while reloadTrigger is true, so this assertion
        // passes only if the schedule screen has set it by now.
        home.pause().resume();
        assertEquals("Saldo 99000", text(home.get(), R.id.saldo));
        // Back also starts MainActivity, as the home icon does.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
