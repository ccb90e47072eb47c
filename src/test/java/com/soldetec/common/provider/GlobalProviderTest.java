/*
 * Treats GlobalProvider as a key-value store that is reached both through its static helpers and
 * through the ContentResolver at its authority URI, and checks that a value written one way reads
 * back the other way. A query with a projection returns one row whose columns follow the requested
 * keys. A query with a key parameter returns that key alone. A delete takes the key as its
 * selection string.
 */
package com.soldetec.common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.soldetec.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * GlobalProvider, declared under its authority, answers a query made through the
 * ContentResolver (as another process of the app does) with what was stored through it.
 */
public class GlobalProviderTest extends AppTestBase {

    /**
     * Keys and values travel as query parameters on this URI, not in ContentValues.
     */
    private static final Uri URI = Uri.parse("content://com.bubu.qingsong.custom.global.provider");

    @Test
    public void answersQueriesThroughTheResolver() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        GlobalProvider.putValue(app, "key_step_today", "8000");
        // Insert passes null ContentValues: the key and value come only from the URI's parameters.
        resolver.insert(URI.buildUpon().appendQueryParameter("key", "key_city").appendQueryParameter("value", "hz").build(), null);

        // Each projected key becomes one column at its own index; an unknown key still gets a
        // column, holding null.
        try (Cursor rows = resolver.query(URI, new String[]{"key_step_today", "key_city", "key_none"}, null, null, null)) {
            assertTrue(rows.moveToFirst());
            assertEquals("8000", rows.getString(0));
            assertEquals("hz", rows.getString(1));
            assertNull(rows.getString(2));
        }
        // With a null projection and a key parameter, the row has that key's value in column 0.
        try (Cursor one = resolver.query(URI.buildUpon().appendQueryParameter("key", "key_city").build(), null, null, null, null)) {
            assertTrue(one.moveToFirst());
            assertEquals("hz", one.getString(0));
        }
        assertEquals("8000", GlobalProvider.getValue(app, "key_step_today", "0"));
    }

    /** Missing or deleted keys give no row and the caller's default; a delete without a key removes nothing. */
    @Test
    public void missingAndDeletedKeys() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        GlobalProvider.putValue(app, "key_city", "hz");
        // A delete with no selection names no key, so it reports 0 and the stored value stays.
        assertEquals(0, resolver.delete(URI, null, null));
        assertEquals("hz", GlobalProvider.getValue(app, "key_city", "none"));

        // The selection is the key itself; the count is 1 for the one key removed.
        assertEquals(1, resolver.delete(URI, "key_city", null));
        assertEquals("none", GlobalProvider.getValue(app, "key_city", "none"));
        try (Cursor one = resolver.query(URI.buildUpon().appendQueryParameter("key", "key_city").build(), null, null, null, null)) {
            // A deleted key gives an empty cursor rather than a row holding null.
            assertFalse(one.moveToFirst());
        }
    }
}
