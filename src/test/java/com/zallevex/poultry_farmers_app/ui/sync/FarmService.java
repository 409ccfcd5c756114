package com.zallevex.poultry_farmers_app.ui.sync;

import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.model.FarmProfile;
import app.net.ApiClient;
import app.net.UnsyncedRecords;
import farmserver.FarmServer;
import farmserver.ServerControl;

/**
 * A replacement farm service for one test, on a free port, with the app pointed at it through the
 * farm.api.url setting.
 */
public class FarmService extends ExternalResource {

    public static final String PASSWORD = "secret12";

    public final FarmServer server = new FarmServer();

    @Override
    protected void before() throws Throwable {
        server.start(0);
        System.setProperty("farm.api.url", server.getBaseUrl());
        // ApiClient keeps its first base URL; each test has its own server.
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Retrofit chooses its Android platform, which delivers callbacks on the main looper, by
        // the VM name; the JVM under Robolectric is not named Dalvik, so it is for the first build.
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            ApiClient.getInstance();
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
        rebindUnsyncedRecords();
    }

    /**
     * UnsyncedRecords takes its adapters once, when its class loads, as fits one app process; each
     * Robolectric test (and each new install in a test) has a new database, so they are taken again.
     */
    public static void rebindUnsyncedRecords() throws Exception {
        for (Field field : UnsyncedRecords.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && DatabaseAdapter.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                field.set(null, field.getType().getMethod("getInstance").invoke(null));
            }
        }
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Creates a farm and its owner on the server; returns the farm id. */
    public String createFarm(String email, boolean paid) {
        String farmId = server.createAccount("Amina Otieno", email, PASSWORD, "Sunrise Poultry", "Kenya", "0712 000 000", "KES");
        ServerControl.setPaid(server, farmId, paid);
        return farmId;
    }

    /** Logs in through the service and stores the session as the log-in screen does. */
    public FarmProfile logIn(String email) throws Exception {
        FarmProfile profile = ApiClient.getInstance().getApiService().login(email, PASSWORD).execute().body();
        SignupActivity.saveSession(profile);
        return profile;
    }

    /** Revokes a token on the server, as a log-out on another device would. */
    public void revoke(String token) throws Exception {
        ApiClient.getInstance().getApiService().logout("Bearer " + token).execute();
    }
}
