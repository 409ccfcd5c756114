/*
 * Lists income categories, lets the user add one, and filters the list by name through a search
 * box. onResume builds a new IncomeCategoriesRecyclerAdapter over a fresh cursor of all categories
 * sorted by name regardless of case, gives it this activity, and closes the cursor from the
 * previous pass; the adapter's rename path calls onResume again to refresh. Typing in the search
 * box sets searchQuery and restarts loader 0. Its SearchCursorLoader queries in the background,
 * and its cursor is swapped into the current adapter. Creating a category inserts a record with a
 * generated uid and then calls onResume.
 */
package com.zallevex.poultry_farmers_app.ui.actions.income_categories;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.DatabaseCursorLoader;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeCategoryAdapter;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import model.IncomeCategory;
import model.RecordFactory;

import app.util.FormUtils;

public class IncomeCategoryListActivity extends BiometricLockActivity implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    @BindView(R.id.name_recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    @BindView(R.id.fab_create)
    ExtendedFloatingActionButton floatingActionButton;

    /**
     * Replaced on every onResume; loader results are always swapped into whichever adapter is
     * current.
     */
    public IncomeCategoriesRecyclerAdapter adapter;
    IncomeCategoryAdapter categoryAdapter = IncomeCategoryAdapter.getInstance();
    /**
     * Null means no filter. onQueryTextChange turns empty text into null, so "" and null are
     * treated the same.
     */
    private String searchQuery;
    private SearchView searchView;
    /**
     * Cursor behind the adapter from the last onResume, kept so that it can be closed when the
     * next one replaces it.
     */
    private Cursor resumeCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_categories_list);
        // Binding must follow setContentView, because the bound views are looked up in that
        // layout.
        ButterKnife.bind(this);

        //Setup Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_income_categories));
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above, so it is not null here.
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeAsUpIndicator(2131230910);

        floatingActionButton.setOnClickListener(this::onFabClicked);
    }

    private void onFabClicked(View view) {
        showCreateDialog();
    }


    /**
     * Runs when Add is pressed. A blank name only shows a warning, but in both cases the dialog is
     * dismissed and the list is reloaded.
     */
    private void createCategory(EditText editText, DialogInterface dialog, int id) {
        String name = editText.getText().toString();
        if (FormUtils.isBlank(name))
            FormUtils.showWarningToast("No name given. Category not created!");
        else {
            IncomeCategory category = new IncomeCategory();
            category.setName(name);
            // The uid comes from RecordFactory before the insert.
            category.setUid(RecordFactory.generateUid());
            // The record is inserted as a new row with the insert update method.
            categoryAdapter.addRecord(category, DatabaseAdapter.UpdateMethod.insert);
            FormUtils.showSuccessToast("Category successfully created!");
        }
        dialog.dismiss();
        // Rebuilds the adapter from a fresh cursor so that the new category appears in name order.
        onResume();
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Cancel gets the accent background and Add the primary background, both with white text; only
     * the negative button gets 20 px side margins.
     */
    private void styleDialogButtons(DialogInterface dialogInterface) {
        int colorAccent = getResources().getColor(R.color.theme_accent);
        int colorPrimary = getResources().getColor(R.color.theme_primary);
        int colorWhite = getResources().getColor(R.color.bpWhite);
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

    /**
     * Shows an empty one-field dialog whose Add button passes the text to createCategory.
     */
    private void showCreateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(
                30,
                30,
                30,
                30);

        EditText editText = new EditText(this);
        editText.setLayoutParams(layoutParams);
        editText.setHint("Enter name ...");
        layout.addView(editText);

        builder.setView(layout);
        builder.setTitle(getString(R.string.title_expense_category_name));
        builder.setCancelable(true);
        builder.setPositiveButton
                (
                        R.string.confirm_add,
                        (dialog, id) -> createCategory(editText, dialog, id)
                );

        builder.setNegativeButton
                (
                        R.string.cancel_add,
                        (dialog, id) -> cancelDialog(dialog, id)
                );
        Dialog alertDialog = builder.create();
        // Buttons are styled in the show listener because they do not exist until the dialog is
        // shown.
        alertDialog.setOnShowListener(IncomeCategoryListActivity.this::styleDialogButtons);
        alertDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mEmptyTextView.setText(getResources().getString(R.string.label_no_sub_categories));
        // The unfiltered list is ordered by name with NOCASE collation, so "eggs" and "Eggs" sort
        // together.
        Cursor cursor = categoryAdapter.fetchAllRecords("name COLLATE NOCASE ASC");
        adapter = new IncomeCategoriesRecyclerAdapter(cursor);
        adapter.activity = IncomeCategoryListActivity.this;
        // The new adapter is attached before the old cursor is closed, so the list never binds
        // against a closed cursor.
        mRecyclerView.setAdapter(adapter);
        if (resumeCursor != null && !resumeCursor.isClosed())
            resumeCursor.close();
        resumeCursor = cursor;
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setEmptyView(mEmptyTextView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With a search active, the loader is restarted so that the fresh unfiltered adapter
        // receives filtered rows. For example, searching "egg", renaming a row and returning first
        // shows all categories, then only those matching "egg".
        if (searchQuery != null)
            getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader id and args are ignored; only searchQuery decides between filtered and
        // unfiltered loading.
        if (searchQuery != null)
            return new SearchCursorLoader(this, searchQuery);
        return new SearchCursorLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swaps the loaded cursor into the current adapter, then rebinds every row.
        adapter.swapCursor(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader resets.
        adapter.swapCursor(null);
    }

    /**
     * Clearing a non-empty query fires onQueryTextChange with empty text, which resets searchQuery
     * to null and reloads the full list. Returning true stops SearchView's own close handling.
     */
    @Override
    public boolean onClose() {
        if (!TextUtils.isEmpty(searchView.getQuery()))
            searchView.setQuery(null, true);
        return true;
    }

    /**
     * Restarts the loader only when the normalized query actually changes. For example, "" with no
     * prior query, or "egg" after "egg", returns early, while "egg" after "eg" sets searchQuery
     * and reloads.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText))
            newText = null;
        String oldQuery = searchQuery;
        if (oldQuery == null && newText == null)
            return true;
        if (oldQuery != null && oldQuery.equals(newText))
            return true;

        searchQuery = newText;
        getSupportLoaderManager().restartLoader(0, null, this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setup_actions, menu);

        // The searchable configuration is looked up for this activity's component name.
        SearchManager searchManager = (SearchManager) WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        // Without a search action view the method returns false, and the options menu is not
        // shown.
        if (searchView == null)
            return false;

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The Up button ends the screen with RESULT_CANCELED.
        if (itemId == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so the background load holds no reference to the activity. A null searchTerm loads
     * the full sorted list.
     */
    private static final class SearchCursorLoader extends DatabaseCursorLoader {
        private String searchTerm;

        public SearchCursorLoader(Context context) {
            super(context);
        }

        public SearchCursorLoader(Context context, String searchTerm) {
            super(context);
            this.searchTerm = searchTerm;
        }

        @Override
        public Cursor loadInBackground() {
            // Prepare the loader.
            IncomeCategoryAdapter categoryAdapter = IncomeCategoryAdapter.getInstance();
            // The base loader's adapter field is set to the category adapter before the query
            // runs.
            mDatabaseAdapter = categoryAdapter;
            Cursor c = null;
            // Single quotes are doubled before being placed in the LIKE pattern: Joe's becomes
            // name LIKE '%Joe''s%'. Filtered results also exclude the row whose uid is 'default',
            // and this query passes no sort order.
            if (searchTerm != null)
                c = categoryAdapter.fetchAllRecords("name LIKE '%" + searchTerm.replaceAll("'", "''") + "%' and uid <> 'default'", null, null);
            else
                c = categoryAdapter.fetchAllRecords("name COLLATE NOCASE ASC");
            // Only a non-null cursor is registered with the content observer.
            if (c != null)
                registerContentObserver(c);
            return c;
        }
    }
}
