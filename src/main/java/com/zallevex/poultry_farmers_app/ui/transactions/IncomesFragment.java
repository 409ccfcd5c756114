package com.zallevex.poultry_farmers_app.ui.transactions;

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
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;

import enums.IncomeKind;

/**
 * Tab 0 of the transactions screen: the incomes, newest first, of the type picked in the screen's
 * income type menu. Having an options menu makes a page change rebuild the screen's menu, which
 * shows the income type menu only on this page.
 */
public class IncomesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @BindView(R.id.recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    public IncomeRecyclerAdapter adapter;
    /**
     * The income type shown; blank lists every type.
     */
    String type = "";
    int checkedTypeId = R.id.income_type_all;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_transactions_list, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new IncomeRecyclerAdapter(null);
        adapter.activity = getActivity();
        mEmptyTextView.setText(R.string.label_no_incomes);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setEmptyView(mEmptyTextView);
    }

    /**
     * Reloads on every start, so an income saved or edited on the form shows on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * The screen inflates the menu; this marks the type in force, since a rebuilt menu starts
     * from its defaults.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        MenuItem checked = menu.findItem(checkedTypeId);
        if (checked != null) {
            checked.setChecked(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.income_type_all) {
            type = "";
        } else if (id == R.id.income_type_eggs) {
            type = IncomeKind.EGGS.name();
        } else if (id == R.id.income_type_flock) {
            type = IncomeKind.FLOCK.name();
        } else if (id == R.id.income_type_category) {
            type = IncomeKind.CATEGORY.name();
        } else if (id == R.id.income_type_other) {
            type = IncomeKind.OTHER.name();
        } else {
            return super.onOptionsItemSelected(item);
        }
        item.setChecked(true);
        checkedTypeId = id;
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new IncomesCursorLoader(requireContext(), type);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    private static final class IncomesCursorLoader extends DatabaseCursorLoader {
        private final String type;

        IncomesCursorLoader(Context context, String type) {
            super(context);
            this.type = type;
        }

        @Override
        public Cursor loadInBackground() {
            IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
            mDatabaseAdapter = incomeAdapter;
            // A blank type with no period gives every income, newest first.
            Cursor cursor = incomeAdapter.fetchAllRecordsByTypeAndPeriod(type, null, null);
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }
}
