/*
 * Holds the fixed board definitions in the statics database, one row per board and difficulty,
 * with the element lists kept as text columns. createTable builds the table and fills it through
 * ObjectDatabaseConfig.populateTable, which hands each record's fields to a callback that inserts
 * one row on the shared statement. getBoardData reads one matching row into an
 * ObjectStaticBoardRawData via readBoardFromRs, and getBoardCount counts the rows of a difficulty.
 * Both read methods open and close their own connections through databaseStatics and turn any
 * exception into a logged report with a null or zero result.
 */
package com.altarex.findobject.model.database.dao;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.model.database.ObjectDatabaseConfig;
import com.altarex.findobject.model.database.ObjectDatabaseStatics;
import com.altarex.findobject.model.database.SqlInsertExecution;
import com.altarex.findobject.model.entity.ObjectStaticBoardRawData;
import com.altarex.findobject.model.type.ObjectDatabaseTableType;
import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ObjectStaticBoardDefDAO {

    private static final ObjectDatabaseTableType TABLE_TYPE = ObjectDatabaseTableType.STATIC_BOARD_DEF;

    private final ObjectGame objectGame;
    private final ObjectDatabaseStatics databaseStatics;

    public ObjectStaticBoardDefDAO(ObjectGame objectGame, ObjectDatabaseStatics databaseStatics) {
        this.objectGame = objectGame;
        this.databaseStatics = databaseStatics;
    }

    /**
     * The connection belongs to the caller; creation and filling run on one statement that is
     * closed only after populateTable returns, and failures before that point propagate to the
     * caller.
     */
    public void createTable(Connection conn) throws Exception {
        final String createTable = "CREATE TABLE " + TABLE_TYPE.tableName +
                " (_id INTEGER PRIMARY KEY," +
                " board_id INTEGER," +
                " diff_type TEXT," +
                " target_elements TEXT,"
                + " world_elements TEXT, "
                + " elements_rotation_deg TEXT, "
                + " elements_size_factor TEXT, "
                + " elements_x_pos TEXT, "
                + " elements_y_pos TEXT,"
                + " elements_flip TEXT "
                + ")";

        final Statement statement = conn.createStatement();
        statement.execute(createTable);

        ObjectDatabaseConfig.populateTable(statement, TABLE_TYPE, new SqlInsertExecution() {
            @Override
            public void execInsert(final ObjectDatabaseTableType tableType, String[] fields, final Statement statement) {

                // Fields arrive in the table's column order, index 0 for board_id through 8 for
                // elements_flip, so a record with fewer than nine fields throws
                // ArrayIndexOutOfBoundsException out of the callback.
                ValuePairs values = new ValuePairs();

                // Only board_id is parsed; a non-numeric value throws NumberFormatException, which
                // the SQLException catch below does not handle. Every other field is stored as its
                // raw text.
                int board_id = Integer.parseInt(fields[0]);
                String diff_type = fields[1];
                String target_elements = fields[2];
                String world_elements = fields[3];
                String elements_rotation_deg = fields[4];
                String elements_size_factor = fields[5];
                String elements_x_pos = fields[6];
                String elements_y_pos = fields[7];
                String elements_flip = fields[8];

                values.put("board_id", board_id);
                values.put("diff_type", diff_type);
                values.put("target_elements", target_elements);
                values.put("world_elements", world_elements);
                values.put("elements_rotation_deg", elements_rotation_deg);
                values.put("elements_size_factor", elements_size_factor);
                values.put("elements_x_pos", elements_x_pos);
                values.put("elements_y_pos", elements_y_pos);
                values.put("elements_flip", elements_flip);

                // An insert failure is logged and reported and the callback then returns normally,
                // so only that record's row is missing.
                try {
                    statement.executeUpdate("INSERT INTO " + tableType.tableName + " (" +
                            values.getColumns() + ") VALUES (" + values.getValues() + ") ");

                } catch (SQLException e) {
                    ObjectErrorManager.logHandledException("DB_ERR_POPULATE_STATIC_TABLE", "DB: " + tableType.tableName, e);
                    if (objectGame != null && objectGame.runtimeManager != null) {
                        objectGame.runtimeManager.reportFirebaseError("DB_ERR_POPULATE_STATIC_TABLE", e);
                    }
                }
            }
        });

        statement.close();
    }

    /**
     * Reads columns by name and converts only diff_type to a difficulty type; the element strings
     * go unparsed to buildBoardRawFromDAOData.
     */
    private ObjectStaticBoardRawData readBoardFromRs(final ResultSet rs) throws SQLException {
        int board_id = rs.getInt("board_id");
        ObjectDifficultyType diff_type = ObjectDifficultyType.fromName(rs.getString("diff_type"));
        String target_elements = rs.getString("target_elements");
        String world_elements = rs.getString("world_elements");
        String elements_rotation_deg = rs.getString("elements_rotation_deg");
        String elements_size_factor = rs.getString("elements_size_factor");
        String elements_x_pos = rs.getString("elements_x_pos");
        String elements_y_pos = rs.getString("elements_y_pos");
        String elements_flip = rs.getString("elements_flip");

        return ObjectStaticBoardRawData.buildBoardRawFromDAOData(
                board_id, diff_type, target_elements, world_elements, elements_rotation_deg, elements_size_factor,
                elements_x_pos, elements_y_pos, elements_flip
        );
    }

    /**
     * Builds the filter from boardId and the difficulty's enum name, so board 3 gives board_id = 3
     * AND diff_type equal to diffType.name() in quotes. Only the first matching row is used.
     * Returns null when nothing matches or on any error; a null diffType throws at name() inside
     * the try, so it too is logged and yields null.
     */
    public ObjectStaticBoardRawData getBoardData(final int boardId, final ObjectDifficultyType diffType) {

        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;

        ObjectStaticBoardRawData board = null;

        try {
            conn = databaseStatics.openConnection(true);
            statement = conn.createStatement();
            rs = statement.executeQuery("SELECT * FROM " + TABLE_TYPE.tableName +
                    " WHERE board_id = " + boardId + " AND diff_type = '" + diffType.name() + "' ;");

            if (rs.next()) {
                board = readBoardFromRs(rs);
            }
        } catch (Exception e) {
            ObjectErrorManager.logHandledException("DB_STATICS_GET_BOARD_DATA_FROM_ID", "DrawingId: " + boardId, e);
            if (objectGame != null && objectGame.runtimeManager != null) {
                objectGame.runtimeManager.reportFirebaseError("DB_STATICS_GET_BOARD_DATA_FROM_ID", e);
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
                databaseStatics.closeConnection(conn);
            } catch (Exception e) {
            }
        }

        return board;
    }

    /**
     * COUNT(*) returns one row on success, so rs.next() is true then; 0 comes back both for a
     * difficulty with no boards and on any error, including a null diffType, so callers cannot
     * tell the two apart.
     */
    public int getBoardCount(final ObjectDifficultyType diffType) {

        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;

        int boardCount = 0;

        try {
            conn = databaseStatics.openConnection(true);
            statement = conn.createStatement();
            rs = statement.executeQuery("SELECT COUNT(*) FROM " + TABLE_TYPE.tableName + " WHERE diff_type = '" + diffType.name() + "' ;");

            if (rs.next()) {
                boardCount = rs.getInt(1);
            }
        } catch (Exception e) {
            ObjectErrorManager.logHandledException("DB_STATICS_GET_BOARD_COUNT_OF_THEME", e);
            if (objectGame != null && objectGame.runtimeManager != null) {
                objectGame.runtimeManager.reportFirebaseError("DB_STATICS_GET_BOARD_COUNT_OF_THEME", e);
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
                databaseStatics.closeConnection(conn);
            } catch (Exception e) {
            }
        }

        return boardCount;
    }

}
