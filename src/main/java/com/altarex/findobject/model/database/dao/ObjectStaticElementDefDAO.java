/*
 * Creates the static element definition table and reads one element's rows back from it, with one
 * row per element and language holding up to three words. createTable runs the CREATE on an open
 * connection and then gives ObjectDatabaseConfig.populateTable a callback that turns each array of
 * fields into one INSERT on the same statement. getElementData opens its own connection from the
 * statics database, selects the rows for one elem_id and folds them through readLangElementFromRs
 * into a single element with its language entries. Errors from an insert or from the read are
 * logged and reported instead of being thrown.
 */
package com.altarex.findobject.model.database.dao;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.model.database.ObjectDatabaseConfig;
import com.altarex.findobject.model.database.ObjectDatabaseStatics;
import com.altarex.findobject.model.database.SqlInsertExecution;
import com.altarex.findobject.model.entity.ObjectLanguageElemStrings;
import com.altarex.findobject.model.entity.ObjectStaticElementRawData;
import com.altarex.findobject.model.type.ObjectDatabaseTableType;
import com.altarex.findobject.model.type.ObjectLanguageType;
import com.altarex.findobject.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ObjectStaticElementDefDAO {

    /**
     * Every statement in this class uses this table name.
     */
    private static final ObjectDatabaseTableType TABLE_TYPE = ObjectDatabaseTableType.STATIC_ELEMENT_DEF;

    private final ObjectGame objectGame;
    private final ObjectDatabaseStatics databaseStatics;

    public ObjectStaticElementDefDAO(ObjectGame objectGame, ObjectDatabaseStatics databaseStatics) {
        this.objectGame = objectGame;
        this.databaseStatics = databaseStatics;
    }

    /**
     * Runs the CREATE and then the population on one statement; exceptions from either reach the
     * caller, because the method declares throws Exception.
     */
    public void createTable(Connection conn) throws Exception {
        // _id is the primary key, and elem_id is not unique because an element has one row per
        // language.
        String createTable = "CREATE TABLE " + TABLE_TYPE.tableName
                + " ("
                + "_id INTEGER PRIMARY KEY, "
                + "elem_id INTEGER , "
                + "elem_name_key TEXT, "
                + "lang_type TEXT, "

                + "word_1 TEXT,  "
                + "word_2 TEXT, "
                + "word_3 TEXT "
                + ")";

        Statement statement = conn.createStatement();
        statement.execute(createTable);

        //	populating with initial data
        ObjectDatabaseConfig.populateTable(statement, TABLE_TYPE, new SqlInsertExecution() {
            @Override
            public void execInsert(ObjectDatabaseTableType tableType, String[] fields, Statement statement) {

                // Fields are read by fixed position: 0 is the element id, 1 the name key, 2 the
                // language and 3 to 5 the words, so each array needs at least six entries. A
                // non-numeric first field makes parseInt throw NumberFormatException, which the
                // SQLException handler below does not catch.
                ValuePairs values = new ValuePairs();

                //		table fields

                int elem_id = Integer.parseInt(fields[0]);
                String elem_name_key = fields[1];
                String lang_type = fields[2];

                String word_1 = fields[3];
                String word_2 = fields[4];
                String word_3 = fields[5];

                //		inserting row
                values.put("elem_id", elem_id);
                values.put("elem_name_key", elem_name_key);
                values.put("lang_type", lang_type);

                values.put("word_1", word_1);
                values.put("word_2", word_2);
                values.put("word_3", word_3);

                try {
                    // The column and value lists come from ValuePairs; a failing insert is logged
                    // here and stays inside the callback.
                    statement.executeUpdate("INSERT INTO " + tableType.tableName + " (" + values.getColumns() + ") VALUES (" + values.getValues() + ") ");
                } catch (SQLException e) {
                    ObjectErrorManager.logHandledException("DB_ERR_POPULATE_STATIC_TABLE", "DB: " + tableType.tableName, e);
                    // Reporting is skipped when the game or its runtime manager is null, so the
                    // error then reaches only the log.
                    if (objectGame != null && objectGame.runtimeManager != null) {
                        objectGame.runtimeManager.reportFirebaseError("DB_ERR_POPULATE_STATIC_TABLE", e);
                    }
                }
            }
        });

        statement.close();
    }

    /**
     * The id and name key come from the first row, and every row adds one language entry, so an
     * empty result returns null. The query in getElementData gives rows with a single elem_id.
     */
    private ObjectStaticElementRawData readLangElementFromRs(ResultSet rs) throws SQLException {

        ObjectStaticElementRawData elemRaw = null;

        while (rs.next()) {
            int elem_id = rs.getInt("elem_id");
            String elem_name_key = rs.getString("elem_name_key");

            if (elemRaw == null) {
                elemRaw = new ObjectStaticElementRawData(elem_id, elem_name_key);
            }

            ObjectLanguageType lang_type = ObjectLanguageType.fromName(rs.getString("lang_type"));
            String word_1 = rs.getString("word_1");
            String word_2 = rs.getString("word_2");
            String word_3 = rs.getString("word_3");

            ObjectLanguageElemStrings elemStrings = new ObjectLanguageElemStrings(elem_id, lang_type, word_1, word_2, word_3);
            elemRaw.elemStrings.add(elemStrings);
        }


        return elemRaw;
    }

    /**
     * Returns null when no row matches or when any step fails, so callers must handle null.
     */
    public ObjectStaticElementRawData getElementData(int elemId) {

        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;

        ObjectStaticElementRawData element = null;

        try {
            conn = this.databaseStatics.openConnection(true);
            statement = conn.createStatement();
            rs = statement.executeQuery(
                    "SELECT * FROM " + TABLE_TYPE.tableName + " WHERE elem_id = " + elemId + " ;");

            element = readLangElementFromRs(rs);

        } catch (Exception e) {
            ObjectErrorManager.logHandledException("DB_STATICS_GET_ELEMENT_DATA_FROM_ID", "DrawingId: " + elemId, e);
            if (objectGame != null && objectGame.runtimeManager != null) {
                objectGame.runtimeManager.reportFirebaseError("DB_STATICS_GET_ELEMENT_DATA_FROM_ID", e);
            }
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignored) {
                }
            }

            if (statement != null) {
                try {
                    statement.close();
                } catch (Exception ignored) {
                }
            }

            try {
                this.databaseStatics.closeConnection(conn);
            } catch (Exception ignored) {
            }
        }

        return element;
    }

}
