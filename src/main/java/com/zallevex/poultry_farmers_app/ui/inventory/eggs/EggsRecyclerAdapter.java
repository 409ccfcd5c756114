/*
 * Shows egg production records from a cursor as cards, and handles editing and deleting them. For
 * each row, onBindViewHolder reads the uid column, loads the full record through the shared
 * EggsAdapter and fills the card, hiding it when that lookup returns null. Tapping a card or
 * choosing edit from its popup menu opens CreateEggsActivity with the uid. Delete is confirmed
 * only for NOT_SYNCED records, after which the list is reloaded newest first. The public activity
 * field must be set before binding, menus or dialogs, since they all use it.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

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
import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;

import java.util.Objects;

import app.util.FormUtils;

import enums.FarmScope;

import enums.SyncStatus;

import recycler.RecyclerCursorAdapter;

import model.EggProductionRecord;

public class EggsRecyclerAdapter extends RecyclerCursorAdapter<EggsRecyclerAdapter.ItemViewHolder> {
    //internal objects
    public Activity activity;
    EggsAdapter eggsAdapter = EggsAdapter.getInstance();
    /**
     * Overwritten with the uid of whichever row was bound last, so it does not follow any
     * particular row; click handlers capture their own uid instead.
     */
    public String currentUid;


    public EggsRecyclerAdapter(Cursor cursor) {
        super(cursor);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, Cursor cursor) {
        // The outer cursor only supplies the uid; every displayed value comes from the second
        // lookup below.
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        currentUid = uid;
        Cursor eggsCursor = eggsAdapter.getEggs(uid);

        if (eggsCursor != null) {
            EggProductionRecord eggs = eggsAdapter.buildModelInstance(eggsCursor);

            // A flock collection is labelled with the flock's name, any other type with the
            // whole-farm scope's text. Example: type FLOCK, flock "A", remark NEWLY_COLLECTED
            // gives "A (New)"; any other remark gives "Returned".
            String targetName = eggs.getCollectionType().equals(FarmScope.FLOCK.name())
                    ? eggs.getFlock().getName()
                    : FarmScope.WHOLE_FARM.toString();

            String sourceLabel = eggs.getRemark().equals("NEWLY_COLLECTED")
                    ? "New" : "Returned";

            // The popup menu actions look the record up by this row id, so it must be refreshed on
            // every bind of a recycled holder.
            holder.rowId = eggsAdapter.getID(uid);
            holder.name.setText(targetName + " (" + sourceLabel + ")");
            holder.date.setText(FormUtils.formatDisplayDate(eggs.getDate()));
            holder.good.setText(FormUtils.formatTrayCount(eggs.getGoodEggs()));
            holder.bad.setText("Bad: " + FormUtils.formatTrayCount(eggs.getBadEggs()));

            holder.good.setTextColor(activity.getResources().getColor(R.color.theme_primary));
            holder.bad.setTextColor(activity.getResources().getColor(R.color.theme_accent));

            holder.itemView.setVisibility(View.VISIBLE);
            // The lambda captures this row's uid rather than the shared currentUid field, so a
            // click opens the record the card shows.
            holder.itemView.setOnClickListener(view -> onItemClick(uid, view));
        } else {
            // A record that no longer loads is collapsed rather than removed from the cursor, so
            // the item count is unchanged.
            holder.itemView.setVisibility(View.GONE);
        }

        // Reached on both branches, so the per-row cursor is released after the card has been
        // filled from it.
        FormUtils.closeCursor(eggsCursor);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_eggs, parent, false);

        return new ItemViewHolder(itemLayoutView);
    }


    private void onItemClick(String currentUid, View v) {
        openEditActivity(currentUid);
    }

    /**
     * Re-queries first so a record deleted since binding shows a warning instead of opening the
     * editor. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
     * application context, not an activity.
     */
    private void openEditActivity(String uid) {
        Cursor eggs = eggsAdapter.getEggs(uid);
        if (eggs == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            Context context = WalletApplication.getAppContext();
            Intent intent = new Intent(context, CreateEggsActivity.class);
            intent.putExtra("eggsUid", uid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        FormUtils.closeCursor(eggs);
    }


    class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
        @BindView(R.id.primary_text)
        TextView name;
        @BindView(R.id.secondary_text)
        TextView date;
        @BindView(R.id.good)
        TextView good;
        @BindView(R.id.bad)
        TextView bad;
        @BindView(R.id.options_menu)
        ImageView optionsMenu;

        long rowId;

        public ItemViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // Fills the annotated fields through the generated binding; optionsMenu must be set
            // before the listener below is attached.
            ButterKnife.bind(this, itemLayoutView);

            optionsMenu.setOnClickListener(view -> showOptionsMenu(view));
        }

        /**
         * Show the options menu
         */
        private void showOptionsMenu(View view) {
            // requireNonNull makes an unset activity fail here rather than inside PopupMenu.
            PopupMenu popup = new PopupMenu((Context) Objects.requireNonNull(activity), view);
            popup.setOnMenuItemClickListener(this);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.expense_category_context_menu, popup.getMenu());
            popup.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returning true marks the edit and delete clicks as handled; any other item is
            // reported unhandled.
            switch (item.getItemId()) {
                case R.id.context_menu_edit_income:
                    editEggs(rowId);
                    return true;
                case R.id.context_menu_delete:
                    confirmDeleteEggs(rowId);
                    return true;
                default:
                    return false;
            }
        }

    }


    /**
     * Maps the holder's row id back to a uid, then follows the same lookup-and-launch path as a
     * tapped card.
     */
    public void editEggs(long rowId) {
        String uid = eggsAdapter.getUID(rowId);

        Cursor eggs = eggsAdapter.getEggs(uid);
        if (eggs == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            Context context = WalletApplication.getAppContext();
            Intent intent = new Intent(context, CreateEggsActivity.class);
            intent.putExtra("eggsUid", uid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        FormUtils.closeCursor(eggs);
    }


    /**
     * Deletion goes ahead only while the sync_status column equals NOT_SYNCED; any other sync
     * state gets a not-allowed warning, and a record that no longer loads gets the missing-record
     * warning.
     */
    public void confirmDeleteEggs(long rowId) {
        String uid = eggsAdapter.getUID(rowId);

        Cursor eggs = eggsAdapter.getEggs(uid);
        if (eggs != null) {
            String syncStatus = eggs.getString(eggs.getColumnIndexOrThrow("sync_status"));

            if (syncStatus.equals(SyncStatus.NOT_SYNCED.name())) {
                showDeleteConfirmation(uid);
            } else {
                FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
            }
        } else {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        }

        FormUtils.closeCursor(eggs);
    }


    private void showDeleteConfirmation(String uid) {
        Context context = activity;
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(activity.getString(R.string.title_new_delete_eggs));
        alert.setMessage(activity.getString(R.string.message_delete_eggs));

        alert.setCancelable(true);

        // The uid and activity context are captured so the delete and its toast run only after the
        // user confirms.
        alert.setPositiveButton(R.string.confirm_delete, (di, i) -> deleteEggs(uid, context, di, i));
        alert.setNegativeButton(R.string.cancel, EggsRecyclerAdapter::cancelDialog);

        Dialog dialog = alert.create();
        // Styling waits for the show callback, when the dialog's buttons exist and getButton can
        // return them.
        dialog.setOnShowListener(this::styleDialogButtons);
        dialog.show();
    }


    /**
     * Deletes by uid, closes the dialog, then swaps in a fresh query of all records ordered by
     * date descending so the removed row drops out of the list.
     */
    private void deleteEggs(String uid, Context context, DialogInterface di, int i) {
        eggsAdapter.deleteRecord(uid);

        di.cancel();
        FormUtils.showSuccessToast(context.getString(R.string.title_deleted));

        final String sortOrder = "date DESC ";
        Cursor newcursor = eggsAdapter.fetchAllRecords(sortOrder);

        changeCursor(newcursor);
    }


    private static void cancelDialog(DialogInterface di, int i) {
        di.cancel();
    }


    /**
     * Gives cancel the accent color and delete red, both with white text; only the cancel button
     * gets 20-pixel side margins.
     */
    private void styleDialogButtons(DialogInterface dialogInterface) {
        Context context = activity;
        AlertDialog alertDialog = (AlertDialog) dialogInterface;

        Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        cancelButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        Button deleteButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        deleteButton.setBackgroundColor(context.getResources().getColor(R.color.account_red));
        deleteButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 0, 20, 0);
        cancelButton.setLayoutParams(lp);
    }
}
