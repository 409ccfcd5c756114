/*
 * Shows income categories in a cursor-backed RecyclerView and offers edit and delete for each row
 * through a popup menu. For each row, onBindViewHolder reads the uid from the list cursor and
 * fetches that category again through the shared IncomeCategoryAdapter; if the lookup returns
 * null, the row is hidden. The activity field must be set before any menu or dialog opens, because
 * they use it as their context. After a rename the code calls the activity's onResume, and after a
 * delete it calls recreate, so the list is rebuilt from the database. A synced category can be
 * renamed only with the edit-records permission, and only an unsynced category can be deleted.
 */
package com.zallevex.poultry_farmers_app.ui.actions.income_categories;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeCategoryAdapter;

import java.util.Objects;

import recycler.RecyclerCursorAdapter;

import model.IncomeCategory;

import app.util.FormUtils;

public class IncomeCategoriesRecyclerAdapter extends RecyclerCursorAdapter<IncomeCategoriesRecyclerAdapter.ItemViewHolder> {


    /**
     * Host screen, assigned by IncomeCategoryListActivity.onResume right after construction;
     * popups, dialogs, button styling and several warnings read it, so it must not be null.
     */
    public IncomeCategoryListActivity activity;
    /**
     * Singleton used for every category lookup, update and delete in this adapter.
     */
    IncomeCategoryAdapter categoryAdapter = IncomeCategoryAdapter.getInstance();

    public IncomeCategoriesRecyclerAdapter(Cursor cursor) {
        super(cursor);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, Cursor cursor) {
        // getColumnIndexOrThrow throws if the list cursor has no "uid" column, so the list query
        // must select it.
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        // Each bind runs its own query by uid. A null result means the category is gone, so the
        // row is set to GONE: it still counts as an item but takes no space.
        Cursor categoryCursor = categoryAdapter.getIncomeCategory(uid);

        if (categoryCursor != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            IncomeCategory category = categoryAdapter.buildModelInstance(categoryCursor);
            // The row id is kept for the menu actions, which turn it back into a uid with getUID
            // before querying.
            holder.rowId = categoryAdapter.getID(uid);

            holder.name.setText(category.getName());
            holder.itemView.setOnClickListener(v -> ignoreClick(v));
        }
        else holder.itemView.setVisibility(View.GONE);

        // The category cursor is closed on both branches once its values have been copied into the
        // views.
        FormUtils.closeCursor(categoryCursor);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The inflated layout must contain primary_text, secondary_text and options_menu, or the
        // view binding throws when the holder is built.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_expense_category, parent, false);
        return new ItemViewHolder(view);
    }

    private static void ignoreClick(View v) {
    }

    /**
     * Checks that the category still exists before opening the editor. This cursor is closed here,
     * and showEditDialog opens a fresh one for the prefill.
     */
    public void editCategory(long rowId) {

        String uid = categoryAdapter.getUID(rowId);
        Cursor cursor = categoryAdapter.getIncomeCategory(uid);
        if (cursor == null)
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        else
            showEditDialog(uid);
        FormUtils.closeCursor(cursor);
    }

    /**
     * Opens a one-field rename dialog prefilled with the current name. Its cursor stays open while
     * the dialog is up and is closed by the dismiss listener. The caller has just checked that the
     * category exists, because a null cursor would fail at getString.
     */
    private void showEditDialog(String uid) {
        Cursor cursor = categoryAdapter.getIncomeCategory(uid);
        Activity activity = this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // setMargins takes pixels, so the field is inset 30 px on every side whatever the screen
        // density.
        layoutParams.setMargins(
                30,
                30,
                30,
                30);

        EditText editText = new EditText(activity);
        editText.setLayoutParams(layoutParams);
        editText.setHint("Enter name ...");
        editText.setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        layout.addView(editText);

        builder.setView(layout);
        builder.setTitle(activity.getString(R.string.category_name));
        builder.setCancelable(true);
        // Save hands the uid, the text field and the open cursor to saveCategoryName, which checks
        // permission and blank input before updating.
        builder.setPositiveButton
                (
                        R.string.save,
                        (dialog, id) -> saveCategoryName(uid, activity, editText, cursor, dialog, id)
                );

        builder.setNegativeButton
                (
                        R.string.cancel_add,
                        (dialog, id) -> cancelEditDialog(dialog, id)
                );
        Dialog alertDialog = builder.create();
        // The dialog buttons exist only once it is shown, so they are styled in the show listener
        // and not on the builder.
        alertDialog.setOnShowListener(IncomeCategoriesRecyclerAdapter.this::styleEditDialogButtons);
        // Closing the cursor on dismiss covers every way the dialog ends: save, cancel, back press
        // or a touch outside.
        alertDialog.setOnDismissListener(d -> FormUtils.closeCursor(cursor));
        alertDialog.show();
    }

    /**
     * Gives Cancel the accent background and Save the primary background, both with white text.
     * Only the negative button gets 20 px side margins, which spaces the two apart.
     */
    private void styleEditDialogButtons(DialogInterface dialogInterface) {
        int colorAccent = activity.getResources().getColor(R.color.theme_accent);
        int colorPrimary = activity.getResources().getColor(R.color.theme_primary);
        int colorWhite = activity.getResources().getColor(R.color.bpWhite);
        Button buttonNegative = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonNegative.setBackgroundColor(colorAccent);
        buttonNegative.setTextColor(colorWhite);

        Button buttonPositive = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setBackgroundColor(colorPrimary);
        buttonPositive.setTextColor(colorWhite);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        buttonNegative.setLayoutParams(layoutParams);
    }

    private static void cancelEditDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private void saveCategoryName(String uid, Activity activity, EditText editText, Cursor cursor, DialogInterface dialog, int id) {
        // A synced category can be renamed only with the edit-records permission. Unsynced
        // ones need none. The warning ends with the permission name.
        if (categoryAdapter.isSynced(uid) && !WalletApplication.hasPermission(WalletApplication.editRecordsLabel))
            FormUtils.showWarningToast(activity.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel);
        else {
            // A blank name leaves the record unchanged. The dialog still closes with a warning and
            // no refresh, since nothing changed.
            String newName = editText.getText().toString();
            if (FormUtils.isBlank(newName)) {
                FormUtils.showWarningToast("No name given. Category not updated!");
                FormUtils.closeCursor(cursor);
                dialog.dismiss();
            } else {
                // Only the name column is written, keyed by uid, so sync status and the other
                // columns keep their values.
                ContentValues values = new ContentValues();
                values.put("name", newName);
                categoryAdapter.updateRecord(uid, values);
                FormUtils.showSuccessToast(activity.getString(R.string.title_updated));
                FormUtils.closeCursor(cursor);
                dialog.dismiss();
                // Calling onResume directly makes the activity build a new adapter over a fresh
                // cursor, so the renamed row appears at once in name order.
                this.activity.onResume();
            }
        }
    }

    /**
     * Deletes only when three checks pass in turn: the category still exists, its sync_status is
     * NOT_SYNCED, and IncomeAdapter reports no non-new income records for it. Each failed check
     * shows its own warning instead.
     */
    public void deleteCategory(long rowId) {
        String uid = categoryAdapter.getUID(rowId);
        Cursor cursor = categoryAdapter.getIncomeCategory(uid);


        if (cursor != null) {
            // sync_status is compared as text with the enum constant's name, so any other stored
            // value, such as a synced state, blocks the delete.
            if (cursor.getString(cursor.getColumnIndexOrThrow("sync_status")).equals(enums.SyncStatus.NOT_SYNCED.name())) {
                if (!IncomeAdapter.getInstance().someRecordsNotNewForCategory(uid))
                    showDeleteDialog(uid);
                else FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed_some_records));
            } else
                FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
        } else FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));

        // The check cursor is closed on every path; the confirm dialog needs only the uid.
        FormUtils.closeCursor(cursor);
    }

    private void showDeleteDialog(String uid) {
        Context context = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //set title
        builder.setTitle(context.getString(R.string.title_new_delete_income_category));

        //set message
        builder.setMessage(context.getString(R.string.message_delete_income_category));

        //set cancelable
        builder.setCancelable(true);

        //set positive
        builder.setPositiveButton
                (
                        R.string.confirm_delete_income,
                        (dialog, which) -> deleteCategoryRecord(uid, context, dialog, which)
                );

        //set negative
        builder.setNegativeButton
                (
                        R.string.cancel_delete_income,
                        (dialog, which) -> cancelDeleteDialog(dialog, which)
                );
        // The buttons are styled on show, once the dialog has created them.
        Dialog alertDialog = builder.create();
        alertDialog.setOnShowListener(IncomeCategoriesRecyclerAdapter.this::styleDeleteDialogButtons);
        alertDialog.show();
    }

    private static void cancelDeleteDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Same layout as the edit styling, but the confirm button is red to mark the action as
     * destructive.
     */
    private void styleDeleteDialogButtons(DialogInterface dialogInterface) {
        Context context = activity;
        int colorAccent = context.getResources().getColor(R.color.theme_accent);
        int colorRed = context.getResources().getColor(R.color.account_red);
        int colorWhite = context.getResources().getColor(R.color.bpWhite);

        Button buttonNegative = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonNegative.setBackgroundColor(colorAccent);
        buttonNegative.setTextColor(colorWhite);

        Button buttonPositive = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setBackgroundColor(colorRed);
        buttonPositive.setTextColor(colorWhite);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        buttonNegative.setLayoutParams(layoutParams);
    }

    /**
     * The category's income records are removed before the category itself, so none are left
     * pointing at a uid that no longer exists. recreate then rebuilds the whole screen, which
     * reloads the list.
     */
    private void deleteCategoryRecord(String uid, Context context, DialogInterface dialog, int id) {
        IncomeAdapter.getInstance().deleteAllForIncomeCategory(uid);
        categoryAdapter.deleteRecord(uid);
        FormUtils.showSuccessToast(context.getString(R.string.title_deleted));
        activity.recreate();
        dialog.cancel();
    }

    /**
     * Inner, non-static holder, so its menu handler can call the enclosing adapter's editCategory
     * and deleteCategory and reach its activity.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
        @BindView(R.id.primary_text)
        TextView name;
        @BindView(R.id.secondary_text)
        TextView itemsCount;
        @BindView(R.id.options_menu)
        ImageView optionsMenu;
        /**
         * Set during bind only when the category is found; a hidden row keeps its previous value
         * or the default 0.
         */
        long rowId;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // requireNonNull fails at construction if binding left optionsMenu null, rather than
            // later when the menu is tapped.
            Objects.requireNonNull(optionsMenu).setOnClickListener(v -> showOptionsMenu(v));
        }

        private void showOptionsMenu(View view) {
            // The popup is anchored to the tapped icon and uses the host activity as its context.
            PopupMenu popup = new PopupMenu(activity, view);
            popup.setOnMenuItemClickListener(this);

            MenuInflater inflater = popup.getMenuInflater();
            // The inflated menu must contain context_menu_edit_income and context_menu_delete for
            // the edit and delete cases below to run.
            inflater.inflate(R.menu.expense_category_context_menu, popup.getMenu());
            popup.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returns true only for the two handled ids; any other item returns false so it is not
            // reported as consumed.
            switch (item.getItemId()) {
                case R.id.context_menu_edit_income:
                    editCategory(rowId);
                    return true;

                case R.id.context_menu_delete:
                    deleteCategory(rowId);
                    return true;

                default:
                    break;
            }
            return false;
        }
    }
}
