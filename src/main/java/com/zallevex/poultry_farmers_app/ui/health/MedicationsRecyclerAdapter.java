/*
 * Shows medication or vaccination records from a cursor as cards in a RecyclerView and handles the
 * edit and delete actions on each card. For each row, the uid from the list cursor is used to
 * fetch the full record through the MedicationAdapter singleton and build a MedicationRecord that
 * fills the holder's views; a row whose record no longer exists is hidden. Edit and delete start
 * from a card's popup menu with the row's recordId, which is mapped back to a uid. Delete reaches
 * a confirmation dialog only for records not yet synced, and a confirmed delete replaces the list
 * cursor with a fresh query. The activity and isVaccination fields are read by dialogs, toasts and
 * the query filter, so the owner must set them before rows are bound or menus opened.
 */
package com.zallevex.poultry_farmers_app.ui.health;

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
import com.zallevex.poultry_farmers_app.db.adapter.MedicationAdapter;

import app.util.FormUtils;

import enums.AnimalGroupType;

import java.util.Objects;

import enums.SyncStatus;

import recycler.RecyclerCursorAdapter;

import model.MedicationRecord;

public class MedicationsRecyclerAdapter extends RecyclerCursorAdapter<MedicationsRecyclerAdapter.ItemViewHolder> {
    /**
     * Shared database access object used for record lookups, deletion and re-querying the list.
     */
    MedicationAdapter medicationAdapter = MedicationAdapter.getInstance();
    /**
     * Context for dialogs, popup menus and some toasts; nothing in this class assigns it, so the
     * caller must set it first.
     */
    public Activity activity;
    /**
     * Chooses the record type the list is reloaded with after a delete, is passed on to the edit
     * screen, and decides whether the medicine label is overwritten.
     */
    public boolean isVaccination;
    /**
     * Overwritten with the uid of each row as it is bound, so it holds the uid of the last row
     * bound, not of any row the user picked.
     */
    public String medicationUid;

    public MedicationsRecyclerAdapter(Cursor cursor) {
        super(cursor);
    }


    /**
     * Builds a cancelable confirmation dialog for deleting the record with this uid: the positive
     * button deletes and reloads the list, and the negative button only closes the dialog.
     */
    private void showDeleteConfirmation(String uid) {
        Context context = activity;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(activity.getString(R.string.title_new_delete_health));
        alertDialogBuilder.setMessage(activity.getString(R.string.message_delete_health));
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(R.string.confirm_delete,
                (dialog, id) -> deleteMedication(uid, context, dialog, id));
        alertDialogBuilder.setNegativeButton(R.string.cancel,
                (dialog, id) -> cancelDialog(dialog, id));

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Styling waits for the show event because AlertDialog.getButton returns the buttons only
        // once the dialog has been shown.
        alertDialog.setOnShowListener(this::styleDialogButtons);
        alertDialog.show();
    }

    /**
     * Deletes by uid, closes the dialog, shows a toast, then swaps in a freshly queried cursor so
     * the deleted card disappears from the list.
     */
    private void deleteMedication(String id, Context context, DialogInterface dialog, int i) {
        medicationAdapter.deleteRecord(id);
        dialog.cancel();
        FormUtils.showSuccessToast(context.getString(R.string.title_deleted));
        // reload the list for the record type being shown
        Cursor c;
        // The filter has to match the record type this list shows; both queries sort by date,
        // newest first.
        if (isVaccination) {
            c = medicationAdapter.fetchAllRecords("record_type = 'VACCINATION' ", null,
                    "date DESC ");
        } else {
            c = medicationAdapter.fetchAllRecords("record_type = 'MEDICATION' ", null,
                    "date DESC ");
        }

        // Replaces the cursor that the inherited RecyclerCursorAdapter supplies rows from.
        changeCursor(c);
    }

    private static void cancelDialog(DialogInterface dialog, int i) {
        dialog.cancel();
    }

    /**
     * Runs from the dialog's OnShowListener. It gives the negative button the accent color and the
     * positive button red, both with white text, and sets 20-pixel left and right margins on the
     * negative button.
     */
    private void styleDialogButtons(DialogInterface dialogInterface) {
        Context context = activity;
        AlertDialog dialog = (AlertDialog) dialogInterface;
        Button negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negButton.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        negButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        Button posButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        posButton.setBackgroundColor(context.getResources().getColor(R.color.account_red));
        posButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        // A new LinearLayout.LayoutParams replaces the button's existing params, so only
        // wrap-content size and these margins apply.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0);
        negButton.setLayoutParams(params);
    }

    private void onItemClicked(String uid, View view) {
        openMedication(uid);
    }

    /**
     * Uses the lookup cursor only as an existence check. It opens the edit screen if a record for
     * the uid is found, otherwise it warns that the record no longer exists; the cursor is passed
     * to closeCursor on both paths.
     */
    private void openMedication(String uid) {
        Cursor c = medicationAdapter.getMedication(uid);
        if (c == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            Context appContext = WalletApplication.getAppContext();
            Intent i = new Intent(appContext, CreateMedicationActivity.class);
            i.putExtra("medicationUid", uid);
            i.putExtra("isVaccination", isVaccination);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the
            // application context rather than from an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(i);
        }
        FormUtils.closeCursor(c);
    }

    /**
     * Called with the list cursor positioned on the row. Only its uid column is read, and the full
     * record comes from a second query. For example, a FLOCK record with a disease shows both the
     * flock and disease rows, while a non-flock record without a disease hides both.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, Cursor cursor) {
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        medicationUid = uid;
        Cursor c = medicationAdapter.getMedication(medicationUid);
        if (c != null) {
            // Reset to VISIBLE because a recycled holder may have been hidden earlier for a
            // missing record.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            MedicationRecord r = medicationAdapter.buildModelInstance(c);
            // Kept on the holder so the popup menu can later edit or delete this row.
            viewHolder.recordId = medicationAdapter.getID(medicationUid);
            viewHolder.type.setText(FormUtils.parseReportScope(r.getType()).toString());

            // Only FLOCK-type records show a flock, and getFlock() is read only in this branch.
            if (r.getType().equals(AnimalGroupType.FLOCK.name())) {
                viewHolder.flockLayout.setVisibility(View.VISIBLE);
                viewHolder.flock.setText(r.getFlock().getName());
            } else {
                viewHolder.flockLayout.setVisibility(View.GONE);
            }
            // For medications the label is replaced with fixed text; for vaccinations the layout's
            // own label stays.
            if (!isVaccination) {
                viewHolder.medicine_tv.setText("Medicine: ");
            }
            if (r.getDisease() != null) {
                viewHolder.diseaseLayout.setVisibility(View.VISIBLE);
                viewHolder.disease.setText(r.getDisease().getName());
            } else {
                viewHolder.diseaseLayout.setVisibility(View.GONE);
            }

            viewHolder.vaccine.setText(r.getMedicineName());
            viewHolder.medicatedBy.setText(r.getMedicatedBy());
            viewHolder.date.setText(FormUtils.formatDisplayDate(r.getDate()));
            viewHolder.quantity.setText(String.valueOf(r.getQuantity()));

            // The listener captures this row's local uid, not the shared medicationUid field, so
            // each card opens its own record.
            viewHolder.itemView.setOnClickListener(view -> onItemClicked(uid, view));
        } else {
            // No record for this uid, so the card is hidden instead of showing content from a
            // previous binding.
            viewHolder.itemView.setVisibility(View.GONE);
        }

        FormUtils.closeCursor(c);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is still passed
        // so the layout's root params are applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_medication, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Edit action from the popup menu. It maps the holder's recordId to a uid, then runs the same
     * existence check and launch as openMedication.
     */
    public void editMedicationAt(long recordId) {
        String uid = medicationAdapter.getUID(recordId);
        Cursor c = medicationAdapter.getMedication(uid);
        if (c == null) {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        } else {
            Context appContext = WalletApplication.getAppContext();
            Intent i = new Intent(appContext, CreateMedicationActivity.class);
            i.putExtra("medicationUid", uid);
            i.putExtra("isVaccination", isVaccination);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(i);
        }
        FormUtils.closeCursor(c);
    }


    /**
     * Delete action from the popup menu. Deletion goes ahead only while the record's sync_status
     * equals NOT_SYNCED; a synced record gets a warning toast instead, and a missing record a "no
     * longer exists" toast. The uid is resolved first because the confirmation dialog deletes by
     * uid.
     */
    public void deleteMedicationAt(long recordId) {
        String uid = medicationAdapter.getUID(recordId);
        Context context;
        Cursor c = medicationAdapter.getMedication(uid);
        if (c != null) {
            // getColumnIndexOrThrow throws if the lookup query does not return a sync_status
            // column.
            String status = c.getString(c.getColumnIndexOrThrow("sync_status"));
            if (status.equals(SyncStatus.NOT_SYNCED.name())) {
                showDeleteConfirmation(uid);
            } else {
                context = WalletApplication.getAppContext();
                FormUtils.showWarningToast(context.getString(R.string.deleted_not_allowed));
            }
        } else {
            context = activity;
            FormUtils.showWarningToast(context.getString(R.string.nolonger_exists));
        }
        FormUtils.closeCursor(c);
    }

    /**
     * One card's views and row id, plus the handler for its options popup. It is an inner class so
     * it can reach the adapter's activity and its edit and delete methods.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
        /**
         * Database row id set in onBindViewHolder; the menu actions act on this id.
         */
        long recordId;
        @BindView(R.id.disease)
        TextView disease;
        @BindView(R.id.medicatedBy)
        TextView medicatedBy;
        @BindView(R.id.medicated_by_tv)
        TextView medicated_by_tv;
        @BindView(R.id.medicine_tv)
        TextView medicine_tv;
        @BindView(R.id.diseaseLayout)
        LinearLayout diseaseLayout;
        @BindView(R.id.vaccine)
        TextView vaccine;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.flock)
        TextView flock;
        @BindView(R.id.flockLayout)
        LinearLayout flockLayout;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.quantity)
        TextView quantity;

        @BindView(R.id.options_menu)
        ImageView optionsMenu;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the matching _ViewBinding class, so optionsMenu
            // is set before its click listener is attached.
            ButterKnife.bind(this, itemView);
            Objects.requireNonNull(optionsMenu).setOnClickListener(this::showOptionsMenu);
        }

        /**
         * Uses the adapter's activity as context, and requireNonNull throws NullPointerException
         * if it is unset. The edit and delete item ids of the inflated menu are handled in
         * onMenuItemClick.
         */
        private void showOptionsMenu(View view) {
            Context context = Objects.requireNonNull(activity);
            PopupMenu popupMenu = new PopupMenu(context, view);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.getMenuInflater().inflate(R.menu.expense_category_context_menu, popupMenu.getMenu());
            popupMenu.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returns true for the two handled ids so the click counts as consumed; any other id
            // is reported as unhandled.
            switch (menuItem.getItemId()) {
                case R.id.context_menu_edit_income:
                    editMedicationAt(recordId);
                    return true;
                case R.id.context_menu_delete:
                    deleteMedicationAt(recordId);
                    return true;
                default:
                    return false;
            }
        }
    }

}
