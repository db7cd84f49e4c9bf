/*
 * Stores and retrieves per-board match icon indexes in the dynamic database, each row tagged with
 * board id, difficulty and language. Enums are written by name() as TEXT and read back through
 * fromName. Every data method opens its own auto-commit connection from databaseDynamics, runs one
 * statement, and closes the statement and connection in finally; the only ordering needed is that
 * createTable has made the table. Failures are logged and reported through runtimeManager rather
 * than thrown.
 */
package com.altarex.findobject.model.database.dao;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.model.database.ObjectDatabaseDynamics;
import com.altarex.findobject.model.entity.ObjectBoardDynamicElementRawData;
import com.altarex.findobject.model.type.ObjectDatabaseTableType;
import com.altarex.findobject.model.type.ObjectDifficultyType;
import com.altarex.findobject.model.type.ObjectLanguageType;
import com.altarex.findobject.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ObjectDynamicBoardElementDAO {

	/**
	 * Every statement in this class targets this one table.
	 */
	private static final ObjectDatabaseTableType TABLE_TYPE = ObjectDatabaseTableType.DYN_SAVE_ELEMENT;

	private final ObjectGame objectGame;
	private final ObjectDatabaseDynamics databaseDynamics;

	public ObjectDynamicBoardElementDAO(ObjectGame objectGame, ObjectDatabaseDynamics databaseDynamics) {
		this.objectGame = objectGame;
		this.databaseDynamics = databaseDynamics;
	}

	/**
	 * Runs on the caller's connection, which is not closed here; unlike the other methods, errors
	 * propagate to the caller.
	 */
	public void createTable(Connection conn) throws Exception {
		String createTable = "CREATE TABLE " + TABLE_TYPE.tableName + " (_id INTEGER PRIMARY KEY,"
				+ " board_id INTEGER, diff_type TEXT, lang_type TEXT, match_icon_index INTEGER )";

		Statement statement = conn.createStatement();
		statement.execute(createTable);
		statement.close();
	}

	/**
	 * Returns every row matching all three keys, for example only the icon indexes saved for board
	 * 3 at that difficulty and language. No match, or a failure before the first row, gives an
	 * empty list, never null.
	 */
	public List<ObjectBoardDynamicElementRawData> getBoardDynElementData(int boardId, ObjectDifficultyType diffType,
																		 ObjectLanguageType langType) {
		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;
		List<ObjectBoardDynamicElementRawData> elementsList = new ArrayList<>();
		try {
			conn = databaseDynamics.openConnection(true);
			statement = conn.createStatement();
			rs = statement.executeQuery("SELECT * FROM " + TABLE_TYPE.tableName
					+ " WHERE board_id = " + boardId + " AND diff_type = '" + diffType.name()
					+ "' AND lang_type = '" + langType.name() + "'  ;");

			// If a later row fails to convert, rows already added stay in the list that is
			// returned.
			while (rs.next()) {
				ObjectBoardDynamicElementRawData element =  readDynElementFromRs(rs);
				elementsList.add(element);
			}
		} catch (Exception e) {
			ObjectErrorManager.logHandledException("DB_DYN_GET_DYN_ELEMENT_DATA_FROM_ID", "boardId: " + boardId, e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_DYN_GET_DYN_ELEMENT_DATA_FROM_ID", e);
			}
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Exception ignored) {}
			try {
				if (statement != null) statement.close();
			} catch (Exception ignored) {}
			try {
				databaseDynamics.closeConnection(conn);
			} catch (Exception ignored) {}
		}

		return elementsList;
	}

	/**
	 * Maps one row to the raw-data object; the _id column is not read.
	 */
	private ObjectBoardDynamicElementRawData readDynElementFromRs(ResultSet rs) throws SQLException {
		int board_Id = rs.getInt("board_id");
		ObjectDifficultyType diff_type =  ObjectDifficultyType.fromName(rs.getString("diff_type"));
		ObjectLanguageType lang_type =  ObjectLanguageType.fromName(rs.getString("lang_type"));
		int match_icon_index = rs.getInt("match_icon_index");

		return new ObjectBoardDynamicElementRawData(board_Id, diff_type, lang_type, match_icon_index);
	}

	/**
	 * Inserts one row with no uniqueness check, so saving the same element twice yields two rows.
	 */
	public void saveBoardElement(ObjectBoardDynamicElementRawData matchDynElementRaw) {
		Connection conn = null;
		Statement statement = null;
		try {
			conn = databaseDynamics.openConnection(true);
			statement = conn.createStatement();

			ValuePairs values = new ValuePairs();
			values.put("board_id", matchDynElementRaw.boardId);
			values.put("diff_type", matchDynElementRaw.diffType.name());
			values.put("lang_type", matchDynElementRaw.langType.name());
			values.put("match_icon_index", matchDynElementRaw.matchIconIndex);

			statement.executeUpdate("INSERT INTO " + TABLE_TYPE.tableName + " (" + values.getColumns()
					+ ") VALUES (" + values.getValues() + ") ");
		} catch (Exception e) {
			// The exception is logged and reported, not rethrown, so the caller cannot tell
			// whether the row was stored.
			ObjectErrorManager.logHandledException("DB_DYN_ERR_SAVE_BOARD_ELEMENT", e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_DYN_ERR_SAVE_BOARD_ELEMENT", e);
			}
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (Exception ignored) {}
			try {
				databaseDynamics.closeConnection(conn);
			} catch (Exception ignored) {}
		}
	}

	/**
	 * Removes every row for one board, difficulty and language combination, using the same keys
	 * getBoardDynElementData filters by; rows of other combinations stay.
	 */
	public void deleteElementsOfCompletedMatch(int boardId, ObjectDifficultyType diffType,
											  ObjectLanguageType lang_type) {
		Connection conn = null;
		Statement statement = null;
		try {
			conn = databaseDynamics.openConnection(true);
			statement = conn.createStatement();

			statement.executeUpdate("DELETE FROM " + TABLE_TYPE.tableName + " WHERE  board_id = " + boardId
					+ " AND diff_type = '" + diffType.name() + "' AND lang_type = '" + lang_type.name() + "'  ; ");
		} catch (Exception e) {
			ObjectErrorManager.logHandledException("DB_DYN_ERR_DEL_BOARD_ELEMENT", e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_DYN_ERR_DEL_BOARD_ELEMENT", e);
			}
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (Exception ignored) {}
			try {
				databaseDynamics.closeConnection(conn);
			} catch (Exception ignored) {}
		}
	}


	/**
	 * Empties the whole table regardless of board, difficulty or language.
	 */
	public void deleteAllElementsOfUnfinishedMatchToNewObjectVersion() {
		Connection conn = null;
		Statement statement = null;
		try {
			conn = databaseDynamics.openConnection(true);
			statement = conn.createStatement();

			statement.executeUpdate("DELETE FROM " + TABLE_TYPE.tableName + " ; ");
		} catch (Exception e) {
			ObjectErrorManager.logHandledException("DB_DYN_ERR_NEW_ELEM_VERSION_BOARD_ELEMENT", e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_DYN_ERR_NEW_ELEM_VERSION_BOARD_ELEMENT", e);
			}
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (Exception ignored) {}
			try {
				databaseDynamics.closeConnection(conn);
			} catch (Exception ignored) {}
		}
	}
}
