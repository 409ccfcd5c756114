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
import com.zallevex.poultry_farmers_app.db.adapter.EggsAdapter;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;

import enums.FarmScope;

/**
 * Tab 0 of the eggs screen: the egg collections, newest first, filtered by the collection type
 * picked in the screen's type menu.
 */
public class EggsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @BindView(R.id.recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    public EggsRecyclerAdapter adapter;
    /**
     * The collection type shown; blank lists every type.
     */
    String collectionType = "";
    int checkedTypeId = R.id.type_all;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the page to receive the type menu's clicks.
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
        adapter = new EggsRecyclerAdapter(null);
        adapter.activity = getActivity();
        mEmptyTextView.setText(R.string.label_no_eggs);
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
        if (id == R.id.type_all) {
            collectionType = "";
        } else if (id == R.id.type_whole_farm) {
            collectionType = FarmScope.WHOLE_FARM.name();
        } else if (id == R.id.type_flock) {
            collectionType = FarmScope.FLOCK.name();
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
        return new EggsCursorLoader(requireContext(), collectionType);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    private static final class EggsCursorLoader extends DatabaseCursorLoader {
        private final String collectionType;

        EggsCursorLoader(Context context, String collectionType) {
            super(context);
            this.collectionType = collectionType;
        }

        @Override
        public Cursor loadInBackground() {
            EggsAdapter eggsAdapter = EggsAdapter.getInstance();
            mDatabaseAdapter = eggsAdapter;
            // A blank type with no period gives every record, newest first.
            Cursor cursor = eggsAdapter.fetchAllRecordsByTypeAndPeriod(collectionType, null, null);
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }
}
