/*
 * Connects CreateMedicationFragment's annotated fields to the views in an inflated layout and
 * clears them again. The constructor looks up each id in the source view and assigns the cast view
 * to its field, failing with that field's name when a view is missing or of another type. unbind
 * nulls every field and can succeed only once.
 */
package com.zallevex.poultry_farmers_app.ui.health;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Keeps the fragment only until unbind; the fragment's view fields are the only state it changes.
 */
public class CreateMedicationFragment_ViewBinding implements Unbinder {
  private CreateMedicationFragment target;

  @UiThread
  public CreateMedicationFragment_ViewBinding(CreateMedicationFragment target, View source) {
    this.target = target;

    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextInputEditText.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantityLayout, "field 'quantityLayout'", TextInputLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", AutoCompleteTextView.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.nameLayout, "field 'nameLayout'", TextInputLayout.class);
    target.medicatedBy = Utils.findRequiredViewAsType(source, R.id.medicatedBy, "field 'medicatedBy'", AutoCompleteTextView.class);
    target.medicatedByLayout = Utils.findRequiredViewAsType(source, R.id.medicatedByLayout, "field 'medicatedByLayout'", TextInputLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextInputEditText.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", TextInputLayout.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextInputEditText.class);
    target.diseaseLayout = Utils.findRequiredViewAsType(source, R.id.diseaseLayout, "field 'diseaseLayout'", RelativeLayout.class);
    // Both searchable spinners are looked up as CustomSearchableSpinner, so a plain Spinner under
    // these ids fails the type check.
    target.diseaseSpinner = Utils.findRequiredViewAsType(source, R.id.diseaseSpinner, "field 'diseaseSpinner'", CustomSearchableSpinner.class);
    target.addDiseaseBtn = Utils.findRequiredViewAsType(source, R.id.addDiseaseBtn, "field 'addDiseaseBtn'", ImageButton.class);
    target.typeSpinner = Utils.findRequiredViewAsType(source, R.id.typeSpinner, "field 'typeSpinner'", Spinner.class);
    target.flockSpinner = Utils.findRequiredViewAsType(source, R.id.flockSpinner, "field 'flockSpinner'", CustomSearchableSpinner.class);
    target.knowDiseaseSpinner = Utils.findRequiredViewAsType(source, R.id.knowDiseaseSpinner, "field 'knowDiseaseSpinner'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second call throw IllegalStateException. Afterwards every
    // bound view field of the fragment is null, so no fragment code may use them after unbinding.
    CreateMedicationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quantity = null;
    target.quantityLayout = null;
    target.name = null;
    target.nameLayout = null;
    target.medicatedBy = null;
    target.medicatedByLayout = null;
    target.date = null;
    target.dateLayout = null;
    target.description = null;
    target.diseaseLayout = null;
    target.diseaseSpinner = null;
    target.addDiseaseBtn = null;
    target.typeSpinner = null;
    target.flockSpinner = null;
    target.knowDiseaseSpinner = null;
  }
}
