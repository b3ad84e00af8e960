/*
 * Lists a reseller's scheduled transactions with paging and destination search, lets the user add,
 * edit, delete, activate or deactivate them, and shows alerts that arrive by broadcast. Each
 * server call follows one path. A trigger shows a non-cancelable loading dialog, a Callable task
 * sends the request through TaskRunner, and a handle*Response method branches on reply keys and
 * posts, via runOnUiThread, a dialog that dismisses the loading one. List replies reach
 * onSearchResult through resultListener. The editor writes its choices into activity fields that
 * the submit and action tasks read when they run, so those fields must be set before a task
 * starts.
 */
package com.quasarix.otoreport;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.library.ApiHelper;
import com.quasarix.otoreport.library.CryptoHelper;
import com.quasarix.otoreport.library.DatabaseHandler;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.JsonHttpClient;
import com.quasarix.otoreport.library.TaskRunner;
import com.quasarix.otoreport.library.TextHelper;
import com.quasarix.otoreport.library.setting;
import com.otoreport.barayapulsa.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own SearchResultListener, receiving list replies from forwardResult. It is also the
 * OnItemSelectedListener for both spinners in the editor, and onItemSelected tells them apart by
 * view id.
 */
public class JadwalTrxActivity extends AppCompatActivity
        implements SearchResultListener, AdapterView.OnItemSelectedListener {

    /**
     * Created fresh in each onResume and set back to null when onPause or onStop unregisters it.
     * The null check there stops a second unregister call, which would throw
     * IllegalArgumentException.
     */
    private BroadcastReceiver notificationReceiver;
    /**
     * The application object cast from getApplicationContext; it is told the current activity in
     * both onCreate and onResume.
     */
    GlobalVariables globals;

    String searchQuery = "";
    //variable komunikasi
    static JSONObject lastResponse;

    //variable localdata
    int totalCount = 0;
    /**
     * Start offset last requested through the show-more row. It is compared with totalCount so
     * that a repeated tap before the next page arrives does not remove a second row.
     */
    int currentPage = 0;
    /**
     * Set to "main" only when the launching intent carries back="main"; onBackPressed then starts
     * MainActivity instead of finishing normally.
     */
    String backSource = "";
    /**
     * Holds the schedule editor created by showScheduleEditor. reloadAfterAction for code "D" and
     * reloadSchedulesOnOk dismiss it after a server reply. Each new editor opening replaces the
     * reference.
     */
    private AlertDialog dialog;
    /**
     * Read from the stored user details in onCreate. secretKey is the key argument the submit and
     * action tasks use for the per-user encrypted fields.
     */
    String memberId,secretKey;
    /**
     * Read once in onCreate from the "pesanalertaktif" preference, default true, so a preference
     * change takes effect only when the activity is created again. When it is false the receiver
     * shows no alert dialog at all.
     */
    boolean alertEnabled;
    //pilihan frekuensi
    private ArrayList<String> frequencyOptions = new ArrayList<>();
    /**
     * The editor state below is written by showScheduleEditor, the spinners, the radio group, the
     * frequency chips and the pickers. SubmitScheduleTask and ScheduleActionTask read it at call
     * time. Values are strings, e.g. dayOfWeek "1" through "7" and dayOfMonth "1" through "28".
     */
    private String scheduleType = "1"; //1 sekali 2 berulang
    private String startDate = ""; //format d MMM yyyy
    private String frequency = "2"; //1 harian 2 mingguan 3 bulanan
    private String timeValue = ""; //format jam:menit
    private String dayOfWeek = ""; //1 senin
    private String dayOfMonth = "";
    private String messageText = "";
    /**
     * "B" when the editor opens for a new schedule and "E" for an existing one; SubmitScheduleTask
     * sends it unencrypted under three keys.
     */
    private String actionMode = "";
    /**
     * Id of the schedule being edited or acted on. It is empty in add mode and is set from the
     * tapped row before activate, deactivate or edit.
     */
    private String scheduleId = "";

    /**
     * Rebuilt every time the editor opens, over frequencyOptions, whose positions 0, 1 and 2
     * correspond to frequency "1", "2" and "3".
     */
    private FrequencyChipAdapter frequencyAdapter;

    ListView listView;
    /**
     * The adapter and its backing list are replaced only when a reply has totalCount of 20 or less
     * or has no rows. Higher offsets append to the existing list, so the attached adapter keeps
     * showing the earlier rows.
     */
    ScheduleListAdapter scheduleAdapter;
    ArrayList<HashMap<String, String>> scheduleItems;

    /**
     * Written by FetchSchedulesTask from the request parameters. forwardResult passes them back to
     * onSearchResult, so the show-more row requests the next page with the same filter.
     */
    String productCode;
    String operatorCode;
    String destination;

    /**
     * Assigned on each editor opening, so a chosen date is written into that editor's date field.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;
    ArrayAdapter<String> dayAdapter,dateAdapter;
    /**
     * Created with the activity and moved by updateDateField. It sets the date picker's starting
     * day and the default weekday and day of month in later editor openings, so those defaults
     * follow the last picked date rather than today.
     */
    Calendar calendar = Calendar.getInstance(); // Default ke waktu saat ini
    /**
     * dateFormat and timeFormat produce startDate and timeValue; dateTimeParser reads the
     * "tanggal" value of an existing row when it is opened for editing.
     */
    SimpleDateFormat dateFormat, timeFormat,dateTimeParser;

    setting settings;
    DatabaseHandler session;
    /**
     * Filled in onCreate from DatabaseHandler.getUserDetails; only "idmem" and "kunci" are read
     * from it here.
     */
    HashMap<String, String> sessionData = new HashMap<String, String>();

    // Listener that receives the list results
    public SearchResultListener resultListener = null;
    /**
     * Receives a list reply and rebuilds or extends the schedule list. When ApiHelper.isJson
     * accepts the "0101" value and "1001" is positive, each object in the "0101" array becomes a
     * row map; otherwise an empty list and the no-data label replace the list. A show-more row is
     * appended while the "0110" value is below the "1001" value. Example: "0110" 20 and "1001" 35
     * rebuild the list and add show-more, and a tap then requests start "20". A reply with "0110"
     * 35 appends its rows without a rebuild and adds no show-more row.
     */
    @Override
    public void onSearchResult(JSONObject result, String product, String operator, String target) {
        // Stays 0 on the empty branch, so no show-more row is added there.
        int found = 0;
        try {
            ApiHelper cls = new ApiHelper();
            if(cls.isJson(result.getString("0101")) && result.getInt("1001") > 0) {
                // Text values used only for the result label, e.g. showing "20" of "35".
                String count_result = result.getString("0111");
                String showing_result = result.getString("1110");
                found = result.getInt("1001");
                try {
                    // Switch the adapter used in the ListView BEFORE the loop
                    totalCount = result.getInt("0110");
                    // Replies with totalCount of 20 or less start a fresh list and adapter. Higher
                    // values reuse the ones already in place, so the new rows are appended after
                    // the earlier ones.
                    if(totalCount <= 20){
                        scheduleItems = new ArrayList<HashMap<String, String>>();
                        scheduleAdapter = new ScheduleListAdapter(this, scheduleItems);
                    }

                    JSONArray arr = result.getJSONArray("0101");
                    if (arr.length() > 0) {
                        ((TextView) findViewById(R.id.hasilpencarian)).setText(getString(R.string.menampilkan) + " " + showing_result + " " + getString(R.string.dari) + " " + count_result + " " + getString(R.string.data));
                    } else {
                        ((TextView) findViewById(R.id.hasilpencarian)).setText(getString(R.string.nodata));
                    }
                    // Every key is read with getString, so a row missing any key throws
                    // JSONException. That ends the loop and keeps the rows already added.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jso = arr.getJSONObject(i);
                        HashMap<String, String> item = new HashMap<String, String>();
                        item.put("iddata", jso.getString("id"));
                        item.put("kodereseller", jso.getString("kode_reseller"));
                        // The "pesan" text is stored twice. "keterangan" is passed to the editor
                        // as the message to edit, and "pesancp" is what the copy menu puts on the
                        // clipboard.
                        item.put("keterangan", jso.getString("pesan"));
                        item.put("pesancp", jso.getString("pesan"));
                        item.put("jenisjadwal", jso.getString("jenistxt"));
                        item.put("waktujadwal", jso.getString("infowaktu"));
                        item.put("jenis", jso.getString("jenis"));
                        item.put("frekuensi", jso.getString("frekuensi"));
                        // "tanggal" must match dateTimeParser's yyyy-MM-dd HH:mm:ss pattern for
                        // the editor to open; "tgl" and "hari" preselect the day-of-month and
                        // weekday spinners.
                        item.put("tanggal", jso.getString("tanggal"));

                        item.put("tgl", jso.getString("tgl"));
                        item.put("hari", jso.getString("hari"));
                        item.put("status", jso.getString("status"));

                        // Adding item to the list used by the adapter
                        scheduleItems.add(item);
                    }
                } catch (JSONException e) {
                    // A malformed row only stops parsing. The rows read so far stay, and the
                    // show-more check and listener setup below still run.
                    e.printStackTrace();
                }
            } else {
                // With no usable rows the list and adapter are replaced by empty ones. The new
                // adapter is attached below only if totalCount, still holding the previous reply's
                // value, is 20 or less.
                scheduleItems = new ArrayList<HashMap<String, String>>();
                scheduleAdapter = new ScheduleListAdapter(this, scheduleItems);

                ((TextView) findViewById(R.id.hasilpencarian)).setText(getString(R.string.nodata));
            }
        } catch (JSONException e) {
            // A missing top-level key is only logged, and the steps below run on whatever list
            // state is already present.
            e.printStackTrace();
        }

        listView = findViewById(R.id.list);
        // The sentinel row carries "showmore" as its id and empty strings elsewhere. That lets the
        // adapter bind it like a normal row and the click handler recognise it.
        if(totalCount < found){
            HashMap<String, String> item2 = new HashMap<String, String>();
            item2.put("iddata", "showmore");
            item2.put("kodereseller", "");
            item2.put("keterangan", "");
            item2.put("keterangan2", "");
            item2.put("pesancp", "");
            item2.put("jenisjadwal", "");
            item2.put("waktujadwal", "");
            item2.put("jenis", "");
            item2.put("frekuensi", "");
            item2.put("tanggal", "");
            item2.put("tgl", "");
            item2.put("hari", "");
            item2.put("status", "");


            scheduleItems.add(item2);
        }
        // Needed because rows were added to a list that the already-attached adapter may be
        // wrapping.
        scheduleAdapter.notifyDataSetChanged();

        // A long press copies the text shown in the row's pesancp view. Returning true consumes
        // the event, so the normal click popup does not also open.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            // Skipped below Honeycomb, where android.content.ClipboardManager with ClipData is not
            // available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                TextView kodecp = view.findViewById(R.id.pesancp);
                String text = kodecp.getText().toString();

                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                android.content.ClipData clip =
                        android.content.ClipData.newPlainText("dikopi", text);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getApplicationContext(), text + " " + getApplicationContext().getString(R.string.dikopi), Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        // set click listener item list view dengan menu yang sesuai
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<HashMap<String, String>> sI = scheduleItems;
            // The row is identified by the id text in its view, which is how the show-more
            // sentinel is recognised.
            String idData = ((TextView) view.findViewById(R.id.idData)).getText().toString();
            HashMap<String, String> itemMap = scheduleItems.get(position);
            if (idData.equals("showmore")) {
                // Requests the next page starting at totalCount, with the filter the current list
                // was loaded with; the reply arrives later through onSearchResult.
                loadSchedules(Integer.toString(totalCount), product, operator, target);
                // Removes the sentinel right away. If it was already tapped at this offset,
                // currentPage equals totalCount and no second row is removed.
                if (currentPage != totalCount) {
                    scheduleItems.remove(position); // Menghapus item ShowMore
                }
                currentPage = totalCount;
                scheduleAdapter.notifyDataSetChanged();
            } else {
                View anchorView = view.findViewById(R.id.waktujadwal);
                // The popup is anchored to the row's time view, not to the whole row.
                PopupMenu popup = new PopupMenu(getApplicationContext(), anchorView);
                // Rows whose status is "9" get the menujadwaltrxaktifkan menu, all others
                // menujadwaltrx.
                if (itemMap.get("status").equals("9")) {
                    popup.getMenuInflater().inflate(R.menu.menujadwaltrxaktifkan, popup.getMenu());
                } else {
                    popup.getMenuInflater().inflate(R.menu.menujadwaltrx, popup.getMenu());
                }
                popup.show();

                popup.setOnMenuItemClickListener(perItem -> {
                    // Looks the row up again when a menu item is chosen, using the list captured
                    // at click time.
                    HashMap<String, String> selectedItem = sI.get(position);
                    switch (perItem.getItemId()) {
                        case (R.id.copypesan):
                            String textTocopy = selectedItem.get("pesancp");
                            android.content.ClipboardManager clipboard =
                                    (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            android.content.ClipData clip =
                                    android.content.ClipData.newPlainText("dikopi", textTocopy);
                            clipboard.setPrimaryClip(clip);

                            Toast.makeText(getApplicationContext(), textTocopy + " " + getApplicationContext().getString(R.string.dikopi2), Toast.LENGTH_SHORT).show();
                            return true;

                        case (R.id.edithapusjadwal):
                            // Opens the editor with the row's stored values; a non-empty "jenis"
                            // is what puts it into edit mode.
                            showScheduleEditor(
                                    selectedItem.get("iddata"),
                                    selectedItem.get("jenis"),
                                    selectedItem.get("keterangan"),
                                    selectedItem.get("frekuensi"),
                                    selectedItem.get("tanggal"),
                                    selectedItem.get("tgl"),
                                    selectedItem.get("hari")
                            );
                            return true;

                        case (R.id.aktifkanjadwal):
                            // scheduleId must be set before submitScheduleAction, because
                            // ScheduleActionTask reads the field when it runs.
                            scheduleId = selectedItem.get("iddata");
                            submitScheduleAction("A");
                            return true;

                        case (R.id.nonaktifkanjadwal):
                            scheduleId = selectedItem.get("iddata");
                            submitScheduleAction("N");
                            return true;
                        default:
                            break;
                    }
                    return true;
                });
            }
        });

        // Now create a new adapter using the completely filled in solution list
        if(totalCount <= 20) {
            // Attaches the adapter only for replies with totalCount of 20 or less. Otherwise the
            // adapter already on the list view is refreshed by the notifyDataSetChanged call
            // above.
            listView.setAdapter(scheduleAdapter);
        }
    }

    /**
     * Packs the four request values in the order FetchSchedulesTask reads them: start offset,
     * product filter, operator filter, target.
     */
    public void loadSchedules(String start, String product, String operator, String target) {
        ArrayList<String> listdata = new ArrayList<String>();
        listdata.add(start);
        listdata.add(product);
        listdata.add(operator);
        listdata.add(target);

        fetchSchedules(listdata);
    }

    @Override
    public void onBackPressed() {
        // When opened from the main screen, back returns there with the reload trigger set instead
        // of popping this activity.
        if(backSource.equals("main")) {
            MainActivity.reloadTrigger.setValue(Boolean.TRUE);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        else {
            super.onBackPressed();
        }
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
            public void onCreate(Bundle savedInstanceState) {
                // Sets up the toolbar and reads the session user and alert preference. It then
                // builds the editor's spinner adapters and date formats, and starts either the
                // first load or a destination search, depending on the launching intent.
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_jadwal_transaksi);
                Toolbar toolbar = findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                // The cast requires the application class to be GlobalVariables, otherwise
                // ClassCastException is thrown here.
                globals = (GlobalVariables)getApplicationContext();
                globals.setCurrentActivity(this);
                settings = new setting(this);

                // The home icon always sets MainActivity.reloadTrigger and starts MainActivity,
                // whatever backSource holds.
                toolbar.setNavigationIcon(R.mipmap.ic_home_white);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.reloadTrigger.setValue(Boolean.TRUE);
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    }
                });
                session = DatabaseHandler.getInstance(getApplicationContext());
                sessionData = session.getUserDetails();

                memberId = sessionData.get("idmem");
                secretKey = sessionData.get("kunci");
//setting alert schedule push notif (dipakai oleh notificationReceiver di onResume)
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                alertEnabled = sharedPref.getBoolean("pesanalertaktif", true);

                // Tapping the background hides the soft keyboard; returning false lets the touch
                // continue to other handlers.
                findViewById(R.id.layoutJadwalTrx).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                        return false;
                    }
                });
                // An empty list and adapter exist before any reply arrives, so the append path in
                // onSearchResult has something to add to.
                scheduleItems = new ArrayList<HashMap<String, String>>();
                scheduleAdapter = new ScheduleListAdapter(this, scheduleItems);

                //data pilihan dropdown
                frequencyOptions.add(getApplicationContext().getString(R.string.harian));// value 1
                // Order matters: positions 0, 1 and 2 here are the ones updateRepeatLayout maps to
                // frequency "1", "2" and "3".
                frequencyOptions.add(getApplicationContext().getString(R.string.mingguan));
                frequencyOptions.add(getApplicationContext().getString(R.string.bulanan));//frequency 3

                List<String> categories = new ArrayList<String>();
                // Spinner position p stands for dayOfWeek p+1, so this list must start with the
                // day stored as "1" and end with the one stored as "7".
                categories.add(getApplicationContext().getString(R.string.senin)); //1
                categories.add(getApplicationContext().getString(R.string.selasa)); //2
                categories.add(getApplicationContext().getString(R.string.rabu)); //3 dll
                categories.add(getApplicationContext().getString(R.string.kamis));
                categories.add(getApplicationContext().getString(R.string.jumat));
                categories.add(getApplicationContext().getString(R.string.sabtu));
                categories.add(getApplicationContext().getString(R.string.minggu));

                // dayAdapter and dateAdapter are built once here and reused by every editor
                // opening.
                dayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
                dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // Spinner Date
                String[] dateArray = {
                        "   1 ", "   2 ", "   3 ", "   4 ", "   5 ",
                        "   6 ", "   7 ", "   8 ", "   9 ", "  10  ",
                        "  11  ", "  12  ", "  13  ", "  14  ", "  15  ",
                        "  16  ", "  17  ", "  18  ", "  19  ", "  20  ",
                        "  21  ", "  22  ", "  23  ", "  24  ", "  25  ",
                        "  26  ", "  27  ", "  28  "
                };
                // Only days 1 to 28 are offered. Position p maps to dayOfMonth p+1, and the
                // padding in the labels does not affect the stored value.
                dateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dateArray);
                dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // format date
                dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
                // Locale.US keeps month abbreviations and digits in one fixed form whatever the
                // device language, for both display and the strings sent to the server.
                timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
                dateTimeParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US); // Format sesuai string tanggal

                // Reset so the first show-more tap always removes its sentinel row.
                currentPage = 0;
                // Get the intent, verify the action and get the query
                Intent intent = getIntent();
                // The comparison runs only when the extra exists, so a launch without it leaves
                // backSource empty.
                if(intent.getStringExtra("back") != null && intent.getStringExtra("back").equals("main")){
                    backSource = "main";
                }
                // A normal launch loads the first page unfiltered. A search intent, produced when
                // the SearchView submits, loads by destination instead.
                if (!Intent.ACTION_SEARCH.equals(intent.getAction())) {
                    loadSchedules("0", "", "", "");

                } else {
                    String query = intent.getStringExtra(SearchManager.QUERY);

                    // An empty query starts no request and leaves the list empty.
                    searchByDestination(query);


                }





                // Assigned after the first request starts; forwardResult relies on it being
                // non-null by the time that reply is delivered.
                resultListener = this;


        }

    /**
     * Sends the query as "tujuan=" plus the text in the product slot, which FetchSchedulesTask
     * forwards as productCode; e.g. "abc" becomes "tujuan=abc". The query must be non-null.
     */
    private void searchByDestination(String query) {
        if (!query.equals("")) {
            loadSchedules("0", "tujuan=" + query, "", "");

        }
    }

    /**
     * Inflates the search menu. On Honeycomb and later it also wires the SearchView to this
     * activity's searchable configuration, so a submitted query relaunches it with ACTION_SEARCH.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.searchjadwal, menu);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();
            // Lets the expanded SearchView take the full toolbar width.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            // FIND THE EDITTEXT component
            EditText searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);

            // Make changes
            searchText.setHintTextColor(ContextCompat.getColor(this, R.color.warnanamaaplikasi));
            searchText.setTextColor(ContextCompat.getColor(this, R.color.warnanamaaplikasi));
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint(getString(R.string.search));
            // Both callbacks return false so the SearchView's default handling runs, which sends
            // the search intent on submit.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText){
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query){
                    return false;
                }


            });
    }
        return true;
    }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            // The add item opens the editor with every argument empty, which showScheduleEditor
            // treats as a new schedule.
            switch (item.getItemId()) {
                case R.id.tambahdata:
                    showScheduleEditor("", "", "", "", "", "", "");
                    return true;

                default:
                    break;
            }

            return super.onOptionsItemSelected(item);
        }

        /**
         * Background request for one page of schedules. It reads the reseller id from the stored
         * user row and the registration id from preferences, which is null if none was stored. It
         * records the filters in activity fields for forwardResult and the show-more row. Cell
         * data is added only when both permissions are granted and the phone is GSM.
         */
        class FetchSchedulesTask implements Callable<JSONObject> {
            private ArrayList<String> params;

            public FetchSchedulesTask(ArrayList<String> params) {
                this.params = params;
            }

            @Override
            public JSONObject call() {
                // The reseller id is read from the stored user row at call time, not from
                // memberId.
                HashMap<String, String> reseller = DatabaseHandler.getInstance(getApplicationContext()).getUserDetails();
                String noreseller = reseller.get("idmem").toString(); //idreseller
                ApiHelper api = new ApiHelper();
                String regid = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("regID", null);
                // Stored in activity fields so that forwardResult and a later show-more request
                // reuse the same filter.
                productCode = params.get(1);
                operatorCode = params.get(2);
                destination = params.get(3);

                String mnc = "";
                String mcc = "";
                int cid = 0;
                int lac = 0;
                // If any condition in this chain fails, cid and lac stay 0 and mcc and mnc stay
                // empty.
                if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){

                    if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        int tipephone = telephonyManager.getPhoneType();

                        if (tipephone == TelephonyManager.PHONE_TYPE_GSM) {
                            String operator = telephonyManager.getNetworkOperator();
                            if (operator != null) {
                                if (!operator.equals("")) {
                                    GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();
                                    if (location != null) {
                                        cid = location.getCid();
                                        // Masking keeps the low 16 bits, so a location area code
                                        // of -1 becomes 65535.
                                        lac = location.getLac() & 0xffff;
                                        // The network operator string is the MCC followed by the
                                        // MNC, e.g. "12345" splits into mcc "123" and mnc "45".
                                        // Shorter strings leave both empty.
                                        if (operator.length() >= 3) {
                                            mcc = operator.substring(0, 3);
                                            mnc = operator.substring(3);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }

                String ids = Integer.toString(cid);
                String lacs = Integer.toString(lac);

                // Index 0 is the start offset that loadSchedules put first.
                String page = params.get(0);
                return api.requestData(noreseller,regid,"jdwl",page,productCode,operatorCode,destination,ids,lacs,mcc,mnc);
            }
        }

        /**
         * The same loading dialog is handed to handleListResponse, and every branch there ends in
         * a dialog call that dismisses it.
         */
        private void fetchSchedules(ArrayList<String> params) {
            // Show the Loading Message
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(R.layout.dialog_loading);
            AlertDialog dialog = dialogBuilder.create();
            // Shown via runOnUiThread so the dialog is displayed on the main thread.
            runOnUiThread(() -> dialog.show());
            FetchSchedulesTask fetchSchedulesTask = new FetchSchedulesTask(params);
            TaskRunner tasks = new TaskRunner();
            tasks.executeAsync(fetchSchedulesTask, result -> handleListResponse(dialog, result));
        }


        /**
         * Branches in a fixed order. Non-null "0001" and "saldo" refresh the stored user row and
         * forward the reply. Otherwise "0101", "0102" and "0103" give a dialog with a store
         * button. Otherwise "0001" of "04" with "0101" and "0102" gives a dialog that restarts
         * MainActivity with logout. Anything else, including a null result or an exception, shows
         * the no-internet dialog. An earlier branch wins, so a reply carrying "saldo" is forwarded
         * whatever its "0001" value.
         */
        private void handleListResponse(AlertDialog dialog, JSONObject result) {

                CryptoHelper crypto = new CryptoHelper();

                try {
                    if (result != null && !result.isNull("0001") && !result.isNull("saldo")) {

                        // userUpdateClause throws JSONException if any profile key is missing;
                        // that lands in the catch and shows the no-internet dialog instead of the
                        // list.
                        DatabaseHandler.getInstance(getApplicationContext()).update("user", userUpdateClause(result), "1");
                        runOnUiThread(() -> forwardResult(dialog, result));
                    } else if (result != null && !result.isNull("0101") && !result.isNull("0102") && !result.isNull("0103")) {
                        // Decrypted here, before posting to the UI thread, so a decryption failure
                        // is caught below and also ends in the no-internet dialog.
                        String judul = new String(crypto.decrypt(result.getString("0101"), ""));
                        String pesan = new String(crypto.decrypt(result.getString("0102"), ""));
                        String buttontxt = new String(crypto.decrypt(result.getString("0103"), ""));
                        runOnUiThread(() -> showRatingDialog(dialog, judul, pesan, buttontxt));
                    } else if (result != null && result.optString("0001").equals("04") && !result.isNull("0101") && !result.isNull("0102")) {
                        if (result.getString("0001").equals("04")) {
                            String judul = new String(crypto.decrypt(result.getString("0101"), ""));
                            String pesan = new String(crypto.decrypt(result.getString("0102"), ""));
                            runOnUiThread(() -> showDialogGoHome(dialog, judul, pesan));
                        }
                    } else {
                        runOnUiThread(() -> showNoInternetDialog(dialog));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> showNoInternetDialog(dialog));
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> showNoInternetDialog(dialog));
                }
            }


        // Hands the list result to the listener
        private void forwardResult(AlertDialog dialog, JSONObject result) {
            dialog.dismiss();

            // Hands the reply to onSearchResult together with the filters that FetchSchedulesTask
            // recorded.
            resultListener.onSearchResult(result, productCode, operatorCode, destination);
        }


        // Show AlertDialog whose button opens the Play Store
        private void showRatingDialog(AlertDialog progressDialog, String judul, String pesan,String buttontxt) {
            // Dismiss the ProgressDialog
            progressDialog.dismiss();

            // Create an AlertDialog builder
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // Title, message and button text are the decrypted server strings.
            alertDialogBuilder.setTitle(judul);
            alertDialogBuilder.setMessage(pesan);
            // The only button opens this app's store page through openPlayStoreRate.
            alertDialogBuilder.setPositiveButton(buttontxt, (dialog, id) -> openPlayStoreRate(dialog, id));

            // Show the AlertDialog
            alertDialogBuilder.show();
        }
        // Open the app's page in the Play Store
        private void openPlayStoreRate(DialogInterface dialog, int id) {
            // Opens this app's store listing with a market: URI. If no activity handles it,
            // ActivityNotFoundException falls back to the web listing in a browser.
            dialog.cancel();

            // Get the app package name dynamically
            String appPackageName = getPackageName();

            try {
                // Try to open the Play Store app
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                // If Play Store app is not available, open in a web browser
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
        /**
         * Shown for a submit reply whose "0001" is "01". The only button closes it, leaving the
         * editor open for another try.
         */
        private void showSubmitRefusedDialog(AlertDialog progressDialog, String message) {
            progressDialog.dismiss();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.gagal);
            alertDialogBuilder.setMessage(message)
                    .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
            alertDialogBuilder.show();
        }


        // Show a message if there is an issue with internet connectivity
        private void showNoInternetDialog(AlertDialog progressDialog) {
            // Dismiss the ProgressDialog
            progressDialog.dismiss();

            // Create an AlertDialog to display a message
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // Title and message are fixed resources; the single button leaves this screen through
            // goHomeFromRetry.
            alertDialogBuilder.setTitle(R.string.error);
            alertDialogBuilder.setMessage(R.string.nointernet)
                    .setPositiveButton(R.string.kembali, (dialog, id) -> goHomeFromRetry(dialog, id));

            // Show the AlertDialog
            alertDialogBuilder.show();
        }

        // Method to go back to the home activity
        private void goHomeFromRetry(DialogInterface dialog, int id) {
            // Sets the reload trigger before starting MainActivity, as the home icon and back
            // handling also do.
            dialog.cancel();
            MainActivity.reloadTrigger.setValue(Boolean.TRUE);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        /**
         * Starts MainActivity with the "logout" extra set to true, instead of only the reload
         * trigger.
         */
        private void goHomeFromNotice(DialogInterface dialog, int id) {
            dialog.cancel();
            Intent restartIntent = new Intent(getApplicationContext(), MainActivity.class);
            restartIntent.putExtra("logout", true);
            startActivity(restartIntent);
        }

        // Show AlertDialog that restarts MainActivity with logout
        private void showDialogGoHome(AlertDialog progressDialog, String judul, String pesan) {
            // Shown for a "04" list reply; its OK runs goHomeFromNotice.
            progressDialog.dismiss();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(judul);
            alertDialogBuilder.setMessage(pesan).setPositiveButton(R.string.ok, (dialog, id) -> goHomeFromNotice(dialog, id));

            alertDialogBuilder.show();
        }

        // Show AlertDialog that restarts MainActivity with logout
        private void showInfoAndHome(AlertDialog progressDialog, String judul, String pesan) {
            // Same behaviour as showDialogGoHome, used for "04" replies to activate, deactivate
            // and delete.
            progressDialog.dismiss();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(judul);
            alertDialogBuilder.setMessage(pesan).setPositiveButton(R.string.ok, (dialog, id) -> goHomeFromNotice(dialog, id));

            alertDialogBuilder.show();
        }

        // Show AlertDialog with cancellation option
        private void showActionRefusedDialog(AlertDialog progressDialog, String message) {
            // Shown for an action reply whose "0001" is "01". The message falls back to the
            // no-internet text when "0101" is absent.
            progressDialog.dismiss();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.gagal);
            alertDialogBuilder.setMessage(message).setPositiveButton("OK", (dialog, id) -> dialog.cancel());
            alertDialogBuilder.show();
        }
        // Show result dialog; OK reloads the list
        private void showActionResultDialog(AlertDialog progressDialog, String message, String judul, String code) {
            // The code argument is kept for the OK handler, which needs it to decide whether the
            // editor closes too.
            progressDialog.dismiss();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(judul);
            alertDialogBuilder.setMessage(message)
                    .setPositiveButton("OK", (dialog, id) -> reloadAfterAction(code, dialog, id));

            alertDialogBuilder.show();
        }
        // Method to reload after OK click
        private void reloadAfterAction(String code, DialogInterface dialog, int id) {
            dialog.cancel();
            // Only delete runs from inside the editor, so only code "D" dismisses it. "A" and "N"
            // come from the row menu, where the editor may never have been created.
            if (code.equals("D")) {
               this.dialog.dismiss();
            }
            // Reloads from offset 0 with no filter, so an active destination search is dropped
            // after an action.
            loadSchedules("0", "", "", "");

        }
        /**
         * Background create or edit request. It snapshots the editor fields at call time and
         * encrypts each non-empty one, leaving empty ones as "". All fields are posted whatever
         * the schedule type, so a one-time schedule still carries the current frequency, weekday
         * and day of month. If an encrypt call throws, the catch only logs, and fields not yet
         * reached keep their initial values.
         */
        class SubmitScheduleTask implements Callable<JSONObject> {

            @Override
            public JSONObject call() {
                JsonHttpClient api = new JsonHttpClient();
                HashMap<String, String> reseller = DatabaseHandler.getInstance(getApplicationContext()).getUserDetails();
                String noreseller = reseller.get("idmem").toString();
                String sncd = reseller.get("pengirim").toString();
                String regid = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("regID", null);

                String mnc = "";
                String mcc = "";
                int cid = 0;
                int lac = 0;
                // Same cell lookup as FetchSchedulesTask; any failed condition leaves cell and
                // area 0 and the network codes empty.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        int tipephone = telephonyManager.getPhoneType();

                        if (tipephone == TelephonyManager.PHONE_TYPE_GSM) {
                            String operator = telephonyManager.getNetworkOperator();
                            if (operator != null) {
                                if (!operator.equals("")) {
                                    GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();
                                    if (location != null) {
                                        cid = location.getCid();
                                        lac = location.getLac() & 0xffff;
                                        if (operator.length() >= 3) {
                                            mcc = operator.substring(0, 3);
                                            mnc = operator.substring(3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Cell id and area code become strings first, so they are never empty and are
                // always encrypted, "0" included.
                String cells = Integer.toString(cid);
                String locs = Integer.toString(lac);
                HashMap<String, String> params = new HashMap<String, String>();
                CryptoHelper crypto = new CryptoHelper();

                String tno = "";
                String nso = "";
                String jno = "";
                String idjadwal = "";
                String pesan = "";
                String jenis = "";
                String sdt = "";
                String frq = "";
                String tim = "";
                String hari = "";
                String tanggal = "";
                try {
                    // Encrypt user-provided strings
                    tno = CryptoHelper.bytesToString(crypto.encrypt(noreseller, ""));
                    nso = CryptoHelper.bytesToString(crypto.encrypt(noreseller, secretKey));
                    jno = CryptoHelper.bytesToString(crypto.encrypt(regid, ""));
                    if (sncd != null) {
                        if (!sncd.equals("")) {
                            sncd = CryptoHelper.bytesToString(crypto.encrypt(sncd, secretKey));
                        }}
                    // Each schedule field is encrypted only when non-empty; null or empty ones go
                    // out as "".
                    idjadwal = scheduleId != null && !scheduleId.equals("")
                            ? CryptoHelper.bytesToString(crypto.encrypt(scheduleId, secretKey)) : "";
                    pesan = messageText != null && !messageText.equals("")
                            ? CryptoHelper.bytesToString(crypto.encrypt(messageText, secretKey)) : "";
                    jenis = scheduleType != null && !scheduleType.equals("")
                            ? CryptoHelper.bytesToString(crypto.encrypt(scheduleType, secretKey)) : "";
                    sdt = startDate != null && !startDate.equals("")
                            ? CryptoHelper.bytesToString(crypto.encrypt(startDate, secretKey)) : "";
                    frq = frequency != null && !frequency.equals("")
                            ? CryptoHelper.bytesToString(crypto.encrypt(frequency, secretKey)) : "";
                    tim = timeValue != null && !timeValue.equals("")
                            ? CryptoHelper.bytesToString(crypto.encrypt(timeValue, secretKey)) : "";
                    hari = dayOfWeek != null && !dayOfWeek.equals("")
                            ? CryptoHelper.bytesToString(crypto.encrypt(dayOfWeek, secretKey)) : "";
                    tanggal = dayOfMonth != null && !dayOfMonth.equals("")
                            ? CryptoHelper.bytesToString(crypto.encrypt(dayOfMonth, secretKey)) : "";

                    if (cells != null) {
                        if (!cells.equals("")) {
                            cells = CryptoHelper.bytesToString(crypto.encrypt(cells, ""));
                        }}

                    if (locs != null) {
                        if (!locs.equals("")) {
                            locs = CryptoHelper.bytesToString(crypto.encrypt(locs, ""));
                        }}

                    if (mcc != null) {
                        if (!mcc.equals("")) {
                            mcc = CryptoHelper.bytesToString(crypto.encrypt(mcc, ""));
                        }}

                    if (mnc != null) {
                        if (!mnc.equals("")) {
                            mnc = CryptoHelper.bytesToString(crypto.encrypt(mnc, ""));
                        }}
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The request keys are fixed codes. actionMode ("B" or "E") goes unencrypted under
                // three of them and the schedule fields under the "3xxx" keys, followed by the
                // client identity from setting and fixed version values.
                params.put("D0001", "1001j");
                params.put("1001", tno);
                params.put("1011", nso);
                params.put("1110", sncd);
                params.put("j101", actionMode);
                params.put("1101", actionMode);
                params.put("0101", actionMode);
                params.put("k001", idjadwal);
                params.put("p101", pesan);
                params.put("3010", jenis);
                params.put("3110", sdt);
                params.put("3101", frq);
                params.put("3011", tim);
                params.put("3001", hari);
                params.put("3111", tanggal);
                params.put("1111", jno);
                params.put("2020", cells);
                params.put("2121", locs);
                params.put("2222", mcc);
                params.put("1212", mnc);
                // Client identity comes from the setting object created in onCreate.
                params.put("K0101", settings.clientKey);
                params.put("N0101", settings.clientName);
                params.put("N0111", settings.clientCode);
                params.put("V1001", "10");
                params.put("V1002", "8");
                params.put("V1003", "1");
                // Posts to settings.serverUrl. The reply is kept in the static lastResponse,
                // shared by every instance of this activity, and returned to the TaskRunner
                // callback.
                lastResponse = api.post(settings.serverUrl, params);
                return lastResponse;
            }
        }
    /**
     * Background request for activate, deactivate or delete of the schedule in scheduleId. It
     * builds the same identity and cell fields as SubmitScheduleTask, but adds only the encrypted
     * action code and schedule id, under request code "1001s".
     */
    class ScheduleActionTask implements Callable<JSONObject> {

        /**
         * One of "A", "N" or "D", as passed by submitScheduleAction.
         */
        private String actionCode;

        public ScheduleActionTask(String actionCode) {
            this.actionCode = actionCode;
        }

        @Override
        public JSONObject call() {
            JsonHttpClient api = new JsonHttpClient();
            HashMap<String, String> reseller = DatabaseHandler.getInstance(getApplicationContext()).getUserDetails();
            String noreseller = reseller.get("idmem").toString();
            String sncd = reseller.get("pengirim").toString();
            String regid = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("regID", null);

            String mnc = "";
            String mcc = "";
            int cid = 0;
            int lac = 0;
            // Same permission, phone-type and operator chain as the other tasks; any failed
            // condition leaves the defaults.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                    final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    int tipephone = telephonyManager.getPhoneType();

                    if (tipephone == TelephonyManager.PHONE_TYPE_GSM) {
                        String operator = telephonyManager.getNetworkOperator();
                        if (operator != null) {
                            if (!operator.equals("")) {
                                GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();
                                if (location != null) {
                                    cid = location.getCid();
                                    lac = location.getLac() & 0xffff;
                                    if (operator.length() >= 3) {
                                        mcc = operator.substring(0, 3);
                                        mnc = operator.substring(3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            String cells = Integer.toString(cid);
            String locs = Integer.toString(lac);
            HashMap<String, String> params = new HashMap<String, String>();
            CryptoHelper crypto = new CryptoHelper();

            String tno = "";
            String nso = "";
            String jno = "";
            String idjadwal = "";
            String kode = "";
            try {
                // Encrypt user-provided strings
                tno = CryptoHelper.bytesToString(crypto.encrypt(noreseller, ""));
                nso = CryptoHelper.bytesToString(crypto.encrypt(noreseller, secretKey));
                jno = CryptoHelper.bytesToString(crypto.encrypt(regid, ""));
                if (sncd != null) {
                    if (!sncd.equals("")) {
                        sncd = CryptoHelper.bytesToString(crypto.encrypt(sncd, secretKey));
                    }}
                // In add mode scheduleId is "", so Delete pressed in a new schedule's editor sends
                // an empty id.
                idjadwal = scheduleId != null && !scheduleId.equals("")
                        ? CryptoHelper.bytesToString(crypto.encrypt(scheduleId, secretKey)) : "";

                //action mode (A/N/D)
                kode = actionCode != null && !actionCode.equals("")
                        ? CryptoHelper.bytesToString(crypto.encrypt(this.actionCode, secretKey)) : "";

                if (cells != null) {
                    if (!cells.equals("")) {
                        cells = CryptoHelper.bytesToString(crypto.encrypt(cells, ""));
                    }}

                if (locs != null) {
                    if (!locs.equals("")) {
                        locs = CryptoHelper.bytesToString(crypto.encrypt(locs, ""));
                    }}

                if (mcc != null) {
                    if (!mcc.equals("")) {
                        mcc = CryptoHelper.bytesToString(crypto.encrypt(mcc, ""));
                    }}

                if (mnc != null) {
                    if (!mnc.equals("")) {
                        mnc = CryptoHelper.bytesToString(crypto.encrypt(mnc, ""));
                    }}
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("D0001", "1001s");
            params.put("1001", tno);
            params.put("1011", nso);
            params.put("1110", sncd);
            // The encrypted action code goes under "0101", the key under which SubmitScheduleTask
            // sends the plain actionMode.
            params.put("0101", kode);
            params.put("k001", idjadwal);
            params.put("1111", jno);
            params.put("2020", cells);
            params.put("2121", locs);
            params.put("2222", mcc);
            params.put("1212", mnc);
            params.put("K0101", settings.clientKey);
            params.put("N0101", settings.clientName);
            params.put("N0111", settings.clientCode);
            params.put("V1001", "10");
            params.put("V1002", "8");
            params.put("V1003", "1");
            lastResponse = api.post(settings.serverUrl, params);
            return lastResponse;
        }
    }
    /**
     * Starts an activate, deactivate or delete request; scheduleId must already hold the target
     * id. The loading dialog and actionCode go to handleActionResponse, which uses the code to
     * decide whether the editor closes after OK.
     */
    public void submitScheduleAction(String actionCode) {
        // Show the Loading Message
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(R.layout.dialog_loading);
        AlertDialog dialog = dialogBuilder.create();
        runOnUiThread(() -> dialog.show());
        ScheduleActionTask scheduleActionTask = new ScheduleActionTask(actionCode);
        TaskRunner tasks = new TaskRunner();
        tasks.executeAsync(scheduleActionTask, result -> handleActionResponse(dialog, actionCode, result));
    }
    /**
     * Builds the SET list for the stored user row from six reply keys. Each value is quoted by
     * DatabaseUtils.sqlEscapeString, which wraps it in single quotes and doubles inner ones, so
     * it's becomes 'it''s'. Any missing key throws JSONException to the caller.
     */
    private static String userUpdateClause(JSONObject result) throws JSONException {
        return "level=" + DatabaseUtils.sqlEscapeString(result.getString("level"))
                + ", saldo=" + DatabaseUtils.sqlEscapeString(result.getString("saldo"))
                + ", komisi=" + DatabaseUtils.sqlEscapeString(result.getString("komisi"))
                + ", poin=" + DatabaseUtils.sqlEscapeString(result.getString("poin"))
                + ", nama=" + DatabaseUtils.sqlEscapeString(result.getString("nama"))
                + ", flashnews=" + DatabaseUtils.sqlEscapeString(result.getString("flashnews"));
    }

    /**
     * Same branch order as handleListResponse, but a reply with "0001" and "saldo" is split by
     * status. "00" decrypts "0101" and "1001" for a result dialog whose OK reloads the list; "01"
     * shows the refusal text. The final fallback shows the decrypted "0101" text when present,
     * else the no-internet text, and keeps the user on this screen.
     */
    private void handleActionResponse(AlertDialog dialog, String actionCode, JSONObject result) {

        CryptoHelper crypto = new CryptoHelper();

        try {
            if (result != null && !result.isNull("0001") && !result.isNull("saldo")) {
                String scode = result.getString("0001");

                DatabaseHandler.getInstance(getApplicationContext()).update("user", userUpdateClause(result), "1");
                if (scode.equals("00")) {
                    try {
                        String judul = result.getString("0101");
                        // Decryption errors in this branch are caught locally and only logged.
                        judul = new String(crypto.decrypt(judul, ""));

                        String pesan = result.getString("1001");
                        pesan = new String(crypto.decrypt(pesan, ""));
                        String finalPesan = pesan;
                        String finalJudul = judul;
                        runOnUiThread(() -> showActionResultDialog(dialog, finalJudul, finalPesan, actionCode));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (scode.equals("01")) {
                    try {
                        // Falls back to the no-internet string when the refusal has no "0101"
                        // text.
                        String pesan = !result.isNull("0101") ? new String(crypto.decrypt(result.getString("0101"), "")) : getApplicationContext().getString(R.string.nointernet);
                        runOnUiThread(() -> showActionRefusedDialog(dialog, pesan));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (result != null && !result.isNull("0101") && !result.isNull("0102") && !result.isNull("0103")) {
                String judul = new String(crypto.decrypt(result.getString("0101"), ""));
                String pesan = new String(crypto.decrypt(result.getString("0102"), ""));
                String buttontxt = new String(crypto.decrypt(result.getString("0103"), ""));
                runOnUiThread(() -> showDialogWithStore(dialog, judul, pesan, buttontxt));
            } else if (result != null && result.optString("0001").equals("04") && !result.isNull("0101") && !result.isNull("0102")) {
                if (result.getString("0001").equals("04")) {
                    String judul = new String(crypto.decrypt(result.getString("0101"), ""));
                    String pesan = new String(crypto.decrypt(result.getString("0102"), ""));
                    runOnUiThread(() -> showInfoAndHome(dialog, judul, pesan));
                }
            } else {
                String pesan = result != null && !result.isNull("0101") ? new String(crypto.decrypt(result.getString("0101"), "")) : getApplicationContext().getString(R.string.nointernet);
                runOnUiThread(() -> showActionFailedDialog(dialog, pesan));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Closes the loading dialog and shows the failure text; OK only dismisses, leaving the list as
     * it was.
     */
    private void showActionFailedDialog(AlertDialog dialog, String message) {
        dialog.dismiss();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.gagal);
        alertDialogBuilder.setMessage(message)
                .setPositiveButton("OK", (dialogs, id) -> dialogs.cancel());

        alertDialogBuilder.show();
    }
    // Method to show AlertDialog with OK button for success
    private void showSuccessDialog(AlertDialog progressDialog, String judul, String pesan) {
        // Shown after a successful create or edit; OK closes both this dialog and the editor, then
        // reloads.
        progressDialog.dismiss();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(judul);
        alertDialogBuilder.setMessage(pesan)
                .setPositiveButton("OK", (dialog, id) -> reloadSchedulesOnOk(dialog, id));

        alertDialogBuilder.show();
    }
    // Method to reload schedules after clicking OK in success dialog
    private void reloadSchedulesOnOk(DialogInterface dialog, int id) {
        dialog.cancel();
        // this.dialog is the editor. It exists here because a submit is only started from inside
        // it.
        this.dialog.dismiss();
        loadSchedules("0", "", "", "");
    }


    /**
     * Sends the editor's current field values as a create or edit; confirmAndSubmit calls it only
     * after its checks pass. The loading dialog is handed to handleSubmitResponse.
     */
    public void submitSchedule() {
        // Show the Loading Message
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(R.layout.dialog_loading);
        AlertDialog dialog = dialogBuilder.create();
        runOnUiThread(() -> dialog.show());
        SubmitScheduleTask submitScheduleTask = new SubmitScheduleTask();
        TaskRunner tasks = new TaskRunner();
        tasks.executeAsync(submitScheduleTask, result -> handleSubmitResponse(dialog, result));
    }

    /**
     * Mirrors handleActionResponse for create and edit. "00" leads to showSuccessDialog, which
     * closes the editor and reloads. "01" and the fallback show a failure dialog and keep the
     * editor open so the input can be corrected. The store-button and "04" branches match the
     * other handlers.
     */
    private void handleSubmitResponse(AlertDialog dialog, JSONObject result) {

        CryptoHelper crypto = new CryptoHelper();

        try {
            if (result != null && !result.isNull("0001") && !result.isNull("saldo")) {
                String scode = result.getString("0001");

                DatabaseHandler.getInstance(getApplicationContext()).update("user", userUpdateClause(result), "1");
                if (scode.equals("00")) {
                    try {
                        String judul = result.getString("0101");
                        judul = new String(crypto.decrypt(judul, ""));

                        String pesan = result.getString("1001");
                        pesan = new String(crypto.decrypt(pesan, ""));
                        String finalPesan = pesan;
                        String finalJudul = judul;
                        runOnUiThread(() -> showSuccessDialog(dialog, finalPesan, finalJudul));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (scode.equals("01")) {
                    try {
                        String pesan = !result.isNull("0101") ? new String(crypto.decrypt(result.getString("0101"), "")) : getApplicationContext().getString(R.string.nointernet);
                        runOnUiThread(() -> showSubmitRefusedDialog(dialog, pesan));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (result != null && !result.isNull("0101") && !result.isNull("0102") && !result.isNull("0103")) {
                String judul = new String(crypto.decrypt(result.getString("0101"), ""));
                String pesan = new String(crypto.decrypt(result.getString("0102"), ""));
                String buttontxt = new String(crypto.decrypt(result.getString("0103"), ""));
                runOnUiThread(() -> showDialogWithButton(dialog, judul, pesan, buttontxt));
            } else if (result != null && result.optString("0001").equals("04") && !result.isNull("0101") && !result.isNull("0102")) {
                if (result.getString("0001").equals("04")) {
                    String judul = new String(crypto.decrypt(result.getString("0101"), ""));
                    String pesan = new String(crypto.decrypt(result.getString("0102"), ""));
                    runOnUiThread(() -> showLogoutDialog(dialog, judul, pesan));
                }
            } else {
                String pesan = result != null && !result.isNull("0101") ? new String(crypto.decrypt(result.getString("0101"), "")) : getApplicationContext().getString(R.string.nointernet);
                runOnUiThread(() -> showSubmitFailedDialog(dialog, pesan));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Failure dialog for submit; it dismisses only the loading dialog, not the editor.
     */
    private void showSubmitFailedDialog(AlertDialog dialog, String message) {
        dialog.dismiss();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.gagal);
        alertDialogBuilder.setMessage(message)
                .setPositiveButton("OK", (dialogs, id) -> dialogs.cancel());

        alertDialogBuilder.show();
    }



    /**
     * Store-button dialog for submit replies; the button opens the app listing through
     * openPlayStoreUpdate.
     */
    private void showDialogWithButton(AlertDialog dialog, String judul, String pesan, String buttontxt) {
        dialog.dismiss();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(judul);
        alertDialogBuilder.setMessage(pesan);
        alertDialogBuilder.setPositiveButton(buttontxt, (dialog1, id) -> openPlayStoreUpdate(dialog1, id));

        alertDialogBuilder.show();
    }

    /**
     * The same store-button dialog, used for action replies.
     */
    private void showDialogWithStore(AlertDialog dialog, String judul, String pesan, String buttontxt) {
        dialog.dismiss();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(judul);
        alertDialogBuilder.setMessage(pesan);
        alertDialogBuilder.setPositiveButton(buttontxt, (dialog1, id) -> openPlayStoreUpdate(dialog1, id));

        alertDialogBuilder.show();
    }
    /**
     * Behaves like openPlayStoreRate: market: URI first, with the web listing as fallback when no
     * activity handles it.
     */
    private void openPlayStoreUpdate(DialogInterface dialog, int id) {
        dialog.cancel();

        // Get the app package name dynamically
        String appPackageName = getPackageName();

        try {
            // Try to open the Play Store app
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // If Play Store app is not available, open in a web browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Shown for a "04" submit reply; OK restarts MainActivity with the logout extra.
     */
    private void showLogoutDialog(AlertDialog dialog, String judul, String pesan) {
        dialog.dismiss();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(judul);
        alertDialogBuilder.setMessage(pesan)
                .setPositiveButton(R.string.ok, (dialogs, id) -> goHomeAfterLogout(dialogs, id));

        alertDialogBuilder.show();
    }
    // Method to handle logout and navigate to MainActivity
    private void goHomeAfterLogout(DialogInterface dialogs, int id) {
        dialogs.cancel();
        Intent restartIntent = new Intent(getApplicationContext(), MainActivity.class);
        restartIntent.putExtra("logout", true);
        startActivity(restartIntent);
    }


    /**
     * Opens the editor in add mode when jenis is empty, else in edit mode for id. Every control is
     * preset from the arguments or from calendar and the clock, and listeners write choices back
     * into the activity fields. Submit and Delete read those fields after a confirmation.
     * Arguments must be non-null: hari "1" to "7", tglbulanan "1" to "28", frq "" or "1" to "3",
     * and a non-empty tgl must match dateTimeParser.
     */
    private void showScheduleEditor(String id, String jenis, String pesanperintah, String frq, String tgl, String tglbulanan, String hari) {
        if (jenis.equals("")) {
            // Only the type and id are reset for a new schedule. frequency keeps its previous
            // value until the repeat option or a chip sets it.
            actionMode = "B"; // add new
            scheduleType = "1";
            scheduleId = "";
        } else {
            actionMode = "E";
            scheduleType = jenis; //1 sekali 2 berulang
            scheduleId = id;
        }
        // Replaces the previous editor reference, which the later dismiss calls use.
        dialog = new AlertDialog.Builder(this).create();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_jadwaltrxedit, null);

        EditText message = dialogView.findViewById(R.id.pesanperintah);
        if (!pesanperintah.equals("")) {
            message.setText(pesanperintah);
        }

        LinearLayout formsetsekali = dialogView.findViewById(R.id.setsekali);
        LinearLayout formsetberulang = dialogView.findViewById(R.id.setberulang);
        LinearLayout formsetharian = dialogView.findViewById(R.id.formsetharian);
        LinearLayout formsetmingguan = dialogView.findViewById(R.id.formsetmingguan);
        LinearLayout formsetbulanan = dialogView.findViewById(R.id.formsetbulanan);


        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        // A chip tap calls updateRepeatLayout with its position, switching frequency and the
        // visible repeat form.
        frequencyAdapter = new FrequencyChipAdapter(frequencyOptions, (position, frequencyText, itemView) ->
                updateRepeatLayout(formsetharian, formsetmingguan, formsetbulanan, position, frequencyText, itemView));


        if (hari.equals("")) {
            // Calendar numbers Sunday 1 through Saturday 7. Subtracting 2 gives Monday 0, and
            // Sunday's -1 is moved to 6, so Monday becomes "1" and Sunday "7", matching the
            // spinner order.
            int adjustedDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            if (adjustedDayOfWeek == -1) {
                adjustedDayOfWeek = 6; // Minggu (Calendar.SUNDAY) -> index 6
            }
            dayOfWeek = String.valueOf(adjustedDayOfWeek + 1); // Convert to 1-based index
        } else {
            dayOfWeek = hari;
        }
        Spinner spHari = dialogView.findViewById(R.id.spinner);
        Spinner spTgl = dialogView.findViewById(R.id.spinnertgl);
        // Attach the adapters to the Spinners
        spHari.setAdapter(dayAdapter);
        // Converts the stored 1-based weekday to a spinner position. Spinner still reports this
        // initial selection to onItemSelected once laid out, which writes back the same value.
        spHari.setSelection(Integer.parseInt(dayOfWeek) - 1);
        spHari.setOnItemSelectedListener(this);

        if (tglbulanan.equals("")) {
            // Days 29 to 31 fall outside the 28 offered. E.g. day 30 gives index 29, which exceeds
            // 27 and is reset to 0, so dayOfMonth becomes "1".
            dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            int index = Integer.parseInt(dayOfMonth) - 1;    // Subtract 1 for 0 based index
            if (index > 27)  // Maximum index for array dateArray
                index = 0;  // Set first element as deafult
            dayOfMonth = String.valueOf(index + 1);
        } else {
            dayOfMonth = tglbulanan;
        }
        spTgl.setAdapter(dateAdapter);
        spTgl.setSelection(Integer.parseInt(dayOfMonth) - 1);
        spTgl.setOnItemSelectedListener(this);

        LinearLayoutManager linear_layout_manager = new LinearLayoutManager(getApplicationContext());
        linear_layout_manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linear_layout_manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(frequencyAdapter);

        RadioGroup radioGroup = dialogView.findViewById(R.id.radio_jenisjadwal);
        RadioButton radioSekali = dialogView.findViewById(R.id.radio_sekali);
        RadioButton radioBerulang = dialogView.findViewById(R.id.radio_berulang);
        // Type "1" shows the one-time date and time form and hides every repeat form. Type "2"
        // shows the repeat form with the frequency from frq, defaulting to weekly.
        if (scheduleType.equals("1")) {
            radioSekali.setChecked(true);
            radioBerulang.setChecked(false);
            formsetsekali.setVisibility(View.VISIBLE);
            formsetberulang.setVisibility(View.GONE);
            frequencyAdapter.setSelectedPosition(100);
            frequencyAdapter.notifyDataSetChanged();
            formsetharian.setVisibility(View.GONE);
            formsetmingguan.setVisibility(View.GONE);
            formsetbulanan.setVisibility(View.GONE);
        } else {
            radioBerulang.setChecked(true);
            radioSekali.setChecked(false);
            formsetsekali.setVisibility(View.GONE);
            formsetberulang.setVisibility(View.VISIBLE);
            if (frq.equals("")) {
                frequency = "2";
                frequencyAdapter.setSelectedPosition(1);
                formsetharian.setVisibility(View.GONE);
                formsetmingguan.setVisibility(View.VISIBLE);
                formsetbulanan.setVisibility(View.GONE);
            } else {
                frequency = frq;
                // frq "1" to "3" selects chip 0 to 2.
                frequencyAdapter.setSelectedPosition(Integer.parseInt(frq) - 1);
                if (frq.equals("1")) {
                    formsetharian.setVisibility(View.VISIBLE);
                    formsetmingguan.setVisibility(View.GONE);
                    formsetbulanan.setVisibility(View.GONE);
                }
                if (frq.equals("2")) {
                    formsetharian.setVisibility(View.GONE);
                    formsetmingguan.setVisibility(View.VISIBLE);
                    formsetbulanan.setVisibility(View.GONE);
                }
                if (frq.equals("3")) {
                    formsetharian.setVisibility(View.GONE);
                    formsetmingguan.setVisibility(View.GONE);
                    formsetbulanan.setVisibility(View.VISIBLE);
                }
            }
            frequencyAdapter.notifyDataSetChanged();
        }
        // Switching type updates scheduleType immediately. Choosing repeat always resets frequency
        // to "2" and shows the weekly form, discarding an earlier chip choice.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_sekali) {
                    scheduleType = "1";
                    formsetsekali.setVisibility(View.VISIBLE);
                    formsetberulang.setVisibility(View.GONE);
                    frequencyAdapter.setSelectedPosition(100);
                    frequencyAdapter.notifyDataSetChanged();
                    formsetharian.setVisibility(View.GONE);
                    formsetmingguan.setVisibility(View.GONE);

                } else {
                    scheduleType = "2";
                    frequency = "2";
                    formsetsekali.setVisibility(View.GONE);
                    formsetberulang.setVisibility(View.VISIBLE);
                    frequencyAdapter.setSelectedPosition(1);
                    frequencyAdapter.notifyDataSetChanged();
                    formsetharian.setVisibility(View.GONE);
                    formsetmingguan.setVisibility(View.VISIBLE);
                }
                formsetbulanan.setVisibility(View.GONE);
            }
        });
        // Set default values based on the current date and time
        EditText tanggal = dialogView.findViewById(R.id.tanggal);
        EditText jam = dialogView.findViewById(R.id.jam);
        EditText jamharian = dialogView.findViewById(R.id.jamharian);
        EditText jammingguan = dialogView.findViewById(R.id.jammingguan);
        EditText jambulanan = dialogView.findViewById(R.id.jambulanan);

        // A new schedule starts five minutes from now. Date and time are taken separately from the
        // clock, so near midnight, e.g. 23:58, the time reads 00:03 and the date is normally the
        // following day.
        if (tgl.equals("")) {
            startDate = dateFormat.format(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5));// 5 menit dari sekarang
            timeValue = timeFormat.format(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5));
        } else {
            Date date = null;
            try {
                // A value not matching yyyy-MM-dd HH:mm:ss is rethrown as RuntimeException out of
                // the click handler that opened the editor.
                date = dateTimeParser.parse(tgl);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            startDate = dateFormat.format(date);
            timeValue = timeFormat.format(date);
        }

        tanggal.setText(startDate);
        // All four time fields start with the same timeValue. Each picker writes timeValue and
        // only its own field, so the last time picked in any form is the one submitted.
        jam.setText(timeValue);
        jamharian.setText(timeValue);
        jammingguan.setText(timeValue);
        jambulanan.setText(timeValue);


        dateSetListener = (view, year, month, dayOfMonth) -> updateDateField(tanggal, view, year, month, dayOfMonth);

        // Date and time fields open pickers on click rather than relying on typed input.
        tanggal.setOnClickListener(v -> showDatePicker(v));
        jam.setOnClickListener(v -> showSingleTimePicker(jam, v));
        jamharian.setOnClickListener(v -> showDailyTimePicker(jamharian, v));
        jammingguan.setOnClickListener(v -> showWeeklyTimePicker(jammingguan, v));
        jambulanan.setOnClickListener(v -> showMonthlyTimePicker(jambulanan, v));

        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        Button btnSubmit = dialogView.findViewById(R.id.btnSubmit);
        Button btnHapus = dialogView.findViewById(R.id.btnHapusJadwal);

        // Submit and Delete go through a yes/no confirmation before any request is sent.
        btnCancel.setOnClickListener(v -> dismissEditor(v));
        btnSubmit.setOnClickListener(v -> showSubmitConfirm(message, v));
        btnHapus.setOnClickListener(v -> showDeleteConfirm(v));

        // The view is set on an AlertDialog created without buttons, so the layout's own buttons
        // are its only controls.
        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * Yes starts a "D" action for scheduleId; on success reloadAfterAction closes the editor as
     * well.
     */
    private void showDeleteConfirm(View v) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(R.string.konfirmasi);
        builder1.setMessage(R.string.andayakin);
        builder1.setPositiveButton(
                R.string.ya,
                (dialog, id) -> deleteSchedule(dialog, id));

        builder1.setNegativeButton(
                R.string.tidak,
                (dialog, id) -> dialog.cancel());

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Delete uses the scheduleId set when the editor opened.
     */
    private void deleteSchedule(DialogInterface dialog, int id) {
        submitScheduleAction("D");
    }

    /**
     * Closes the editor without sending anything; the activity fields keep the edited values until
     * the next opening overwrites them.
     */
    private void dismissEditor(View v) {
        dialog.dismiss();
    }

    /**
     * The EditText is passed through so its text is read only when the user confirms.
     */
    private void showSubmitConfirm(EditText message, View v) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(R.string.konfirmasi);
        builder1.setMessage(R.string.andayakin);
        builder1.setPositiveButton(
                R.string.ya,
                (dialog, id) -> confirmAndSubmit(message, dialog, id));

        builder1.setNegativeButton(
                R.string.tidak,
                (dialog, id) -> dialog.cancel());

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Requires a non-empty message, plus a start date and time for type "1" or a frequency and
     * time for type "2". Example: type "2", message "x", frequency "3", time "08:00" passes; an
     * empty message shows the required-fields toast and sends nothing. Weekday and day of month
     * are not checked, because the editor always sets them.
     */
    private void confirmAndSubmit(EditText message, DialogInterface dialog, int id) {
        messageText = message.getText().toString();
        if (!scheduleType.equals("") && !messageText.equals("") &&
                ((scheduleType.equals("1") && !startDate.equals("") && !timeValue.equals("")) ||
                (scheduleType.equals("2") && !frequency.equals("") && !timeValue.equals("")))) {
            submitSchedule();
        } else {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.semuawajibdiisi), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shared by both editor spinners, which are told apart by view id. It recolours the displayed
     * selection and stores position+1, so position 0 becomes "1".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spinner) {
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.warnatextinput));
            dayOfWeek = String.valueOf(position + 1);
        } else if (spinner.getId() == R.id.spinnertgl) {
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.warnatextinput));
            dayOfMonth = String.valueOf(position + 1);
        }
    }

    /**
     * Nothing to do; the last stored value stays.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Marks the tapped chip selected and redraws the chips. Positions 0, 1 and 2 map to frequency
     * "1", "2" and "3" with the daily, weekly or monthly form visible; any other position changes
     * only the chip selection.
     */
    private void updateRepeatLayout(LinearLayout formsetharian, LinearLayout formsetmingguan, LinearLayout formsetbulanan,
                                    int position, String frequencyText, View itemView) {
        frequencyAdapter.setSelectedPosition(position);
        frequencyAdapter.notifyDataSetChanged();

        switch (position) {
            case 0:
                frequency = "1"; // Daily
                formsetharian.setVisibility(View.VISIBLE);
                formsetmingguan.setVisibility(View.GONE);
                formsetbulanan.setVisibility(View.GONE);
                break;
            case 1:
                frequency = "2"; // Weekly
                formsetharian.setVisibility(View.GONE);
                formsetmingguan.setVisibility(View.VISIBLE);
                formsetbulanan.setVisibility(View.GONE);
                break;
            case 2:
                frequency = "3"; // Monthly
                formsetharian.setVisibility(View.GONE);
                formsetmingguan.setVisibility(View.GONE);
                formsetbulanan.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Opens at the day held in calendar, which starts as the activity's creation date and then
     * follows the last picked date.
     */
    private void showDatePicker(View view) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, day);
        // A minimum one second in the past keeps today selectable while blocking earlier days.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
        // Hides the keyboard that the EditText tap may have raised.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * Moves calendar to the picked date, so the next picker opens there, and writes startDate in
     * the same d MMM yyyy form as dateFormat.
     */
    private void updateDateField(EditText dateField, DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.US);
        startDate = sdf.format(calendar.getTimeInMillis());
        dateField.setText(startDate);
    }

    /**
     * Opens at the time shown in the field, which must be "HH:mm", or parsing throws. The picker
     * uses 12-hour display but stores the result in 24-hour form, e.g. 9 PM and 5 minutes gives
     * "21:05".
     */
    private void showSingleTimePicker(EditText timeField, View view) {
        String[] timeParts = timeField.getText().toString().split(":");
        int hour = Integer.parseInt(timeParts[0]);
        int minute = Integer.parseInt(timeParts[1]);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view1, hourOfDay, minute1) -> {
            timeValue = String.format(Locale.US, "%02d:%02d", hourOfDay, minute1);
            timeField.setText(timeValue);
        }, hour, minute, false);

        timePickerDialog.show();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * Same as the one-time picker but bound to the daily field; it also writes the shared
     * timeValue.
     */
    private void showDailyTimePicker(EditText timeField, View view) {
        String[] timeParts = timeField.getText().toString().split(":");
        int hour = Integer.parseInt(timeParts[0]);
        int minute = Integer.parseInt(timeParts[1]);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view1, hourOfDay, minute1) -> {
            timeValue = String.format(Locale.US, "%02d:%02d", hourOfDay, minute1);
            timeField.setText(timeValue);
        }, hour, minute, false);

        timePickerDialog.show();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * Picker for the weekly field; it also writes the shared timeValue.
     */
    private void showWeeklyTimePicker(EditText timeField, View view) {
        String[] timeParts = timeField.getText().toString().split(":");
        int hour = Integer.parseInt(timeParts[0]);
        int minute = Integer.parseInt(timeParts[1]);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view1, hourOfDay, minute1) -> {
            timeValue = String.format(Locale.US, "%02d:%02d", hourOfDay, minute1);
            timeField.setText(timeValue);
        }, hour, minute, false);

        timePickerDialog.show();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * Picker for the monthly field; it also writes the shared timeValue.
     */
    private void showMonthlyTimePicker(EditText timeField, View view) {
        String[] timeParts = timeField.getText().toString().split(":");
        int hour = Integer.parseInt(timeParts[0]);
        int minute = Integer.parseInt(timeParts[1]);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view1, hourOfDay, minute1) -> {
            timeValue = String.format(Locale.US, "%02d:%02d", hourOfDay, minute1);
            timeField.setText(timeValue);
        }, hour, minute, false);

        timePickerDialog.show();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

        /**
         * Registers a new receiver on each resume for the package's ".updsts" action and requires
         * senders to hold the matching permission.
         */
        @Override
        protected void onResume() {
            super.onResume();

            // Marks this screen as current again each time it returns to the foreground.
            globals.setCurrentActivity(this);
            /**check for any notification**/
            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                // Only alert broadcasts with both "judul" and "pesan" extras, and only while
                // alertEnabled, produce a dialog; the notification with id 0 is cancelled first.
                if (intent.getAction().equals(getPackageName() + ".updsts")) {
                if (intent.getStringExtra("act").equals("alert")) {
                if (intent.getStringExtra("judul") != null && intent.getStringExtra("pesan") != null) {
                // Extract data included in the Intent
                if(alertEnabled) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(0);
                String pesan = intent.getStringExtra("pesan");
                AlertDialog.Builder alertDialogBuilder;
                // A numeric, non-zero "idtrx", together with a message containing "sukses",
                // "berhasil" or "success" in any case, adds a button that opens StrukTransaksi for
                // that id.
                if (intent.getStringExtra("idtrx") != null && TextHelper.isNumeric(intent.getStringExtra("idtrx")) && !intent.getStringExtra("idtrx").equals("0") &&
                (pesan.toLowerCase().contains("sukses") || pesan.toLowerCase().contains("berhasil") || pesan.toLowerCase().contains("success")
                ))
                {
                alertDialogBuilder = new AlertDialog.Builder(JadwalTrxActivity.this)
                        .setTitle(intent.getStringExtra("judul"))
                        .setMessage(pesan)
                        .setPositiveButton("OK", (dialog, id) -> dialog.cancel())
                        .setNegativeButton(getApplicationContext().getString(R.string.cetakstruk), (dialogInterface, i) -> openStrukFromNotice(intent, dialogInterface, i));
                }
                else
                {
                    // Without an image extra "gbc" a plain dialog is built; with one, a custom
                    // image dialog is shown instead.
                    if (intent.getStringExtra("gbc") == null || intent.getStringExtra("gbc").equals("")) {
                        alertDialogBuilder = new AlertDialog.Builder(JadwalTrxActivity.this)
                                .setTitle(intent.getStringExtra("judul"))
                                .setMessage(pesan)
                                .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
                    }
                    else {
                        //customtoastpromo
                        String gambarbc = "";
                        String linkbc = "";
                        // "trgbc" defaults to "2", which opens links with ACTION_VIEW; "1" opens
                        // them in WebViewActivity.
                        String triggerbc = "2";
                        String linkbtn = "";
                        String oktxt = "";
                        if (intent.getStringExtra("gbc") != null) {
                            gambarbc = intent.getStringExtra("gbc");
                        }
                        if (intent.getStringExtra("lbc") != null) {
                            linkbc = intent.getStringExtra("lbc");
                        }
                        if (intent.getStringExtra("tb1") != null) {
                            linkbtn = intent.getStringExtra("tb1");
                        }
                        if (intent.getStringExtra("tb2") != null) {
                            oktxt = intent.getStringExtra("tb2");
                        }
                        if (intent.getStringExtra("trgbc") != null) {
                            triggerbc = intent.getStringExtra("trgbc");
                        }

                        // Not cancelable by back or outside touch, so it closes only through its
                        // OK button.
                        Dialog dialog = new Dialog(JadwalTrxActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_image);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(false);
                        Button bLink = dialog.findViewById(R.id.btn_link);
                        Button bOk = dialog.findViewById(R.id.btn_ok);
                        ImageView imageView = dialog.findViewById(R.id.image);
                        TextView title = dialog.findViewById(R.id.title);
                        TextView message = dialog.findViewById(R.id.keterangan);

                        title.setText(intent.getStringExtra("judul"));
                        message.setText(pesan);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Glide loads the "gbc" image into the dialog's ImageView, stretched by
                        // FIT_XY.
                        Glide.with(JadwalTrxActivity.this).load(gambarbc).into(imageView);
                        if(!linkbc.equals("")){
                            String finalLinkbc = linkbc;
                            String finalTriggerbc = triggerbc;
                            imageView.setOnClickListener(view -> openPromoTarget(finalTriggerbc, finalLinkbc, view));
                        }
                        // The extra link button appears only when both its text "tb1" and the link
                        // "lbc" are present.
                        if(!linkbtn.equals("") && !linkbc.equals("")) {
                            bLink.setText(linkbtn);
                            bLink.setVisibility(View.VISIBLE);
                            String finalLinkbc1 = linkbc;
                            String finalTriggerbc1 = triggerbc;
                            bLink.setOnClickListener(view -> openPromoButtonTarget(finalTriggerbc1, finalLinkbc1, view));
                        }else{ bLink.setVisibility(View.GONE); }
                        if(!oktxt.equals("")) {
                            bOk.setText(oktxt);
                        }
                        bOk.setOnClickListener(view -> dialog.cancel());

                        dialog.show();
                        // Returns early because this dialog is already shown and
                        // alertDialogBuilder was never assigned on this path.
                        return;
                    }

                }
                alertDialogBuilder.show();
            }}}}}};
            try {
                // Passing the permission name limits delivery to senders holding it; a
                // registration failure is only logged.
                registerReceiver(notificationReceiver, new IntentFilter(getPackageName() + ".updsts"), getPackageName() + ".permission.UPDSTS", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    /**
     * Passes the alert's "idtrx" to StrukTransaksi as "kodedata".
     */
    private void openStrukFromNotice(Intent intent, DialogInterface dialogInterface, int i) {
        Intent pindah3 = new Intent(getApplicationContext(), StrukTransaksi.class);
        pindah3.putExtra("kodedata", intent.getStringExtra("idtrx"));
        startActivity(pindah3);
        dialogInterface.cancel();
    }

    /**
     * Trigger "1" opens the link inside WebViewActivity via the "target" extra; any other trigger
     * hands the URI to whatever app handles ACTION_VIEW.
     */
    private void openPromoTarget(String finalTriggerbc, String finalLinkbc, View view) {
        Intent myIntent;
        if (finalTriggerbc.equals("1")) {
            myIntent = new Intent(getApplicationContext(), WebViewActivity.class);
            myIntent.putExtra("target", finalLinkbc);
        } else {
            myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse(finalLinkbc));
        }
        startActivity(myIntent);
    }

    /**
     * Same routing for the link button as for the image tap.
     */
    private void openPromoButtonTarget(String finalTriggerbc, String finalLinkbc, View view) {
        Intent myIntent;
        if (finalTriggerbc.equals("1")) {
            myIntent = new Intent(getApplicationContext(), WebViewActivity.class);
            myIntent.putExtra("target", finalLinkbc);
        } else {
            myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse(finalLinkbc));
        }
        startActivity(myIntent);
    }

    @Override
        protected void onPause()
            {
                // Unregisters and clears the field, so onStop does not unregister it a second
                // time.
                super.onPause();
                if(notificationReceiver != null) {
                    unregisterReceiver(notificationReceiver);
                    notificationReceiver = null;
                }
            }

        @Override
        protected void onStop()
            {
                // Acts only if onPause has not already cleared the receiver.
                super.onStop();
                if(notificationReceiver != null) {
                    unregisterReceiver(notificationReceiver);
                    notificationReceiver = null;
                }
            }



}
