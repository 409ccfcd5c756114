/*
 * Binds the views of one medication list card into a MedicationsRecyclerAdapter.ItemViewHolder,
 * and clears them again. The constructor looks up each of the twelve views by id in the row's root
 * view and stores it in the matching holder field. unbind later nulls the same twelve fields. The
 * constructor must run before the holder's fields are read, and unbind may run only once per
 * binding.
 */
package com.zallevex.poultry_farmers_app.ui.health;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class MedicationsRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; set to null by unbind, and that null is how a second
   * unbind call is detected.
   */
  private MedicationsRecyclerAdapter.ItemViewHolder target;

  public MedicationsRecyclerAdapter$ItemViewHolder_ViewBinding(
      MedicationsRecyclerAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class, and the quoted field name goes into the message, so a layout lacking any of
    // these ids fails here at bind time.
    target.disease = Utils.findRequiredViewAsType(source, R.id.disease, "field 'disease'", TextView.class);
    target.medicatedBy = Utils.findRequiredViewAsType(source, R.id.medicatedBy, "field 'medicatedBy'", TextView.class);
    target.medicated_by_tv = Utils.findRequiredViewAsType(source, R.id.medicated_by_tv, "field 'medicated_by_tv'", TextView.class);
    target.medicine_tv = Utils.findRequiredViewAsType(source, R.id.medicine_tv, "field 'medicine_tv'", TextView.class);
    target.diseaseLayout = Utils.findRequiredViewAsType(source, R.id.diseaseLayout, "field 'diseaseLayout'", LinearLayout.class);
    target.vaccine = Utils.findRequiredViewAsType(source, R.id.vaccine, "field 'vaccine'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.flock = Utils.findRequiredViewAsType(source, R.id.flock, "field 'flock'", TextView.class);
    target.flockLayout = Utils.findRequiredViewAsType(source, R.id.flockLayout, "field 'flockLayout'", LinearLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextView.class);
    target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    MedicationsRecyclerAdapter.ItemViewHolder target = this.target;
    // A second unbind fails fast here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind call hits the check above.
    this.target = null;

    // Nulling every view field drops the holder's references to the row's views.
    target.disease = null;
    target.medicatedBy = null;
    target.medicated_by_tv = null;
    target.medicine_tv = null;
    target.diseaseLayout = null;
    target.vaccine = null;
    target.type = null;
    target.flock = null;
    target.flockLayout = null;
    target.date = null;
    target.quantity = null;
    target.optionsMenu = null;
  }
}
