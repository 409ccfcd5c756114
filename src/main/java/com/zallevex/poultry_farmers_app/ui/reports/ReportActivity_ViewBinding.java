/*
 * Connects the seven report buttons of a ReportActivity to views in the given layout, and clears
 * them again. The constructor looks up each button by id and type and fails if a view is missing
 * or of the wrong type. The unbind method nulls every field and can succeed only once.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    this.target = target;

    target.btnFlock = Utils.findRequiredViewAsType(source, R.id.btn_flock, "field 'btnFlock'", AppCompatButton.class);
    target.btnInventory = Utils.findRequiredViewAsType(source, R.id.btn_inventory, "field 'btnInventory'", AppCompatButton.class);
    target.btnTransactions = Utils.findRequiredViewAsType(source, R.id.btn_transactions, "field 'btnTransactions'", AppCompatButton.class);
    target.btnEggs = Utils.findRequiredViewAsType(source, R.id.btn_eggs, "field 'btnEggs'", AppCompatButton.class);
    target.btnFeeds = Utils.findRequiredViewAsType(source, R.id.btn_feeds, "field 'btnFeeds'", AppCompatButton.class);
    target.btnEggReduction = Utils.findRequiredViewAsType(source, R.id.btn_egg_reduction, "field 'btnEggReduction'", AppCompatButton.class);
    target.btnHealth = Utils.findRequiredViewAsType(source, R.id.btn_health, "field 'btnHealth'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    ReportActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFlock = null;
    target.btnInventory = null;
    target.btnTransactions = null;
    target.btnEggs = null;
    target.btnFeeds = null;
    target.btnEggReduction = null;
    target.btnHealth = null;
  }
}
