/*
 * Renders real screens with Robolectric's native graphics at a fixed 320x640dp xhdpi size and
 * checks what they draw. Each test starts its screen through show, then either rasterises a view
 * with drawn or an icon with centreOf and compares pixel colours, or compares the on-screen
 * rectangles of two controls for overlap. Only the egg-list test seeds data, and it does so before
 * its screen is built.
 */
package com.zallevex.poultry_farmers_app.ui;

import static com.zallevex.poultry_farmers_app.Helpers.addEggCollection;
import static com.zallevex.poultry_farmers_app.Helpers.await;
import static com.zallevex.poultry_farmers_app.Helpers.idle;
import static com.zallevex.poultry_farmers_app.Helpers.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.ui.actions.diseases.DiseaseListActivity;
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;
import com.zallevex.poultry_farmers_app.ui.inventory.eggs.TabularEggListActivity;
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
 * menus that read, lists that scroll clear of their buttons,
 * and controls that do not cover each other.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h640dp-xhdpi")
public class ScreenArtTest {

    /**
     * setup runs the activity through its lifecycle to resumed; idle afterwards lets work posted
     * during startup settle before a test reads any view.
     */
    private static <T extends Activity> T show(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().visible().get();
        idle();
        return activity;
    }

    private static Bitmap drawn(View view) {
        // The bitmap takes the view's laid-out size, so the view must already have been measured;
        // a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int centreOf(Drawable icon) {
        // Every icon is drawn on the same 48x48 canvas, so (24, 24) is always its centre and two
        // icons can be compared pixel for pixel.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 48, 48);
        icon.draw(new Canvas(bitmap));
        return bitmap.getPixel(24, 24);
    }

    @Test
    public void aRowsOptionsIconShowsOnItsSquare() {
        DiseaseListActivity screen = show(DiseaseListActivity.class);
        View options = list(screen.findViewById(R.id.recycler_view), -1).getChildAt(0).findViewById(R.id.options_menu);
        Bitmap bitmap = drawn(options);
        // Pixel (1, 1) lies on the button's background and the centre on its icon; equal colours
        // would mean the icon vanishes into its square.
        assertNotEquals(bitmap.getPixel(1, 1), bitmap.getPixel(options.getWidth() / 2, options.getHeight() / 2));
    }

    @Test
    public void theToolbarsOverflowMenuReadsDarkOnLight() {
        HomeActivity screen = show(HomeActivity.class);
        ((Toolbar) screen.findViewById(R.id.toolbar)).showOverflowMenu();
        idle();
        Bitmap menu = drawn(shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().getRootView());
        // Starts at 255, the largest channel value, so any pixel on the scanned row can only lower
        // it.
        int darkest = 255;
        for (int x = 0; x < menu.getWidth(); x++) {
            // Scans the full width along the middle row, where the menu's text crosses, using the
            // red channel as a measure of brightness.
            darkest = Math.min(darkest, Color.red(menu.getPixel(x, menu.getHeight() / 2)));
        }
        // A near-white corner above 200 and some text pixel below 100 together show dark text on a
        // light menu.
        assertTrue(Color.red(menu.getPixel(2, 2)) > 200);
        assertTrue(darkest < 100);
    }

    @Test
    public void theFlockButtonShowsAddFromTheStartAndRemoveOnlyOnReductions() {
        TabularFlockListActivity screen = show(TabularFlockListActivity.class);
        ExtendedFloatingActionButton button = screen.findViewById(R.id.fab_new);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // Records the icon's centre colour while the first tab is selected, as the baseline for
        // both later checks.
        int add = centreOf(button.getIcon());
        tabs.getTabAt(1).select();
        assertNotEquals(add, centreOf(button.getIcon()));
        tabs.getTabAt(0).select();
        // Returning to the first tab must restore exactly the same centre colour, not just some
        // other icon.
        assertEquals(add, centreOf(button.getIcon()));
    }

    @Test
    public void theLastRowScrollsClearOfTheAddButton() {
        // Eight records are stored before the screen starts, so its first load already contains
        // them.
        for (int day = 1; day <= 8; day++) addEggCollection("e" + day, null, day, 0, "2024-05-0" + day, "");
        TabularEggListActivity screen = show(TabularEggListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waits up to 5000 ms for the adapter to hold all eight rows before scrolling.
        await(() -> list.getAdapter().getItemCount() == 8, 5000);
        list.scrollToPosition(7);
        idle();
        View last = list.getChildAt(list.getChildCount() - 1);
        // Confirms the last laid-out child is adapter position 7, the final row; otherwise the
        // overlap check would test a different row.
        assertEquals(7, list.getChildAdapterPosition(last));
        Rect options = new Rect(), button = new Rect();
        last.findViewById(R.id.options_menu).getGlobalVisibleRect(options);
        screen.findViewById(R.id.fab_new).getGlobalVisibleRect(button);
        // Compares global visible rectangles, so both rectangles are in the same screen
        // coordinates.
        assertFalse(Rect.intersects(options, button));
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
