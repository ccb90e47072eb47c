/*
 * Exposes one private SharedPreferences file as a content provider of string key-value pairs. The
 * static helpers build the authority URI from the package name and call the ContentResolver, which
 * routes to this class's query, insert, update and delete. Writes take keys from ContentValues, or
 * from the "key" and "value" URI query parameters when no values are given. Reads take keys from
 * the projection, or from the "key" parameter when the projection is empty.
 */
package com.soldetec.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;

public class GlobalProvider extends ContentProvider {

    private SharedPreferences preferences;
    private final  String keyName = "key";
    private final String valueName = "value";
    private final String prefsName = "global_lebu";
    /**
     * Built once from the first context's package name and then shared by onCreate and every
     * static helper.
     */
    private static Uri cachedUri;

    @Override
    public boolean onCreate() {
        preferences = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Fills the URI cache early so later static calls reuse it.
        getUri(getContext());
        return true;
    }

    /**
     * Wraps one pair in ContentValues; callers get null back, because this provider's insert
     * always returns null.
     */
    public static Uri putValue(Context context, String key, String value) {
        ContentValues values = new ContentValues(1);
        values.put(key, value);
        return GlobalProvider.insert(context, values);
    }

    public static Uri insert(Context context, ContentValues values) {
        return context.getContentResolver().insert(GlobalProvider.getUri(context), values);
    }

    /**
     * Passes the key as the projection, so the provider answers with one row whose first column
     * holds the stored value; a missing row or an empty stored string both yield defaultValue.
     */
    public static String getValue(Context context, String key, String defaultValue) {
        Cursor cursor = query(context, key);
        String value;
        if (!cursor.moveToNext() || TextUtils.isEmpty(value = cursor.getString(0))) {
            value = defaultValue;
        }
        cursor.close();
        return value;
    }

    public static Cursor query(Context context, String... key) {
        return context.getContentResolver().query(GlobalProvider.getUri(context), key, null, null, null);
    }

    private static Uri getUri(Context context) {
        if (cachedUri == null) {
            cachedUri = Uri.parse("content://" + context.getPackageName() + ".custom.global.provider");
        }
        return cachedUri;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Projection path: one row with a column per key, and keys that are not stored give null
        // cells. Example: projection {"a","b"} with only a="1" stored gives the row {"1", null}.
        int length;
        if ((length = projection == null ? 0 : projection.length) > 0) {
            String[] values = new String[length];
            for (int i = 0; i < length; i++) {
                values[i] = getPref(projection[i], null);
            }
            return buildCursorRows(projection, values);
        } else {
            // With no projection, the single key comes from the URI; a cursor with no rows is
            // returned when the key or its value is empty.
            String key = uri.getQueryParameter(keyName);
            return buildCursor(key, TextUtils.isEmpty(key) ? null : getPref(key, null));
        }
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // ContentValues take priority, and the URI parameters are read only when values is null or
        // empty; a missing "value" parameter stores null under the key.
        if (values != null && values.size() > 0) {
            saveAll(values);
        } else {
            String key = uri.getQueryParameter(keyName);
            String value = uri.getQueryParameter(valueName);
            if (!TextUtils.isEmpty(key)) {
                savePref(key, value);
            }
        }

        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Without a selection, the key is taken from the uri
        if (selection == null) {
            selection = uri.getQueryParameter(keyName);
        }
        // Returns 1 for any non-empty key, whether or not the key was stored.
        if (!TextUtils.isEmpty(selection)) {
            removePref(selection);
            return 1;
        }
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (values != null && values.size() > 0) {
            saveAll(values);
            // Reports the number of entries passed in, including any that saveAll skipped for an
            // empty key.
            return values.size();
        } else {
            String key = uri.getQueryParameter(keyName);
            String value = uri.getQueryParameter(valueName);
            if (!TextUtils.isEmpty(key)) {
                savePref(key, value);
                return 1;
            } else {
                return 0;
            }
        }
    }

    private Cursor buildCursor(String key, String value) {
        // The column is named after the key, and the row is only added for a non-empty value, so
        // getValue's moveToNext fails and the default is used.
        MatrixCursor cursor = new MatrixCursor(new String[]{key}, 1);
        if (!TextUtils.isEmpty(value)) {
            cursor.addRow(new Object[]{value});
        }
        return cursor;
    }

    private Cursor buildCursorRows(String[] keys, String[] values) {
        MatrixCursor cursor = new MatrixCursor(keys, 1);
        cursor.addRow(values);
        return cursor;
    }

    private String getPref(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    private void saveAll(ContentValues values) {
        Iterator<String> iterator = values.keySet().iterator();
        SharedPreferences.Editor editor = preferences.edit();
        while (iterator.hasNext()) {
            String next = iterator.next();
            String value = values.getAsString(next);
            // Entries with empty keys are dropped; non-string values are stored through
            // getAsString's string form.
            if (!TextUtils.isEmpty(next)) {
                editor.putString(next, value);
            }
        }
        // commit writes synchronously, so the file is saved before the provider call returns.
        editor.commit();
    }

    private void savePref(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    private void removePref(String key) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.commit();
        }
    }

}
