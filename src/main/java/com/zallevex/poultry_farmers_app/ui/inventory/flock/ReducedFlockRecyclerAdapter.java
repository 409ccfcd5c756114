/*
 * Lists reduced-flock records in a RecyclerView, driven by a cursor that supplies only each row's
 * uid. For each row the full record is fetched again by uid to fill in the text. A row's options
 * menu calls onMenuItemClick, which resolves the row's numeric id back to a uid and then either
 * opens CreateReducedFlockActivity for editing or asks for delete confirmation. Deletion is
 * offered only for records that have not been synced. Confirming removes the record and its income
 * entries, then recreates the activity to reload the list.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;

import enums.MortalityReason;

import java.util.Objects;

import enums.SyncStatus;

import recycler.RecyclerCursorAdapter;

import model.FlockIncome;

import app.util.FormUtils;

public class ReducedFlockRecyclerAdapter extends RecyclerCursorAdapter<ReducedFlockRecyclerAdapter.ItemViewHolder> {

    /**
     * Must be set by the owner before any row is bound, because binding, dialogs, toasts and popup
     * menus all use it for resources and as their context.
     */
    public Activity activity;
    ReducedFlockAdapter reducedFlockAdapter = ReducedFlockAdapter.getInstance();
    /**
     * This is overwritten on every bind with the uid of the last row bound, so it does not
     * identify a tapped or selected row.
     */
    public String selectedUid;

    public ReducedFlockRecyclerAdapter(Cursor cursor) {
        super(cursor);
    }

    /**
     * The positive button performs the deletion and the negative button only dismisses. The
     * buttons are styled in the on-show listener because AlertDialog buttons exist only once the
     * dialog is shown.
     */
    private void showDeleteConfirmation(String uid) {
        final Context context = activity;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(activity.getString(R.string.title_new_delete_reduced_flock));
        builder.setMessage(activity.getString(R.string.message_delete_reduced_flock));

        builder.setCancelable(true);

        builder.setPositiveButton(
                R.string.confirm_delete,
                (dialog, id) -> deleteReducedFlock(uid, context, dialog, id));

        builder.setNegativeButton(
                R.string.cancel,
                (dialog, id) -> cancelDialog(dialog, id));

        AlertDialog confirmationDialog = builder.create();
        confirmationDialog.setOnShowListener(dialog -> styleDialogButtons(dialog));
        confirmationDialog.show();
    }

    /**
     * The reduced-flock record is deleted first, then every income entry tied to the same uid.
     * Recreating the activity rebuilds the list so the removed row disappears. The id argument is
     * not used.
     */
    private void deleteReducedFlock(String uid, Context context, DialogInterface dialog, int id) {
        reducedFlockAdapter.deleteRecord(uid);
        IncomeAdapter.getInstance().deleteAllForReducedFlock(uid);
        dialog.cancel();
        FormUtils.showSuccessToast(context.getString(R.string.title_deleted));
        activity.recreate();
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Sets the cancel button to the accent colour and the delete button to red, both with white
     * text. Only the cancel button gets 20-pixel left and right margins, which separate it from
     * the delete button.
     */
    private void styleDialogButtons(DialogInterface dialog) {
        final Context context = this.activity;
        final AlertDialog confirmationDialog = (AlertDialog) dialog;
        Button negative = confirmationDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        negative.setTextColor(context.getResources().getColor(R.color.bpWhite));
        Button positive = confirmationDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setBackgroundColor(context.getResources().getColor(R.color.account_red));
        positive.setTextColor(context.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);

        negative.setLayoutParams(layoutParams);
    }

    /**
     * The view argument is not used; tapping a row behaves the same as choosing edit.
     */
    private void onRecordClicked(String uid, View view) {
        editReducedFlock(uid);
    }

    /**
     * Starts the activity from the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is added. If the uid no longer matches a record, only a warning is
     * shown.
     */
    private void editReducedFlock(String uid) {
        Cursor record = reducedFlockAdapter.getReducedFlock(uid);
        if (record == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            Context context = WalletApplication.getAppContext();
            Intent intent = new Intent(context, CreateReducedFlockActivity.class);
            intent.putExtra("reducedEggsUid", uid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        FormUtils.closeCursor(record);
    }

    /**
     * The adapter cursor gives only the uid, so the record is queried again here. When it is gone,
     * the row is hidden with GONE but still takes its adapter position.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, Cursor cursor) {
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        selectedUid = uid;
        Cursor record = reducedFlockAdapter.getReducedFlock(uid);

        if (record != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            FlockIncome flockIncome = reducedFlockAdapter.buildModelInstance(record);

            // Storing the numeric id on the holder lets the menu actions find the record later
            // through getUID.
            holder.reducedId = reducedFlockAdapter.getID(uid);

            String ms = FormUtils.parseMortalityReason(flockIncome.getRemark()).toString();
            // For example, a remark equal to "SOLD" with a price shows "Sold (" plus the formatted
            // price and ")". Any other remark shows the text of the parsed mortality reason.
            String s = MortalityReason.SOLD.name().equals(flockIncome.getRemark()) ? "Sold (" + FormUtils.formatCurrency(flockIncome.getPrice()) + ")" : ms;

            holder.remark.setText(s);
            holder.name.setText(flockIncome.getFlock().getName());
            holder.secondary.setText(FormUtils.formatDisplayDate(flockIncome.getDate()));
            // Reductions are shown as a negative count, so a quantity of 5 reads "- 5" in the
            // accent colour.
            holder.quantity.setText("- " + flockIncome.getQuantity());
            holder.quantity.setTextColor(activity.getResources().getColor(R.color.theme_accent));
            holder.itemView.setOnClickListener(v -> onRecordClicked(uid, v));
        } else {
            holder.itemView.setVisibility(View.GONE);
        }

        FormUtils.closeCursor(record);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cardview_reduced_feeds, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Follows the same path as editReducedFlock but starts from the numeric id the holder stored
     * during binding.
     */
    public void editReducedFlockAt(long reducedId) {
        String uid = reducedFlockAdapter.getUID(reducedId);
        Cursor record = reducedFlockAdapter.getReducedFlock(uid);
        if (record == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            Context context = WalletApplication.getAppContext();
            Intent intent = new Intent(context, CreateReducedFlockActivity.class);
            intent.putExtra("reducedEggsUid", uid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        FormUtils.closeCursor(record);
    }

    /**
     * Nothing is deleted here. A missing record gives a warning, a synced record gives the
     * not-allowed warning, and only the confirmation dialog's positive button removes data.
     */
    public void deleteReducedFlockAt(long reducedId) {
        String uid = reducedFlockAdapter.getUID(reducedId);
        Cursor record = reducedFlockAdapter.getReducedFlock(uid);
        if (record == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            String syncStatus = record.getString(record.getColumnIndexOrThrow("sync_status"));

            // Only records that have not been synced yet may be deleted
            if (syncStatus.equals(SyncStatus.NOT_SYNCED.name())) {
                showDeleteConfirmation(uid);
            } else {
                FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
            }
        }
        FormUtils.closeCursor(record);
    }

    /**
     * A non-static inner class, so its menu handlers can call the adapter's edit and delete
     * methods and read its activity.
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

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Binding has just filled optionsMenu; requireNonNull fails at once if it did not.
            Objects.requireNonNull(optionsMenu).setOnClickListener(
                    view -> showOptionsMenu(view));
        }

        /**
         * Written in onBindViewHolder; it stays 0 until the holder is first bound.
         */
        long reducedId;

        private void showOptionsMenu(View view) {
            PopupMenu popup = new PopupMenu(Objects.requireNonNull(activity), view);
            // This view holder implements OnMenuItemClickListener
            popup.setOnMenuItemClickListener(this);
            popup.getMenuInflater().inflate(R.menu.expense_category_context_menu, popup.getMenu());
            popup.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returns true for the two handled item ids; any other item returns false and is left
            // for other handling.
            switch (item.getItemId()) {
                case R.id.context_menu_edit_income:
                    editReducedFlockAt(reducedId);
                    return true;
                case R.id.context_menu_delete:
                    deleteReducedFlockAt(reducedId);
                    return true;
            }
            return false;
        }
    }
}
