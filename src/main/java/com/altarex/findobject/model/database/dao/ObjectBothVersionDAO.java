/*
 * Keeps one database-version number in either the static or the dynamic database, chosen once in
 * the constructor through tableType. getCurrentVersion opens its own auto-commit connection from
 * the matching database object and closes it in finally. createTable and updateVersionDynamic use
 * a connection the caller owns and leave it open. The static table is filled through
 * ObjectDatabaseConfig.populateTable, the dynamic one with a fixed value, and getCurrentVersion
 * reads the first row back, giving -1 when nothing can be read.
 */
package com.altarex.findobject.model.database.dao;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.model.database.ObjectDatabaseConfig;
import com.altarex.findobject.model.database.ObjectDatabaseDynamics;
import com.altarex.findobject.model.database.ObjectDatabaseStatics;
import com.altarex.findobject.model.database.SqlInsertExecution;
import com.altarex.findobject.model.type.ObjectDatabaseTableType;
import com.altarex.findobject.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ObjectBothVersionDAO {

	private final ObjectGame objectGame;
	private final ObjectDatabaseStatics databaseStatics;
	private final ObjectDatabaseDynamics databaseDyn;
	private final ObjectDatabaseTableType tableType;

	public ObjectBothVersionDAO(ObjectGame objectGame, ObjectDatabaseStatics databaseStatics, ObjectDatabaseDynamics databaseDyn, boolean isStatic) {
		this.objectGame = objectGame;
		this.databaseStatics = databaseStatics;
		this.databaseDyn = databaseDyn;
		// The flag fixes tableType for the object's life, and every later open or close is routed
		// by tableType.isStatic().
		if (isStatic) tableType = ObjectDatabaseTableType.STATIC_DB_VERSION;
		else tableType = ObjectDatabaseTableType.DYN_DB_VERSION;
	}

	private Connection openDatabaseConnection(boolean isAutoCommit) {
		if (tableType.isStatic())
			return databaseStatics.openConnection(isAutoCommit);
		else return databaseDyn.openConnection(isAutoCommit);
	}

	private void closeDatabaseConnection(Connection conn) {
		if (tableType.isStatic())
			databaseStatics.closeConnection(conn);
		else databaseDyn.closeConnection(conn);
	}

	public int getCurrentVersion() {
		Connection conn = null;
		Statement statement = null;
		ResultSet rs = null;
		try {
			conn = openDatabaseConnection(true);
			statement = conn.createStatement();
			int currentVer = -1;
			// Only the first row's db_version is read, so the result is defined even if the table
			// holds several rows; an empty table returns -1.
			rs = statement.executeQuery("SELECT * FROM " + tableType.tableName + " ; ");
			if (rs.next()) {//if the table has a row to get values from
				currentVer = rs.getInt("db_version");
			} else {
				return -1;
			}
			return currentVer;
		} catch (SQLException e) {
			// SQL errors (e.g. missing table) are treated as no version
		} catch (Exception e) {
			// Any non-SQL failure is logged and reported through runtimeManager when the game and
			// its manager exist, then falls through to the final -1.
			ObjectErrorManager.logHandledException("SQL_CURR_VER", "DB Table: " + tableType.name() , e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("SQL_CURR_VER", e);
			}
		} finally {
			// Each resource closes in its own try, so a failing close cannot stop the connection
			// from being released.
			try {
				if (rs != null) rs.close();
			} catch (Exception ignored) {}
			try {
				if (statement != null) statement.close();
			} catch (Exception ignored) {}
			try {
				closeDatabaseConnection(conn);
			} catch (Exception ignored) {}
		}

		return -1;
	}


	/**
	 * Runs on the caller's connection, which is not closed here, and a failed CREATE propagates to
	 * the caller.
	 */
	public void createTable(Connection conn) throws Exception {
		String createTable = "CREATE TABLE " + tableType.tableName + " (_id INTEGER PRIMARY KEY,"
				+ " db_version INTEGER )";

		//creates the db version table
		Statement statement = conn.createStatement();
		statement.execute(createTable);

		// The dynamic path closes its statement before insertVersionDynamic creates its own on the
		// same connection.
		if (! tableType.isStatic()) {
			statement.close();
			insertVersionDynamic(conn);
		} else {
			//populates the db version update field
			ObjectDatabaseConfig.populateTable(statement, tableType, new SqlInsertExecution() {
				@Override
				public void execInsert(ObjectDatabaseTableType tableType, String[] fields, Statement statement) {
					// The first field of each config row is parsed as the version number, and a
					// non-numeric field throws NumberFormatException out of the callback.
					int db_version = Integer.parseInt(fields[0]);
					ValuePairs values = new ValuePairs();
					values.put("db_version", db_version);
					try {
						statement.executeUpdate("INSERT INTO " + tableType.tableName + " ("
								+ values.getColumns() + ") VALUES (" + values.getValues() + ") ");
					} catch (SQLException ex) {
						// An insert failure is logged and reported but not rethrown, so
						// createTable itself does not see it.
						ObjectErrorManager.logHandledException("DB_ERR_POPULATE_STATIC_TABLE", "DB: "
								+ tableType.tableName, ex);
						if (ObjectBothVersionDAO.this.objectGame != null && ObjectBothVersionDAO.this.objectGame.runtimeManager != null) {
							ObjectBothVersionDAO.this.objectGame.runtimeManager.reportFirebaseError("DB_ERR_POPULATE_STATIC_TABLE", ex);
						}
					}
				}
			});
			statement.close();
		}
	}

	/**
	 * Public entry for rewriting the dynamic version row on a caller-supplied connection.
	 */
	public void updateVersionDynamic(Connection conn) {
		insertVersionDynamic(conn);
	}

	/**
	 * Deletes every row before inserting, so the table holds the single row that getCurrentVersion
	 * reads. Errors are logged and reported, not thrown, and the caller's connection stays open.
	 */
	private void insertVersionDynamic(Connection conn) {
		Statement statement = null;
		try {
			statement = conn.createStatement();

			//delete all
			statement.executeUpdate("DELETE FROM " + tableType.tableName + " ; ");

			statement.executeUpdate("INSERT INTO " + tableType.tableName +  " ( db_version ) "
					+ "VALUES ( '2' ); ");
		} catch (Exception e) {
			ObjectErrorManager.logHandledException("DB_INSERT_CURRENT_DYN_VER_EXCEPT", e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_INSERT_CURRENT_DYN_VER_EXCEPT", e);
			}
		} finally {
			try {
				if (statement != null) statement.close();
			} catch (Exception ignored) {}
		}
	}
}
