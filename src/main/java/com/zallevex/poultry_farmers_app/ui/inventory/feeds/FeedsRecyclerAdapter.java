/*
 * Shows feed records from a database cursor as list rows and routes row actions to editing and
 * deletion. Each bind takes the row's uid from the list cursor, reloads the full record through
 * the shared FeedAdapter, and hides the row when that lookup returns null. Tapping a row opens the
 * edit screen, and the options icon opens a popup whose edit and delete items use the holder's
 * stored feed id. A confirmed deletion also removes the feed's expenses and swaps in a freshly
 * fetched cursor. The activity field must be set before rows with a found record are bound, or
 * before menus and dialogs are shown.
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
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;

import app.util.FormUtils;

import enums.FeedFlockOption;

import java.util.Objects;

import enums.SyncStatus;

import recycler.RecyclerCursorAdapter;

import model.Feed;

public class FeedsRecyclerAdapter extends RecyclerCursorAdapter<FeedsRecyclerAdapter.ItemViewHolder> {

    /**
     * Supplies the strings, colours and dialog or popup context; nothing in this class assigns it,
     * so the owner must.
     */
    public Activity activity;
    /**
     * Overwritten on every bind with that row's uid, so it follows bind order, not list position.
     */
    public String lastUid;
    FeedAdapter feedAdapter = FeedAdapter.getInstance();

    public FeedsRecyclerAdapter(Cursor c) {
        super(c);
    }


    /**
     * Builds a cancelable confirm dialog whose positive button deletes the record and whose
     * negative button only cancels.
     */
    private void showDeleteConfirmation(final String uid) {

        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(activity.getString(R.string.title_new_delete_feed));
        builder.setMessage(activity.getString(R.string.message_delete_feed));
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.confirm_delete,
                (dialogInterface, i) -> deleteFeed(uid, activity, dialogInterface, i));

        builder.setNegativeButton(R.string.cancel,
                (dialogInterface, i) -> dismissDialog(dialogInterface, i));

        dialog = builder.create();

        Dialog finalDialog = dialog;
        // The buttons are styled in the show listener because AlertDialog hands out its buttons
        // only once the dialog is being shown.
        finalDialog.setOnShowListener(dialog1 -> {

            int colorAccent = activity.getResources().getColor(R.color.theme_accent);
            ((AlertDialog) finalDialog).getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setBackgroundColor(colorAccent);
            ((AlertDialog) finalDialog).getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(activity.getResources().getColor(R.color.bpWhite));

            ((AlertDialog) finalDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                    .setBackgroundColor(activity.getResources().getColor(R.color.account_red));
            ((AlertDialog) finalDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(activity.getResources().getColor(R.color.bpWhite));

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margins are in pixels, 20 on each side, and only the negative button gets these
            // new layout params.
            param.setMargins(20, 0, 20, 0);
            ((AlertDialog) finalDialog).getButton(AlertDialog.BUTTON_NEGATIVE).setLayoutParams(param);
        });

        dialog.show();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Removes the feed and every expense tied to its uid, then reloads all records newest first so
     * the list reflects the deletion.
     */
    private void deleteFeed(String uid, Context c, DialogInterface dialogInterface, int i) {
        feedAdapter.deleteRecord(uid);
        // delete other feed info
        ExpenseAdapter.getInstance().deleteAllForFeed(uid);
        dialogInterface.cancel();

        FormUtils.showSuccessToast(c.getString(R.string.title_deleted));
        Cursor cursor = feedAdapter.fetchAllRecords("date DESC ");
        changeCursor(cursor);
    }

    private void openFeedFromClick(String uid, View view) {
        openEditFeed(uid);
    }

    /**
     * Checks the record still exists before launching the editor with the uid as the feedUid
     * extra; a missing record gives a warning toast instead. The cursor is closed in both
     * branches.
     */
    private void openEditFeed(String uid) {
        Cursor cursor = feedAdapter.getFeed(uid);
        if (cursor == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            Context c = WalletApplication.getAppContext();
            Intent intent = new Intent(c, CreateFeedActivity.class);
            intent.putExtra("feedUid", uid);
            // Starting an activity from the application context rather than an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        }
        FormUtils.closeCursor(cursor);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, Cursor cursor) {
        // The list cursor supplies only the uid; display values come from a fresh per-row lookup,
        // and that cursor is closed at the end of the method.
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        lastUid = uid;
        Cursor c = feedAdapter.getFeed(uid);
        if (c != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            Feed feed = feedAdapter.buildModelInstance(c);

            // Stores the numeric id for the popup menu actions, which map it back to a uid.
            holder.feedId = feedAdapter.getID(uid);
            // The flock name is appended only when the type equals "YES", e.g. "Layer Mash (Flock
            // A)". Otherwise only the feed type name is shown.
            holder.name.setText(feed.getFeedName().getName()
                    + (feed.getType().equals(FeedFlockOption.YES.name()) ? " (" + feed.getFlock().getName() + ")" : ""));
            // The remark view shows the price formatted as currency, not free text.
            holder.remark.setText(FormUtils.formatCurrency(feed.getPrice()));
            holder.remark.setTextColor(activity.getResources().getColor(R.color.theme_accent));
            holder.secondary.setText(FormUtils.formatDisplayDate(feed.getDate()));
            holder.quantity.setText(FormUtils.formatQuantity(feed.getQuantity()));
            holder.quantity.setTextColor(activity.getResources().getColor(R.color.theme_primary));

            holder.itemView.setOnClickListener(view -> openFeedFromClick(uid, view));

        } else {
            // A uid with no record collapses its row instead of failing the bind.
            holder.itemView.setVisibility(View.GONE);
        }

        FormUtils.closeCursor(c);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_reduced_feeds, parent, false);
        return new ItemViewHolder(v);
    }

    /**
     * Same flow as openEditFeed, but it starts from a row id that is first mapped to its uid.
     */
    public void editFeedById(long id) {
        String uid = feedAdapter.getUID(id);
        Cursor cursor = feedAdapter.getFeed(uid);
        if (cursor == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            Context c = WalletApplication.getAppContext();
            Intent intent = new Intent(c, CreateFeedActivity.class);
            intent.putExtra("feedUid", uid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        }
        FormUtils.closeCursor(cursor);


    }

    /**
     * A missing record gives a warning, and a record with any other sync status is refused with a
     * warning. Only a NOT_SYNCED record reaches the confirmation dialog, and the lookup cursor is
     * closed afterwards.
     */
    public void deleteFeedById(long id) {
        String uid = feedAdapter.getUID(id);
        Cursor cursor = feedAdapter.getFeed(uid);
        if (cursor != null) {
            String syncStatus
                    = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));

            // only records that have not been synced yet may be deleted
            if (syncStatus.equals(SyncStatus.NOT_SYNCED.name()))
                showDeleteConfirmation(uid);
            else {
                FormUtils.showWarningToast(
                        WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
            }

        } else {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        }
        FormUtils.closeCursor(cursor);
    }

    /**
     * Non-static inner class, so its listeners can reach activity and the outer edit and delete
     * methods.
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

        /**
         * Set only when a bind finds its record.
         */
        long feedId;

        public ItemViewHolder(View v) {
            super(v);
            // Must run before the next line, which reads optionsMenu, a field ButterKnife fills
            // here.
            ButterKnife.bind(this, v);

            Objects.requireNonNull(optionsMenu).setOnClickListener(view -> showOptionsMenu(view));
        }

        private void showOptionsMenu(View view) {
            Context c = (Context) Objects.requireNonNull(activity);

            PopupMenu popupMenu = new PopupMenu(c, view);
            popupMenu.setOnMenuItemClickListener(this);
            // The item ids in this menu resource must match the cases in onMenuItemClick; edit is
            // identified by context_menu_edit_income.
            popupMenu.getMenuInflater().inflate(R.menu.expense_category_context_menu, popupMenu.getMenu());
            popupMenu.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();
            switch (id) {
                // Both handled items return true to mark the click consumed, and any other id
                // returns false.
                case R.id.context_menu_edit_income:
                    editFeedById(feedId);
                    return true;
                case R.id.context_menu_delete:
                    deleteFeedById(feedId);
                    return true;
            }
            return false;
        }
    }
}
