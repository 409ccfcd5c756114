/*
 * Shows expense rows in a RecyclerView from a cursor that carries each expense's uid, and loads
 * the full expense through ExpenseAdapter each time a row is bound. Clicking a row, or choosing
 * edit from its options menu, opens CreateExpenseActivity, or CreateFeedActivity when the expense
 * is linked to a feed record. Delete first checks the sync status, then asks for confirmation in a
 * dialog. After a confirmed delete the adapter swaps in a freshly fetched cursor of all expenses.
 * The public activity field must be set before any menu, dialog or edit is used.
 */
package com.zallevex.poultry_farmers_app.ui.transactions;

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
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.ui.inventory.feeds.CreateFeedActivity;

import app.util.FormUtils;

import enums.SyncStatus;

import recycler.RecyclerCursorAdapter;

import model.Expense;

public class ExpenseRecyclerAdapter extends RecyclerCursorAdapter<ExpenseRecyclerAdapter.ItemViewHolder> {
    /**
     * Context for dialogs, popup menus and plain-expense intents. Nothing in this class assigns
     * it, so the owner must set it before rows are used.
     */
    public Activity activity;
    ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();

    public ExpenseRecyclerAdapter(Cursor cursor) {
        super(cursor);
    }

    /**
     * The cursor passed in stays open while the dialog is up and is closed in deleteExpense,
     * after the user confirms, or when the dialog is cancelled.
     */
    private void showDeleteConfirmation(String expenseId, Cursor c_expense) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle(activity.getString(R.string.title_new_delete_expense));
        alertBuilder.setMessage(activity.getString(R.string.message_delete_expense));
        alertBuilder.setCancelable(true);
        // The back button, a touch outside and the negative button all end in cancel, because
        // cancelDialog calls cancel. Each of these non-delete paths closes the cursor here.
        alertBuilder.setOnCancelListener(dialog -> FormUtils.closeCursor(c_expense));
        Context context = activity;
        // Confirming does not cancel the dialog, so deleteExpense must close the cursor itself.
        alertBuilder.setPositiveButton(R.string.confirm_delete,
                (dialog, id) -> deleteExpense(c_expense, expenseId, context, dialog, id));

        alertBuilder.setNegativeButton(R.string.cancel_add, ExpenseRecyclerAdapter::cancelDialog);
        AlertDialog alertDialog = alertBuilder.create();
        // Dialog buttons can only be fetched once the dialog is shown, so styling waits for the
        // show callback.
        alertDialog.setOnShowListener(dialog -> styleDialogButtons(context, dialog));
        alertDialog.show();
    }

    /**
     * Reads feed_id from the cursor's current row. When it is non-empty, the linked feed record is
     * deleted before the expense. The list is then refreshed with every expense.
     */
    private void deleteExpense(Cursor c_expense, String expenseId, Context context, DialogInterface dialog, int id) {
        String feedId = c_expense.getString(c_expense.getColumnIndexOrThrow("feed_id"));

        if (!(feedId == null || "".equals(feedId))) {
            FeedAdapter.getInstance().deleteRecord(feedId);
        }
        if (!(expenseId == null || "".equals(expenseId)))
            expenseAdapter.deleteRecord(expenseId);

        FormUtils.closeCursor(c_expense);
        FormUtils.showSuccessToast(context.getString(R.string.title_deleted));
        Cursor newCursor = expenseAdapter.fetchAllRecords();
        // The fresh cursor replaces the adapter's data, so the deleted row no longer appears.
        changeCursor(newCursor);
    }

    /**
     * Calling cancel rather than dismiss sends the negative button through the cancel listener,
     * which closes the cursor.
     */
    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private static void styleDialogButtons(Context context, DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button confirmButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        cancelButton.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        confirmButton.setBackgroundColor(context.getResources().getColor(R.color.account_red));

        cancelButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
        confirmButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        // Margins are in pixels, 20 on the left and 20 on the right. Only the cancel button gets
        // these params, which also size it to wrap its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0); // Set left and right margins
        cancelButton.setLayoutParams(params);
    }

    private void onExpenseClicked(String expenseId, View view) {
        openExpenseByUid(expenseId);
    }

    /**
     * An empty feed_id marks a plain expense, edited in CreateExpenseActivity by its uid.
     * Otherwise the linked feed record is edited in CreateFeedActivity by the feed uid. A null
     * cursor means the record is gone, so only a warning shows.
     */
    private void openExpenseByUid(String expenseUid) {
        Cursor c_expense = expenseAdapter.getExpense(expenseUid);
        if (c_expense != null) {
            String feedUid = c_expense.getString(c_expense.getColumnIndexOrThrow("feed_id"));
            if (feedUid.equals("")) {
                Intent intent = new Intent(activity, CreateExpenseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("expenseUid", expenseUid);
                activity.startActivity(intent);
            } else {
                // Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK, which is added below.
                Context context = WalletApplication.getAppContext();
                Intent intent = new Intent(context, CreateFeedActivity.class);
                intent.putExtra("feedUid", feedUid);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            FormUtils.closeCursor(c_expense);
        } else {
            FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.nolonger_exists));
        }
    }

    /**
     * Follows the same routing as openExpenseByUid, but first maps the numeric row id to a uid.
     */
    public void editExpense(long expenseId) {
        String expenseUid = expenseAdapter.getUID(expenseId);
        Cursor c_expense = expenseAdapter.getExpense(expenseUid);
        if (c_expense != null) {
            String feedUid = c_expense.getString(c_expense.getColumnIndexOrThrow("feed_id"));
            if (feedUid.equals("")) {
                Intent intent = new Intent(activity, CreateExpenseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("expenseUid", expenseUid);
                activity.startActivity(intent);
            } else {
                Context context = WalletApplication.getAppContext();
                Intent intent = new Intent(context, CreateFeedActivity.class);
                intent.putExtra("feedUid", feedUid);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            FormUtils.closeCursor(c_expense);
        } else {
            FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.nolonger_exists));
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder vh, Cursor cursor) {
        // The list cursor supplies only the uid. The full expense, with its category, flock and
        // feed, is loaded here for each row, and its cursor is closed once the views are filled.
        String expenseUid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        Context context = WalletApplication.getAppContext();
        Cursor c_expense = expenseAdapter.getExpense(expenseUid);
        if (c_expense != null) {
            Expense expense = expenseAdapter.buildModelInstance(c_expense);
            String category = expense.getType();
            String sourceCategory = null;
            double amount = expense.getAmount();
            String transactionDate = expense.getDate();
            // CATEGORY shows the category name and OTHER shows the expense's own name, each
            // followed by " (flock)" when a flock is set. FEEDS shows "feed (q)", or "feed (flock)
            // (q)" when the feed has a flock; for example "Grower (Pen 2) (q)", where q is the
            // formatted quantity. Any other type leaves the label null.
            switch (category) {
                case "CATEGORY":
                    sourceCategory = expense.getExpenseCategory().getName() + (expense.getFlock() == null ? "" : " (" + expense.getFlock().getName() + ")");
                    break;
                case "FEEDS":
                    String feedCategory = expense.getFeed().getFeedName().getName();
                    sourceCategory = feedCategory + " (" + FormUtils.formatQuantity(expense.getFeed().getQuantity()) + ")";
                    if (expense.getFeed().getFlock() != null) {
                        sourceCategory = feedCategory + " (" + expense.getFeed().getFlock().getName() + ")" + " (" + FormUtils.formatQuantity(expense.getFeed().getQuantity()) + ")";
                    }
                    // Feed purchases show the amount and date of the feed record
                    amount = expense.getFeed().getPrice();
                    transactionDate = expense.getFeed().getDate();
                    break;
                case "OTHER":
                    sourceCategory = expense.getName() + (expense.getFlock() == null ? "" : " (" + expense.getFlock().getName() + ")");
                    break;
            }
            vh.source.setText(sourceCategory);
            vh.amount.setText(FormUtils.formatCurrency(amount));
            vh.date.setText(FormUtils.formatDisplayDate(transactionDate));
            vh.colorStripView.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));

            vh.amount.setTextColor(context.getResources().getColor(R.color.theme_accent));

            // The options menu acts on this id, so it is refreshed every time the holder is bound
            // to a new row.
            vh.expenseId = expenseAdapter.getID(expenseUid);
            vh.position = vh.getAdapterPosition();

            // The listener is set again on every bind, so a recycled view opens the expense it now
            // shows.
            vh.itemView.setOnClickListener(view -> onExpenseClicked(expenseUid, view));
            // This must be reset because a recycled holder may have been hidden by the
            // missing-record branch below.
            vh.itemView.setVisibility(View.VISIBLE);

            FormUtils.closeCursor(c_expense);
        } else {
            // A uid that no longer resolves to a record hides the row instead of leaving stale
            // text.
            vh.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows reuse the income card layout. attachToRoot is false because the RecyclerView adds
        // the view itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_income, parent, false));
    }

    /**
     * Maps the row id to a uid and looks up the record. A missing record only shows a warning. For
     * example, a row whose sync_status is anything other than NOT_SYNCED gets the "not allowed"
     * toast instead of the dialog.
     */
    public void requestDelete(long id, int position) {
        String expenseUid = expenseAdapter.getUID(id);
        Cursor c_expense = expenseAdapter.getExpense(expenseUid);
        if (c_expense != null) {
            // On the allowed path the open cursor is handed to the confirmation dialog; a declined
            // request closes it here.
            String sync_status = c_expense.getString(c_expense.getColumnIndexOrThrow("sync_status"));
            // Only expenses that were never synced may be deleted
            if (sync_status.equals(SyncStatus.NOT_SYNCED.name())) {
                showDeleteConfirmation(expenseUid, c_expense);
            } else {
                FormUtils.closeCursor(c_expense);
                FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
            }
        } else {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        }
    }

    /**
     * Holds one row's views, bound by id, along with the id and position of the expense last bound
     * into it.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {

        @BindView(R.id.account_color_strip)
        View colorStripView;

        @BindView(R.id.options_menu)
        ImageView optionsMenu;

        @BindView(R.id.primary_text)
        TextView source;

        @BindView(R.id.secondary_text)
        TextView date;

        @BindView(R.id.amount)
        TextView amount;

        /**
         * Written in onBindViewHolder, so menu actions always use the expense the holder currently
         * shows.
         */
        long expenseId;
        int position;


        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Binding must come first, because optionsMenu is null until the views are bound.
            optionsMenu.setOnClickListener(this::showOptionsMenu);
        }

        private void showOptionsMenu(View view) {
            // The popup uses activity as its context, so activity must already be set when the
            // menu opens.
            PopupMenu pm = new PopupMenu(activity, view);
            pm.setOnMenuItemClickListener(this);
            pm.getMenuInflater().inflate(R.menu.expense_category_context_menu, pm.getMenu());
            pm.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returns true for the two handled items. Any other item returns false, meaning it was
            // not consumed.
            switch (menuItem.getItemId()) {
                case R.id.context_menu_delete:
                    requestDelete(expenseId, position);
                    return true;
                case R.id.context_menu_edit_income:
                    editExpense(expenseId);
                    return true;
            }
            return false;
        }
    }
}
