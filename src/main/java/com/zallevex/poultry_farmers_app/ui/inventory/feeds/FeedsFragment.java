package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.DatabaseCursorLoader;
import com.zallevex.poultry_farmers_app.db.adapter.FeedAdapter;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;

/**
 * Tab 0 of the feeds screen: the feed purchases, newest first.
 */
public class FeedsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @BindView(R.id.recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    public FeedsRecyclerAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feeds_list, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with no cursor. onLoadFinished supplies one through swapCursor.
        adapter = new FeedsRecyclerAdapter(null);
        adapter.activity = getActivity();
        mEmptyTextView.setText(R.string.label_no_feeds);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setEmptyView(mEmptyTextView);
    }

    /**
     * Reloads on every start, so a purchase saved or edited on the form shows on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new FeedsCursorLoader(requireContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    private static final class FeedsCursorLoader extends DatabaseCursorLoader {

        FeedsCursorLoader(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            FeedAdapter feedAdapter = FeedAdapter.getInstance();
            mDatabaseAdapter = feedAdapter;
            Cursor cursor = feedAdapter.fetchAllRecords("date DESC ");
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }
}
