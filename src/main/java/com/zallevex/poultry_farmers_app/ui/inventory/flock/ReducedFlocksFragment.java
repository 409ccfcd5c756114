/*
 * Lists flock reductions through its own cursor loader instead of the query lambda of the
 * list-page base. Three fields hold the current state: the search text, the reason filter and the
 * date period. onCreateLoader builds a loader from those values at that moment. Menu choices
 * change the reason or the period, and text typed in the search view changes the query. Each
 * change then calls reload() so a new loader runs with the new values. The loader runs the search
 * whenever there is a query, and otherwise filters by reason and period.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.loader.content.Loader;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.DatabaseCursorLoader;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFlockAdapter;
import com.zallevex.poultry_farmers_app.ui.util.ListPageFragment;

import enums.MortalityReason;

import app.util.FormUtils;

/**
 * The reductions tab of the flock screen: lists flock reductions, newest first, filtered by reason
 * and period from the menu, or by a search over flock name, notes, quantity, price and customer.
 */
public class ReducedFlocksFragment extends ListPageFragment<ReducedFlockRecyclerAdapter>
        implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * Set in onCreateOptionsMenu; stays null if the menu has no search action view, and then no
     * listener is ever registered.
     */
    private SearchView searchView;
    /**
     * Null when the search box is empty; any non-null value makes the loader search instead of
     * filtering.
     */
    private String searchQuery;

    /**
     * A MortalityReason name, or "" for every reason.
     */
    String remarkFilter = "";
    /**
     * Both null for the whole history.
     */
    String[] period = new String[]{null, null};

    public ReducedFlocksFragment() {
        // No query lambda is passed because onCreateLoader is overridden to build the loader here.
        super(R.layout.fragment_show_flocks, R.string.label_no_flock_reductions, 0, null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader copies the current values, so a later change to the fields shows only after
        // reload() creates a new loader.
        return new ReducedFlockCursorLoader(getActivity(), searchQuery, remarkFilter, period);
    }

    @Override
    protected ReducedFlockRecyclerAdapter newAdapter() {
        ReducedFlockRecyclerAdapter recyclerAdapter = new ReducedFlockRecyclerAdapter(null);
        recyclerAdapter.activity = getActivity();
        return recyclerAdapter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns on the options menu once the view exists, so the reason, period and search items
        // are offered for this page.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the last cursor from the adapter when the fragment goes away; the check covers
        // a fragment that never built its adapter.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The flock export belongs to the flocks tab.
        menu.findItem(R.id.print_pdf).setVisible(false);
        // Uses the application context for the system service, so no reference to the activity is
        // kept.
        SearchManager searchManager =
                (SearchManager) WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        // Without a search action view there is nothing to wire, so the method ends here.
        if (searchView == null) {
            return;
        }
        // The searchable configuration is looked up for the hosting activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reason and period are separate: picking a reason keeps the current period, and picking a
        // period keeps the current reason.
        switch (item.getItemId()) {
            case R.id.reason_all:
                remarkFilter = "";
                break;
            case R.id.reason_cull:
                remarkFilter = MortalityReason.CULL.name();
                break;
            case R.id.reason_death:
                remarkFilter = MortalityReason.DEATH.name();
                break;
            case R.id.reason_sold:
                remarkFilter = MortalityReason.SOLD.name();
                break;
            case R.id.reason_lost:
                remarkFilter = MortalityReason.LOST.name();
                break;
            case R.id.reason_other:
                remarkFilter = MortalityReason.OTHER.name();
                break;
            case R.id.group_by_all:
                // A new array is assigned rather than changing the old one, which a loader made
                // earlier still holds.
                period = new String[]{null, null};
                break;
            // The codes are FormUtils.datePresetRange's: -1 the last 7 days, 1 this month, 0 last
            // month, 12 the last 12 months.
            case R.id.group_by_7_days:
                period = FormUtils.datePresetRange(-1);
                break;
            case R.id.group_by_month:
                period = FormUtils.datePresetRange(1);
                break;
            case R.id.group_by_last_month:
                period = FormUtils.datePresetRange(0);
                break;
            case R.id.group_by_12_months:
                period = FormUtils.datePresetRange(12);
                break;
            default:
                // Items not handled here are neither marked as checked nor reloaded.
                return super.onOptionsItemSelected(item);
        }
        // Marks the picked item as checked, then reloads the list with the new filters.
        item.setChecked(true);
        reload();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text becomes null. For example, typing "a" and then deleting it gives "", which
        // becomes null, so the list goes back to filtering by reason and period.
        String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
        // Repeated events with the same text, such as two empty ones, do not trigger another load.
        if (TextUtils.equals(searchQuery, newFilter)) {
            return true;
        }
        searchQuery = newFilter;
        reload();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Each keystroke already reloads the list, so submitting does nothing more; returning true
        // marks the query as handled, so the search view runs no default submit action.
        return true;
    }

    @Override
    public boolean onClose() {
        // Clearing the text fires onQueryTextChange with empty text, which resets searchQuery and
        // reloads the list; returning true replaces the view's default close handling.
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        return true;
    }

    private static final class ReducedFlockCursorLoader extends DatabaseCursorLoader {

        /**
         * Copies of the fragment's values when the loader was made; later changes to the fragment
         * do not reach this loader.
         */
        private final String nameFilter;
        private final String remark;
        private final String[] period;

        ReducedFlockCursorLoader(Context context, String nameFilter, String remark, String[] period) {
            super(context);
            this.nameFilter = nameFilter;
            this.remark = remark;
            this.period = period;
        }

        @Override
        public Cursor loadInBackground() {
            ReducedFlockAdapter reducedFlockAdapter = ReducedFlockAdapter.getInstance();
            mDatabaseAdapter = reducedFlockAdapter;
            // A search ignores the reason and period filters, like the flocks tab ignores status.
            Cursor cursor = nameFilter != null
                    ? reducedFlockAdapter.fetchByFilter(nameFilter)
                    : reducedFlockAdapter.fetchAllRecordsByTypeAndPeriod(remark, period[0], period[1]);
            // Only a non-null cursor is watched for changes; a null result is returned as it is.
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }
}
