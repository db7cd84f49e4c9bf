/*
 * Keeps rows of element id, version id and an integer availability flag in the dynamic
 * element-availability table. Both table builders create the same schema and fill it through
 * ObjectDatabaseConfig.populateTable with a callback that turns a fields array into one INSERT;
 * they differ only in which field supplies the flag. Reads return every row as ObjectMatchElement
 * objects, and saveElementAsAvailable sets the flag to 1 for one element and version. Outside the
 * builders, errors are logged and reported rather than thrown.
 */
package com.altarex.findobject.model.database.dao;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.model.database.ObjectDatabaseConfig;
import com.altarex.findobject.model.database.ObjectDatabaseDynamics;
import com.altarex.findobject.model.database.SqlInsertExecution;
import com.altarex.findobject.model.entity.ObjectMatchElement;
import com.altarex.findobject.model.type.ObjectDatabaseTableType;
import com.altarex.findobject.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ObjectDynamicElementAvailabilityDAO {

	private static final ObjectDatabaseTableType TABLE_TYPE = ObjectDatabaseTableType.DYN_ELEMENT_AVAILABLE;

	private final ObjectGame objectGame;
	private final ObjectDatabaseDynamics databaseDynamics;

	public ObjectDynamicElementAvailabilityDAO(ObjectGame objectGame, ObjectDatabaseDynamics databaseDynamics) {
		this.objectGame = objectGame;
		this.databaseDynamics = databaseDynamics;
	}

	/**
	 * Builder that takes the flag from fields[2]; exceptions from the CREATE or from populateTable
	 * propagate, and the caller owns the connection.
	 */
	public void createTable(Connection conn) throws Exception {
		String createTable = "CREATE TABLE " + TABLE_TYPE.tableName
				+ " (_id INTEGER PRIMARY KEY, "
				+ "element_id INTEGER, version_id INTEGER, available_flag INTEGER )";

		Statement statement = conn.createStatement();
		statement.execute(createTable);
		ObjectDatabaseConfig.populateTable(statement, TABLE_TYPE, new SqlInsertExecution() {
			@Override
			public void execInsert(ObjectDatabaseTableType tableType, String[] fields, Statement statement) {
				ValuePairs values = new ValuePairs();
				int element_id = Integer.parseInt(fields[0]);
				int version_id = Integer.parseInt(fields[1]);
				int available_flag = Integer.parseInt(fields[2]);
				values.put("element_id", element_id);
				values.put("version_id", version_id);
				values.put("available_flag", available_flag);
				try {
					statement.executeUpdate("INSERT INTO " + tableType.tableName + " ("
							+ values.getColumns() + ") VALUES (" + values.getValues() + ") ");
				} catch (SQLException e) {
					ObjectErrorManager.logHandledException("DB_ERR_POPULATE_DYN_TABLE", "DB: " + tableType.tableName, e);

					if (objectGame != null && objectGame.runtimeManager != null) {
						objectGame.runtimeManager.reportFirebaseError("DB_ERR_POPULATE_DYN_TABLE", e);
					}
				}

			}
		});
		statement.close();
	}


    /**
     * Same schema as createTable; reading fields[3] means each source row must have at least four
     * fields for this builder.
     */
    public void createTableForOldUsers(Connection conn) throws Exception {
		String createTable = "CREATE TABLE " + TABLE_TYPE.tableName
				+ " (_id INTEGER PRIMARY KEY, "
				+ "element_id INTEGER, version_id INTEGER, available_flag INTEGER )";

		Statement statement = conn.createStatement();
		statement.execute(createTable);
		ObjectDatabaseConfig.populateTable(statement, TABLE_TYPE, new SqlInsertExecution() {
			@Override
			public void execInsert(ObjectDatabaseTableType tableType, String[] fields, Statement statement) {
				ValuePairs values = new ValuePairs();
				int element_id = Integer.parseInt(fields[0]);
				int version_id = Integer.parseInt(fields[1]);
				// old users take the availability flag from the fourth column
				int available_flag = Integer.parseInt(fields[3]);
				values.put("element_id", element_id);
				values.put("version_id", version_id);
				values.put("available_flag", available_flag);
				try {
					statement.executeUpdate("INSERT INTO " + tableType.tableName + " ("
							+ values.getColumns() + ") VALUES (" + values.getValues() + ") ");
				} catch (SQLException e) {
					ObjectErrorManager.logHandledException("DB_ERR_POPULATE_DYN_TABLE", "DB: " + tableType.tableName, e);

					if (objectGame != null && objectGame.runtimeManager != null) {
						objectGame.runtimeManager.reportFirebaseError("DB_ERR_POPULATE_DYN_TABLE", e);
					}
				}

			}
		});
		statement.close();
	}

	/**
	 * Returns every row in the order the query yields them; the list is empty for an empty table,
	 * and on an error it holds the rows read before the failure.
	 */
	public List<ObjectMatchElement> getDynElementAvailableData() {
		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;
		ObjectMatchElement element;
		List<ObjectMatchElement> elementsList = new ArrayList<>();

		try {
			conn = databaseDynamics.openConnection(true);
			statement = conn.createStatement();
			rs = statement.executeQuery("SELECT * FROM " + TABLE_TYPE.tableName + " ;");

			while (rs.next()) {
				element = readDynElementFromRs(rs);
				elementsList.add(element);
			}
		} catch (Exception e) {
			ObjectErrorManager.logHandledException("DB_DYN_GET_DYN_ELEMENT_DATA_FROM_ID", "all Elements", e);

			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_DYN_GET_DYN_ELEMENT_DATA_FROM_ID", e);
			}
		} finally {
			if (rs != null) {
				try { rs.close(); } catch (Exception ignored) {}
			}
			if (statement != null) {
				try { statement.close(); } catch (Exception ignored) {}
			}
			try { databaseDynamics.closeConnection(conn); } catch (Exception ignored) {}
		}
		return elementsList;
	}
	private ObjectMatchElement readDynElementFromRs(ResultSet rs) throws SQLException {
		int element_id = rs.getInt("element_id");
		int version_id = rs.getInt("version_id");
		// The flag is passed through as a raw integer, not converted to a boolean.
		int available_flag = rs.getInt("available_flag");
		return new ObjectMatchElement(element_id, version_id, available_flag);
	}


	/**
	 *
	 * Marks the given version of an element as available.
	 *
	 * @return false if the update failed, true otherwise
	 */
	public boolean saveElementAsAvailable(int element_id, int version_id) {
		Connection conn = null;
		Statement statement = null;
		// Cleared only in the catch, so an UPDATE that matches no row, such as an unknown
		// element_id, still returns true because the affected-row count is ignored.
		boolean success = true;
		try {
			conn = databaseDynamics.openConnection(true);
			statement = conn.createStatement();
			// Only the row pair matching both ids changes; other versions of the same element keep
			// their flag.
			statement.executeUpdate("UPDATE " + TABLE_TYPE.tableName
					+ " SET available_flag = 1 "
					+ " WHERE element_id = " + element_id
					+ " AND version_id = " + version_id + " ;");

		} catch (Exception e) {
			ObjectErrorManager.logHandledException("DB_DYN_ERR_UPDATE_ELEMENT_AVAILABILITY", e);

			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_DYN_ERR_UPDATE_ELEMENT_AVAILABILITY", e);
			}
			success = false;
		} finally {
			if (statement != null) {
				try { statement.close(); } catch (Exception ignored) {}
			}
			try { databaseDynamics.closeConnection(conn); } catch (Exception ignored) {}
		}
		return success;
	}
}
