/*
 * Shows the diseases in a list, lets the user add one through a dialog and narrows the list with a
 * search box. onResume builds a fresh DiseaseRecyclerAdapter over a full, name-sorted cursor each
 * time. When a query is set, loader 0 is then restarted, and its DiseaseCursorLoader returns a
 * filtered cursor that onLoadFinished swaps into whichever adapter is current. The query field
 * links the search callbacks, onCreateLoader and onResume. Creating a disease here, and editing or
 * deleting one in the adapter, call onResume directly to refresh the list, and onDestroy closes
 * the last cursor kept in resumeCursor.
 */
package com.zallevex.poultry_farmers_app.ui.actions.diseases;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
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
import com.zallevex.poultry_farmers_app.db.adapter.DiseaseAdapter;
import com.zallevex.poultry_farmers_app.ui.passcode.BiometricLockActivity;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import model.Disease;
import model.RecordFactory;
import app.util.FormUtils;

/**
 * The activity receives loader results and search box events itself, so the callbacks below share
 * its fields.
 */
public class DiseaseListActivity extends BiometricLockActivity implements LoaderManager.LoaderCallbacks<Cursor>,
                                                                                        SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    @BindView(R.id.recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    @BindView(R.id.fab_create)
    ExtendedFloatingActionButton floatingActionButton;
    /**
     * Replaced on every onResume, so loader results and later refreshes always reach the newest
     * instance.
     */
    public DiseaseRecyclerAdapter adapter;
    /**
     * Null means no filter; onQueryTextChange turns an empty string into null, so an empty string
     * is never stored.
     */
    private String query;
    private SearchView searchView;
    private DiseaseAdapter diseaseAdapter = DiseaseAdapter.getInstance();
    /**
     * The cursor handed to the latest adapter, kept so the next onResume or onDestroy can close
     * it.
     */
    private Cursor resumeCursor;

    private void onFabClicked(View view) {
        showCreateDialog();
    }

    /**
     * A blank name inserts nothing and only shows a warning; otherwise a Disease with a newly
     * generated uid is inserted. The dialog is dismissed in both cases.
     */
    private void createDisease(EditText editText, DialogInterface dialogInterface, int which) {
        final String name = editText.getText().toString();
        if (FormUtils.isBlank(name)) {
            FormUtils.showWarningToast("No name given. Disease not created!");
        } else {
            final Disease disease = new Disease();
            disease.setName(name);
            disease.setUid(RecordFactory.generateUid());
            diseaseAdapter.addRecord(disease, DatabaseAdapter.UpdateMethod.insert);
            FormUtils.showSuccessToast("Disease successfully created!");
        }
        dialogInterface.dismiss();
        // Calling onResume() directly re-runs the query and replaces the adapter.
        onResume();
    }

    private static void cancelDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }

    /**
     * Runs from the show listener, once the dialog's buttons exist. The 20-pixel side margins on
     * the negative button space it away from the positive one.
     */
    private void styleDialogButtons(DialogInterface dialogInterface) {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setBackgroundColor(getResources().getColor(R.color.theme_accent));
        btnNegative.setTextColor(getResources().getColor(R.color.bpWhite));
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setBackgroundColor(getResources().getColor(R.color.theme_primary));
        btnPositive.setTextColor(getResources().getColor(R.color.bpWhite));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        btnNegative.setLayoutParams(layoutParams);
    }

    /**
     * The name field sits in a vertical LinearLayout with 30-pixel margins. Confirming passes the
     * field to createDisease, and cancel closes the dialog without saving. Because the dialog is
     * cancelable, back or a tap outside also closes it without saving.
     */
    private void showCreateDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(30, 30, 30, 30);

        final EditText editText = new EditText(this);
        editText.setLayoutParams(layoutParams);
        editText.setHint("Enter name ...");
        linearLayout.addView(editText);

        dialogBuilder.setView(linearLayout);
        dialogBuilder.setTitle(getString(R.string.title_disease_name));
        dialogBuilder.setCancelable(true);

        dialogBuilder.setPositiveButton(R.string.confirm_add, (dialog, which) -> createDisease(editText, dialog, which));
        dialogBuilder.setNegativeButton(R.string.cancel_add, (dialog, which) -> cancelDialog(dialog, which));

        AlertDialog viewDialog = dialogBuilder.create();
        viewDialog.setOnShowListener(dialogInterface -> styleDialogButtons(dialogInterface));
        viewDialog.show();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Only loader id 0 is used, and a filter string reaches the loader only while query is
        // non-null.
        return query != null ? new DiseaseCursorLoader(this, query) : new DiseaseCursorLoader(this);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the loader's cursor when the loader is reset.
        adapter.swapCursor(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onClose() {
        // Clearing a non-empty query changes the text to empty, so onQueryTextChange sets query
        // back to null and reloads the full list. Returning true stops the default close behaviour
        // from running.
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_disease_list);
        ButterKnife.bind(this);

        // setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.diseases));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(2131230910);

        floatingActionButton.setOnClickListener(this::onFabClicked);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setup_actions, menu);

        SearchManager searchManager = (SearchManager) WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        // Without an action view no search listeners are set, and returning false keeps the menu
        // from being shown.
        if (searchView == null)
            return false;

        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(searchableInfo);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapter lets go of its cursor before the kept resumeCursor is closed.
        if (adapter != null) adapter.swapCursor(null);
        if (resumeCursor != null) resumeCursor.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
        case android.R.id.home:
            // Up navigation closes the list and reports RESULT_CANCELED to any caller waiting for
            // a result.
            setResult(RESULT_CANCELED);
            finish();
            break;
        default:
            return super.onOptionsItemSelected(menuItem);
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Example: with query "fev", typing "feve" stores "feve" and restarts the loader. Clearing
        // the box turns "" into null, stores null and restarts the loader again. A further empty
        // change then stops at the first early return.
        if (TextUtils.isEmpty(s)) s = null;

        // Don't do anything if the filter is empty
        if (query == null && s == null) {
            return true;
        }
        // Don't do anything if the new filter is the same as the current filter
        if (query != null && query.equals(s)) {
            return true;
        }

        // Update this instance's query string field
        query = s;

        // Reload the list with the new query
        LoaderManager manager = getSupportLoaderManager();
        manager.restartLoader(0, null, this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submitting is reported as handled, so the SearchView does nothing more; filtering
        // happens only as the text changes.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new adapter and cursor are built on every resume, including the explicit calls after
        // create, edit and delete. A search in place is run again through the loader.
        final Cursor cursor = diseaseAdapter.fetchAllRecords("name COLLATE NOCASE ASC");
        // adapter.activity must be set before any row shows its popup or dialogs, because the
        // adapter builds them from it.
        adapter = new DiseaseRecyclerAdapter(cursor);
        adapter.activity = this;
        mRecyclerView.setAdapter(adapter);
        // The old cursor is closed only after the list has moved to the new adapter.
        if (resumeCursor != null) resumeCursor.close();
        resumeCursor = cursor;
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setEmptyView(mEmptyTextView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The cursor built above is always unfiltered, so an active search is applied again by
        // restarting the loader.
        if (query != null) getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The result goes to whatever adapter is current when the load ends, which may be one
        // built after the load started.
        adapter.swapCursor(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Static, so it holds no reference to the activity; query stays null when the one-argument
     * constructor is used.
     */
    private static final class DiseaseCursorLoader extends DatabaseCursorLoader {
        private String query;

        public DiseaseCursorLoader(Context context, String query) {
            super(context);
            this.query = query;
        }

        public DiseaseCursorLoader(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            // The disease table's adapter is fetched again on every background load.
            mDatabaseAdapter = DiseaseAdapter.getInstance();

            Cursor cursor;
            // Single quotes are doubled so the text stays inside the SQL literal: a search for
            // O'Neil becomes name LIKE '%O''Neil%'. This branch also leaves out the row whose uid
            // is 'default' and passes null for the other two arguments, while the unfiltered call
            // is given only a case-insensitive name ordering.
            if (query != null)
                cursor = mDatabaseAdapter.fetchAllRecords(
                        "name LIKE '%" + query.replaceAll("'", "''") + "%' and uid <> 'default'",
                        null, null);
            else cursor = mDatabaseAdapter.fetchAllRecords("name COLLATE NOCASE ASC");

            // watch the cursor for data changes
            if (cursor != null)
                registerContentObserver(cursor);

            return cursor;
        }
    }
}
