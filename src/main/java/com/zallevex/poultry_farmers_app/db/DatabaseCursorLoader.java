/*
 * Keeps the last delivered cursor in mCursor and owns it: each new result replaces it and closes
 * the old one, and reset, cancel and late delivery close cursors that no caller will receive. A
 * start redelivers the cached cursor at once, and loads again only when there is none or its data
 * changed in the meantime.
 */
package com.zallevex.poultry_farmers_app.db;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.zallevex.poultry_farmers_app.db.adapter.DatabaseAdapter;

/**
 * Loads a cursor off the main thread. Subclasses set mDatabaseAdapter, run their query in
 * loadInBackground and register the cursor so a change to its data reloads it.
 */
public abstract class DatabaseCursorLoader extends AsyncTaskLoader<Cursor> {
    private Cursor mCursor;
    protected DatabaseAdapter mDatabaseAdapter;
    /**
     * Its change notice makes the loader reload if it is started, or else flags the change for the
     * next onStartLoading.
     */
    protected final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    public DatabaseCursorLoader(Context context) {
        super(context);
    }

    @Override
    public abstract Cursor loadInBackground();

    /**
     * Reloads when the cursor's data changes.
     */
    protected void registerContentObserver(Cursor cursor) {
        cursor.registerContentObserver(mObserver);
    }

    @Override
    public void deliverResult(Cursor data) {
        if (isReset()) {
            if (data != null) data.close();
            return;
        }
        // The old cursor is closed only after the new one is delivered, so the receiver never
        // holds a closed cursor; when onStartLoading redelivers the same cursor, it stays open.
        Cursor old = mCursor;
        mCursor = data;
        if (isStarted()) super.deliverResult(data);
        if (old != null && old != data && !old.isClosed()) old.close();
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) deliverResult(mCursor);
        if (takeContentChanged() || mCursor == null) forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mCursor != null && !mCursor.isClosed()) mCursor.close();
        mCursor = null;
    }
}
