/*
 * Form screen for recording eggs taken out of stock, either as a new record or as an edit of the
 * record whose id is placed in reducedEggsId before the view is created. onCreateView binds the
 * views, fills the spinners and, when editing, loads the stored record into them. It then wires
 * listeners that show the flock picker only for YES and the amount and customer fields only for
 * SOLD. The save action runs validateAndSave, which checks every field and hands off to
 * createRecord for an insert or updateExistingRecord for a partial update. A new SOLD record also
 * gets a linked income row, and an edit keeps that income's date in step.
 */
package com.zallevex.poultry_farmers_app.ui.inventory.eggs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.FlockAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.IncomeAdapter;
import com.zallevex.poultry_farmers_app.db.adapter.ReducedEggsAdapter;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import enums.EggType;
import enums.IncomeKind;
import enums.ReductionReason;
import enums.RecordType2;
import enums.YesNoFlag;

import app.util.FormUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import model.EggIncome;
import model.Income;
import model.RecordFactory;

public class CreateReducedEggsFragment extends Fragment {
	@BindView(R.id.notInTray)
	TextInputEditText notInTray;
	@BindView(R.id.notInTrayLayout)
	TextInputLayout notInTrayLayout;
	@BindView(R.id.trays)
	TextInputEditText trays;
	@BindView(R.id.traysLayout)
	TextInputLayout traysLayout;
	@BindView(R.id.date)
	TextInputEditText date;
	@BindView(R.id.dateLayout)
	TextInputLayout dateLayout;
	@BindView(R.id.specificToFlock)
	Spinner specificToFlock;
	@BindView(R.id.flockSpinner)
	CustomSearchableSpinner flockSpinner;
	@BindView(R.id.amountLayout)
	TextInputLayout amountLayout;
	@BindView(R.id.amount)
	TextInputEditText amount;
	@BindView(R.id.customer)
	AutoCompleteTextView customer;
	@BindView(R.id.customerLayout)
	TextInputLayout customerLayout;
	@BindView(R.id.description)
	TextInputEditText description;
	@BindView(R.id.remarkSpinner)
	Spinner remarkSpinner;
	@BindView(R.id.eggTypeSpinner)
	Spinner eggTypeSpinner;
	/**
	 * Application context taken in the constructor and used only to build the spinner and
	 * suggestion adapters; the save paths read the hosting activity through getContext instead.
	 */
	private Context context;
	private ReducedEggsAdapter reducedEggsAdapter;
	/**
	 * Shared by the date picker and the date field: it starts at the current time, each pick is
	 * written into it, and the next dialog opens on it.
	 */
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Filled by populateSpinnerFromCursor together with flockNames; selectedMapKey reads it back
	 * to turn the selected flock entry into the id that is saved.
	 */
	LinkedHashMap<String, String> flockIdsByName = new LinkedHashMap<>();
	List<String> flockNames = new ArrayList<>();
	/**
	 * Null means a new record. A caller must set it before onCreateView runs, because it picks the
	 * title, the flock filter, whether a record is loaded and whether saving inserts or updates.
	 */
	public String reducedEggsId;

	/**
	 * Fragments need a public no-argument constructor; this one only fetches the egg adapter
	 * singleton and the application context.
	 */
	public CreateReducedEggsFragment() {
		reducedEggsAdapter = ReducedEggsAdapter.getInstance();
		context = WalletApplication.getAppContext();
	}

	/**
	 * Shows whatever date the shared calendar holds, which is the current time until a pick and
	 * the picked date afterwards. It uses Locale.US so the digits stay ASCII under any device
	 * locale, and it clears a required-field error.
	 */
	private void setDateToToday() {
		String dateFormat = "yyyy-MM-dd";
		SimpleDateFormat sf = new SimpleDateFormat(dateFormat, Locale.US);
		date.setText(sf.format(calendar.getTime()));
		date.setError(null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppCompatActivity activity = (AppCompatActivity) requireActivity();
		// The title follows the mode; this expects the hosting activity to have a support action
		// bar.
		activity.getSupportActionBar().setTitle((reducedEggsId != null) ? R.string.edit_eggs_reduction : R.string.new_eggs_reduction);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu is not invoked and the save action never appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.default_save_actions, menu);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_create_reduced_eggs, container, false);
		ButterKnife.bind(this, view);
		// The spinners are filled before the record is loaded, so setSelection below has adapters
		// to index and the flock map is populated for the lookup.
		setupSpinners();
		int traySize = WalletApplication.getDefaultTraySize();
		traysLayout.setHint(String.format(getResources().getString(R.string.title_trays), traySize));
		if (reducedEggsId != null) {
			Cursor cursor = reducedEggsAdapter.getReducedEggs(reducedEggsId);
			// A null cursor means the id matches no stored record; only a warning is shown, the
			// form stays empty, and reducedEggsId stays set.
			if (cursor == null) {
				FormUtils.showWarningToast(getString(R.string.nolonger_exists));
			} else {
				EggIncome reducedEggs = reducedEggsAdapter.buildModelInstance(cursor);
				int quantity = reducedEggs.getQuantity();
				// split the stored egg count into full trays and loose eggs
				trays.setText(quantity / traySize + "");
				// With a tray size of 30, a stored 95 shows as 3 trays and 5 loose eggs; the save
				// paths rebuild 30 * 3 + 5 = 95.
				notInTray.setText(quantity % traySize + "");
				description.setText(reducedEggs.getDescription());
				amount.setText(FormUtils.doubleToString(reducedEggs.getPrice()));
				date.setText(reducedEggs.getDate());
				customer.setText(reducedEggs.getCustomerName());
				int spinnerPosition = FormUtils.spinnerIndexOfStockLossReason(remarkSpinner, reducedEggs.getRemark());
				remarkSpinner.setSelection(spinnerPosition);
				spinnerPosition = FormUtils.spinnerIndexOfQualityGrade(eggTypeSpinner, reducedEggs.getEggType());
				eggTypeSpinner.setSelection(spinnerPosition);
				// The reason and flock option are locked when editing, so an edit cannot move a
				// record into or out of SOLD or flock-specific through this form.
				remarkSpinner.setEnabled(false);
				spinnerPosition = FormUtils.spinnerIndexOfYesNoFlag(specificToFlock, reducedEggs.getSpecificToFlock());
				specificToFlock.setSelection(spinnerPosition);
				specificToFlock.setEnabled(false);
				if (reducedEggs.getFlock() != null) {
					// The map is queried with the flock's uid, and the value found is what gets
					// matched against the spinner's text.
					spinnerPosition = FormUtils.spinnerIndexOfText(flockSpinner, flockIdsByName.get(reducedEggs.getFlock().getUid()));
					flockSpinner.setSelection(spinnerPosition);
				}
			}
			FormUtils.closeCursor(cursor);
		}
		// Created once and reused by every dialog opened from the date field.
		DatePickerDialog.OnDateSetListener datePickerDialogListener = (view12, year, month, dayOfMonth) -> onDatePicked(view12, year, month, dayOfMonth);
		date.setOnClickListener(v -> showDatePicker(datePickerDialogListener, v));
		specificToFlock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int selectedItemPosition, long id) {
				// Android also fires this for the initial selection, so the flock picker's
				// visibility is set as soon as the spinner is first laid out, not only on user
				// picks.
				String selectedName = getSelectedFlockOption().name();
				// Flags the DEFAULT entry as an error. The result is ignored here and only counts
				// when validateAndSave runs the same check.
				FormUtils.validateSpinnerNotEqual(selectedName, "DEFAULT", specificToFlock);
				if (YesNoFlag.YES.name().equals(selectedName)) {
					FormUtils.showSpinner(flockSpinner);
				} else {
					FormUtils.hideSpinner(flockSpinner);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		flockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String selectedId = FormUtils.selectedMapKey(flockIdsByName, flockSpinner);
				FormUtils.validateSpinnerSelection(selectedId, flockSpinner);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		remarkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String selectedOption = getSelectedRemark().name();
				FormUtils.validateSpinnerNotEqual(selectedOption, "DEFAULT", remarkSpinner);
				// Only a sale needs a price and a buyer. For any other reason both fields are
				// hidden, and validateAndSave then excuses an empty amount.
				if (ReductionReason.SOLD.name().equals(selectedOption)) {
					FormUtils.showLayout(amountLayout);
					FormUtils.showLayout(customerLayout);
				} else {
					FormUtils.hideLayout(amountLayout);
					FormUtils.hideLayout(customerLayout);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		eggTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String selectedOption = getSelectedEggType().name();
				FormUtils.validateSpinnerNotEqual(selectedOption, "DEFAULT", eggTypeSpinner);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The watchers are attached after any loaded values are written into the fields; amount
		// gets one even while it is hidden.
		FormUtils.bindRequiredWatcher(date, dateLayout);
		FormUtils.bindRequiredWatcher(trays, traysLayout);
		FormUtils.bindRequiredWatcher(notInTray, notInTrayLayout);
		FormUtils.bindRequiredWatcher(amount, amountLayout);
		return view;
	}

	private void setupSpinners() {
		// Each enum adapter lists values() in declaration order, which is what lets the
		// getSelected methods turn a position straight back into a constant.
		ArrayAdapter<ReductionReason> reasonAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, ReductionReason.values());
		remarkSpinner.setAdapter(reasonAdapter);
		ArrayAdapter<EggType> qualityGradeAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, EggType.values());
		eggTypeSpinner.setAdapter(qualityGradeAdapter);
		// archived flocks are only offered when editing an existing record
		Cursor cursor = (reducedEggsId == null) ? FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", "status <> 'archived'") : FlockAdapter.getInstance().fetchAllRecords("name COLLATE NOCASE ASC", "status like '%%'");
		// Fills flockIdsByName and flockNames in case-insensitive name order from the cursor and
		// attaches them to the flock picker.
		FormUtils.populateSpinnerFromCursor(flockIdsByName, flockNames, flockSpinner, cursor, getString(R.string.search_for_record), requireContext(), RecordType2.FLOCK.name(), false);
		ArrayAdapter<YesNoFlag> booleanTypeAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, YesNoFlag.values());
		specificToFlock.setAdapter(booleanTypeAdapter);
		ArrayList<String> names = new ArrayList<>();
		// Every customer_name row becomes an autocomplete suggestion; the list is built once and
		// does not change while the screen is open.
		Cursor nameCursor = reducedEggsAdapter.getCustomers();
		while (nameCursor.moveToNext()) {
			names.add(nameCursor.getString(nameCursor.getColumnIndexOrThrow("customer_name")));
		}
		FormUtils.closeCursor(nameCursor);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, names);
		customer.setAdapter(adapter);
	}

	private String getSelectedFlockId() {
		return FormUtils.selectedMapKey(flockIdsByName, flockSpinner);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both handled items return true to mark the event consumed; anything else goes to the
		// superclass.
		switch (item.getItemId()) {
			case R.id.menu_save:
				validateAndSave();
				return true;
			case android.R.id.home:
				closeScreen();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void validateAndSave() {
		String multiples = FormUtils.getTrimmedText(trays);
		String singles = FormUtils.getTrimmedText(notInTray);
		String createdDate = FormUtils.getTrimmedText(date);
		String recordDescription = FormUtils.getTrimmedText(description);
		Context context = getContext();
		final String selectedRemark = getSelectedRemark().name();
		String eggType = getSelectedEggType().name();
		String recordAmount = FormUtils.getTrimmedText(amount);
		final String customerName = FormUtils.getTrimmedText(customer);
		final String flockOption = getSelectedFlockOption().name();
		// A hidden flock picker yields the marker "default", which both save paths read as "no
		// flock".
		final String selectedFlockId = FormUtils.isSpinnerVisible(flockSpinner) ? getSelectedFlockId() : "default";
		// Each check runs as its own statement rather than inside one && chain, so every invalid
		// field shows its error at once instead of stopping at the first.
		boolean isValidDate = FormUtils.validateRequiredText(date, dateLayout);
		boolean isValidTrays = FormUtils.validateRequiredText(trays, traysLayout);
		boolean isValidNotInTray = FormUtils.validateRequiredText(notInTray, notInTrayLayout);
		boolean isValidRemark = FormUtils.validateSpinnerNotEqual(selectedRemark, "DEFAULT", remarkSpinner);
		boolean eggTypeResult = FormUtils.validateSpinnerNotEqual(eggType, "DEFAULT", eggTypeSpinner);
		// hidden fields do not block saving
		boolean validAmount = FormUtils.validateRequiredText(amount, amountLayout) || !FormUtils.isLayoutVisible(amountLayout);
		boolean flockOptionResult = FormUtils.validateSpinnerNotEqual(flockOption, "DEFAULT", specificToFlock);
		// Same rule as the amount: while the flock picker is hidden, its selection does not
		// matter.
		boolean flockResult = FormUtils.validateSpinnerSelection(selectedFlockId, flockSpinner) || !FormUtils.isSpinnerVisible(flockSpinner);
		if (isValidDate && isValidTrays && isValidNotInTray && isValidRemark && eggTypeResult && validAmount && flockOptionResult && flockResult) {
			createRecord(multiples, singles, createdDate, recordDescription, selectedRemark, eggType, context, recordAmount, customerName, flockOption, selectedFlockId);
		} else {
			FormUtils.showWarningToast(getString(R.string.title_fill_required));
		}
	}

	/**
	 * Routes to the partial update when editing. For a new record it turns trays and loose eggs
	 * into one count, builds the EggIncome, inserts it, adds the sale income when sold, and then
	 * finishes the hosting activity.
	 */
	private void createRecord(String multiples, String singles, String createdDate, String recordDescription, String selectedRemark, String eggType, Context context, String recordAmount, String customerName, String flockOption, String selectedFlockId) {
		if (reducedEggsId != null) {
			updateExistingRecord(multiples, singles, createdDate, recordDescription, selectedRemark, eggType, recordAmount, customerName, flockOption, selectedFlockId);
		} else {
			try {
				int traySize = WalletApplication.getDefaultTraySize();
				// Example: with a tray size of 12, 4 trays and 7 loose eggs give 12 * 4 + 7 = 55.
				// An empty or non-numeric field throws NumberFormatException, which is caught
				// below before anything is written.
				int targetQuantity = traySize * Integer.parseInt(multiples) + Integer.parseInt(singles);
				EggIncome reducedEggs = new EggIncome();
				reducedEggs.setQuantity(targetQuantity);
				reducedEggs.setRemark(selectedRemark);
				reducedEggs.setEggType(eggType);
				reducedEggs.setCustomerName(customerName);
				reducedEggs.setDate(createdDate);
				// The amount is only parsed for a sale, since it is hidden and may be empty
				// otherwise; other reasons store a price of 0.
				if (ReductionReason.SOLD.name().equals(selectedRemark)) {
					reducedEggs.setPrice(Double.parseDouble(recordAmount));
				} else {
					reducedEggs.setPrice(0d);
				}
				String flockOptionValue;
				// The stored flag follows from whether a flock id was chosen: YES together with
				// the loaded flock, NO otherwise.
				if (!"default".equals(selectedFlockId)) {
					FlockAdapter flockAdapter = FlockAdapter.getInstance();
					Cursor flockCursor = flockAdapter.getFlock(selectedFlockId);
					reducedEggs.setFlock(flockAdapter.buildModelInstance(flockCursor));
					FormUtils.closeCursor(flockCursor);
					flockOptionValue = YesNoFlag.YES.name();
				} else {
					flockOptionValue = YesNoFlag.NO.name();
				}
				reducedEggs.setSpecificToFlock(flockOptionValue);
				reducedEggs.setDescription(recordDescription);
				reducedEggs.setUid(RecordFactory.generateUid());
				reducedEggsAdapter.addRecord(reducedEggs, DatabaseAdapter.UpdateMethod.insert);
				if (ReductionReason.SOLD.name().equals(selectedRemark)) {
					addSaleIncome(reducedEggs);
				}
				((Activity) context).finish();
				FormUtils.showSuccessToast(getString(R.string.title_created));
			} catch (NumberFormatException e) {
				// Reached when trays, loose eggs or, for a sale, the amount is not a valid number;
				// the form stays open for correction.
				FormUtils.showWarningToast(context.getString(R.string.number_format_error));
			}
		}
	}

	/**
	 * Writes only the columns put below, so everything else keeps its stored value. For example,
	 * price and customer_name stay as they were unless the reason is SOLD, and flock_id stays when
	 * no flock is picked.
	 */
	private void updateExistingRecord(String multiples, String singles, String createdDate, String recordDescription, String selectedRemark, String eggType, String recordAmount, String customerName, String flockOption, String selectedFlockId) {
		Context context = getContext();
		try {
			// Records not yet synced can be edited freely; a synced one needs the permission named
			// by editRecordsLabel, and that label is appended to the warning.
			if (reducedEggsAdapter.isSynced(reducedEggsId) && !WalletApplication.hasPermission(WalletApplication.editRecordsLabel)) {
				FormUtils.showWarningToast(context.getString(R.string.not_allowed) + WalletApplication.editRecordsLabel);
			} else {
				int traySize = WalletApplication.getDefaultTraySize();
				int targetQuantity = traySize * Integer.parseInt(multiples) + Integer.parseInt(singles);
				ContentValues values = new ContentValues();
				values.put("quantity", targetQuantity);
				values.put("remark", selectedRemark);
				values.put("egg_type", eggType);
				values.put("date", createdDate);
				if (!"default".equals(selectedFlockId)) {
					values.put("flock_id", selectedFlockId);
				}
				if (ReductionReason.SOLD.name().equals(selectedRemark)) {
					values.put("price", Double.parseDouble(recordAmount));
					values.put("customer_name", customerName);
				}
				values.put("description", recordDescription);
				reducedEggsAdapter.updateRecord(reducedEggsId, values);
				if (ReductionReason.SOLD.name().equals(selectedRemark)) {
					// keep the linked sale income on the same date
					IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
					// Finds the income by this record's id, which addSaleIncome linked through
					// setReducedEggs; only the income's date is changed, not its amount or
					// description.
					Cursor incomeCursor = incomeAdapter.getForReducedEggs(reducedEggsId);
					// With no matching income, the egg record is updated on its own.
					if (incomeCursor != null) {
						String incomeId = incomeCursor.getString(incomeCursor.getColumnIndexOrThrow("uid"));
						ContentValues incomeValues = new ContentValues();
						incomeValues.put("date", createdDate);
						incomeAdapter.updateRecord(incomeId, incomeValues);
					}
					FormUtils.closeCursor(incomeCursor);
				}
				((Activity) context).finish();
				FormUtils.showSuccessToast(getString(R.string.title_updated));
			}
		} catch (NumberFormatException e) {
			FormUtils.showWarningToast(context.getString(R.string.number_format_error));
		}
	}

	/**
	 * Creates the income linked to a sold egg record, with kind EGGS, amount 0 and an empty
	 * name. It takes its date, flock option and description from the egg record.
	 */
	private void addSaleIncome(EggIncome reducedEggs) {
		Income income = new Income();
		income.setReducedEggs(reducedEggs);
		income.setDate(reducedEggs.getDate());
		income.setSpecificToFlock(reducedEggs.getSpecificToFlock());
		income.setAmount(0d);
		income.setName("");
		income.setDate(reducedEggs.getDate());
		income.setDescription(reducedEggs.getDescription());
		income.setUid(RecordFactory.generateUid());
		income.setType(IncomeKind.EGGS.name());
		IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
		incomeAdapter.addRecord(income, DatabaseAdapter.UpdateMethod.insert);
	}

	/**
	 * Used for the home/up action: it ends the hosting activity without saving.
	 */
	private void closeScreen() {
		FragmentActivity activity = requireActivity();
		activity.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This and the two methods below map a position straight to a constant, because each adapter
	 * was built from the enum's values() in setupSpinners.
	 */
	private YesNoFlag getSelectedFlockOption() {
		int position = specificToFlock.getSelectedItemPosition();
		return YesNoFlag.values()[position];
	}

	private EggType getSelectedEggType() {
		int position = eggTypeSpinner.getSelectedItemPosition();
		return EggType.values()[position];
	}

	private ReductionReason getSelectedRemark() {
		int position = remarkSpinner.getSelectedItemPosition();
		return ReductionReason.values()[position];
	}

	/**
	 * The picker's month is zero-based, as Calendar.MONTH expects, so it is stored unchanged; the
	 * field is then rewritten from the calendar.
	 */
	private void onDatePicked(DatePicker view1, int year, int month, int dayOfMonth) {
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		setDateToToday();
	}

	private void showDatePicker(DatePickerDialog.OnDateSetListener datePickerDialogListener, View v) {
		// Opens on the calendar's date and caps the picker at the current moment, so a future date
		// cannot be chosen.
		DatePickerDialog dialog = new DatePickerDialog(requireContext(), DatePickerDialog.THEME_HOLO_LIGHT, datePickerDialogListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.getDatePicker().setMaxDate(new Date().getTime());
		dialog.show();
	}

	/**
	 * Returns a fragment in new-record mode; set reducedEggsId on it before it is shown to edit a
	 * record instead.
	 */
	public static CreateReducedEggsFragment newInstance() {
		return new CreateReducedEggsFragment();
	}
}
