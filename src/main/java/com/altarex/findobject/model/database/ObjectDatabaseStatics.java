/*
 * Manages the static database of board and element definitions, whose contents come from CSV files
 * under configs/. getExpectedStaticDbVersion reads the version that the bundled CSV declares, so a
 * caller can compare it with the stored version. createDatabaseAndTablesFromCSV deletes the
 * database and creates its three tables on one non-auto-commit connection, deleting it again if
 * creation fails. closeConnection turns auto-commit back on before closing. Subclasses supply
 * openConnection.
 */
package com.altarex.findobject.model.database;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.model.database.dao.ObjectBothVersionDAO;
import com.altarex.findobject.model.database.dao.ObjectStaticBoardDefDAO;
import com.altarex.findobject.model.database.dao.ObjectStaticElementDefDAO;
import com.altarex.findobject.model.type.ObjectDatabaseTableType;

import java.io.BufferedReader;
import java.io.Reader;
import java.sql.Connection;

public abstract class ObjectDatabaseStatics {


	//database name and version
	public final static String DATABASE_STATICS_NAME = "objectstatics";
	public final static int DATABASE_VERSION = 1;

	//--Protected members--//
	protected final ObjectGame objectGame;
	/**
	 * Cleared by closeConnection when that same connection object is closed.
	 */
	protected Connection lastConnection = null;


	//data access objects:::::::
	//main objects
	public final ObjectStaticBoardDefDAO staticBoardDAO;
	public final ObjectStaticElementDefDAO staticElementDAO;
	//other objects
	public final ObjectBothVersionDAO dbVersionDAO;




	public abstract Connection openConnection(final boolean autoCommit);




	public ObjectDatabaseStatics(final ObjectGame objGame) {

		objectGame = objGame;
		// Built with this instance as second argument, null third and true, the mirror of the
		// dynamic database's version DAO.
		dbVersionDAO = new ObjectBothVersionDAO(objGame, this, null, true);

		staticBoardDAO = new ObjectStaticBoardDefDAO(objGame, this);
		staticElementDAO = new ObjectStaticElementDefDAO(objGame, this);
	}




	/**
	 * Reads the expected static database version from the first line of the version CSV.
	 */

	public int getExpectedStaticDbVersion() {
		// Stays 0 whenever the version cannot be read, so 0 means unknown to callers.
		int csvVer = 0;
		BufferedReader buffReader = null;
		Reader reader = null;
		try {
			final FileHandle csvFile = Gdx.files.internal("configs/" + ObjectDatabaseTableType.STATIC_DB_VERSION.sourceFilename);
			reader = csvFile.reader();
			buffReader = new BufferedReader(reader);

			String line = buffReader.readLine();
			String[] csvFields;
			int lineNum = 0;
			// Only the first line is examined; an empty first line or an empty file leaves the
			// result at 0.
			if (line != null) {
				if (line.length() > 0) {

					// Splitting on ';' keeps trailing empty fields, so "5;" yields two fields and
					// fails the count check if one field is expected.
					csvFields = ObjectDatabaseConfig.splitCSV(line);

					//logs if incorrect length
					if (csvFields == null || csvFields.length != ObjectDatabaseTableType.STATIC_DB_VERSION.csvNumFields) {

						csvVer = 0;

						ObjectErrorManager.logHandledException("STATICS_GET_CSV_VERSION_FIELDS", "getCsvVer[" + ObjectDatabaseTableType.STATIC_DB_VERSION + "] - Invalid number of fields! Line: " + lineNum);
					}
					else {
						//Database version CSV contains the expected database version on the field 0.
						csvVer = Integer.parseInt(csvFields[0]);
					}
				}

				line = buffReader.readLine();
				lineNum++;
			}

			// Closing happens only on the success path; the catch below logs and reports, and
			// still returns the current value.
			buffReader.close();
			reader.close();

		}
		catch (Exception e) {
			ObjectErrorManager.logHandledException("STATICS_GET_CSV_VERSION_EXCEPTION", e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("STATICS_GET_CSV_VERSION_EXCEPTION", e);
			}
		}

		return csvVer;
	}











	/**
	 * Deletes the static database, then creates its tables.
	 */
	public final void createDatabaseAndTablesFromCSV() {

		//delete database just before creating it!
		try {
			// A failed pre-delete is only logged and reported, and table creation still runs.
			objectGame.runtimeManager.deleteDatabase(DATABASE_STATICS_NAME);
		}
		catch (Exception e) {

			ObjectErrorManager.logHandledException("DB_STATICS_ON_CREATE_PRE_DELETE_EXCEPTION", e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_STATICS_ON_CREATE_PRE_DELETE_EXCEPTION", e);
			}
		}

		//create database tables
		Connection conn = null;
		try {

			// Auto-commit off keeps the three table creations in one transaction, committed by
			// closeConnection.
			conn = openConnection(false);
			Gdx.app.log(this.getClass().getName(), "createDatabaseAndTables: Creating STATIC tables");

			staticBoardDAO.createTable(conn);
			staticElementDAO.createTable(conn);
			dbVersionDAO.createTable(conn);

		}
		catch (Exception e) {

			ObjectErrorManager.logHandledException("DB_STATICS_ONCREATE_ERROR", e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_STATICS_ONCREATE_ERROR", e);
			}

			// Removes the half-created database before rethrowing so no partial schema is left
			// behind.
			objectGame.runtimeManager.deleteDatabase(DATABASE_STATICS_NAME);
			throw new RuntimeException(e);
		}
		finally {
			closeConnection(conn);
		}

	}//END method






	/**
	 * Null is ignored; close errors are logged and reported, never thrown.
	 */
	public final void closeConnection(final Connection conn) {
		if (conn != null) {

			try {
				// Turning auto-commit back on commits any pending transaction, per JDBC, before
				// the connection is closed.
				if (!conn.getAutoCommit()) {
					conn.setAutoCommit(true);
				}
			}
			catch (Exception e) {
				ObjectErrorManager.logHandledException("DB_CLOSING_CONN_COMMIT_EXCEPT", e);
				if (objectGame != null && objectGame.runtimeManager != null) {
					objectGame.runtimeManager.reportFirebaseError("DB_CLOSING_CONN_COMMIT_EXCEPT", e);
				}
			}
			try {
				conn.close();
			}
			catch (Exception e) {
				ObjectErrorManager.logHandledException("DB_CLOSE_CONN_EXCEPT", e);
				if (objectGame != null && objectGame.runtimeManager != null) {
					objectGame.runtimeManager.reportFirebaseError("DB_CLOSE_CONN_EXCEPT", e);
				}
			}


			// Unlike the dynamic version, this logs for every non-matching close, even when
			// lastConnection is already null.
			if (conn == lastConnection) {
				lastConnection = null;
			}
			else {
				Gdx.app.log(this.getClass().getName(), "closeConnection STATIC: Closed another connection (and not the lastConnection)");
			}

		}
	}


}//END class
