/*
 * When constructed with FarmAccountActivity and the root view, looks up seventeen views of the
 * farm account screen and stores them in the activity's fields. unbind() nulls the same seventeen
 * fields and drops its reference to the activity. Nothing else connects the two: the activity
 * holds the views only between those two calls.
 */
package com.zallevex.poultry_farmers_app.ui.sync;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * ButterKnife binding for FarmAccountActivity: looks up each bound view and releases them on
 * unbind. Field names differ from some ids: tvEmail uses emailTV, picture uses avatar, fabSync
 * uses fab_sync and buttonAddPicture uses camera.
 */
public class FarmAccountActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value here is what marks the bindings as gone.
   */
  private FarmAccountActivity target;

  /**
   * Each lookup is required, so a missing id in source, or a view of a different class, stops the
   * constructor with an exception whose message names the field.
   */
  public FarmAccountActivity_ViewBinding(FarmAccountActivity target, View source) {
    this.target = target;

    target.tvRole = Utils.findRequiredViewAsType(source, R.id.tvRole, "field 'tvRole'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.emailTV, "field 'tvEmail'", TextView.class);
    target.tvFarmName = Utils.findRequiredViewAsType(source, R.id.tvFarmName, "field 'tvFarmName'", TextView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
    target.tvContact = Utils.findRequiredViewAsType(source, R.id.tvContact, "field 'tvContact'", TextView.class);
    target.lastRefreshDate = Utils.findRequiredViewAsType(source, R.id.lastRefreshDate, "field 'lastRefreshDate'", TextView.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'picture'", ImageView.class);
    target.numberNotUploaded = Utils.findRequiredViewAsType(source, R.id.numberNotUploaded, "field 'numberNotUploaded'", TextView.class);
    // The declared classes must match the layout's views. This row is a TableRow, and
    // subscriptionError is a LinearLayout.
    target.expiredRow = Utils.findRequiredViewAsType(source, R.id.expiredRow, "field 'expiredRow'", TableRow.class);
    target.btnRenew = Utils.findRequiredViewAsType(source, R.id.btnRenew, "field 'btnRenew'", Button.class);
    target.btnGuide = Utils.findRequiredViewAsType(source, R.id.btnGuide, "field 'btnGuide'", Button.class);
    target.subscriptionError = Utils.findRequiredViewAsType(source, R.id.subscriptionError, "field 'subscriptionError'", LinearLayout.class);
    target.expiryDate = Utils.findRequiredViewAsType(source, R.id.expiryDate, "field 'expiryDate'", TextView.class);
    target.expired_time = Utils.findRequiredViewAsType(source, R.id.expired_time, "field 'expired_time'", TextView.class);
    // The sync button is bound with its material class, ExtendedFloatingActionButton, not a
    // generic view.
    target.fabSync = Utils.findRequiredViewAsType(source, R.id.fab_sync, "field 'fabSync'", ExtendedFloatingActionButton.class);
    target.buttonAddPicture = Utils.findRequiredViewAsType(source, R.id.camera, "field 'buttonAddPicture'", ImageView.class);
  }

  @Override
  public void unbind() {
    FarmAccountActivity target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated call fails at the check above even
    // if a later step throws.
    this.target = null;

    // Every field set by the constructor is nulled here, so the activity holds no views after
    // unbind; a field added to one list needs adding to the other.
    target.tvRole = null;
    target.tvName = null;
    target.tvEmail = null;
    target.tvFarmName = null;
    target.tvCountry = null;
    target.tvContact = null;
    target.lastRefreshDate = null;
    target.picture = null;
    target.numberNotUploaded = null;
    target.expiredRow = null;
    target.btnRenew = null;
    target.btnGuide = null;
    target.subscriptionError = null;
    target.expiryDate = null;
    target.expired_time = null;
    target.fabSync = null;
    target.buttonAddPicture = null;
  }
}
