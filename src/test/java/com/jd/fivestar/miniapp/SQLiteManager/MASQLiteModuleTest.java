/*
 * Tests MASQLiteModule through promises that store the last resolved or rejected value in the
 * field answer. Each assertion reads answer right after the call, so these tests expect the module
 * to settle its promise before returning. The first test runs open, create, insert, query and
 * table-exists on a relative path, then expects code -3 for a path that climbs out with "../". The
 * second expects false for a database never opened.
 */
package com.jd.fivestar.miniapp.SQLiteManager;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MASQLiteModuleTest {
    /**
     * Overwritten by every promise and never reset, so it only reflects the most recent call.
     */
    private Object answer;

    private PromiseImpl promise() {
        return new PromiseImpl(args -> answer = args[0], args -> answer = args[0]);
    }

    /**
     * Reads arguments as key and value pairs: map("dbPath", "x", "sql", "y") gives two entries. An
     * odd count throws ArrayIndexOutOfBoundsException.
     */
    private static ReadableMap map(Object... keyValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put((String) keyValues[i], keyValues[i + 1]);
        }
        return Arguments.makeNativeMap(values);
    }

    @Test
    public void opensCreatesInsertsQueriesAndRefusesAnEscapingPath() {
        MASQLiteModule module = new MASQLiteModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        module.openDatabase(map("dbPath", "shop/a.db"), promise());
        assertEquals(0, ((ReadableMap) answer).getInt("code"));
        module.executeUpdate(map("dbPath", "shop/a.db", "sql", "CREATE TABLE goods (name TEXT, price REAL)"), promise());
        assertEquals(0, ((ReadableMap) answer).getInt("code"));
        // Each row is bound to the two placeholders through argumentList.
        for (Object[] row : new Object[][]{{"tea", 3.5}, {"rice", 12.0}}) {
            module.executeUpdate(map("dbPath", "shop/a.db", "sql", "INSERT INTO goods VALUES (?, ?)",
                    "argumentList", Arrays.asList(row)), promise());
            assertEquals(0, ((ReadableMap) answer).getInt("code"));
        }
        // name <> 'none' keeps both rows, and ORDER BY price puts tea (3.5) before rice (12.0).
        module.executeQuery(map("dbPath", "shop/a.db", "sql", "SELECT * FROM goods WHERE name <> ? ORDER BY price",
                "argumentList", Arrays.asList("none")), promise());
        ReadableArray rows = ((ReadableMap) answer).getArray("results");
        assertEquals(2, rows.size());
        assertEquals("tea", rows.getMap(0).getString("name"));
        assertEquals(12.0, rows.getMap(1).getDouble("price"), 0);
        module.tableExists(map("dbPath", "shop/a.db", "tableName", "goods"), promise());
        // tableExists resolves a plain Boolean rather than a map with a code.
        assertEquals(true, answer);

        // A relative path that climbs out of its base with "../" is expected to be refused with
        // code -3.
        module.openDatabase(map("dbPath", "../../evil.db"), promise());
        assertEquals(-3, ((ReadableMap) answer).getInt("code"));
        module.releaseDatabase();
    }

    @Test
    public void tableExistsOnADatabaseNotOpenedAnswersFalse() {
        MASQLiteModule module = new MASQLiteModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        // A path that was never opened resolves false rather than rejecting.
        module.tableExists(map("dbPath", "never/opened.db", "tableName", "goods"), promise());
        assertEquals(false, answer);
    }
}
