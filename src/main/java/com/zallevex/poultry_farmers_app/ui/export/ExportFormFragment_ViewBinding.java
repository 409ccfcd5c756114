/*
 * Copies five views of the export form out of an inflated layout into the fragment's fields, and
 * later sets those fields back to null. The constructor looks each view up by resource id and
 * casts it to the field's type. unbind clears the fields and may run only once per binding.
 */
package com.zallevex.poultry_farmers_app.ui.export;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class ExportFormFragment_ViewBinding implements Unbinder {
  private ExportFormFragment target;

  public ExportFormFragment_ViewBinding(ExportFormFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another type, makes the constructor
    // throw with the quoted field name in the message.
    target.mDeleteAllCheckBox = Utils.findRequiredViewAsType(source, R.id.delete_records, "field 'mDeleteAllCheckBox'", CheckBox.class);
    target.exportType = Utils.findRequiredViewAsType(source, R.id.radio_export_type, "field 'exportType'", RadioGroup.class);
    target.dateRangeLayout = Utils.findRequiredViewAsType(source, R.id.date_range_layout, "field 'dateRangeLayout'", LinearLayout.class);
    target.fromDate = Utils.findRequiredViewAsType(source, R.id.from_date, "field 'fromDate'", EditText.class);
    target.toDate = Utils.findRequiredViewAsType(source, R.id.to_date, "field 'toDate'", EditText.class);
  }

  @Override
  public void unbind() {
    ExportFormFragment target = this.target;
    // A second unbind throws here, because the first one already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeleteAllCheckBox = null;
    target.exportType = null;
    target.dateRangeLayout = null;
    target.fromDate = null;
    target.toDate = null;
  }
}
