/*
 * Plain JUnit tests of the CSV helpers in ObjectDatabaseConfig. They run without a device by
 * replacing Gdx.files and the JDBC Statement with dynamic proxies.
 */
package com.altarex.findobject.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.altarex.findobject.model.type.ObjectDatabaseTableType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ObjectDatabaseConfigTest {

    @Test
    public void trailingEmptyFieldsCount() {
        // Trailing empty fields are kept: "1;dog;" splits into three fields, the last one empty.
        assertEquals(3, ObjectDatabaseConfig.splitCSV("1;dog;").length);
    }

    @Test
    public void aLineWithTheWrongFieldCountStopsTheTableAndReachesTheCaller() throws Exception {
        final File dir = java.nio.file.Files.createTempDirectory("configs").toFile();
        new File(dir, "configs").mkdir();
        // Good EN and PT lines around a blank line, then a DE line with five fields instead of
        // six, then a bike line that must never be reached.
        java.nio.file.Files.write(new File(dir, "configs/elementsraw.txt").toPath(),
                ("1;dog;EN;dog;dogs;dogs\n\n1;dog;PT;cao;caes;caes\n1;dog;DE;Hund;Hunde\n2;bike;EN;bike;bikes;bikes\n").getBytes(StandardCharsets.UTF_8));
        // Every Gdx.files call answers with a file under the temp directory, using its first
        // argument as the relative path.
        Gdx.files = (com.badlogic.gdx.Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{com.badlogic.gdx.Files.class},
                (proxy, method, args) -> new FileHandle(new File(dir, (String) args[0])));
        // Every Statement call returns 0, which is enough for populateTable to run without a
        // database.
        final Statement statement = (Statement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Statement.class},
                (proxy, method, args) -> 0);
        final List<String> inserted = new ArrayList<>();

        assertThrows(RuntimeException.class, () -> ObjectDatabaseConfig.populateTable(statement, ObjectDatabaseTableType.STATIC_ELEMENT_DEF,
                (tableType, csvFields, st) -> inserted.add(csvFields[2])));

        // Only the rows before the bad line were handed over. The blank line produced no row, and
        // the bike line after the error was never read.
        assertEquals(List.of("EN", "PT"), inserted);
    }
}
