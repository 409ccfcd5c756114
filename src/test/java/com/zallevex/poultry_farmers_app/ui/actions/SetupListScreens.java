package com.zallevex.poultry_farmers_app.ui.actions;

import static com.zallevex.poultry_farmers_app.Helpers.await;
import static com.zallevex.poultry_farmers_app.Helpers.idle;
import static com.zallevex.poultry_farmers_app.Helpers.list;
import static com.zallevex.poultry_farmers_app.Helpers.openFrom;
import static com.zallevex.poultry_farmers_app.Helpers.stored;
import static com.zallevex.poultry_farmers_app.Helpers.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zallevex.poultry_farmers_app.Helpers;
import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * What a user does on the four farm setup lists: open one from the hub, use the add and edit
 * dialogs, type in the search box, pick a row's menu item; and what the screen then shows.
 */
public final class SetupListScreens {

    private SetupListScreens() {
    }

    /** Opens the Farm setup hub, clicks the card and starts the list it asks for. */
    public static <T extends Activity> T openFromHub(int cardId, Class<T> listClass) {
        return openFrom(ActionsActivity.class, cardId, listClass).get();
    }

    /** The names on the list's visible cards, top to bottom. */
    public static List<String> names(Activity activity, int recyclerId) {
        return texts(list(activity.findViewById(recyclerId), -1), "", R.id.primary_text);
    }

    /** The names on the list once they are the expected ones (the loader refills it), or after five seconds. */
    public static List<String> namesOnceLoaded(Activity activity, int recyclerId, List<String> expected) {
        await(() -> names(activity, recyclerId).equals(expected), 5000);
        return names(activity, recyclerId);
    }

    /** Taps the card's options icon, then the menu item (edit or delete) of the popup it opens. */
    public static void pickRowMenuItem(Activity activity, int recyclerId, String name, int menuItemId) {
        int row = names(activity, recyclerId).indexOf(name);
        if (row < 0) throw new AssertionError(name + " is not on the list");
        Helpers.pickRowMenuItem(activity.findViewById(recyclerId), row, menuItemId);
    }

    /** Clicks the add button; types the name in the dialog it opens and confirms. */
    public static void add(Activity activity, String name) {
        activity.findViewById(R.id.fab_create).performClick();
        idle();
        typeAndConfirm(name);
    }

    /** Types into the latest dialog's name field and presses its positive button. */
    public static void typeAndConfirm(String name) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types into the search box of the toolbar menu and waits for the loader's result. */
    public static void search(Activity activity, String text) {
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        RecyclerView list = findList(activity);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int before = adapter.getItemCount();
        searchView.setQuery(text, false);
        await(() -> adapter.getItemCount() != before, 5000);
        idle();
    }

    private static RecyclerView findList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list != null ? list : activity.findViewById(R.id.name_recycler_view);
    }

    /** Whether the adapter's table holds a row with this uid. */
    public static boolean exists(DatabaseAdapter<?> adapter, String uid) {
        return stored(adapter, "uid = ?", "uid", uid) != null;
    }

    /** The uid of the row with this name. */
    public static String uidOf(DatabaseAdapter<?> adapter, String name) {
        return stored(adapter, "name = ?", "uid", name);
    }
}
