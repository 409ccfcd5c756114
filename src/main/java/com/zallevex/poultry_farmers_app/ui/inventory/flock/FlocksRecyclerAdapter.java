/*
 * Turns each flock row of a cursor into a card. onCreateViewHolder inflates the card and binds its
 * three text views. onBindViewHolder builds a FlockRecord from the current cursor row and shows
 * the name, the acquisition date with the purpose, and a live bird count worked out by
 * FlockCalculator from the flock's uid.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;

import recycler.RecyclerCursorAdapter;

import model.FlockRecord;

import app.stats.FlockCalculator;
import app.util.FormUtils;

/**
 * Lists flocks from a cursor: name, acquisition date and purpose, and the birds left after all
 * reductions.
 */
public class FlocksRecyclerAdapter extends RecyclerCursorAdapter<FlocksRecyclerAdapter.ItemViewHolder> {

    public Activity activity;

    public FlocksRecyclerAdapter(Cursor cursor) {
        super(cursor);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, Cursor cursor) {
        // Reads the row the cursor is positioned on for this holder.
        FlockRecord flock = FlockAdapter.getInstance().buildModelInstance(cursor);

        holder.name.setText(flock.getName());
        // The secondary line joins the display date and the readable purpose with a middle dot.
        holder.secondary.setText(FormUtils.formatDisplayDate(flock.getDateAcquired()) + " · "
                + FormUtils.parseAnimalType(flock.getPurpose()));
        // Birds placed less every cull, death, sale and loss recorded so far.
        holder.quantity.setText(String.valueOf(FlockCalculator.calculateFlockQuantity(null, null, flock.getUid())));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_flock, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.primary_text)
        TextView name;

        @BindView(R.id.secondary_text)
        TextView secondary;

        @BindView(R.id.quantity)
        TextView quantity;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Binds the three text fields from the card view, so they can be used in
            // onBindViewHolder.
            ButterKnife.bind(this, itemView);
        }
    }
}
