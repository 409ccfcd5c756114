/*
 * Shows all expense categories in a recycler list, lets the user add new ones through a dialog,
 * and filters the list from a search box. onResume is the refresh point. It queries every category
 * sorted by name, builds a new ExpenseCategoriesRecyclerAdapter with this activity as host, and
 * releases the previous cursor. Creating a category here, and editing one in the row adapter, both
 * call onResume again. Search text is kept in searchQuery and drives a loader that swaps filtered
 * cursors into the current row adapter.
 */
package com.zallevex.poultry_farmers_app.ui.actions.expense_categories;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.DatabaseCursorLoader;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import model.ExpenseCategory;
import model.RecordFactory;

import static app.util.FormUtils.isBlank;
import static app.util.FormUtils.showSuccessToast;
import static app.util.FormUtils.showWarningToast;

public class ExpenseCategoryListActivity extends BiometricLockActivity implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    @BindView(R.id.empty_view)
    TextView mEmptyTextView;

    @BindView(R.id.name_recycler_view)
    EmptyRecyclerView mRecyclerView;

    @BindView(R.id.fab_create)
    ExtendedFloatingActionButton floatingActionButton;

    ExpenseCategoryAdapter categoryAdapter = ExpenseCategoryAdapter.getInstance();

    private SearchView searchView;
    /**
     * null means no filter. Empty search text is also stored as null, so the two cases behave the
     * same.
     */
    private String searchQuery;
    /**
     * The cursor behind the current row adapter, kept so it can be closed when onResume replaces
     * it.
     */
    private Cursor listCursor;

    /**
     * Rebuilt on each onResume. The loader callbacks swap cursors into whichever instance is
     * current.
     */
    public ExpenseCategoriesRecyclerAdapter categoriesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Load the view */
        setContentView(R.layout.activity_expense_categories_list);

        /* Bind butterknife UI elements */
        ButterKnife.bind(this);

        /* Setup the toolbar */
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_expense_categories));
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.baseline_double_arrow_white_24);

        // The floating button only opens the create dialog; nothing is saved until the dialog's
        // positive button is pressed.
        floatingActionButton.setOnClickListener(this::onCreateClicked);
    }

    private void onCreateClicked(View v) {
        showCreateDialog();
    }

    private void showCreateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 30, 30, 30);

        final EditText edit = new EditText(this);
        edit.setLayoutParams(params);
        edit.setHint("Enter name ...");
        layout.addView(edit);

        builder.setView(layout);
        builder.setTitle(getString(R.string.category_name));
        builder.setCancelable(true);
        // The lambda captures the text field so the confirm handler can read what was typed.
        builder.setPositiveButton(R.string.confirm_add, (dialog, which) -> createCategory(edit, dialog, which));
        builder.setNegativeButton(R.string.cancel_add, ExpenseCategoryListActivity::onCreateCancel);

        final Dialog dialog = builder.create();
        dialog.setOnShowListener(this::styleCreateDialog);
        dialog.show();
    }

    private static void onCreateCancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void styleCreateDialog(DialogInterface di) {
        final AlertDialog dialog = (AlertDialog) di;

        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setBackgroundColor(getResources().getColor(R.color.theme_accent));
        btnNegative.setTextColor(getResources().getColor(R.color.bpWhite));

        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setBackgroundColor(getResources().getColor(R.color.theme_primary));
        btnPositive.setTextColor(getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        btnNegative.setLayoutParams(layoutParams);
    }

    /**
     * When isBlank rejects the text, nothing is written. Otherwise a new ExpenseCategory gets the
     * name and a freshly generated uid, and it is stored with the insert update method.
     */
    private void createCategory(EditText editText, DialogInterface dialog, int which) {
        String name = editText.getText().toString();
        if (isBlank(name)) {
            showWarningToast("No name given. Category not created!");
        } else {
            ExpenseCategory category = new ExpenseCategory();
            category.setName(name);
            category.setUid(RecordFactory.generateUid());
            categoryAdapter.addRecord(category, DatabaseAdapter.UpdateMethod.insert);
            showSuccessToast("Category successfully created!");
        }

        // The dialog closes and the list is re-queried in both cases, so a refresh also follows a
        // rejected name.
        dialog.dismiss();
        onResume();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mEmptyTextView.setText(getResources().getString(R.string.label_no_sub_categories));
        // The sort ignores case. For example, eggs sorts before Feed, whereas a plain comparison
        // puts Feed first because upper-case F has a lower code than lower-case e.
        Cursor cursor = categoryAdapter.fetchAllRecords("name COLLATE NOCASE ASC");

        // Each resume creates a new adapter, and the host link must be set on it before any row
        // menu is used.
        categoriesAdapter = new ExpenseCategoriesRecyclerAdapter(cursor);
        categoriesAdapter.hostActivity = this;

        mRecyclerView.setAdapter(categoriesAdapter);
        // The old cursor is closed only after the recycler holds the new adapter, so the view is
        // not left bound to a closed cursor.
        if (listCursor != null) {
            listCursor.close();
        }
        listCursor = cursor;
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setEmptyView(mEmptyTextView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With an active search, the loader is restarted so the filtered rows replace the full
        // list just loaded. Without a search, the unfiltered cursor stays in place.
        if (searchQuery != null) {
            getSupportLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.setup_actions, menu);

        // The searchable configuration for this activity's component comes from the system
        // SearchManager.
        SearchManager searchManager = (SearchManager) WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        // If the search item has no action view, returning false keeps the options menu from being
        // shown.
        if (searchView == null) {
            return false;
        }
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation reports RESULT_CANCELED to any caller and closes the screen.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // If we're searching
        if ((searchQuery != null)) {
            // Loader id 0 is restarted on every query change, so a new loader is built here with
            // the current filter.
            return new ExpenseCategoryLoader(this, searchQuery);
        } else {
            // Display default data
            return new ExpenseCategoryLoader(this);
        }
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        // The loaded cursor goes into the adapter built by the last onResume.
        categoriesAdapter.swapCursor(data);
        categoriesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // When the loader is reset, its cursor is detached so the adapter no longer reads from it.
        categoriesAdapter.swapCursor(null);
    }

    // This is called when the user types into the search view
    @Override
    public boolean onQueryTextChange(String newQuery) {
        // Treating empty text as null makes a cleared box match the no-search state, so the check
        // below can skip a needless reload.
        if (TextUtils.isEmpty(newQuery)) {
            newQuery = null;
        }
        // If we have already updated the search query, don't do it again.
        if ((searchQuery == null && newQuery == null) || (searchQuery != null && searchQuery.equals(newQuery))) {
            return true;
        }
        // Update the search query
        searchQuery = newQuery;
        // Load the data for the new query
        getSupportLoaderManager().restartLoader(0, null, this);
        return true;
    }

    // Called when the user submits the query
    @Override
    public boolean onQueryTextSubmit(String newQuery) {
        // Submitting does nothing extra, because each change in the text already reloads the list
        // through onQueryTextChange.
        return true;
    }

    @Override
    public boolean onClose() {
        // If the search view is still displaying something when it is closed
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            // Clear it out
            searchView.setQuery(null, true);
        }
        // Clearing the text sends an empty query through onQueryTextChange, which resets
        // searchQuery to null and reloads the full list. Returning true overrides SearchView's
        // default close behaviour.
        return true;
    }

    /**
     * Loads categories off the main thread for the search path. With a filter, it matches names
     * that contain the text and leaves out the record whose uid is 'default'. Without a filter, it
     * returns all categories ordered by name, ignoring case.
     */
    private static final class ExpenseCategoryLoader extends DatabaseCursorLoader {

        /**
         * This stays null when the loader is built with the one-argument constructor.
         */
        private String searchFilter;

        public ExpenseCategoryLoader(Context context) {
            super(context);
        }

        public ExpenseCategoryLoader(Context context, String filter) {
            super(context);
            this.searchFilter = filter;
        }

        @Override
        public Cursor loadInBackground() {
            // Initialize helper objects
            ExpenseCategoryAdapter categoryAdapter = ExpenseCategoryAdapter.getInstance();
            mDatabaseAdapter = categoryAdapter;

            // Single quotes in the search text are doubled so they stay inside the SQL string
            // literal. For example, the input hen's gives the condition name LIKE '%hen''s%' and
            // uid <> 'default'.
            Cursor cursor = (searchFilter != null) ?
                    categoryAdapter.fetchAllRecords("name LIKE '%" + searchFilter.replaceAll("'", "''") + "%' and uid <> 'default'", null, null) :
                    categoryAdapter.fetchAllRecords("name COLLATE NOCASE ASC");

            // Need to register this "cursor" to watch for content changes.
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }
}
