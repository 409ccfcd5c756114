/*
 * Shows disease rows from a cursor in a RecyclerView and handles each row's edit and delete
 * actions. Every bind reads the disease again by the uid in the list cursor and stores its row id
 * in the holder. The holder's popup menu sends that id to onEditClicked or onDeleteClicked, which
 * map it back to a uid and check that the record still exists. Editing needs an unsynced record or
 * the edit-records permission. Deleting needs a NOT_SYNCED record for which MedicationAdapter
 * reports no record that is not new. Dialogs are built on the activity field, and each successful
 * change calls activity.onResume to rebuild the list.
 */
package com.zallevex.poultry_farmers_app.ui.actions.diseases;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.zallevex.poultry_farmers_app.db.adapter.DiseaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.MedicationAdapter;

import java.util.Objects;

import recycler.RecyclerCursorAdapter;
import model.Disease;
import enums.SyncStatus;
import app.util.FormUtils;

public class DiseaseRecyclerAdapter extends RecyclerCursorAdapter<DiseaseRecyclerAdapter.ItemViewHolder> {
    DiseaseAdapter diseaseAdapter = DiseaseAdapter.getInstance();
    /**
     * Set by DiseaseListActivity right after construction. Dialogs, popups and refreshes all use
     * it, so it must be non-null before any row is clicked.
     */
    public DiseaseListActivity activity;
    /**
     * Holds the uid of the row bound most recently, because each bind overwrites it.
     */
    public String currentUid;


    public DiseaseRecyclerAdapter(Cursor cursor) {
        super(cursor);
    }

    /**
     * Confirming runs onDeleteConfirmed for this uid. Cancel, back or a tap outside closes the
     * dialog and deletes nothing.
     */
    private void showDeleteConfirmation(String uid) {
        Context context = activity;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        dialogBuilder.setTitle(context.getString(R.string.title_delete_disease));
        dialogBuilder.setMessage(context.getString(R.string.message_delete_disease));
        dialogBuilder.setCancelable(true);

        dialogBuilder.setPositiveButton(R.string.confirm_delete_income, (dialog, which) -> onDeleteConfirmed(uid, context, dialog, which));
        dialogBuilder.setNegativeButton(R.string.cancel_delete_income, (dialog, which) -> onDeleteCancelled(dialog, which));

        AlertDialog viewDialog = dialogBuilder.create();
        viewDialog.setOnShowListener(this::styleDeleteDialog);
        viewDialog.show();
    }

    /**
     * Medications tied to the disease uid are removed before the disease record itself.
     */
    private void deleteDisease(String uid) {
        MedicationAdapter.getInstance().deleteAllForDisease(uid);
        diseaseAdapter.deleteRecord(uid);
    }

    /**
     * After the delete, the dialog is closed, a toast is shown and activity.onResume rebuilds the
     * list from a fresh cursor.
     */
    private void onDeleteConfirmed(String uid, Context context, DialogInterface dialogInterface, int which) {
        deleteDisease(uid);
        dialogInterface.cancel();
        FormUtils.showSuccessToast(context.getString(R.string.title_deleted));
        activity.onResume();
    }

    private static void onDeleteCancelled(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }

    /**
     * Called from the show listener, once the buttons exist. Here the confirm button takes the
     * account_red colour instead of the primary colour used by the edit dialog.
     */
    private void styleDeleteDialog(DialogInterface dialogInterface) {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        Context context = activity;

        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        btnNegative.setTextColor(context.getResources().getColor(R.color.bpWhite));
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setBackgroundColor(context.getResources().getColor(R.color.account_red));
        btnPositive.setTextColor(context.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        btnNegative.setLayoutParams(layoutParams);
    }

    /**
     * An unsynced disease can always be edited; a synced one only with the edit-records permission. On a blank
     * name or a successful save, the cursor opened by showEditDialog is closed and the dialog
     * dismissed. The activity parameter shadows the field, and onResume is called on the field.
     */
    private void onEditConfirmed(String uid, Activity activity, EditText editText, Cursor cursor, DialogInterface dialogInterface, int which) {
        final boolean isUserGroupSynced = diseaseAdapter.isSynced(uid);
        // When the record is not synced, the permission lookup is skipped entirely because of the
        // short-circuit.
        final boolean hasEditPermission = !isUserGroupSynced || WalletApplication.hasPermission(WalletApplication.editRecordsLabel);

        if (!hasEditPermission) {
            FormUtils.showWarningToast(activity.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel);
        } else {
            String name = editText.getText().toString();
            if (FormUtils.isBlank(name)) {
                FormUtils.showWarningToast("No name given. Disease not updated!");
                FormUtils.closeCursor(cursor);
                dialogInterface.dismiss();
            } else {
                ContentValues values = new ContentValues();
                values.put("name", name);
                // Only the name value is passed to updateRecord.
                diseaseAdapter.updateRecord(uid, values);
                FormUtils.showSuccessToast(activity.getString(R.string.title_updated));
                FormUtils.closeCursor(cursor);
                dialogInterface.dismiss();
                this.activity.onResume();
            }
        }
    }

    private static void onEditCancelled(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }

    /**
     * Styles the buttons like the activity's create dialog: an accent cancel button, a primary
     * save button and 20-pixel side margins on cancel.
     */
    private void styleEditDialog(DialogInterface dialogInterface) {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        Context context = activity;

        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        btnNegative.setTextColor(context.getResources().getColor(R.color.bpWhite));
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setBackgroundColor(context.getResources().getColor(R.color.theme_primary));
        btnPositive.setTextColor(context.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        btnNegative.setLayoutParams(layoutParams);
    }

    /**
     * The cursor stays open while the dialog is up and is closed when the dialog is dismissed. The field
     * starts with the current name.
     */
    private void showEditDialog(String uid) {
        // This cursor is separate from the one onEditClicked opened and already closed.
        Cursor cursor = diseaseAdapter.getDisease(uid);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(30, 30, 30, 30);

        final EditText editText = new EditText(activity);
        editText.setLayoutParams(layoutParams);
        editText.setHint("Enter name ...");
        editText.setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        linearLayout.addView(editText);

        dialogBuilder.setView(linearLayout);
        dialogBuilder.setTitle(activity.getString(R.string.title_disease_name));
        dialogBuilder.setCancelable(true);

        dialogBuilder.setPositiveButton(R.string.save, (dialog, which) -> onEditConfirmed(uid, activity, editText, cursor, dialog, which));
        dialogBuilder.setNegativeButton(R.string.cancel_add, (dialog, which) -> onEditCancelled(dialog, which));

        AlertDialog viewDialog = dialogBuilder.create();
        viewDialog.setOnShowListener(this::styleEditDialog);
        // Dismissal follows save, cancel, back and outside taps, so the cursor is handed to
        // closeCursor however the dialog ends.
        viewDialog.setOnDismissListener(dialog -> FormUtils.closeCursor(cursor));
        viewDialog.show();
    }

    /**
     * Each row runs its own lookup by the uid in the list cursor. rowId and name are set only when
     * that lookup returns a cursor; otherwise holder.itemView is set to GONE.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, Cursor cursor) {
        this.currentUid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        final Cursor currentCursor = diseaseAdapter.getDisease(currentUid);
        if (currentCursor != null) {
            Disease disease = diseaseAdapter.buildModelInstance(currentCursor);
            // rowId is the value the popup menu later passes to onEditClicked and onDeleteClicked.
            holder.rowId = diseaseAdapter.getID(currentUid);
            holder.name.setText(disease.getName());
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }

        // The lookup cursor goes to closeCursor on both paths, including when it is null.
        FormUtils.closeCursor(currentCursor);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows reuse the cardview_expense_category layout. It is inflated against parent to get
        // layout params but not attached, because RecyclerView adds the view itself.
        return new ItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_expense_category, parent, false));
    }

    /**
     * Maps the row id to a uid and only checks that the record still exists. The check cursor is
     * closed here, and showEditDialog opens its own.
     */
    public void onEditClicked(long id) {
        final String uid = diseaseAdapter.getUID(id);
        final Cursor cursor = diseaseAdapter.getDisease(uid);

        if (cursor == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            showEditDialog(uid);
        }

        FormUtils.closeCursor(cursor);
    }

    /**
     * Deletion is refused when sync_status is anything but NOT_SYNCED, or when MedicationAdapter
     * reports a record for this disease that is not new. Example: NOT_SYNCED with
     * someRecordsNotNew false leads to the confirmation dialog, while any other status shows
     * deleted_not_allowed.
     */
    public void onDeleteClicked(long id) {
        final String uid = diseaseAdapter.getUID(id);
        final Cursor cursor = diseaseAdapter.getDisease(uid);

        if (cursor != null) {
            String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
            if (!syncStatus.equals(SyncStatus.NOT_SYNCED.name())) {
                FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
            } else {
                final boolean someRecordsNotNew = MedicationAdapter.getInstance().someRecordsNotNew("disease", uid);
                if (!someRecordsNotNew) {
                    showDeleteConfirmation(uid);
                } else {
                    FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed_some_records));
                }
            }
        } else {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        }

        FormUtils.closeCursor(cursor);
    }

    /**
     * An inner class, so it can call the adapter's onEditClicked and onDeleteClicked and read its
     * activity field.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
        @BindView(R.id.primary_text)
        TextView name;
        @BindView(R.id.options_menu)
        ImageView optionsMenu;
        long rowId;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // requireNonNull makes a missing options icon fail as soon as the holder is created.
            Objects.requireNonNull(optionsMenu).setOnClickListener(this::showContextMenu);
        }

        private void showContextMenu(View view) {
            // The popup is anchored to the tapped icon and built on the adapter's activity;
            // requireNonNull throws if that field was never set.
            PopupMenu popupMenu = new PopupMenu(Objects.requireNonNull(activity), view);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.getMenuInflater().inflate(R.menu.expense_category_context_menu, popupMenu.getMenu());
            popupMenu.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Edit and delete both act on the rowId stored at the last bind. Any other item
            // returns false and is left unhandled.
            switch (menuItem.getItemId()) {
            case R.id.context_menu_edit_income:
                onEditClicked(rowId);
                return true;
            case R.id.context_menu_delete:
                onDeleteClicked(rowId);
                return true;
            default:
                return false;
            }
        }
    }
}
