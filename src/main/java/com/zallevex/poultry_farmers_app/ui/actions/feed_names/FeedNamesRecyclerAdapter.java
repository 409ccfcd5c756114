/*
 * Feeds the feed-name list and handles each row's edit and delete actions. The list cursor
 * supplies only the uid; onBindViewHolder re-reads the record and stores its numeric id in the
 * holder. The row's popup menu passes that id to deleteItem or editFeedName, which turn it back
 * into a uid. Edits are saved by updateFeedName, which then refreshes the list through
 * activity.onResume. A delete is allowed only when the record and its related records pass a
 * status check. It then removes expenses, feeds, reduced feeds and finally the name, and recreates
 * the activity.
 */
package com.zallevex.poultry_farmers_app.ui.actions.feed_names;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;

import enums.SyncStatus;

import recycler.RecyclerCursorAdapter;

import model.FeedName;

import app.util.FormUtils;

public class FeedNamesRecyclerAdapter extends RecyclerCursorAdapter<FeedNamesRecyclerAdapter.ItemViewHolder> {
    /**
     * Set by FeedNamesListActivity.onResume right after construction and null until then. Every
     * dialog and popup menu here uses it as its context.
     */
    public FeedNamesListActivity activity;
    FeedNameAdapter feedNameAdapter = FeedNameAdapter.getInstance();

    public FeedNamesRecyclerAdapter(Cursor c) {
        super(c);
    }

    /**
     * The confirm lambda captures the uid, so confirmDelete removes exactly the record that was
     * chosen when the dialog opened.
     */
    private void showDeleteDialog(String uuid) {
        Context context = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.title_delete_feed_name));
        builder.setMessage(context.getString(R.string.message_delete_feed_name));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.confirm_delete_income, (dialog, id) -> confirmDelete(uuid, context, dialog, id));
        builder.setNegativeButton(R.string.cancel_delete_income, (dialog, id) -> cancelDelete(dialog, id));

        Dialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> styleDeleteDialog(dialogInterface));
        dialog.show();
    }

    /**
     * Expenses are removed first, while the feed rows still exist, because their feed uids are
     * read from the feed cursor. Example: a name with feeds A and B triggers deleteAllForFeed for
     * A and for B. Then deleteAllForFeedName runs once on the feed adapter and once on the
     * reduced-feeds adapter, and the name record is deleted last.
     */
    private void deleteFeedNameAndRecords(String uuid) {
        ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();

        FeedAdapter feedAdapter = FeedAdapter.getInstance();
        Cursor feeds = feedAdapter.getAllByFeedName(uuid);
        while (feeds.moveToNext()) {
            String feedUUID = feeds.getString(feeds.getColumnIndexOrThrow("uid"));
            expenseAdapter.deleteAllForFeed(feedUUID);
        }
        // The feed cursor is closed before the feed rows it read are deleted.
        FormUtils.closeCursor(feeds);
        feedAdapter.deleteAllForFeedName(uuid);

        ReducedFeedsAdapter.getInstance().deleteAllForFeedName(uuid);
        feedNameAdapter.deleteRecord(uuid);
    }
    private void confirmDelete(String uuid, Context context, DialogInterface dialog, int id) {
        deleteFeedNameAndRecords(uuid);
        FormUtils.showSuccessToast(context.getString(R.string.title_deleted));
        // recreate rebuilds the whole activity, so the list is reloaded without the deleted name.
        activity.recreate();
        dialog.cancel();
    }

    private static void cancelDelete(DialogInterface dialog, int id) {
        dialog.cancel();
    }
    /**
     * Like the other dialogs it runs from the show listener, because the buttons are only
     * available after show. Here the positive (delete) button is coloured account_red instead of
     * the primary colour.
     */
    private void styleDeleteDialog(DialogInterface dialogInterface) {
        Context context = activity;
        final int negativeColor = context.getResources().getColor(R.color.theme_accent);
        final int positiveColor = context.getResources().getColor(R.color.account_red);
        AlertDialog dialog = (AlertDialog) dialogInterface;
        Button negativeButton = (Button) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setBackgroundColor(negativeColor);
        negativeButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        Button positiveButton = (Button) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setBackgroundColor(positiveColor);
        positiveButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = 20;
        layoutParams.setMargins(margin, 0, margin, 0);
        negativeButton.setLayoutParams(layoutParams);
    }

    /**
     * A synced name may only be edited with the edit-records permission; otherwise a warning is shown and
     * nothing changes. Blank input also changes nothing. Only the name column is written.
     */
    private void updateFeedName(String uuid, Activity activity, EditText name, Cursor existingFeedName, DialogInterface dialog, int id) {
        // existingFeedName is passed in only so it can be closed. Every path closes it here,
        // because the dialog's cancel listener covers only cancellation.
        if (feedNameAdapter.isSynced(uuid) && !WalletApplication.hasPermission(WalletApplication.editRecordsLabel)) {
            FormUtils.showWarningToast(activity.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel);
            FormUtils.closeCursor(existingFeedName);
            return;
        }
        String feedNameInput = name.getText().toString();
        if (FormUtils.isBlank(feedNameInput)) {
            FormUtils.showWarningToast("No name given. Breed not updated!");
            FormUtils.closeCursor(existingFeedName);
            dialog.dismiss();
        } else {
            ContentValues logContent = new ContentValues();
            logContent.put("name", feedNameInput);

            // Writes only the name, so the uid, the numeric id and the sync status stay as they
            // were.
            feedNameAdapter.updateRecord(uuid, logContent);

            FormUtils.showSuccessToast(activity.getString(R.string.title_updated));
            FormUtils.closeCursor(existingFeedName);
            dialog.dismiss();
            // The parameter activity hides the field of the same name; this.activity reaches the
            // field, which has onResume to rebuild the list.
            this.activity.onResume();
        }
    }
    private static void cancelEdit(DialogInterface dialog, int id) {
        dialog.cancel();
    }
    /**
     * Same styling as the create dialog: accent colour for cancel, primary colour for save, and a
     * 20 px side margin on the cancel button.
     */
    private void styleEditDialog(DialogInterface dialogInterface) {
        Context context = activity;
        final int negativeColor = context.getResources().getColor(R.color.theme_accent);
        final int positiveColor = context.getResources().getColor(R.color.theme_primary);
        AlertDialog dialog = (AlertDialog) dialogInterface;
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setBackgroundColor(negativeColor);
        negativeButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setBackgroundColor(positiveColor);
        positiveButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = 20;
        layoutParams.setMargins(margin, 0, margin, 0);
        negativeButton.setLayoutParams(layoutParams);
    }
    /**
     * Reads the name from the cursor's current row, so getFeedName must return it already
     * positioned on the record. The cursor stays open while the dialog is up. It is closed by
     * updateFeedName on save, or by the cancel listener.
     */
    private void showEditDialog(String uuid) {
        Cursor existingData = feedNameAdapter.getFeedName(uuid);
        Activity context = activity;
        String name = context.getString(R.string.title_feed_name_name);

        AlertDialog.Builder addEditFeedName = new AlertDialog.Builder(context);

        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setOrientation(LinearLayout.VERTICAL);


        int allSideMargin = 30;
        LinearLayout.LayoutParams editCategoryLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editCategoryLayoutParams.setMargins(allSideMargin, allSideMargin, allSideMargin, allSideMargin);

        EditText editText = new EditText(context);
        editText.setLayoutParams(editCategoryLayoutParams);
        editText.setHint("Enter name ...");
        editText.setText(existingData.getString(existingData.getColumnIndexOrThrow("name")));

        parentLayout.addView(editText);
        addEditFeedName.setView(parentLayout);

        addEditFeedName.setTitle(name);
        addEditFeedName.setCancelable(true);
        addEditFeedName.setPositiveButton(R.string.save, (dialog, id) -> updateFeedName(uuid, context , editText, existingData, dialog, id));
        addEditFeedName.setNegativeButton(R.string.cancel_add, (dialog, id) -> cancelEdit(dialog, id));
        Dialog dialog = addEditFeedName.create();
        dialog.setOnShowListener(dialogInterface -> styleEditDialog(dialogInterface));
        // Because the dialog is cancelable, this also covers the cancel button, the back key and a
        // tap outside the dialog.
        dialog.setOnCancelListener(cancelled -> FormUtils.closeCursor(existingData));
        dialog.show();
    }

    /**
     * For each bound row, the record is fetched again by uid from the list cursor. If it is
     * missing, the row is set to GONE rather than removed. Otherwise its numeric id is cached in
     * the holder for the menu actions. The lookup cursor is closed on both paths.
     */
    @Override
    public void onBindViewHolder(FeedNamesRecyclerAdapter.ItemViewHolder holder, Cursor cursor) {
        String uuid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        Cursor feedNameCursor = feedNameAdapter.getFeedName(uuid);
        if (feedNameCursor != null) {
            FeedName feedName = feedNameAdapter.buildModelInstance(feedNameCursor);
            holder.itemId = feedNameAdapter.getID(uuid);
            holder.name.setText(feedName.getName());
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
        FormUtils.closeCursor(feedNameCursor);
    }

    @Override
    public FeedNamesRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cardview_expense_category, viewGroup, false);
        FeedNamesRecyclerAdapter.ItemViewHolder itemViewHolder = new FeedNamesRecyclerAdapter.ItemViewHolder(itemView);
        return itemViewHolder;
    }

    /**
     * Resolves the uid from the id at click time, so a record deleted in the meantime produces a
     * warning instead of a dialog. showEditDialog opens its own cursor; the one used for this
     * check is closed here.
     */
    public void editFeedName(long itemId) {
        String uuid = feedNameAdapter.getUID(itemId);
        Cursor feedNameCursor = feedNameAdapter.getFeedName(uuid);
        if (feedNameCursor == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            showEditDialog(uuid);
        }
        FormUtils.closeCursor(feedNameCursor);
    }

    /**
     * Deletion has three gates. A record whose sync_status is not NOT_SYNCED is refused at once.
     * Next, if either the feed adapter or the reduced-feeds adapter reports true from
     * someRecordsNotNewForFeedName, the delete is refused with a different warning. Only when both
     * checks pass does the confirm dialog open.
     */
    public void deleteItem(long itemId) {
        String uuid = feedNameAdapter.getUID(itemId);
        Cursor feedNameCursor = feedNameAdapter.getFeedName(uuid);
        if (feedNameCursor != null) {
            String syncStatus = feedNameCursor.getString(feedNameCursor.getColumnIndexOrThrow("sync_status"));
            if (!syncStatus.equals(SyncStatus.NOT_SYNCED.name()))
                FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
            else if (FeedAdapter.getInstance().someRecordsNotNewForFeedName(uuid)
                    || ReducedFeedsAdapter.getInstance().someRecordsNotNewForFeedName(uuid)) {
                FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed_some_records));
            } else {
                showDeleteDialog(uuid);
            }
        } else
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        FormUtils.closeCursor(feedNameCursor);
    }


    /**
     * Not static, so it can call the adapter's deleteItem and editFeedName and read its activity
     * field.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
        @BindView(R.id.primary_text) TextView name;
        @BindView(R.id.options_menu)
        ImageView optionsMenu;
        /**
         * Set on each bind that finds its record. The menu actions pass it on, and the uid is
         * looked up again from it at click time.
         */
        long itemId;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Binding has to come before the listener is attached, because optionsMenu is null
            // until bind runs.
            ButterKnife.bind(this, itemView);
            optionsMenu.setOnClickListener(this::showOptionsMenu);
        }

        /**
         * Opens the popup anchored on the tapped options icon. This holder handles the item
         * clicks.
         */
        private void showOptionsMenu(View view) {
            Context context = activity;
            PopupMenu popup = new PopupMenu(context, view);
            popup.setOnMenuItemClickListener(this);
            popup.getMenuInflater().inflate(R.menu.expense_category_context_menu, popup.getMenu());
            popup.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.context_menu_delete:
                    deleteItem(itemId);
                    return true;
                case R.id.context_menu_edit_income:
                    editFeedName(itemId);
                    return true;
            }
            return false;
        }
    }
}
