/*
 * Stores one saved-progress header row per board, difficulty and language in the dynamic
 * save-header table, holding a best time and a current time in seconds. Each public method except
 * createTable opens its own connection from databaseDynamics, builds one SQL string with the enum
 * names as quoted text and the ids as bare numbers, and closes the statement and connection in
 * finally. In those methods failures are logged through ObjectErrorManager, reported through
 * runtimeManager when objectGame and its runtimeManager are non-null, and never thrown, so callers
 * get a default value or no change.
 */
package com.altarex.findobject.model.database.dao;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.model.database.ObjectDatabaseDynamics;
import com.altarex.findobject.model.entity.ObjectBoardDynamicHeaderRawData;
import com.altarex.findobject.model.type.ObjectDatabaseTableType;
import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.model.type.ObjectLanguageType;
import com.altarex.findobject.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ObjectDynamicBoardHeaderDAO {

	private static final ObjectDatabaseTableType TABLE_TYPE = ObjectDatabaseTableType.DYN_SAVE_HEADER;

	private final ObjectGame objectGame;
	private final ObjectDatabaseDynamics databaseDynamics;

	public ObjectDynamicBoardHeaderDAO(ObjectGame objectGame, ObjectDatabaseDynamics databaseDynamics) {
		this.objectGame = objectGame;
		this.databaseDynamics = databaseDynamics;
	}

	/**
	 * Unlike the other methods, exceptions propagate here and the caller owns the connection. _id
	 * is the only key, so the schema allows several rows with the same board_id, diff_type and
	 * lang_type; saveBoardHeader deletes before inserting to keep one per key.
	 */
	public void createTable(Connection conn) throws Exception {
		String createTable = "CREATE TABLE " + TABLE_TYPE.tableName
				+ " (_id INTEGER PRIMARY KEY, "
				+ "board_id INTEGER, diff_type TEXT, lang_type TEXT,"
				+ "best_time_secs INTEGER, current_time_secs INTEGER )";

		Statement statement = conn.createStatement();
		statement.execute(createTable);
		statement.close();
	}

	/**
	 * Returns the stored header for one board, difficulty and language, or a header with both
	 * times 0 when no row matches or any step throws, so callers never receive null.
	 */
	public ObjectBoardDynamicHeaderRawData getBoardDynHeaderDataBySeqNum(int boardId, ObjectDifficultyType diffType, ObjectLanguageType langType) {
		ObjectBoardDynamicHeaderRawData dynHeader = new ObjectBoardDynamicHeaderRawData(boardId, diffType, langType, 0, 0);
		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;
		try {
			conn = databaseDynamics.openConnection(true);
			statement = conn.createStatement();
			rs = statement.executeQuery("SELECT * FROM " + TABLE_TYPE.tableName
					+ " WHERE board_id = " + boardId
					+ " AND diff_type = '" + diffType.name() + "' AND lang_type = '" + langType.name() + "' ;");

			// A single if, not a loop: if several rows match, only the first one the query returns
			// is used.
			if (rs.next()) { dynHeader = readDynHeaderFromRs(rs); }
		} catch (Exception e) {
			ObjectErrorManager.logHandledException("DB_DYN_GET_DYN_HEADER_DATA_FROM_ID", "boardId: " + boardId, e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_DYN_GET_DYN_HEADER_DATA_FROM_ID", e);
			}
		} finally {
			// Each close is guarded separately so a failure closing the result set still lets the
			// statement and connection close.
			if (rs != null) {
				try { rs.close(); } catch (Exception ignored) {}
			}
			if (statement != null) {
				try { statement.close(); } catch (Exception ignored) {}
			}
			try { databaseDynamics.closeConnection(conn); } catch (Exception ignored) {}
		}
		return dynHeader;
	}
	/**
	 * Columns are read by name, so their order in the table does not matter; fromName reverses the
	 * name() used when the enums were written.
	 */
	private ObjectBoardDynamicHeaderRawData readDynHeaderFromRs(ResultSet rs) throws SQLException {
		int board_id = rs.getInt("board_id");
		ObjectDifficultyType diff_type = ObjectDifficultyType.fromName(rs.getString("diff_type"));
		ObjectLanguageType lang_type = ObjectLanguageType.fromName(rs.getString("lang_type"));
		int current_time_secs = rs.getInt("current_time_secs");
		int best_time_secs = rs.getInt("best_time_secs");
		return new ObjectBoardDynamicHeaderRawData(board_id, diff_type, lang_type, current_time_secs, best_time_secs);
	}


	/**
	 * Replaces the header for one key by deleting every row with the same board, difficulty and
	 * language and then inserting the new values, both on one statement.
	 */
	public void saveBoardHeader(ObjectBoardDynamicHeaderRawData matchDynHeaderRaw) {
		Connection conn = null;
		Statement statement = null;
		try {
			conn = databaseDynamics.openConnection(true);
			statement = conn.createStatement();

			//erase duplicates
			statement.executeUpdate("DELETE FROM " + TABLE_TYPE.tableName
					+ " WHERE board_id = " + (matchDynHeaderRaw.boardId)
					+ " AND diff_type = '" + (matchDynHeaderRaw.diffType.name())
					+ "' AND lang_type = '" + (matchDynHeaderRaw.langType.name()) + "' ; ");

			//save board data
			ValuePairs values = new ValuePairs();
			// The DELETE has already run by this point; that order is what leaves exactly one row
			// for the key once the INSERT succeeds, which the single-row read above relies on.
			values.put("board_id", matchDynHeaderRaw.boardId);
			values.put("diff_type", matchDynHeaderRaw.diffType.name());
			values.put("lang_type", matchDynHeaderRaw.langType.name());
			values.put("current_time_secs", matchDynHeaderRaw.currentMatchSecondsPlayed);
			values.put("best_time_secs", matchDynHeaderRaw.bestTimeSeconds);
			// _id is not supplied, so the row gets its key from the table rather than from the
			// caller.
			statement.executeUpdate("INSERT INTO " + TABLE_TYPE.tableName + " ("
					+ values.getColumns() + ") VALUES (" + values.getValues() + ") ");

		} catch (Exception e) {
			ObjectErrorManager.logHandledException("DB_DYN_ERR_SAVE_BOARD_HEADER", e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_DYN_ERR_SAVE_BOARD_HEADER", e);
			}
		} finally {
			if (statement != null) {
				try { statement.close(); } catch (Exception ignored) {}
			}
			try { databaseDynamics.closeConnection(conn); } catch (Exception ignored) {}
		}
	}

	/**
	 * Overwrites best_time_secs without comparing it to the stored value, so the caller decides
	 * whether the time is a new best; if no row exists for the key, the UPDATE changes nothing and
	 * raises no error.
	 */
	public void saveFinishedMatchDataTime(int boardId, ObjectDifficultyType diffType, ObjectLanguageType langType, int finishedTimeSeconds) {
		Connection conn = null;
		Statement statement = null;
		try {
			conn = databaseDynamics.openConnection(true);
			statement = conn.createStatement();
			statement.executeUpdate("UPDATE " + TABLE_TYPE.tableName
					+ " SET best_time_secs = " + finishedTimeSeconds
					+ "  WHERE board_id = " + boardId
					+ " AND diff_type = '" + diffType.name()
					+ "' AND lang_type = '" + langType.name() + "'  ; ");

		} catch (Exception e) {
			ObjectErrorManager.logHandledException("DB_DYN_ERR_UPDATE_BOARD_HEADER", e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_DYN_ERR_UPDATE_BOARD_HEADER", e);
			}
		} finally {
			if (statement != null) {
				try { statement.close(); } catch (Exception ignored) {}
			}
			try { databaseDynamics.closeConnection(conn); } catch (Exception ignored) {}
		}
	}

	/**
	 * Resets current_time_secs to 0 for one key and leaves best_time_secs untouched; with no
	 * matching row it is a silent no-op.
	 */
	public void clearCurrentMatchInfo(int boardId, ObjectDifficultyType diffType, ObjectLanguageType langType) {
		Connection conn = null;
		Statement statement = null;
		try {
			conn = databaseDynamics.openConnection(true);
			statement = conn.createStatement();
			statement.executeUpdate("UPDATE " + TABLE_TYPE.tableName
					+ " SET current_time_secs = 0 "
					+ " WHERE board_id = " + boardId
					+ " AND diff_type = '" + diffType.name()
					+ "' AND lang_type = '" + langType.name() + "'  ; ");

		} catch (Exception e) {
			ObjectErrorManager.logHandledException("DB_DYN_ERR_CLEAR_COMPLETED_MATCH_HEADER", e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_DYN_ERR_CLEAR_COMPLETED_MATCH_HEADER", e);
			}
		} finally {
			if (statement != null) {
				try { statement.close(); } catch (Exception ignored) {}
			}
			try { databaseDynamics.closeConnection(conn); } catch (Exception ignored) {}
		}
	}

    /**
     * Applies to every row whatever its board, difficulty or language: a row at 125 seconds ends
     * at 1 while a row at 0 stays 0, keeping a nonzero marker for an unfinished match but dropping
     * its elapsed seconds.
     */
    public void clearUnfinishedMatchToNewElementsVersion() {
		Connection conn = null;
		Statement statement = null;
		try {
			conn = databaseDynamics.openConnection(true);
			statement = conn.createStatement();
			statement.executeUpdate("UPDATE " + TABLE_TYPE.tableName
					+ " SET current_time_secs = 1  WHERE current_time_secs > 0  ; ");

		} catch (Exception e) {
			ObjectErrorManager.logHandledException("DB_DYN_ERR_NEW_ELEM_VERSION_MATCH_HEADER", e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_DYN_ERR_NEW_ELEM_VERSION_MATCH_HEADER", e);
			}
		} finally {
			if (statement != null) {
				try { statement.close(); } catch (Exception ignored) {}
			}
			try { databaseDynamics.closeConnection(conn); } catch (Exception ignored) {}
		}
	}
}
