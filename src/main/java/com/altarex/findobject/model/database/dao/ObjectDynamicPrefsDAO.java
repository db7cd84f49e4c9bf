/*
 * Stores named preferences in the dynamics database, one row per name holding both an integer and
 * a text value. setPrefValue writes a name by deleting any row with that name and then inserting a
 * new one. getPrefValueInt and getPrefValueText each read the first row matching a name and return
 * one of its two columns, or the caller's default when there is no row or an error occurs. Each
 * method opens and closes its own connection through databaseDynamics, binds the name as a
 * parameter, and logs and reports exceptions instead of throwing them.
 */
package com.altarex.findobject.model.database.dao;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.model.database.ObjectDatabaseDynamics;
import com.altarex.findobject.model.type.ObjectDatabaseTableType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class ObjectDynamicPrefsDAO {

    private static final ObjectDatabaseTableType TABLE_TYPE = ObjectDatabaseTableType.DYN_PREFERENCES;

    private final ObjectGame objectGame;
    private final ObjectDatabaseDynamics databaseDynamics;

    public ObjectDynamicPrefsDAO(ObjectGame objectGame, ObjectDatabaseDynamics databaseDynamics) {
        this.objectGame = objectGame;
        this.databaseDynamics = databaseDynamics;
    }

    public void createTable(Connection conn) throws Exception {

        final String createTable = "CREATE TABLE " + TABLE_TYPE.tableName + " (" +
                "_id INTEGER PRIMARY KEY, " +
                "pref_name TEXT, " +
                "pref_value_int INTEGER, " +
                "pref_value_text TEXT " +
                ") ";

        final Statement statement = conn.createStatement();
        statement.execute(createTable);
        statement.close();
    }

    /**
     * The int and text are written together, so a later write for the same name replaces both; to
     * change one, pass the current other value back in. Delete-then-insert keeps one row per name
     * when every write goes through here; if the insert fails after the delete, the name is left
     * with no row and the getters return their defaults.
     */
    public void setPrefValue(final String prefName, final long prefValInt, final String prefValText) {

        Connection conn = null;
        PreparedStatement statement = null;
        try {
            conn = databaseDynamics.openConnection(true);
            //clear
            statement = conn.prepareStatement("DELETE FROM " + TABLE_TYPE.tableName + " WHERE pref_name = ? ; ");
            statement.setString(1, prefName);
            statement.executeUpdate();
            // The first statement is closed before the variable is reused, because the finally
            // block only closes the statement the variable last holds.
            statement.close();
            //add value
            statement = conn.prepareStatement("INSERT INTO " + TABLE_TYPE.tableName +
                    " ( pref_name, pref_value_int, pref_value_text ) " +
                    "VALUES ( ?, ?, ? ); ");
            statement.setString(1, prefName);
            statement.setLong(2, prefValInt);
            statement.setString(3, prefValText);
            statement.executeUpdate();
        } catch (Exception e) {
            ObjectErrorManager.logHandledException("DB_PREFS_SET_VALUE_EXCEPT", e);
            if (objectGame != null && objectGame.runtimeManager != null) {
                objectGame.runtimeManager.reportFirebaseError("DB_PREFS_SET_VALUE_EXCEPT", e);
            }
        } finally {
            try {
                if (statement != null) statement.close();
            } catch (Exception e) {
            }
            try {
                databaseDynamics.closeConnection(conn);
            } catch (Exception e) {
            }
        }

    }

    /**
     * The default is returned only when no row matches or an error occurs; a matching row whose
     * int column is SQL NULL yields 0, as JDBC getLong does.
     */
    public long getPrefValueInt(final String prefName, final long defaultVal) {

        long prefValueInt = defaultVal;

        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            conn = databaseDynamics.openConnection(true);
            statement = conn.prepareStatement("SELECT * FROM " + TABLE_TYPE.tableName + " WHERE pref_name = ? ; ");
            statement.setString(1, prefName);
            rs = statement.executeQuery();

            // Only the first matching row is read; if duplicates exist, which one comes first is
            // left to the database.
            if (rs.next()) {
                prefValueInt = rs.getLong("pref_value_int");
            }

        } catch (Exception e) {
            ObjectErrorManager.logHandledException("DB_PREFS_GET_INT_EXCEPT", e);
            if (objectGame != null && objectGame.runtimeManager != null) {
                objectGame.runtimeManager.reportFirebaseError("DB_PREFS_GET_INT_EXCEPT", e);
            }
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (Exception e) {
            }
            try {
                if (statement != null) statement.close();
            } catch (Exception e) {
            }
            try {
                databaseDynamics.closeConnection(conn);
            } catch (Exception e) {
            }
        }

        return prefValueInt;
    }

    /**
     * Unlike the int getter, a matching row whose text column is null returns null rather than
     * defaultVal, for example a name last written with prefValText null.
     */
    public String getPrefValueText(final String prefName, final String defaultVal) {

        String prefValueText = defaultVal;

        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {

            conn = databaseDynamics.openConnection(true);
            statement = conn.prepareStatement("SELECT * FROM " + TABLE_TYPE.tableName + " WHERE pref_name = ? ; ");
            statement.setString(1, prefName);
            rs = statement.executeQuery();

            if (rs.next()) {
                prefValueText = rs.getString("pref_value_text");
            }

        } catch (Exception e) {
            ObjectErrorManager.logHandledException("DB_PREFS_GET_TEXT_EXCEPT", e);
            if (objectGame != null && objectGame.runtimeManager != null) {
                objectGame.runtimeManager.reportFirebaseError("DB_PREFS_GET_TEXT_EXCEPT", e);
            }
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (Exception e) {
            }
            try {
                if (statement != null) statement.close();
            } catch (Exception e) {
            }
            try {
                databaseDynamics.closeConnection(conn);
            } catch (Exception e) {
            }
        }

        return prefValueText;
    }

}
