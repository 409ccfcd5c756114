/*
 * Copies four card views from the inflated layout into fields of an ActionsActivity and clears
 * them again on unbind. Each lookup is required, so a layout that lacks one of these ids, or holds
 * a view of another type there, fails at construction rather than later.
 */
package com.zallevex.poultry_farmers_app.ui.actions;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;

public class ActionsActivity_ViewBinding implements Unbinder {
  private ActionsActivity target;

  public ActionsActivity_ViewBinding(ActionsActivity target, View source) {
    this.target = target;

    target.cardFeedTypes = Utils.findRequiredViewAsType(source, R.id.cardFeedTypes, "field 'cardFeedTypes'", CardView.class);
    target.cardExpenseCategories = Utils.findRequiredViewAsType(source, R.id.cardExpenseCategories, "field 'cardExpenseCategories'", CardView.class);
    target.cardIncomeCategories = Utils.findRequiredViewAsType(source, R.id.cardIncomeCategories, "field 'cardIncomeCategories'", CardView.class);
    target.cardDiseases = Utils.findRequiredViewAsType(source, R.id.cardDiseases, "field 'cardDiseases'", CardView.class);
  }

  @Override
  public void unbind() {
    ActionsActivity target = this.target;
    // Only the first unbind succeeds; a second call finds target already null and throws, so
    // callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardFeedTypes = null;
    target.cardExpenseCategories = null;
    target.cardIncomeCategories = null;
    target.cardDiseases = null;
  }
}
