/*
 * Shows feeding records in a RecyclerView from a cursor whose rows carry a uid, and reloads each
 * row's full record through the shared ReducedFeedsAdapter when the row is bound. Tapping a card
 * opens the editor by uid. The card's options menu edits or deletes by the row's numeric id. Both
 * paths open CreateReducedFeedsActivity in feeding mode. Only records that are not yet synced can
 * be deleted, and only after a confirm dialog.
 */
package com.zallevex.poultry_farmers_app.ui.feeding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;
import com.zallevex.poultry_farmers_app.ui.inventory.feeds.CreateReducedFeedsActivity;

import enums.FarmScope;

import java.util.Objects;

import model.ReducedFeed;

import recycler.RecyclerCursorAdapter;

import enums.SyncStatus;

import app.util.FormUtils;

public class FeedingRecyclerAdapter extends RecyclerCursorAdapter<FeedingRecyclerAdapter.ItemViewHolder> {

    /**
     * Context for dialogs, warnings and popup menus. Nothing in this class assigns it, so the
     * owner must set it before cards are used; otherwise showPopupMenu throws on its null check.
     */
    public FeedingListActivity activity;

    ReducedFeedsAdapter reducedFeeds;

    public FeedingRecyclerAdapter(Cursor cursor) {
        super(cursor);
        reducedFeeds = ReducedFeedsAdapter.getInstance();
    }

    private void showDeleteDialog(String feedingRecordUid) {
        Context context = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.title_delete_feeding));
        builder.setMessage(context.getString(R.string.message_delete_feeding));
        // Cancelable, so pressing back or tapping outside closes the dialog without deleting
        // anything.
        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.confirm_delete_income,
                (dialog, id) -> this.deleteFeedingRecord(feedingRecordUid, context, dialog, id));

        builder.setNegativeButton(
                R.string.cancel_delete_income,
                (dialog, id) -> onDeleteCancelled(dialog, id));

        AlertDialog alertDialog = builder.create();
        // Buttons are styled in the show listener because an AlertDialog has its buttons only
        // after it has been shown; getButton returns null before then.
        alertDialog.setOnShowListener(dialog -> {
            styleDialogButtons(dialog);
        });
        alertDialog.show();
    }

    /**
     * The record is removed before the activity's onResume is invoked, so that call runs against
     * data that no longer contains it.
     */
    private void deleteFeedingRecord(String feedingRecordUid, Context context, DialogInterface dialog, int id) {
        reducedFeeds.deleteRecord(feedingRecordUid);
        dialog.cancel();
        FormUtils.showSuccessToast(context.getString(R.string.title_deleted));
        activity.onResume();
    }

    private static void onDeleteCancelled(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private void styleDialogButtons(DialogInterface dialogInterface) {
        Context context = activity;
        AlertDialog alertDialog = (AlertDialog) dialogInterface;

        Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        cancelButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        Button deleteButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        deleteButton.setBackgroundColor(context.getResources().getColor(R.color.account_red));
        deleteButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        // Only the cancel button gets new layout params. They replace its existing ones with
        // wrap-content sizing and 20-pixel side margins, since setMargins takes pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0);
        cancelButton.setLayoutParams(params);
    }

    private void onItemClick(String recordUid, View view) {
        openFeedingEditor(recordUid);
    }

    /**
     * A null cursor is treated as a record that no longer exists, and only a warning is shown. The
     * cursor is closed on both branches.
     */
    private void openFeedingEditor(String recordUid) {
        Cursor cursor = reducedFeeds.getReducedFeed(recordUid);
        if (cursor == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            // The application context keeps this path independent of the activity field. Starting
            // an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is added
            // below.
            Context context = WalletApplication.getAppContext();
            Intent intent = new Intent(context, CreateReducedFeedsActivity.class);
            intent.putExtra("isFeeding", true);
            intent.putExtra("reducedFeedUid", recordUid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        FormUtils.closeCursor(cursor);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, Cursor cursor) {
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        Cursor reducedFeed = reducedFeeds.getReducedFeed(uid);
        if (reducedFeed != null) {
            ReducedFeed feeding = reducedFeeds.buildModelInstance(reducedFeed);
            holder.recordId = reducedFeeds.getID(uid);
            // A feeding with no flock is shown with the WHOLE_FARM label in place of a flock name.
            holder.name.setText((feeding.getFlock() != null) ? feeding.getFlock().getName() : FarmScope.WHOLE_FARM.toString());
            holder.type.setText(feeding.getFeedName().getName());
            holder.fedBy.setText(feeding.getFedBy());
            holder.date.setText(FormUtils.formatDisplayDate(feeding.getDate()));
            holder.quantity.setText(FormUtils.formatQuantity(feeding.getQuantity()));

            // The listener is reassigned on each bind because holders are recycled across
            // positions. Capturing uid ties the tap to the record of this bind.
            holder.itemView.setOnClickListener(v -> onItemClick(uid, v));
            // Visibility must be restored explicitly, since a recycled holder may have been set to
            // GONE for a missing record earlier.
            holder.itemView.setVisibility(View.VISIBLE);

        } else {
            holder.itemView.setVisibility(View.GONE);
        }


        FormUtils.closeCursor(reducedFeed);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_feeding, parent, false);
        return new ItemViewHolder(v);
    }

    /**
     * This is the menu path. It maps the holder's numeric id back to a uid and opens the same
     * editor with the same extras as a card tap, but starts it from the activity.
     */
    public void editFeeding(long recordId) {
        String recordUid = reducedFeeds.getUID(recordId);
        Cursor cursor = reducedFeeds.getReducedFeed(recordUid);
        if (cursor == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            Intent intent = new Intent(activity, CreateReducedFeedsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("reducedFeedUid", recordUid);
            intent.putExtra("isFeeding", true);
            activity.startActivity(intent);
        }
        FormUtils.closeCursor(cursor);
    }

    /**
     * Example: a record whose sync_status column holds "NOT_SYNCED" gets the confirm dialog. Any
     * other stored value shows the deleted-not-allowed warning. A missing record shows the
     * no-longer-exists warning.
     */
    public void deleteFeeding(long recordId) {
        String recordUid = reducedFeeds.getUID(recordId);
        Cursor cursor = reducedFeeds.getReducedFeed(recordUid);
        if (cursor != null) {
            String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
            if (syncStatus.equals(SyncStatus.NOT_SYNCED.name())) {
                showDeleteDialog(recordUid);
            } else {
                FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
            }
        } else {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        }
        FormUtils.closeCursor(cursor);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
        /**
         * Numeric id of the bound record, set only when the record was found in onBindViewHolder.
         * The menu handlers pass it to editFeeding and deleteFeeding.
         */
        long recordId;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.date)
        TextView date;

        @BindView(R.id.type)
        TextView type;

        @BindView(R.id.fedBy)
        TextView fedBy;

        @BindView(R.id.quantity)
        TextView quantity;

        @BindView(R.id.options_menu)
        ImageView optionsMenu;

        public ItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            Objects.requireNonNull(optionsMenu).setOnClickListener((view) -> showPopupMenu(view));
        }

        private void showPopupMenu(View v) {
            Context context = Objects.requireNonNull(activity);
            PopupMenu popup = new PopupMenu(context, v);
            popup.setOnMenuItemClickListener(this);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.expense_category_context_menu, popup.getMenu());
            popup.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Ids from the inflated menu resource are matched here. Any other id returns false, so
            // the click is not consumed.
            switch (item.getItemId()) {
                case R.id.context_menu_edit_income:
                    editFeeding(this.recordId);
                    return true;
                case R.id.context_menu_delete:
                    deleteFeeding(this.recordId);
                    return true;
                default:
                    return false;
            }
        }
    }
}
