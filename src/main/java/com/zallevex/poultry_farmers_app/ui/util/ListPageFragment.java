package com.zallevex.poultry_farmers_app.ui.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.function.Function;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.DatabaseCursorLoader;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;

import recycler.RecyclerCursorAdapter;

/**
 * A tab listing one kind of record from a cursor loader, with a text shown while the list is
 * empty. A page given a filter menu marks the filter in force and reloads when another is picked.
 */
public abstract class ListPageFragment<A extends RecyclerCursorAdapter<?>> extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    @BindView(R.id.recycler_view)
    public EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    public TextView mEmptyTextView;
    public A adapter;
    /**
     * What the query is given: the filter shown; blank lists every record.
     */
    protected String filter = "";
    /**
     * The menu item of the filter shown; 0 for a page without a filter menu.
     */
    int checkedFilterId;
    protected int emptyTextId;
    private final Function<String, Cursor> query;

    /**
     * @param query the page's records for a filter, newest first; it runs off the main thread
     */
    protected ListPageFragment(int layoutId, int emptyTextId, int checkedFilterId, Function<String, Cursor> query) {
        super(layoutId);
        this.emptyTextId = emptyTextId;
        this.checkedFilterId = checkedFilterId;
        this.query = query;
    }

    /**
     * A new adapter with no cursor; onLoadFinished supplies one through swapCursor.
     */
    protected abstract A newAdapter();

    /**
     * The filter a menu item picks, or null when the item is no filter of this page.
     */
    protected String filterOf(int itemId) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the page to receive its filter menu's clicks.
        setHasOptionsMenu(checkedFilterId != 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        adapter = newAdapter();
        mEmptyTextView.setText(emptyTextId);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setEmptyView(mEmptyTextView);
    }

    /**
     * Reloads on every start, so a record saved or edited on the form shows on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        reload();
    }

    /**
     * The screen inflates the menu; this marks the filter in force, since a rebuilt menu starts
     * from its defaults.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        MenuItem checked = menu.findItem(checkedFilterId);
        if (checked != null) {
            checked.setChecked(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        String picked = filterOf(id);
        if (picked == null) {
            return super.onOptionsItemSelected(item);
        }
        filter = picked;
        item.setChecked(true);
        checkedFilterId = id;
        reload();
        return true;
    }

    public void reload() {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new PageCursorLoader(requireContext(), query, filter);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    private static final class PageCursorLoader extends DatabaseCursorLoader {
        private final Function<String, Cursor> query;
        private final String filter;

        PageCursorLoader(Context context, Function<String, Cursor> query, String filter) {
            super(context);
            this.query = query;
            this.filter = filter;
        }

        @Override
        public Cursor loadInBackground() {
            Cursor cursor = query.apply(filter);
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }
}
