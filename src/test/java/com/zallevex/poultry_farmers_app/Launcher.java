/*
 * Boots the app under Robolectric the way a device would and reports on it. The runner creates the
 * Application before start runs, so the database path, commodity count and WalletApplication
 * values printed first reflect that startup. Only after them is HomeActivity built, made visible
 * and drawn. The screen qualifiers fix the window size, and native graphics mode makes the draw
 * produce real pixels.
 */
package com.zallevex.poultry_farmers_app;

import static com.zallevex.poultry_farmers_app.Helpers.idle;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zallevex.poultry_farmers_app.app.WalletApplication;
import com.zallevex.poultry_farmers_app.db.adapter.CommoditiesDbAdapter;
import com.zallevex.poultry_farmers_app.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Start command (not a test: its name does not end in Test, so the normal run skips it).
 * Starts the program as Android does, the Application and then the launcher HomeActivity, under
 * Robolectric, and saves a picture of the home screen to target/home.png.
 * <pre>mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws IOException {
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + application.getClass().getName());
        System.out.println("Database: " + application.getDatabasePath("poultry_manager_db"));
        // The cursor is closed by try-with-resources; only its row count is used, so the sort
        // order does not change the output.
        try (Cursor currencies = CommoditiesDbAdapter.getInstance().fetchAllRecords("mnemonic ASC")) {
            System.out.println("Currencies in the commodities table: " + currencies.getCount());
        }
        System.out.println("Default currency: " + WalletApplication.getDefaultCurrency());
        System.out.println("Flocks: " + WalletApplication.getFlockCount());
        System.out.println("Logged in: " + WalletApplication.isLoggedIn());

        // Drives the activity until its window is laid out; an unlaid decor view has width and
        // height 0, and createBitmap below throws on a zero dimension.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        idle();
        System.out.println("Started: " + home.getClass().getName() + " \"" + home.getSupportActionBar().getTitle() + "\"");

        View decor = home.getWindow().getDecorView();
        // At xhdpi one dp is two pixels, so the 360x640dp screen is 720x1280 pixels, the largest
        // size the decor view and this bitmap can take.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/home.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved to " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
