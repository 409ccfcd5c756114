/*
 * Shows reduced-feed records in a RecyclerView from a cursor. Each row is drawn by looking its
 * record up again by uid through the ReducedFeedsAdapter singleton; if the record is gone, the row
 * is hidden. Tapping a row, or choosing edit in its popup menu, opens CreateReducedFeedsActivity
 * for that uid. Delete is offered only for NOT_SYNCED records; once confirmed, it removes the
 * record and swaps in a fresh cursor. The public activity field must be set before rows are bound
 * or menus opened, because colors, dialogs, popups and toasts depend on it.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

import app.util.FormUtils;

import enums.FeedRecordType;

import java.util.Objects;

import recycler.RecyclerCursorAdapter;

import enums.SyncStatus;

import model.ReducedFeed;

public class ReducedFeedsRecyclerAdapter extends RecyclerCursorAdapter<ReducedFeedsRecyclerAdapter.ItemViewHolder> {

    ReducedFeedsAdapter feedsAdapter;
    public Activity activity;
    /**
     * Holds the uid of whichever row was bound last, since every bind overwrites it.
     */
    public String currentUid;

    public ReducedFeedsRecyclerAdapter(Cursor c) {
        super(c);
        feedsAdapter = ReducedFeedsAdapter.getInstance();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, Cursor c) {
        // The final local copy is what the click listener captures, so each row opens its own
        // record and not the shared field.
        final String currentUid = c.getString(c.getColumnIndexOrThrow("uid"));
        this.currentUid = currentUid;
        Cursor cursor = feedsAdapter.getReducedFeed(currentUid);
        // A null lookup means the list cursor still has the uid but the record itself can't be
        // found. The row is hidden with GONE but keeps its slot in the adapter.
        if (cursor != null) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            ReducedFeed model = feedsAdapter.buildModelInstance(cursor);
            // The popup menu handlers only get the holder, so they map this id back to a uid
            // through getUID.
            viewHolder.recordId = feedsAdapter.getID(currentUid);
            // The flock is optional; a feed named Starter in flock Pen 2 shows as "Starter (Pen
            // 2)", and with no flock it shows just "Starter".
            if (model.getFlock() != null)
                viewHolder.name.setText(model.getFeedName().getName() + " (" + model.getFlock().getName() + ")");
            else viewHolder.name.setText(model.getFeedName().getName());
            viewHolder.secondary.setText(FormUtils.formatDisplayDate(model.getDate()));
            viewHolder.remark.setText(FormUtils.stockReasonLabel(model.getRemark()));
            // Marks the quantity as stock taken out: if formatQuantity returns "12", the row shows
            // "- 12" in the accent color.
            viewHolder.quantity.setText("- " + FormUtils.formatQuantity(model.getQuantity()));
            viewHolder.quantity.setTextColor(activity.getResources().getColor(R.color.theme_accent));

            viewHolder.itemView.setOnClickListener(view -> onCardClick(currentUid, view));
        } else {
            viewHolder.itemView.setVisibility(View.GONE);
        }
        // Runs on both branches, so the lookup cursor is released whether or not the record was
        // found.
        FormUtils.closeCursor(cursor);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        LayoutInflater viewLayout = LayoutInflater.from(vg.getContext());
        // Passing false leaves the view unattached, because the RecyclerView adds it to the list
        // itself.
        View view = viewLayout.inflate(R.layout.cardview_reduced_feeds, vg, false);
        return new ItemViewHolder(view);
    }

    private void showDeleteConfirmation(String uid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_new_delete_reduced_feed));
        builder.setMessage(activity.getString(R.string.message_delete_reduced_feed));
        builder.setCancelable(true);
        builder.setPositiveButton(
                R.string.confirm_delete,
                (dialog, id) -> deleteReducedFeed(uid, dialog, id));
        builder.setNegativeButton(R.string.cancel, ReducedFeedsRecyclerAdapter::cancelDialog);

        Dialog dialog = builder.create();
        // Buttons only exist once the dialog is shown, so styling waits for the show callback.
        dialog.setOnShowListener(this::styleDialogButtons);
        dialog.show();
    }

    private void deleteReducedFeed(String uid, DialogInterface dialog, int id) {
        feedsAdapter.deleteRecord(uid);
        dialog.cancel();
        // Replacing the cursor after deleting makes the removed row disappear, with records sorted
        // newest date first.
        changeCursor(feedsAdapter.fetchAllRecords("date DESC "));
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private void styleDialogButtons(DialogInterface dialog) {
        Context context = activity;
        AlertDialog alert = (AlertDialog) dialog;

        Button cancelBtn = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelBtn.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        cancelBtn.setTextColor(context.getResources().getColor(R.color.bpWhite));

        Button deleteBtn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        deleteBtn.setBackgroundColor(context.getResources().getColor(R.color.account_red));
        deleteBtn.setTextColor(context.getResources().getColor(R.color.bpWhite));

        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The cancel button gets 20-pixel side margins so the two colored buttons don't touch.
        params.setMargins(20, 0, 20, 0);
        cancelBtn.setLayoutParams(params);
    }

    /**
     * Holds the bound views of one row plus the database id of its record, and handles that row's
     * options popup.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {

        @BindView(R.id.primary_text)
        TextView name;
        @BindView(R.id.secondary_text)
        TextView secondary;
        @BindView(R.id.quantity)
        TextView quantity;
        @BindView(R.id.remark)
        TextView remark;
        @BindView(R.id.options_menu)
        ImageView optionsMenu;

        long recordId;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Fails right away if binding left the options icon null, rather than on the first
            // tap.
            Objects.requireNonNull(optionsMenu).setOnClickListener(this::showOptionsMenu);
        }

        private void showOptionsMenu(View view) {
            // Throws here if the adapter's activity was never set.
            PopupMenu popupMenu = new PopupMenu(Objects.requireNonNull(activity), view);
            popupMenu.setOnMenuItemClickListener(this);
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.expense_category_context_menu, popupMenu.getMenu());
            popupMenu.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.context_menu_edit_income:
                    editReducedFeed(recordId);
                    return true;
                case R.id.context_menu_delete:
                    requestDelete(recordId);
                    return true;
            }
            // Unhandled items return false so other listeners may act on them.
            return false;

        }
    }

    private void onCardClick(String uid, View view) {
        openReducedFeedScreen(uid);
    }

    /**
     * Maps the row id back to a uid, then opens the same screen as tapping the card.
     */
    public void editReducedFeed(long id) {
        String uid = feedsAdapter.getUID(id);
        openReducedFeedScreen(uid);
    }

    /**
     * Reads the record again to get its current sync status; if it has vanished, the user gets the
     * nolonger_exists warning instead.
     */
    public void requestDelete(long id) {
        String uid = feedsAdapter.getUID(id);
        Cursor cursor = feedsAdapter.getReducedFeed(uid);
        if (cursor != null) {
            // The sync status is stored as the name text of a SyncStatus constant.
            String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
            // only records that were never synced may be deleted
            if (syncStatus.equals(SyncStatus.NOT_SYNCED.name())) {
                showDeleteConfirmation(uid);
            } else {
                FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
            }
        } else {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        }
        FormUtils.closeCursor(cursor);
    }

    private void openReducedFeedScreen(String uid) {
        Cursor expense = feedsAdapter.getReducedFeed(uid);

        if (expense == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            Context context = WalletApplication.getAppContext();
            Intent reducedFeedIntent = new Intent(context, CreateReducedFeedsActivity.class);
            String type = expense.getString(expense.getColumnIndexOrThrow("remark"));
            // Only a remark equal to CONSUMED adds isFeeding=true; for any other remark the extra
            // is left out, so the receiving screen sees its default.
            if (FeedRecordType.CONSUMED.name().equals(type)) {
                reducedFeedIntent.putExtra("isFeeding", true);
            }
            reducedFeedIntent.putExtra("reducedFeedUid", uid);
            // Needed because the intent is started from the application context, not an activity.
            reducedFeedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(reducedFeedIntent);
        }
        FormUtils.closeCursor(expense);
    }
}
