package startup;

import android.app.Activity;

import com.zallevex.poultry_farmers_app.R;

/**
 * Start-up screen of the launcher: the launcher activity opens under AppTheme.Launch (a plain
 * splash background) and install switches it to the app theme before super.onCreate.
 */
public class ScreenSetup {

    public static void install(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
