package base;

import android.app.Application;

/**
 * Common Application base that WalletApplication extends. It adds nothing of its own; the app-wide
 * set-up lives in WalletApplication.onCreate.
 */
public abstract class BaseApplication extends Application {
}
