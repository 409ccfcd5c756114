/*
 * Lists income records in a RecyclerView fed by a cursor; each row's cursor supplies only a uid,
 * which is used to reload the full income through the IncomeAdapter singleton and render its
 * source label, amount and date. The options icon on a row opens a popup whose edit item opens an
 * editing screen picked by the income's type. Its delete item runs requestDelete, then
 * confirmDelete, then deleteIncome, and ends by swapping in a fresh cursor of all incomes. The
 * public `activity` field is the Context for popups, dialogs and the default edit intent, so the
 * owner sets it before rows can be used.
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
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;
import com.zallevex.poultry_farmers_app.ui.inventory.eggs.CreateReducedEggsActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.flock.CreateReducedFlockActivity;

import app.util.FormUtils;

import enums.IncomeKind;

import java.util.Objects;

import enums.SyncStatus;

import recycler.RecyclerCursorAdapter;

import model.Income;

public class IncomeRecyclerAdapter extends RecyclerCursorAdapter<IncomeRecyclerAdapter.ItemViewHolder> {

    /**
     * Shared singleton used for every lookup, model build and delete in this adapter.
     */
    IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
    public Activity activity;
    /**
     * Holds one row's views plus the numeric id and position captured in onBindViewHolder, which
     * the popup actions read when an item is clicked.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {

        /**
         * Filled from incomeAdapter.getID(uid) at bind time; edit and delete turn it back into a
         * uid with getUID.
         */
        long incomeId;

        @BindView(R.id.primary_text)
        TextView source;

        @BindView(R.id.secondary_text)
        TextView date;

        @BindView(R.id.amount)
        TextView amount;

        @BindView(R.id.options_menu)
        ImageView optionsMenu;

        @BindView(R.id.account_color_strip)
        View colorStripView;

        /**
         * Adapter position recorded at bind time and passed to requestDelete along with incomeId.
         */
        int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Binding has to run first, otherwise optionsMenu is still null when the listener is
            // attached.
            ButterKnife.bind(this, itemView);
            optionsMenu.setOnClickListener(view -> showOptionsMenu(view));
        }

        private void showOptionsMenu(View view) {
            // Anchored to the tapped icon, with the adapter's activity as its Context.
            PopupMenu popupMenu = new PopupMenu(activity, view);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.getMenuInflater().inflate(R.menu.expense_category_context_menu, popupMenu.getMenu());
            popupMenu.show();
        }


        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            // Returning true marks the item handled; any other id returns false so the popup does
            // not treat it as consumed.
            switch (menuItem.getItemId()) {
                case R.id.context_menu_edit_income:
                    editIncome(incomeId); return true;
                case R.id.context_menu_delete:
                    requestDelete(incomeId, position); return true;
                default:
                    return false ;
            }


        }
    }

    /**
     * Takes over the open cursor from requestDelete and makes sure it is closed on every outcome:
     * deleteIncome closes it on confirm, and the cancel listener closes it on the negative button,
     * Back, or a tap outside (setCancelable(true)).
     */
    private void confirmDelete(String incomeUid, Cursor cursor) {
        Context context = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.title_new_delete_income));
        builder.setMessage(context.getString(R.string.message_delete_income));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.confirm_delete, (dialog, which) -> deleteIncome(cursor, incomeUid, context, dialog, which));
        // cancelDelete calls cancel() rather than dismiss(), so the cancel listener below fires
        // and closes the cursor.
        builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> cancelDelete(dialog, which));

        AlertDialog dialog = builder.create();

        // Styling waits for the show event because AlertDialog.getButton returns null until the
        // dialog's buttons exist.
        dialog.setOnShowListener(dialogInterface -> styleDialogButtons(context, dialogInterface));
        dialog.setOnCancelListener(dialogInterface -> FormUtils.closeCursor(cursor));
        dialog.show();
    }

    /**
     * Reads the type from the still-open cursor, deletes the linked reduced-flock or reduced-eggs
     * record first, then the income row itself, and only then closes the cursor. CATEGORY, OTHER
     * or any other type has no linked record and goes straight to the income delete.
     */
    private void deleteIncome(Cursor cursor, String incomeUid, Context context, DialogInterface dialog, int which) {

        DatabaseAdapter databaseAdapter;
        String incomeTypeRefColumnName;
        String incomeTypeRef;

        // Relies on the cursor from getIncome being positioned on the income's row; reading it
        // after closeCursor would fail, which is why the close comes later.
        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        switch (type) {
            case "FLOCK":
                databaseAdapter = ReducedFlockAdapter.getInstance();
                incomeTypeRefColumnName = "reduced_flock_id";
                incomeTypeRef = cursor.getString(cursor.getColumnIndexOrThrow(incomeTypeRefColumnName));
                databaseAdapter.deleteRecord(incomeTypeRef);
                break;
            case "EGGS":
                databaseAdapter = ReducedEggsAdapter.getInstance();
                incomeTypeRefColumnName = "reduced_eggs_id";
                incomeTypeRef = cursor.getString(cursor.getColumnIndexOrThrow(incomeTypeRefColumnName));
                databaseAdapter.deleteRecord(incomeTypeRef);
                break;
            default:
                break;
        }

        incomeAdapter.deleteRecord(incomeUid);
        FormUtils.closeCursor(cursor);
        FormUtils.showSuccessToast(context.getString(R.string.title_deleted));
        // Replaces the adapter's data with a fresh query so the deleted row drops out of the list.
        changeCursor(incomeAdapter.fetchAllRecords());
    }

    private static void cancelDelete(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Gives the negative button the accent background and the positive button the red background,
     * with white text on both. The negative button also gets 20-pixel left and right margins.
     */
    private static void styleDialogButtons(Context context, DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        Button btnNeg = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button btnPos = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnNeg.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        btnNeg.setTextColor(context.getResources().getColor(R.color.bpWhite));
        btnPos.setBackgroundColor(context.getResources().getColor(R.color.account_red));
        btnNeg.setTextColor(context.getResources().getColor(R.color.bpWhite));
        btnPos.setTextColor(context.getResources().getColor(R.color.bpWhite));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20,0,20,0);
        btnNeg.setLayoutParams(layoutParams);
    }

    /**
     * Converts the row id to a uid and loads its cursor; a null cursor only shows the "no longer
     * exists" warning. A FLOCK income opens CreateReducedFlockActivity with the reduced_flock_id
     * value, and an EGGS income opens CreateReducedEggsActivity with the reduced_eggs_id value.
     * Every other type opens CreateIncomeActivity with the income uid.
     */
    public void editIncome(long _id) {

        String incomeUID = incomeAdapter.getUID(_id);

        Cursor cursor = incomeAdapter.getIncome(incomeUID);

        // The FLOCK and EGGS branches start activities from this application context, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that, which both branches add.
        Context context = WalletApplication.getAppContext();
        if (cursor != null) {
                String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                String incomeTypeRef = "";
                String incomeTypeRefColumnName = "";
                Intent intent;
                switch (type) {
                    // Although written first, default still runs only when neither "FLOCK" nor
                    // "EGGS" matches, so it covers CATEGORY, OTHER and unknown types.
                    default:
                        intent = new Intent(activity, CreateIncomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("incomeUid", incomeUID);
                        activity.startActivity(intent);
                        break;
                    case "FLOCK":
                        incomeTypeRefColumnName = "reduced_flock_id";
                        incomeTypeRef = cursor.getString(cursor.getColumnIndexOrThrow(incomeTypeRefColumnName));
                        intent = new Intent(context, CreateReducedFlockActivity.class);
                        intent.putExtra("reducedEggsUid", incomeTypeRef);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    case "EGGS":
                        incomeTypeRefColumnName = "reduced_eggs_id";
                        incomeTypeRef = cursor.getString(cursor.getColumnIndexOrThrow(incomeTypeRefColumnName));
                        intent = new Intent(context, CreateReducedEggsActivity.class);
                        intent.putExtra("reducedEggsUid", incomeTypeRef);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                }

            // Closed after whichever branch ran, since every branch has finished reading from it.
            FormUtils.closeCursor(cursor);

        } else {
            FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.nolonger_exists));
        }
    }


    /**
     * Reloads the income by uid instead of reading fields from the row cursor. If the lookup
     * returns null, the row is hidden with GONE rather than removed, so it still counts toward the
     * item count.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, Cursor cursor) {

        String incomeUID = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

        Context context = WalletApplication.getAppContext();

        Cursor incomeCursor = incomeAdapter.getIncome(incomeUID);

        if (incomeCursor != null) {

            // Reset on every bind because holders are recycled, and a holder hidden for a missing
            // record may be reused for a valid one.
            holder.itemView.setVisibility(View.VISIBLE);
            Income income = incomeAdapter.buildModelInstance(incomeCursor);

            // The type picks the source label, and for FLOCK and EGGS it also replaces amount and
            // date with the linked record's price and date. For example, a CATEGORY income named
            // Feed gives "Feed", or "Feed (Shop)" when the customer is Shop. A FLOCK sale of 5
            // from flock Layers gives "Layers (5)". An unmatched type leaves the label empty and
            // keeps the income's own amount and date.
            String type = income.getType();

            double incomeAmount = income.getAmount();

            String incomeDate = income.getDate();

            String source = "";
            switch (type) {
                case "FLOCK":
                    source = income.getReducedFlock().getFlock().getName() + " (" + income.getReducedFlock().getQuantity() + ")";
                    incomeAmount = income.getReducedFlock().getPrice();
                    incomeDate = income.getReducedFlock().getDate();
                    break;
                case "CATEGORY":
                    source = String.valueOf(income.getIncomeCategory().getName());
                    if (!FormUtils.isBlank(income.getCustomerName())) {
                        source += " (" + income.getCustomerName() + ")";
                    }
                    break;
                case "EGGS":
                    source = IncomeKind.EGGS.toString() + " (";
                    if(!FormUtils.isBlank(income.getReducedEggs().getCustomerName())) {
                        source += income.getReducedEggs().getCustomerName() + ", ";
                    }
                    // Quantity is shown through formatTrayCount; a blank customer name leaves just
                    // the IncomeKind.EGGS label, " (" and the tray count.
                    source += FormUtils.formatTrayCount(income.getReducedEggs().getQuantity()) + ")";
                    incomeAmount = income.getReducedEggs().getPrice();
                    incomeDate = income.getReducedEggs().getDate();
                    break;
                case "OTHER":
                    source = String.valueOf(income.getName());
                    if (!FormUtils.isBlank(income.getCustomerName())) {
                        source += " (" + income.getCustomerName() + ")";
                    }
                    break;

            }

            // The views were bound optionally, so a layout missing one fails here with a
            // NullPointerException instead of later.
            Objects.requireNonNull(holder.source).setText(source);
            Objects.requireNonNull(holder.amount).setText(FormUtils.formatCurrency(incomeAmount));
            Objects.requireNonNull(holder.date).setText(FormUtils.formatDisplayDate(incomeDate));
            Objects.requireNonNull(holder.colorStripView).setBackgroundColor(context.getResources().getColor(R.color.theme_primary));
            Objects.requireNonNull(holder.amount).setTextColor(context.getResources().getColor(R.color.theme_primary));
            holder.incomeId = incomeAdapter.getID(incomeUID);
            holder.position = holder.getAdapterPosition();

            // Closed only on the non-null branch, which is the only branch where a cursor exists.
            FormUtils.closeCursor(incomeCursor);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_income, parent, false);

        return new ItemViewHolder(itemView);
    }

    public IncomeRecyclerAdapter(Cursor cursor) {
        super(cursor);
    }

    /**
     * Only records whose sync_status equals NOT_SYNCED may be deleted. For those, the open cursor
     * is handed to confirmDelete, which then owns closing it. Any other status closes the cursor
     * here and shows a warning.
     */
    public void requestDelete(long _id, int id) {
        String uid = incomeAdapter.getUID(_id);
        Cursor cursor = incomeAdapter.getIncome(uid);
        if (cursor != null) {
            String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
            if (syncStatus.equals(SyncStatus.NOT_SYNCED.name())) {
                confirmDelete(uid, cursor);
            } else {
                FormUtils.closeCursor(cursor);
                FormUtils.showWarningToast(WalletApplication.getAppContext().getString(R.string.deleted_not_allowed));
            }
        } else {
            FormUtils.showWarningToast(activity.getString(R.string.nolonger_exists));
        }
    }
}
