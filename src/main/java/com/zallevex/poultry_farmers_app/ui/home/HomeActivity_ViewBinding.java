/*
 * ButterKnife binding class that wires HomeActivity's card and sync-button fields to views in the
 * inflated layout and clears them again on unbind. The constructor lets the BaseDrawerActivity
 * binding handle the inherited views first and then assigns this screen's views. unbind nulls the
 * same fields before delegating to the base unbind.
 */
package com.zallevex.poultry_farmers_app.ui.home;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.common.BaseDrawerActivity_ViewBinding;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class HomeActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
    private HomeActivity target;

    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        super(target, source);
        this.target = target;

        // Two fields are bound to ids with other names: cardActions to cardFarmSetup and cardSales
        // to cardTransactions. findRequiredViewAsType throws, naming the field, when an id is
        // absent or has another type.
        target.cardInventory = Utils.findRequiredViewAsType(source, R.id.cardInventory, "field 'cardInventory'", CardView.class);
        target.cardActions = Utils.findRequiredViewAsType(source, R.id.cardFarmSetup, "field 'cardActions'", CardView.class);
        target.cardHealth = Utils.findRequiredViewAsType(source, R.id.cardHealth, "field 'cardHealth'", CardView.class);
        target.cardFeeding = Utils.findRequiredViewAsType(source, R.id.cardFeeding, "field 'cardFeeding'", CardView.class);
        target.cardSales = Utils.findRequiredViewAsType(source, R.id.cardTransactions, "field 'cardSales'", CardView.class);
        target.cardReports = Utils.findRequiredViewAsType(source, R.id.cardReports, "field 'cardReports'", CardView.class);
        target.fabSync = Utils.findRequiredViewAsType(source, R.id.fab_sync, "field 'fabSync'", ExtendedFloatingActionButton.class);
    }

    @Override
    public void unbind() {
        HomeActivity target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardInventory = null;
        target.cardActions = null;
        target.cardHealth = null;
        target.cardFeeding = null;
        target.cardSales = null;
        target.cardReports = null;
        target.fabSync = null;

        super.unbind();
    }
}
