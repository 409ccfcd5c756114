package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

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
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;

import enums.ReductionReason;

/**
 * Tab 1 of the eggs screen: the eggs that left stock, newest first, filtered by the reason picked
 * in the screen's reason menu.
 */
public class ReducedEggsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @BindView(R.id.recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    public ReducedEggsRecyclerAdapter adapter;
    /**
     * The reason shown; blank lists every reason.
     */
    String remark = "";
    int checkedReasonId = R.id.reason_all;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the page to receive the reason menu's clicks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_eggs, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ReducedEggsRecyclerAdapter(null);
        adapter.activity = getActivity();
        mEmptyTextView.setText(R.string.label_no_reduced_eggs);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setEmptyView(mEmptyTextView);
    }

    @Override
    public void onStart() {
        super.onStart();
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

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
        } else if (id == R.id.reason_lost) {
            remark = ReductionReason.LOST.name();
        } else if (id == R.id.reason_sold) {
            remark = ReductionReason.SOLD.name();
        } else if (id == R.id.reason_personal_use) {
            remark = ReductionReason.PERSONAL_USE.name();
        } else if (id == R.id.reason_spoilt) {
            remark = ReductionReason.SPOILT.name();
        } else if (id == R.id.reason_other) {
            remark = ReductionReason.OTHER.name();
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
        return new ReducedEggsCursorLoader(requireContext(), remark);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    private static final class ReducedEggsCursorLoader extends DatabaseCursorLoader {
        private final String remark;

        ReducedEggsCursorLoader(Context context, String remark) {
            super(context);
            this.remark = remark;
        }

        @Override
        public Cursor loadInBackground() {
            ReducedEggsAdapter reducedEggsAdapter = ReducedEggsAdapter.getInstance();
            mDatabaseAdapter = reducedEggsAdapter;
            // A blank reason with no period gives every record, newest first.
            Cursor cursor = reducedEggsAdapter.fetchAllRecordsByTypeAndPeriod(remark, null, null);
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }
}
