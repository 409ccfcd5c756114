/*
 * Shows reduced-egg records from a cursor as list rows and sends row taps and the options menu to
 * editing or deleting. For each row the outer cursor only supplies a uid: the full record is
 * fetched again by that uid, built into a model and formatted into the row's text. Deleting goes
 * through onDeleteSelected, which checks the sync status, then the confirm dialog, then
 * deleteRecordAndRefresh, which removes the record and its linked income and swaps in a newly
 * fetched cursor. The activity field must be set before any row binds or any dialog opens, because
 * strings, colors and the dialog context come from it.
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
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;

import enums.ReductionReason;

import java.util.Objects;

import enums.SyncStatus;

import recycler.RecyclerCursorAdapter;

import model.EggIncome;

import app.util.FormUtils;

public class ReducedEggsRecyclerAdapter extends RecyclerCursorAdapter<ReducedEggsRecyclerAdapter.ItemViewHolder> {
    /**
     * Set by the caller after construction; binding reads strings and colors through it, so
     * leaving it null makes the first bind fail.
     */
    public Activity activity;
    ReducedEggsAdapter reducedEggsAdapter = ReducedEggsAdapter.getInstance();
    /**
     * Overwritten on every bind, so it holds the uid of the row bound last, not the row the user
     * picked.
     */
    public String currentUid;

    /**
     * The base class walks this cursor and hands each row to onBindViewHolder(ItemViewHolder,
     * Cursor).
     */
    public ReducedEggsRecyclerAdapter(Cursor cursor) {
        super(cursor);
    }

    // helper: show delete confirmation dialog for reduced eggs
    private void showDeleteDialog(final String uid) {
        // The activity is used rather than the application context because an AlertDialog needs an
        // activity window to show in.
        final Context context = activity;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(activity.getString(R.string.title_new_delete_reduced_eggs));
        builder.setMessage(activity.getString(R.string.message_delete_reduced_eggs));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.confirm_delete, (dialogInterface, i) -> deleteRecordAndRefresh(uid, context, dialogInterface, i));
        builder.setNegativeButton(R.string.cancel, ReducedEggsRecyclerAdapter::cancelDialog);
        Dialog dialog = builder.create();
        // getButton returns the dialog buttons only after the dialog exists on screen, so styling
        // waits for the show event.
        dialog.setOnShowListener(this::styleDialogButtons);
        dialog.show();
    }

    private void deleteRecordAndRefresh(String uid, Context context, DialogInterface dialogInterface, int i) {
        // The egg record is deleted first, then every income row tied to the same uid, so no
        // income is left pointing at a removed reduction; the list is then reloaded newest first
        // and swapped in with changeCursor.
        reducedEggsAdapter.deleteRecord(uid);
        IncomeAdapter.getInstance().deleteAllForReducedEggs(uid);
        dialogInterface.cancel();
        FormUtils.showSuccessToast(context.getString(R.string.title_deleted));
        Cursor reducedEggs = reducedEggsAdapter.fetchAllRecords("date DESC ");
        changeCursor(reducedEggs);
    }

    /**
     * Static so it can serve as the negative button's listener through a method reference.
     */
    private static void cancelDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    private void styleDialogButtons(DialogInterface dialogInterface) {
        Context context = activity;
        // Change background and text color for negative button
        Button negativeButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        negativeButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        // Change background and text color for positive button
        Button positiveButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setBackgroundColor(context.getResources().getColor(R.color.account_red));
        positiveButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        // Give the negative button side margins
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so this is 20 px on the left and right, not 20 dp.
        params.setMargins(20, 0, 20, 0);
        negativeButton.setLayoutParams(params);
    }

    private void onItemClicked(String uid, View view) {
        openReducedEggs(uid);
    }

    /**
     * Checks first that the record still exists, so a stale row shows a warning instead of opening
     * an empty editor. Starting an activity from the application context needs
     * FLAG_ACTIVITY_NEW_TASK, and the editor receives the record through the "reducedEggsUid"
     * extra.
     */
    private void openReducedEggs(String uid) {
        Cursor cursor = reducedEggsAdapter.getReducedEggs(uid);
        if (cursor == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            Context context = WalletApplication.getAppContext();
            Intent intent = new Intent(context, CreateReducedEggsActivity.class);
            intent.putExtra("reducedEggsUid", uid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        FormUtils.closeCursor(cursor);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, Cursor c) {
        // Only the uid is read from the list cursor; every other field comes from fetching the
        // record again below.
        final String uid = c.getString(c.getColumnIndexOrThrow("uid"));
        currentUid = uid;
        Cursor cursor = reducedEggsAdapter.getReducedEggs(uid);
        // A missing record hides the row with GONE instead of removing it, so the item count stays
        // the same.
        if (cursor != null) {
            EggIncome model = reducedEggsAdapter.buildModelInstance(cursor);
            String grade = FormUtils.parseQualityGrade(model.getEggType()).toString();

            // A record without a flock counts for the whole farm; with flock "Layer A" and grade
            // text G the title becomes "Layer A (G)".
            String collectionType = model.getFlock() == null
                    ? activity.getString(R.string.eggs_collection_type_whole_farm)
                    : model.getFlock().getName();
            final String name = collectionType + " (" + grade + ")";

            final String remark = FormUtils.parseStockLossReason(model.getRemark()).toString();
            final String secondary = FormUtils.formatDisplayDate(model.getDate());
            // The remark holds a ReductionReason name: "SOLD" shows the formatted price, as in
            // "Sold (price)", and any other reason shows its parsed reason text.
            final String sold = ReductionReason.SOLD.name().equals(model.getRemark())
                    ? "Sold (" + FormUtils.formatCurrency(model.getPrice()) + ")"
                    : remark;
            // Keeps the numeric id so the options menu can find the record again through getUID.
            viewHolder.recordId = reducedEggsAdapter.getID(uid);
            viewHolder.name.setText(name);
            viewHolder.secondary.setText(secondary);
            viewHolder.remark.setText(sold);
            viewHolder.quantity.setText("- " + FormUtils.formatTrayCount(model.getQuantity()));
            viewHolder.quantity.setTextColor(activity.getResources().getColor(R.color.theme_accent));
            // Recycled holders keep their old listener and visibility, so both are set again on
            // every bind to match this row's uid.
            viewHolder.itemView.setOnClickListener(view -> onItemClicked(uid, view));
            viewHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemView.setVisibility(View.GONE);
        }
        FormUtils.closeCursor(cursor);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_reduced_feeds, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Turns the numeric id back into a uid, then follows the same exists-check and editor launch
     * as a row tap.
     */
    public void editReducedEggs(long _id) {
        String uid = reducedEggsAdapter.getUID(_id);
        Cursor cursor = reducedEggsAdapter.getReducedEggs(uid);
        if (cursor == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            Context context = WalletApplication.getAppContext();
            Intent intent = new Intent(context, CreateReducedEggsActivity.class);
            intent.putExtra("reducedEggsUid", uid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        FormUtils.closeCursor(cursor);
    }

    public void onDeleteSelected(long _id) {
        String uid = reducedEggsAdapter.getUID(_id);
        Cursor cursor = reducedEggsAdapter.getReducedEggs(uid);
        if (cursor == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            // only records that are not yet synced may be deleted
            String sync_status = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
            if (sync_status.equals(SyncStatus.NOT_SYNCED.name())) {
                showDeleteDialog(uid);
            } else {
                FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
            }
        }
        FormUtils.closeCursor(cursor);
    }

    /**
     * Its view fields are filled by the generated ButterKnife binding; recordId is set on each
     * bind and used by the popup menu.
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

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            Objects.requireNonNull(optionsMenu).setOnClickListener(this::showOptionsMenu);
        }

        private void showOptionsMenu(View view) {
            // requireNonNull fails at once if the adapter's activity was never set, since the
            // popup needs it as its context.
            Context context = Objects.requireNonNull(activity);
            PopupMenu popup = new PopupMenu(context, view);
            popup.setOnMenuItemClickListener(this);
            MenuInflater inflater = popup.getMenuInflater();
            // The menu resource is shared, so only its delete and edit-income items are handled
            // below.
            inflater.inflate(R.menu.expense_category_context_menu, popup.getMenu());
            popup.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // True marks the item as handled; any other item returns false so other handling can
            // still run.
            switch (item.getItemId()) {
                case R.id.context_menu_delete:
                    onDeleteSelected(recordId);
                    return true;

                case R.id.context_menu_edit_income:
                    editReducedEggs(recordId);
                    return true;

                default:
                    break;
            }
            return false;
        }
    }
}
