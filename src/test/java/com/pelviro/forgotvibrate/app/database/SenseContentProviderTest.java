/*
 * Checks the sense content provider through a ContentResolver. It covers the MIME types of the
 * table and row URIs, and that a row URI narrows the caller's own selection to its id. It also
 * checks that a newer schema version drops the old rows and that URIs outside the provider's
 * patterns are refused.
 */
package com.pelviro.forgotvibrate.app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pelviro.forgotvibrate.app.AppTestCase;
import com.pelviro.forgotvibrate.app.Cards;
import com.pelviro.forgotvibrate.app.utils.DataUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class SenseContentProviderTest extends AppTestCase {

    final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    Uri insert(String title) {
        return Cards.insert(title, 1, "assets://photo_01.png", "9:1", "08:00", "09:00", "9:1", "9:4", null);
    }

    int count(Uri uri, String title) {
        Cursor c = resolver.query(uri, new String[]{"title"}, "title = ?", new String[]{title}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void rowUriJoinsItsIdWithTheCallersSelection() {
        Uri a = insert("A");
        Uri b = insert("B");
        assertEquals("vnd.android.cursor.dir/vnd.sense.all", resolver.getType(DataUtils.contentUri));
        assertEquals("vnd.android.cursor.item/vnd.sense.one", resolver.getType(a));

        assertEquals(1, count(a, "A"));
        // B is in the table, but a's URI limits the match to row a, so the title selection finds
        // nothing.
        assertEquals(0, count(a, "B"));
        assertEquals(1, count(DataUtils.contentUri, "B"));

        ContentValues v = new ContentValues();
        v.put("title", "C");
        String[] b1 = {"B"};
        // Through a's URI no row is titled B, so nothing changes; through b's URI, B is renamed to
        // C.
        assertEquals(0, resolver.update(a, v, "title = ?", b1));
        assertEquals(1, resolver.update(b, v, "title = ?", b1));
        assertEquals(1, count(b, "C"));

        assertEquals(0, resolver.delete(a, "title = ?", new String[]{"C"}));
        assertEquals(1, resolver.delete(a, "title = ?", new String[]{"A"}));
        // Only C is left at this point, so deleting from the whole table reports one row.
        assertEquals(1, resolver.delete(DataUtils.contentUri, null, null));
        assertEquals(0, count(DataUtils.contentUri, "C"));
    }

    @Test
    public void newSchemaVersionRebuildsTheTable() {
        insert("A");
        // Opening the same file with version 2 runs the helper's upgrade, which must leave an
        // empty table with the full set of columns.
        SenseDatabaseHelper next = new SenseDatabaseHelper(null, RuntimeEnvironment.getApplication(),
                "smart_sense.db", null, 2);
        Cursor c = next.getWritableDatabase().query("sense", null, null, null, null, null, null);
        assertEquals(0, c.getCount());
        assertEquals(SenseContentProvider.columns.length, c.getColumnCount());
        c.close();
        next.close();
    }

    @Test
    public void unknownUriIsRefused() {
        Uri other = Uri.parse("content://com.pelviro.sense/other");
        // The provider object is taken from the client, so each call below goes to it directly.
        SenseContentProvider provider = (SenseContentProvider)
                resolver.acquireContentProviderClient(other).getLocalContentProvider();
        Runnable[] calls = {
                () -> provider.query(other, null, null, null, null),
                () -> provider.update(other, new ContentValues(), null, null),
                () -> provider.delete(other, null, null),
                () -> provider.getType(other),
        };
        for (Runnable call : calls) {
            try {
                call.run();
                // fail is reached only when a call returns normally; insert is not among the
                // calls.
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
