package com.zallevex.poultry_farmers_app.ui.inventory.feeds;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.zallevex.poultry_farmers_app.db.adapter.ReducedFeedsAdapter;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;

import enums.FeedRecordType;

/**
 * Tab 1 of the feeds screen: the feed reductions, newest first, filtered by the reason picked in
 * the screen's reason menu. Having an options menu makes a page change rebuild the screen's menu,
 * which shows the reason menu only on this page.
 */
public class ReducedFeedsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @BindView(R.id.recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    public ReducedFeedsRecyclerAdapter adapter;
    /**
     * The remark shown; blank lists every reason.
     */
    String remark = "";
    int checkedReasonId = R.id.reason_all;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feeds_list, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ReducedFeedsRecyclerAdapter(null);
        adapter.activity = getActivity();
        mEmptyTextView.setText(R.string.label_no_feed_reductions);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setEmptyView(mEmptyTextView);
    }

    @Override
    public void onStart() {
        super.onStart();
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * The screen inflates the menu; this marks the reason in force, since a rebuilt menu starts
     * from its defaults.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        MenuItem checked = menu.findItem(checkedReasonId);
        if (checked != null) {
            checked.setChecked(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.reason_all) {
            remark = "";
        } else if (id == R.id.reason_consumed) {
            remark = FeedRecordType.CONSUMED.name();
        } else if (id == R.id.reason_expired) {
            remark = FeedRecordType.EXPIRED.name();
        } else if (id == R.id.reason_lost) {
            remark = FeedRecordType.LOST.name();
        } else if (id == R.id.reason_other) {
            remark = FeedRecordType.OTHER.name();
        } else {
            return super.onOptionsItemSelected(item);
        }
        item.setChecked(true);
        checkedReasonId = id;
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new ReducedFeedsCursorLoader(requireContext(), remark);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    private static final class ReducedFeedsCursorLoader extends DatabaseCursorLoader {
        private final String remark;

        ReducedFeedsCursorLoader(Context context, String remark) {
            super(context);
            this.remark = remark;
        }

        @Override
        public Cursor loadInBackground() {
            ReducedFeedsAdapter feedsAdapter = ReducedFeedsAdapter.getInstance();
            mDatabaseAdapter = feedsAdapter;
            // A blank remark with no period gives every record, newest first.
            Cursor cursor = feedsAdapter.fetchAllRecordsByTypeAndPeriod(remark, null, null);
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }
}
