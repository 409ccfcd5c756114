package com.zallevex.poultry_farmers_app.ui.health;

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
import com.zallevex.poultry_farmers_app.db.adapter.MedicationAdapter;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;

/**
 * One tab of the health screen: the vaccination records or the medication records, newest first.
 */
public class MedicationsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @BindView(R.id.recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    public MedicationsRecyclerAdapter adapter;
    boolean isVaccination;

    public static MedicationsFragment newInstance(boolean isVaccination) {
        MedicationsFragment fragment = new MedicationsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isVaccination", isVaccination);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isVaccination = requireArguments().getBoolean("isVaccination");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_medications, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with no cursor. onLoadFinished supplies one through swapCursor.
        adapter = new MedicationsRecyclerAdapter(null);
        adapter.activity = getActivity();
        adapter.isVaccination = isVaccination;
        mEmptyTextView.setText(isVaccination ? R.string.label_no_vaccination : R.string.label_no_medication);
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

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new MedicationCursorLoader(requireContext(), isVaccination ? "VACCINATION" : "MEDICATION");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    private static final class MedicationCursorLoader extends DatabaseCursorLoader {
        private final String recordType;

        MedicationCursorLoader(Context context, String recordType) {
            super(context);
            this.recordType = recordType;
        }

        @Override
        public Cursor loadInBackground() {
            MedicationAdapter medicationAdapter = MedicationAdapter.getInstance();
            mDatabaseAdapter = medicationAdapter;
            Cursor cursor = medicationAdapter.fetchAllRecords("record_type = ?", new String[]{recordType}, "date DESC");
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }
}
