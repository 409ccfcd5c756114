/*
 * Fills the three view fields of BaseDrawerActivity from a view tree and clears them again. The
 * constructor looks up each id in the source view, and after unbind no reference to the activity
 * is kept.
 */
package com.zallevex.poultry_farmers_app.ui.common;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.poultry_farmers_app.R;
import com.google.android.material.navigation.NavigationView;

/**
 * Binds the drawer, navigation view and toolbar of BaseDrawerActivity. Subclass bindings call
 * this first.
 */
public class BaseDrawerActivity_ViewBinding implements Unbinder {
    private BaseDrawerActivity target;

    public BaseDrawerActivity_ViewBinding(BaseDrawerActivity target, View source) {
        this.target = target;

        // A required lookup throws when the id is absent or of another type, naming the field in
        // the message, so a layout without these views fails here.
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        BaseDrawerActivity target = this.target;
        // Unbind may run only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the views be released along with the activity.
        target.drawerLayout = null;
        target.navigationView = null;
        target.toolbar = null;
    }
}
