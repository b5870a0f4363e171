/*
 * Robolectric tests that check the storage results of the a.a overloads. The first test calls the
 * forms that take a Context and inspects the SharedPreferences files directly. The second calls
 * the forms without one and inspects the file under external storage. Both require that stored
 * text never holds the plain value, that blank names or keys leave nothing behind, and that
 * unknown keys read as null.
 */
package com.garlevik.resono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.alipay.apmobilesecuritysdk.f.a;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Test
    public void prefsStoreKeepsEachKeyEncrypted() {
        Context context = RuntimeEnvironment.getApplication();
        a.a(context, "device", "id", "abc-1");
        a.a(context, "device", "name", "手机");
        assertEquals("abc-1", a.a(context, "device", "id"));
        assertEquals("手机", a.a(context, "device", "name"));
        // The raw preference value must not contain the plain text that was written.
        assertFalse(context.getSharedPreferences("device", 0).getString("id", "").contains("abc-1"));
        assertNull(a.a(context, "device", "missing"));
        // A blank file name and an empty key must store nothing. The " " file stays empty, and
        // "device" keeps exactly its two keys, id and name.
        a.a(context, " ", "id", "x");
        a.a(context, "device", "", "x");
        assertNull(a.a(context, " ", "id"));
        assertTrue(context.getSharedPreferences(" ", 0).getAll().isEmpty());
        assertEquals(2, context.getSharedPreferences("device", 0).getAll().size());
    }

    @Test
    public void fileStoreMergesKeysAndReplacesACorruptFile() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "conf/device");
        a.a("conf/device", "id", "abc-1");
        a.a("conf/device", "name", "手机");
        assertEquals("abc-1", a.a("conf/device", "id"));
        assertEquals("手机", a.a("conf/device", "name"));
        // The same check as for preferences, made on the raw text of the file.
        assertFalse(Files.readString(file.toPath()).contains("abc-1"));
        assertNull(a.a("conf/device", "missing"));
        a.a("", "id", "x");
        assertNull(a.a("", "id"));
        // Overwriting the file with text that is not JSON must make reads give null instead of
        // throwing.
        Files.writeString(file.toPath(), "not json");
        assertNull(a.a("conf/device", "id"));
        a.a("conf/device", "seen", "yes");
        assertEquals("yes", a.a("conf/device", "seen"));
        // After the write of seen, id is still null, so the test expects the bad content to be
        // replaced, not merged.
        assertNull(a.a("conf/device", "id"));
    }
}
