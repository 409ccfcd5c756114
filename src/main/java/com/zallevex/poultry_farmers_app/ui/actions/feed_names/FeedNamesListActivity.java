/*
 * Shows the feed names in a recycler list, lets the user add one through a dialog, and filters the
 * list through a toolbar search view. onResume fetches every name from the FeedNameAdapter
 * singleton and installs a new FeedNamesRecyclerAdapter. When searchQuery holds a filter, loader 0
 * is restarted and onLoadFinished swaps its filtered cursor into that adapter. Creating a name
 * inserts a record and then calls onResume to rebuild the list. The recycler adapter gets a
 * back-reference to this activity, which it uses as the context for its own dialogs and to trigger
 * refreshes.
 */
package com.zallevex.poultry_farmers_app.ui.actions.feed_names;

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
import com.zallevex.poultry_farmers_app.db.adapter.FeedNameAdapter;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import model.FeedName;
import model.RecordFactory;

import app.util.FormUtils;

public class FeedNamesListActivity extends BiometricLockActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * Replaced on every onResume, after the old adapter's cursor has been released. onLoadFinished
     * and onLoaderReset use it without a null check, so they rely on onResume having set it first.
     */
    public FeedNamesRecyclerAdapter recyclerAdapter;
    /**
     * These three views are filled by ButterKnife.bind in onCreate and stay null until then.
     */
    @BindView(R.id.recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.fab_create)
    ExtendedFloatingActionButton floatingActionButton;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    private SearchView searchView;
    /**
     * Null means no filter. onQueryTextChange turns empty text into null, so an empty query and a
     * cleared query are treated alike. A non-null value makes onCreateLoader build a filtering
     * loader.
     */
    private String searchQuery;
    private FeedNameAdapter feedNameAdapter = FeedNameAdapter.getInstance();

    private void onAddClicked(View view) {
        showCreateDialog();
    }

    /**
     * Handler for the positive button. Blank input only shows a warning and inserts nothing. Both
     * branches still dismiss the dialog and call onResume, so the list is rebuilt either way.
     */
    private void createFeedName(EditText name, DialogInterface dialog, int id) {
        String feedNameInput = name.getText().toString();
        if (FormUtils.isBlank(feedNameInput)) {
            FormUtils.showWarningToast("No name given. Feed type not created!");
        } else {
            FeedName feedName = new FeedName();
            feedName.setName(feedNameInput);
            // The uid comes from RecordFactory. Apart from the name, it is the only field this
            // code sets before the insert.
            feedName.setUid(RecordFactory.generateUid());
            feedNameAdapter.addRecord(feedName, DatabaseAdapter.UpdateMethod.insert);

            FormUtils.showSuccessToast("Feed type successfully created!");
        }
        dialog.dismiss();
        // onResume re-reads all names, so the new row appears. If a filter is active, onResume
        // also restarts the loader, which applies the filter again.
        onResume();

    }

    /**
     * Touches no instance state, so it can be static. Cancelling simply closes the dialog without
     * saving anything.
     */
    private static void cancelCreate(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Called from the show listener because AlertDialog.getButton returns null until the dialog
     * has been shown. The negative button gets the accent colour, the positive button the primary
     * colour, and both get white text.
     */
    private void styleCreateDialog(DialogInterface dialogInterface) {
        final int negativeColor = getResources().getColor(R.color.theme_accent);
        final int positiveColor = getResources().getColor(R.color.theme_primary);
        AlertDialog dialog = (AlertDialog) dialogInterface;
        Button negativeButton = (Button) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setBackgroundColor(negativeColor);
        negativeButton.setTextColor(getResources().getColor(R.color.bpWhite));
        Button positiveButton = (Button) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setBackgroundColor(positiveColor);
        positiveButton.setTextColor(getResources().getColor(R.color.bpWhite));

        // setMargins takes raw pixels, so the 20 px gap on each side of the negative button is not
        // scaled for screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = 20;
        layoutParams.setMargins(margin, 0, margin, 0);
        negativeButton.setLayoutParams(layoutParams);
    }

    /**
     * Builds the create dialog in code: a single EditText inside a vertical LinearLayout with 30
     * px margins on every side. The positive lambda captures the EditText, so createFeedName reads
     * whatever text is present when the button is tapped.
     */
    private void showCreateDialog() {
        AlertDialog.Builder addIncomeCategoryDialog = new AlertDialog.Builder(this);

        LinearLayout parentLayout = new LinearLayout(this);
        parentLayout.setOrientation(LinearLayout.VERTICAL);

        int allSideMargin = 30;
        LinearLayout.LayoutParams editCategoryLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editCategoryLayoutParams.setMargins(allSideMargin, allSideMargin, allSideMargin, allSideMargin);

        EditText editText = new EditText(this);

        editText.setLayoutParams(editCategoryLayoutParams);
        editText.setHint("Enter name ...");

        parentLayout.addView(editText);
        addIncomeCategoryDialog.setView(parentLayout);

        addIncomeCategoryDialog.setTitle(getString(R.string.title_feed_name_name));
        addIncomeCategoryDialog.setCancelable(true);
        addIncomeCategoryDialog.setPositiveButton(R.string.confirm_add, (dialog, id) -> createFeedName(editText, dialog, id));
        addIncomeCategoryDialog.setNegativeButton(R.string.cancel_add, (dialog, id) -> cancelCreate(dialog, id));
        Dialog dialog = addIncomeCategoryDialog.create();
        // Styling has to wait until the dialog is shown, because that is when its buttons exist.
        dialog.setOnShowListener(dialogInterface -> styleCreateDialog(dialogInterface));
        dialog.show();
    }

    /**
     * The loader id is ignored because only loader 0 is ever started. A non-null searchQuery gives
     * a filtering loader; otherwise the loader returns all names.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (searchQuery != null) {
            return new FeedNamesListActivity.FeedNamesCursorLoader(this, searchQuery);
        }
        return new FeedNamesListActivity.FeedNamesCursorLoader(this);
    }

    /**
     * Detaches the adapter from the cursor that is being reset, so the list stops reading from it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        recyclerAdapter.changeCursor(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Clearing a non-empty query with submit set to true fires onQueryTextChange with empty text,
     * which sets searchQuery to null and restarts the loader to show all names. Returning true
     * replaces SearchView's default close handling.
     */
    @Override
    public boolean onClose() {
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        return true;
    }


    /**
     * ButterKnife.bind has to run after setContentView, because it looks the views up in the
     * inflated layout. The list itself is filled in onResume, not here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_names_list);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.feed_names));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.baseline_arrow_back_24);
        floatingActionButton.setOnClickListener(v -> onAddClicked(v));
    }

    /**
     * Inflates the setup menu and wires the search action view. If the search item has no action
     * view, returning false hides the menu and searchView stays null. The SearchManager supplies
     * the searchable configuration registered for this component.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.setup_actions, menu);

        SearchManager searchManager = (SearchManager) WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        if (searchView == null) {
            return false;
        }

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        return true;
    }

    /**
     * Releases the current adapter's cursor when the activity is destroyed. The null check covers
     * destruction before onResume ever ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerAdapter != null) {
            // No longer using the cursor.
            recyclerAdapter.changeCursor(null);
        }
    }

    /**
     * The Up arrow ends the activity with RESULT_CANCELED. All other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Example: going from "c" to "co" sets searchQuery to "co" and restarts loader 0. Clearing the
     * field sets it to null and restarts the loader, which then loads all names. An unchanged
     * filter, or null followed by null, returns early so nothing is reloaded. Always returns true
     * to mark the event handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        String newFilter = !TextUtils.isEmpty(newText) ? newText : null;

        // Don't do anything if the filter hasn't actually changed.
        if (searchQuery == null && newFilter == null) {
            return true;
        }
        if (searchQuery != null && searchQuery.equals(newFilter)) {
            return true;
        }
        searchQuery = newFilter;
        getSupportLoaderManager().restartLoader(0, null, this);
        return true;
    }

    /**
     * Submitting adds nothing, because filtering already follows every text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    /**
     * Each resume re-queries every feed name, sorted case-insensitively, and installs a fresh
     * adapter. It also serves as the refresh after a create or edit. A search filter in place is
     * applied again through the loader.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (recyclerAdapter != null) {
            // The previous adapter's cursor is no longer used.
            recyclerAdapter.changeCursor(null);
        }
        // Unfiltered query, sorted by name in ascending order without regard to case.
        Cursor cursor = feedNameAdapter.fetchAllRecords("name COLLATE NOCASE ASC");

        recyclerAdapter = new FeedNamesRecyclerAdapter(cursor);
        // Must be set before any row is bound or any menu is opened, because the adapter's dialogs
        // and popup menus use it as their context.
        recyclerAdapter.activity = this;

        mRecyclerView.setAdapter(recyclerAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setEmptyView(mEmptyTextView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The restart comes after the new adapter is installed. Until the loader finishes, the
        // full list shows; then onLoadFinished replaces it with the filtered cursor.
        if (searchQuery != null) {
            getSupportLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Swaps the loaded cursor into the current adapter and redraws every row.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) {
        recyclerAdapter.changeCursor(newCursor);
        recyclerAdapter.notifyDataSetChanged();

    }

    /**
     * Static, so it keeps no hidden reference to the activity; the context passed to super is its
     * only link. The query runs on the loader's background thread.
     */
    private static final class FeedNamesCursorLoader extends DatabaseCursorLoader {
        /**
         * Null when the no-filter constructor was used, which selects the unfiltered branch.
         */
        private String filter;

        public FeedNamesCursorLoader(Context context) {
            super(context);
        }

        public FeedNamesCursorLoader(Context context, String filter) {
            super(context);
            this.filter = filter;
        }

        /**
         * Sets the inherited mDatabaseAdapter field to the feed-name adapter before querying. The
         * cursor is registered as a content observer only when it is non-null.
         */
        @Override
        public Cursor loadInBackground() {

            FeedNameAdapter accountAdapter = FeedNameAdapter.getInstance();
            mDatabaseAdapter = accountAdapter;
            Cursor cursor;
            if (filter != null) {
                // Doubles each single quote so the value stays inside the SQL string literal. For
                // example, O'Neil becomes name LIKE '%O''Neil%'. This branch also skips the row
                // with uid 'default' and passes null for the other two arguments. The unfiltered
                // branch makes no such exclusion and sorts by name.
                String escapedQuery = filter.replaceAll("'", "''");
                cursor = accountAdapter.fetchFeedNames(
                        "name LIKE '%" + escapedQuery + "%' and uid <> 'default'", null, null);
            } else {
                cursor = accountAdapter.fetchAllRecords("name COLLATE NOCASE ASC");
            }
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }
}
