package com.zallevex.poultry_farmers_app.ui.settings;

import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.CommoditiesDbAdapter;

import java.util.ArrayList;
import java.util.List;

public class GeneralPreferenceFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    List<CharSequence> mCurrencyEntries = new ArrayList<>();
    List<CharSequence> mCurrencyEntryValues = new ArrayList<>();


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.fragment_general_preferences);
        // This key is a literal rather than a resource string, so it must match the key in the
        // preferences XML exactly.
        EditTextPreference trayPreference = (EditTextPreference) findPreference("key_default_tray_size");
        if (trayPreference != null) {
            // The keypad allows a sign, so negative sizes reach the listener below and are
            // accepted; only empty text, text that is not a valid int, and zero are refused.
            trayPreference.setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED));
            // Reject an empty or zero tray size
            trayPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                String text = (String) newValue;
                try {
                    return !"".equals(text) && Integer.parseInt(text) != 0;
                } catch (NumberFormatException e) {
                    return false;
                }
            });
        }
    }
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_general_prefs);
        }

        // Populate list of currencies
        CommoditiesDbAdapter cmdtyDbAdapter = CommoditiesDbAdapter.getInstance();
        // Sorting by mnemonic ascending fixes the order in which currencies appear in the list.
        Cursor currencyCursor = cmdtyDbAdapter.fetchAllRecords(
                "mnemonic ASC");

        while (currencyCursor.moveToNext()) {
            String code = currencyCursor.getString(
                    currencyCursor.getColumnIndexOrThrow("mnemonic")
            );

            String fullname = currencyCursor.getString(
                    currencyCursor.getColumnIndexOrThrow("fullname")
            );
            // Each row adds one display entry and one value, so both lists always have the same
            // length and index i refers to the same currency; for example, code "ABC" with name
            // "Sample" shows "ABC - Sample" and stores "ABC".
            mCurrencyEntries.add(code + " - " + fullname);
            mCurrencyEntryValues.add(code);
        }
        currencyCursor.close();
    }

    /**
     * Stores the newly chosen default currency and shows its name as the summary.
     */
    @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the default-currency key updates the app-wide currency; any other preference passes
        // through unchanged.
        if (preference.getKey().equals(getString(R.string.key_default_currency))) {
            WalletApplication.setDefaultCurrency(newValue.toString());
            String currencyName =
                    CommoditiesDbAdapter.getInstance()
                            .getCommodity(newValue.toString()).getFullName();
            preference.setSummary(currencyName);
        }

        // Returning true lets the preference persist the new value for every key.
        return true;
    }


    @Override public boolean onPreferenceClick(Preference preference) {
        // Returning false leaves the click to the preference's default handling.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        String currentCurrencyCode = WalletApplication.getDefaultCurrency();

        // The summary, the listener and the lists are set here, so they are reapplied each time
        // the screen resumes.
        Preference pref = findPreference(getString(R.string.key_default_currency));
        if (pref != null) {
            String currencyName = CommoditiesDbAdapter.getInstance().getCommodity(currentCurrencyCode).getFullName();
            pref.setSummary(currencyName);
            pref.setOnPreferenceChangeListener(this);
            // Despite the names, the first array receives the "code - name" display strings and
            // the second the bare codes that get stored.
            CharSequence[] currencyCodes = new CharSequence[mCurrencyEntries.size()];
            CharSequence[] currencyNames = new CharSequence[mCurrencyEntryValues.size()];
            ((ListPreference) pref).setEntries(mCurrencyEntries.toArray(currencyCodes));
            ((ListPreference) pref).setEntryValues(mCurrencyEntryValues.toArray(currencyNames));

        }

    }
}
