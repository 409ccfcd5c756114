package com.zallevex.poultry_farmers_app.ui.actions;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zallevex.poultry_farmers_app.R;
import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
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
        ActionsActivity hub = Robolectric.buildActivity(ActionsActivity.class).setup().get();
        hub.findViewById(cardId).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<T> list = Robolectric.buildActivity(listClass, started).setup();
        idle();
        return list.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names on the list's visible cards, top to bottom. */
    public static List<String> names(Activity activity, int recyclerId) {
        idle();
        RecyclerView list = activity.findViewById(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.primary_text)).getText().toString());
        }
        return names;
    }

    /** Taps the card's options icon, then the menu item (edit or delete) of the popup it opens. */
    public static void pickRowMenuItem(Activity activity, int recyclerId, String name, int menuItemId) {
        names(activity, recyclerId);
        RecyclerView list = activity.findViewById(recyclerId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.primary_text);
            if (text.getText().toString().equals(name)) {
                list.getChildAt(i).findViewById(R.id.options_menu).performClick();
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                ((PopupMenu.OnMenuItemClickListener) holder).onMenuItemClick(new RoboMenuItem(menuItemId));
                idle();
                return;
            }
        }
        throw new AssertionError(name + " is not on the list");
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

    /** Presses the positive button of the latest dialog (the delete confirmation). */
    public static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        long deadline = System.currentTimeMillis() + 5000;
        while (adapter.getItemCount() == before && System.currentTimeMillis() < deadline) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    private static RecyclerView findList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list != null ? list : activity.findViewById(R.id.name_recycler_view);
    }

    /** Text of the latest toast (the app's toasts carry their text in android:id/message). */
    public static String lastToast() {
        idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Logs in a farm user holding only the given permissions. */
    public static void logInWithPermissions(String permissions) {
        PreferenceManager.getDefaultSharedPreferences(WalletApplication.getAppContext()).edit()
                .putString(WalletApplication.getAppContext().getString(R.string.key_user_role), "worker")
                .putString(WalletApplication.getAppContext().getString(R.string.key_user_permissions), permissions)
                .commit();
    }

    /** Whether the adapter's table holds a row with this uid. */
    public static boolean exists(DatabaseAdapter<?> adapter, String uid) {
        try (Cursor cursor = adapter.fetchAllRecords("uid = ?", new String[]{uid}, null)) {
            return cursor.getCount() > 0;
        }
    }

    /** The uid of the row with this name. */
    public static String uidOf(DatabaseAdapter<?> adapter, String name) {
        try (Cursor cursor = adapter.fetchAllRecords("name = ?", new String[]{name}, null)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("uid")) : null;
        }
    }
}
