/*
 * Adapts a list of schedule rows, each a map from column name to text, to a ListView using the
 * list_jadwaltrx row layout. A row whose iddata is the marker showmore stands for the next page.
 * Its keterangan text is replaced by the tampilkanlagi string, while its other fields are shown as
 * stored.
 */
package com.quasarix.otoreport;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.otoreport.barayapulsa.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleListAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<HashMap<String, String>> data;

    public ScheduleListAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids shift whenever rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every field is set below, so nothing from its earlier
        // item remains.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.list_jadwaltrx, parent, false);
        HashMap<String, String> item = data.get(position);
        // Every row must carry an iddata value, because a missing one makes equals throw a
        // NullPointerException.
        boolean showMore = item.get("iddata").equals("showmore");
        ((TextView) row.findViewById(R.id.idData)).setText(item.get("iddata"));
        ((TextView) row.findViewById(R.id.pesancp)).setText(item.get("pesancp"));
        ((TextView) row.findViewById(R.id.keterangan)).setText(showMore ? activity.getString(R.string.tampilkanlagi) : item.get("keterangan"));
        ((TextView) row.findViewById(R.id.jenisjadwal)).setText(item.get("jenisjadwal"));
        ((TextView) row.findViewById(R.id.waktujadwal)).setText(item.get("waktujadwal"));
        return row;
    }
}
