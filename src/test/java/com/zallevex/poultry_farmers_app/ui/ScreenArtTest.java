package com.zallevex.poultry_farmers_app.ui;

import static com.zallevex.poultry_farmers_app.Helpers.idle;
import static com.zallevex.poultry_farmers_app.Helpers.list;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.actions.diseases.DiseaseListActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.flock.TabularFlockListActivity;
import com.zallevex.poultry_farmers_app.ui.sync.FarmAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * What the screens draw, in real pixels: icons that show where they sit and tell things apart,
 * and controls that do not cover each other.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h640dp-xhdpi")
public class ScreenArtTest {

    private static <T extends Activity> T show(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().visible().get();
        idle();
        return activity;
    }

    private static int centreOf(Drawable icon) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 48, 48);
        icon.draw(new Canvas(bitmap));
        return bitmap.getPixel(24, 24);
    }

    @Test
    public void aRowsOptionsIconShowsOnItsSquare() {
        DiseaseListActivity screen = show(DiseaseListActivity.class);
        View options = list(screen.findViewById(R.id.recycler_view), -1).getChildAt(0).findViewById(R.id.options_menu);
        Bitmap bitmap = Bitmap.createBitmap(options.getWidth(), options.getHeight(), Bitmap.Config.ARGB_8888);
        options.draw(new Canvas(bitmap));
        assertNotEquals(bitmap.getPixel(1, 1), bitmap.getPixel(options.getWidth() / 2, options.getHeight() / 2));
    }

    @Test
    public void theFlockButtonsAddAndRemoveIconsDiffer() {
        TabularFlockListActivity screen = show(TabularFlockListActivity.class);
        ExtendedFloatingActionButton button = screen.findViewById(R.id.fab_new);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        int remove = centreOf(button.getIcon());
        tabs.getTabAt(0).select();
        assertNotEquals(remove, centreOf(button.getIcon()));
    }

    @Test
    public void theSyncButtonLeavesTheAccountButtonsUncovered() {
        FarmAccountActivity screen = show(FarmAccountActivity.class);
        Rect sync = new Rect(), guide = new Rect();
        screen.findViewById(R.id.fab_sync).getGlobalVisibleRect(sync);
        screen.findViewById(R.id.btnGuide).getGlobalVisibleRect(guide);
        assertFalse(Rect.intersects(sync, guide));
    }
}
