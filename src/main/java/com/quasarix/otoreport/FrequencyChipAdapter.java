/*
 * Binds a list of frequency labels to chips in a RecyclerView and marks one chip as selected by
 * its colours. The caller owns the selection. A tap reports the chip's current position, its label
 * and its view through OnChipClickListener. The caller then sets the index with
 * setSelectedPosition and notifies the adapter, because setSelectedPosition alone does not trigger
 * a rebind, and onBindViewHolder recolours the chips.
 */
package com.quasarix.otoreport;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.otoreport.barayapulsa.R;

import java.util.ArrayList;

public class FrequencyChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnChipClickListener {
        void onChipClick(int position, String frequencyText, View itemView);
    }

    private final ArrayList<String> frequencies;
    private final OnChipClickListener listener;
    /**
     * -1 matches no position, so no chip is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    /**
     * The list is kept by reference, so changes made to it later show once the adapter is
     * notified.
     */
    public FrequencyChipAdapter(ArrayList<String> frequencies, OnChipClickListener listener) {
        this.frequencies = frequencies;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must be a TextView, because onBindViewHolder casts itemView to
        // one.
        View chip = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frekuensi, parent, false);
        return new RecyclerView.ViewHolder(chip) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView chip = (TextView) holder.itemView;
        boolean selected = position == selectedPosition;
        chip.setText(frequencies.get(position));
        chip.setBackgroundColor(ContextCompat.getColor(chip.getContext(), selected ? R.color.warnaprimer : R.color.warnachip));
        chip.setTextColor(ContextCompat.getColor(chip.getContext(), selected ? R.color.warnanamaaplikasi : R.color.warnatextinput));
        // The position is read when the tap happens rather than when the view was bound, so it
        // stays right after items shift.
        chip.setOnClickListener(v -> listener.onChipClick(holder.getAdapterPosition(), frequencies.get(holder.getAdapterPosition()), v));
    }

    @Override
    public int getItemCount() {
        return frequencies.size();
    }
}
