/*
 * Binds category rows from a cursor into cards and drives the edit and delete actions for each
 * row. Each row's uid is looked up again through ExpenseCategoryAdapter, and the row's numeric id
 * is kept in its view holder. The holder's popup menu passes that id to editCategory or
 * deleteCategory. Both paths re-check that the category still exists, then open an AlertDialog on
 * hostActivity whose positive button writes to the database and refreshes the host screen.
 * hostActivity must be set before any row menu is opened.
 */
package com.zallevex.poultry_farmers_app.ui.actions.expense_categories;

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
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseCategoryAdapter;

import java.util.Objects;

import model.ExpenseCategory;
import recycler.RecyclerCursorAdapter;
import enums.SyncStatus;

import static app.util.FormUtils.closeCursor;
import static app.util.FormUtils.isBlank;
import static app.util.FormUtils.showSuccessToast;
import static app.util.FormUtils.showWarningToast;

public class ExpenseCategoriesRecyclerAdapter extends RecyclerCursorAdapter<ExpenseCategoriesRecyclerAdapter.ItemViewHolder> {

    /**
     * Set by the list activity after construction. It is the context for dialogs, popups and
     * strings, and it is refreshed through onResume or recreate after a change.
     */
    public ExpenseCategoryListActivity hostActivity;
    /**
     * The shared single instance used for every lookup, update and delete in this adapter.
     */
    ExpenseCategoryAdapter categoryAdapter = ExpenseCategoryAdapter.getInstance();

    public ExpenseCategoriesRecyclerAdapter(Cursor c) {
        super(c);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, Cursor c) {
        // Only the uid is read from the list cursor. The displayed name comes from a separate
        // query, so a row whose record can no longer be found is hidden instead.
        String uid = c.getString(c.getColumnIndexOrThrow("uid"));
        Cursor category = categoryAdapter.getExpenseCategory(uid);
        if (category != null) {
            ExpenseCategory returnedCategory = categoryAdapter.buildModelInstance(category);
            // Kept so the options menu can later pass the row's numeric id to editCategory or
            // deleteCategory, which turn it back into a uid.
            holder.categoryId = categoryAdapter.getID(uid);
            holder.name.setText(returnedCategory.getName());
            holder.itemView.setVisibility(View.VISIBLE);

            holder.itemView.setOnClickListener(ExpenseCategoriesRecyclerAdapter::onItemClick);
        } else {
            // A row with no matching record stays in the list but takes no space.
            holder.itemView.setVisibility(View.GONE);
        }

        // The lookup cursor is only needed while binding, so it is released before the method
        // returns.
        closeCursor(category);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_expense_category, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    private static void onItemClick(View v) {
    }

    /**
     * Converts the numeric id back to a uid. The edit dialog opens only if a record is still
     * found; otherwise a warning toast says it no longer exists.
     */
    public void editCategory(long id) {
        String uid = categoryAdapter.getUID(id);
        Cursor category = categoryAdapter.getExpenseCategory(uid);

        if (category == null) {
            showWarningToast(hostActivity.getString(R.string.nolonger_exists));
        } else {
            showEditDialog(uid);
        }

        closeCursor(category);
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    private void showEditDialog(String uid) {
        // A fresh cursor is opened here because the caller closes its own. This one stays open
        // while the dialog is up and is closed by the dismiss listener below.
        final Cursor category = categoryAdapter.getExpenseCategory(uid);

        final Activity activity = hostActivity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 30, 30, 30);

        final EditText edit = new EditText(activity);
        edit.setLayoutParams(params);
        edit.setHint("Enter name ...");
        edit.setText(category.getString(category.getColumnIndexOrThrow("name")));
        layout.addView(edit);

        builder.setView(layout);
        builder.setTitle(activity.getString(R.string.category_name));
        builder.setCancelable(true);
        // The lambda captures uid, the text field and the cursor, so the save handler can read the
        // typed name and release the cursor.
        builder.setPositiveButton(R.string.save, (dialog, which) -> updateCategory(uid, activity, edit, category, dialog, which));
        builder.setNegativeButton(R.string.cancel_add, ExpenseCategoriesRecyclerAdapter::onEditCancel);

       final Dialog dialog = builder.create();
        dialog.setOnShowListener(this::styleEditDialog);
        dialog.setOnDismissListener(di -> closeCursor(category));
        dialog.show();
    }

    private static void onEditCancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void styleEditDialog(DialogInterface di) {
        final Context c = hostActivity;
        final AlertDialog dialog = (AlertDialog) di;

        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setBackgroundColor(c.getResources().getColor(R.color.theme_accent));
        btnNegative.setTextColor(c.getResources().getColor(R.color.bpWhite));

        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setBackgroundColor(c.getResources().getColor(R.color.theme_primary));
        btnPositive.setTextColor(c.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        btnNegative.setLayoutParams(layoutParams);
    }

    private void updateCategory(String id, Activity activity, EditText editText, Cursor category, DialogInterface dialogInterface, int i) {
        // Editing is allowed when the record is not yet synced, or when the user holds the
        // edit-records permission. Otherwise only a warning naming that permission is shown and
        // nothing is written.
        if (!categoryAdapter.isSynced(id) || WalletApplication.hasPermission(WalletApplication.editRecordsLabel)) {
            String name = editText.getText().toString();
            // A blank name leaves the record untouched, but the dialog still closes.
            if (isBlank(name)) {
                showWarningToast("No name given. Category not updated!");
                closeCursor(category);
                dialogInterface.dismiss();
                return;
            }

            ContentValues values = new ContentValues();
            // Only the name column is changed, and the update is keyed by the uid.
            values.put("name", name);

            categoryAdapter.updateRecord(id, values);
            showSuccessToast(activity.getString(R.string.title_updated));
            closeCursor(category);
            dialogInterface.dismiss();
            // The host's onResume rebuilds its list from a new query, so the renamed category
            // shows at once.
            hostActivity.onResume();
        } else {
            showWarningToast(activity.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel);
        }
    }

    /**
     * Deletion is offered only when three checks pass: the record exists, its sync_status equals
     * the name of SyncStatus.NOT_SYNCED, and ExpenseAdapter.someRecordsNotNewForCategory(uid)
     * returns false. Each failing check shows its own warning toast and opens no dialog. For
     * example, a record with any other sync_status gets the deleted_not_allowed message.
     */
    public void deleteCategory(long id) {
        String uid = categoryAdapter.getUID(id);
        Cursor category = categoryAdapter.getExpenseCategory(uid);

        if (category != null) {
            if (category.getString(category.getColumnIndexOrThrow("sync_status")).equals(SyncStatus.NOT_SYNCED.name())) {
                if (!ExpenseAdapter.getInstance().someRecordsNotNewForCategory(uid)) {
                    showDeleteDialog(uid);
                } else {
                    showWarningToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed_some_records));
                }
            } else
                showWarningToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
        } else
            showWarningToast(hostActivity.getString(R.string.nolonger_exists));

        closeCursor(category);
    }

    private void showDeleteDialog(String uid) {
        final Context c = hostActivity;

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getString(R.string.title_new_delete_expense_category));
        builder.setMessage(c.getString(R.string.message_delete_expense_category));

        builder.setCancelable(true);
        // Confirming runs performDelete with the same uid that was checked above.
        builder.setPositiveButton(R.string.confirm_delete_income, (dialog, which) -> performDelete(uid, c, dialog, which));
        builder.setNegativeButton(R.string.cancel_delete_income, ExpenseCategoriesRecyclerAdapter::onDeleteCancel);

        final Dialog dialog = builder.create();
        dialog.setOnShowListener(this::styleDeleteDialog);
        dialog.show();
    }

    private void performDelete(String uid, Context c, DialogInterface dialog, int which) {
        // The category's expenses are deleted first, and then the category record itself, both by
        // uid.
        ExpenseAdapter.getInstance().deleteAllForExpenseCategory(uid);
        categoryAdapter.deleteRecord(uid);
        showSuccessToast(c.getString(R.string.title_deleted));
        // recreate rebuilds the host activity, which runs its onResume query again so the deleted
        // row disappears.
        hostActivity.recreate();
        dialog.cancel();
    }

    private void styleDeleteDialog(DialogInterface di) {
        final Context c = hostActivity;
        final AlertDialog dialog = (AlertDialog) di;

        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setBackgroundColor(c.getResources().getColor(R.color.theme_accent));
        btnNegative.setTextColor(c.getResources().getColor(R.color.bpWhite));

        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setBackgroundColor(c.getResources().getColor(R.color.account_red));
        btnPositive.setTextColor(c.getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        btnNegative.setLayoutParams(layoutParams);
    }

    private static void onDeleteCancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Holds one card's views and its category id. It is an inner class so it can reach
     * hostActivity and the edit and delete methods of the enclosing adapter.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {

        long categoryId;

        @BindView(R.id.primary_text)
        TextView name;

        @BindView(R.id.secondary_text)
        TextView itemsCount;

        @BindView(R.id.options_menu)
        ImageView optionsMenu;

        public ItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // Binding fills the annotated fields from v before the menu icon gets its click
            // listener. requireNonNull fails fast if the layout lacks that view.
            Objects.requireNonNull(optionsMenu).setOnClickListener(this::showOptionsMenu);
        }

        private void showOptionsMenu(View v) {
            // Throws at once if the adapter was never given a host activity, since the popup needs
            // it as its context.
            Objects.requireNonNull(hostActivity);
            PopupMenu popup = new PopupMenu(hostActivity, v);

            popup.setOnMenuItemClickListener(this);

            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.expense_category_context_menu, popup.getMenu());
            popup.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Both entries act on the categoryId stored during binding; the edit entry uses the id
            // context_menu_edit_income from the menu resource.
            switch (item.getItemId()) {
                case R.id.context_menu_edit_income:
                    editCategory(categoryId);
                    return true;
                case R.id.context_menu_delete:
                    deleteCategory(categoryId);
                    return true;
            }

            // Any other menu item is left unhandled.
            return false;
        }
    }
}
