/*
 * Shows the farm's flock batches in a searchable, filterable list and can export the same rows as
 * a PDF report. A cursor loader with id 0 runs the database query off the main thread and hands
 * the cursor to the recycler adapter; the search text and the status filter chosen in the menu are
 * kept in fields and read each time the loader is recreated. The export path first checks an
 * app-level export permission, then storage permissions, and then builds the report from a fresh
 * query that uses the same filters.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.flock;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.DatabaseCursorLoader;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.ui.util.widget.EmptyRecyclerView;

import app.report.InventoryReportGenerator;
import app.util.FormUtils;

/**
 * Acts as its own loader callback and search listener, so any change to the query or the status
 * restarts loader 0 and the list refreshes.
 */
public class FlocksFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    FlockAdapter flockDatabase;
    public FlocksRecyclerAdapter adapter;

    private String searchQuery;

    /**
     * Substring that is matched against the status column with LIKE; the empty string gives '%%',
     * which matches every status.
     */
    String statusFilter = "active";

    @BindView(R.id.recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    private SearchView searchView;
    private InventoryReportGenerator pdfReport;

    public FlocksFragment(){
        flockDatabase = FlockAdapter.getInstance();
    }

    /**
     * Returns true only when both the write and the read storage permissions are denied; if either
     * one is granted, it returns false.
     */
    private boolean hasStoragePermissions(){
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if(hasWriteExternalStoragePermission == PackageManager.PERMISSION_DENIED && hasReadExternalStoragePermission == PackageManager.PERMISSION_DENIED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds and opens the report by calling the generator in this order: generate, then logo,
     * header, title, table, footer, close and open. Farm name and location come from default
     * preferences, and a hint text is used when they have not been set. The nine column labels go
     * with rows from queryFlocks, so the report reflects the current search and status filter.
     */
    private void exportReport() {
        FormUtils.showToast("Generating report ....");
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(requireContext());
        String farm_name = prefManager.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farm_location = prefManager.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        pdfReport = new InventoryReportGenerator(requireContext());
        pdfReport.generate();
        pdfReport.addLogo();
        pdfReport.setHeader("Flock Batches", "Flock Batches", "My Poultry Manager");
        pdfReport.addTitle(farm_name + "\n" + farm_location, "Flock Batches\n", FormUtils.currentDateTimeLabel());
        pdfReport.addFlockTable(new String[]{"Name","Acquired", "Purpose", "Source", "Added", "Reduced", "Current", "Reduced In The \nSelected period", "Notes"} , queryFlocks(), new String[]{null, null});
        pdfReport.addWebsiteFooter();
        pdfReport.close();
        pdfReport.openReport(requireActivity());
    }

    /**
     * Matches the dialog button listener's signature; the dialog and the button index are ignored.
     */
    private void requestStoragePermissions(DialogInterface dialog, int which) {
        requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                200);
    }

    /**
     * On Android 13 (TIRAMISU) and later, export starts without any storage check. On older
     * versions it starts if either permission is granted, and otherwise asks for both. The request
     * uses code 200, which onRequestPermissionsResult looks for.
     */
    private void exportOrRequestPermission() {
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                hasWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED ||
                hasReadExternalStoragePermission == PackageManager.PERMISSION_GRANTED ) {
            exportReport();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {

            // Shown only when the system asks for a rationale for both permissions; the positive
            // button then makes the same request as the else branch.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.permission_necessary));
            builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
            builder.setPositiveButton(android.R.string.yes, (dialog, which) -> requestStoragePermissions(dialog, which));
            builder.create().show();
            Log.e("", "permission denied, show dialog");
        } else {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    200);
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // restartLoader calls this each time, so the new loader takes whatever search text and
        // status are current at that moment.
        if (searchQuery != null) {
            return new FlockCursorLoader(getActivity(), searchQuery, statusFilter);
        } else {
            return new FlockCursorLoader(getActivity(), statusFilter);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);

    }

    //query existing flocks
    public Cursor queryFlocks() {
        // Mirrors FlockCursorLoader.loadInBackground so the export matches the list. A null query
        // lists every non-default flock whose status matches the filter.
        if(searchQuery == null) {
            return flockDatabase.fetchAllRecords("name COLLATE NOCASE ASC", "uid <> 'default' " + "AND status like '%"+ statusFilter+"%'");
        }
        // Doubles single quotes before the text goes into SQL, for example Tom's becomes Tom''s;
        // the status filter is not passed on this path.
        String filter = searchQuery.replaceAll("'", "''");
        return flockDatabase.fetchByFilter(filter);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Puts the new cursor into the adapter and then redraws the list, which the empty view
        // depends on when no rows come back.
        adapter.swapCursor(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onClose() {
        // Clearing the text with submit set to true sends an empty query through
        // onQueryTextChange, which resets searchQuery to null and reloads the full list.
        if(!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts loader 0 before any view exists; onStart restarts it again.
        reloadFlocks();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenu = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenu);
        // If the menu has no search action view, this returns early, so listeners are never set
        // and super is not called.
        if(searchView == null) {
            return;
        }
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(requireActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_show_flocks, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the cursor from the adapter so the adapter holds no cursor once the fragment is
        // gone.
        if(adapter != null) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.active:
                item.setChecked(true);
                statusFilter = "active";
                break;
            case R.id.archived:
                item.setChecked(true);
                statusFilter = "archived";
                break;
            case R.id.all_flock:
                item.setChecked(true);
                // An empty status filter lists flocks of every status; see statusFilter.
                statusFilter = "";
                break;
            case R.id.print_pdf:
                printPdf();
                // Returns without reloading, because printing does not change which rows are
                // shown.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

        //reload data into list
        reloadFlocks();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Treats empty text as no search. For example, clearing the box while searchQuery is
        // already null returns without restarting the loader.
        String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
        if(searchQuery == null && newFilter == null) {
            return true;
        }
        // Typing the same text again is ignored, so the query is not run twice.
        if(searchQuery != null && searchQuery.equals(newFilter)) {
            return true;
        }
        searchQuery = newFilter;
        LoaderManager.getInstance(this).restartLoader(0,
                null, this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) { return true; }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 200 belongs to the storage request from this fragment; other codes go to
        // super.
        if (requestCode != 200) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // If request is cancelled, the result arrays are empty.
        boolean isAllPermissionGranted = true;
        // An empty result array means the request was cancelled, which counts as denied.
        if (permissions.length <= 0 || grantResults.length <= 0) {
            isAllPermissionGranted = false;
        } else {
            for (int permission : grantResults) {
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionGranted = false;
                    break;
                }
            }
        }

        if (isAllPermissionGranted) {
            exportReport();
        } else {
            // When any permission is denied, the hosting activity is closed rather than only the
            // export being dropped.
            requireActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        reloadFlocks();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // The adapter starts with no cursor until onLoadFinished supplies one, and it gets the
        // activity through a public field.
        adapter = new FlocksRecyclerAdapter(null);

        Activity activity = getActivity();
        adapter.activity = activity;
        mEmptyTextView.setText(R.string.label_no_flock);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setEmptyView(mEmptyTextView);
        mRecyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound, so short lists scroll without binding rows again.
        mRecyclerView.setItemViewCacheSize(20);
    }

    public void printPdf() {
        boolean hasExportPremission = WalletApplication.hasPermission(WalletApplication.exportReportsLabel);
        if(hasExportPremission) {
            // When either storage permission is already granted, export starts at once. When both
            // are denied, exportOrRequestPermission decides between the Android version bypass, a
            // rationale dialog or a direct request.
            if(!hasStoragePermissions()){
                exportReport();
            } else {
                exportOrRequestPermission();
            }
        } else {
            FormUtils.showWarningToast(getString(R.string.not_allowed) + WalletApplication.exportReportsLabel);
        }
    }

    public void reloadFlocks() {
        // Loader id 0 is shared with onQueryTextChange; restarting it throws away the old loader
        // and calls onCreateLoader with the current fields.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * A static nested class, so it holds no reference to the fragment; the filters are copied in
     * through the constructors.
     */
    private static final class FlockCursorLoader extends DatabaseCursorLoader {

        private String nameFilter;
        String status;

        public FlockCursorLoader(Context context, String status) {
            super(context);
            this.status = status;
        }
        public FlockCursorLoader(Context context, String nameFilter, String status) {
            super(context);
            this.status = status;
            this.nameFilter = nameFilter;
        }

        @Override
        public Cursor loadInBackground() {
            FlockAdapter flockAdapter = FlockAdapter.getInstance();
            // Sets the inherited adapter field to the singleton before the query runs.
            mDatabaseAdapter = flockAdapter;

            Cursor cursor;

            if(nameFilter != null) {
                cursor = flockAdapter.fetchByFilter(nameFilter.replaceAll("'", "''"));
            } else {
                // Leaves out the flock whose uid is 'default' and sorts names without regard to
                // case; status "archived" becomes status like '%archived%'.
                cursor = flockAdapter.fetchAllRecords("name COLLATE NOCASE ASC ", "uid <> 'default' " + "AND status like '%"+ status +"%'");
            }

            if(cursor != null) {
                // Registers the cursor with the base loader's content observer, and only when the
                // query returned a cursor.
                registerContentObserver(cursor);
            }

            return cursor;
        }
    }
}
