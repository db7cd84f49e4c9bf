/*
 * Manages the dynamic database, which holds owned purchases, preferences, board headers and
 * elements, element availability and its own version row. The constructor builds every DAO with
 * this instance so they can share its connection handling, while subclasses supply openConnection.
 * createDatabaseAndTables wipes the database and creates all tables on one non-auto-commit
 * connection. upgradeFromToVersions applies schema changes one version step at a time.
 * closeConnection restores auto-commit, closes the connection and keeps lastConnection and
 * lastChainString in step for diagnostics.
 */
package com.altarex.findobject.model.database;

import com.badlogic.gdx.Gdx;
import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.model.database.dao.ObjectBothVersionDAO;
import com.altarex.findobject.model.database.dao.ObjectDynamicBoardElementDAO;
import com.altarex.findobject.model.database.dao.ObjectDynamicBoardHeaderDAO;
import com.altarex.findobject.model.database.dao.ObjectDynamicElementAvailabilityDAO;
import com.altarex.findobject.model.database.dao.ObjectDynamicOwnedIAPsDAO;
import com.altarex.findobject.model.database.dao.ObjectDynamicPrefsDAO;
import com.altarex.findobject.util.ObjectUtil;

import java.sql.Connection;

public abstract class ObjectDatabaseDynamics {

	//database name and version
	public final static String DATABASE_DYNAMICS_NAME = "objectdyn";
	/**
	 * Schema version this code builds; upgradeVersionToNext knows only the step from 1 to 2.
	 */
	public final static int DATABASE_VERSION = 2;


	//--Protected members--//
	protected final ObjectGame objectGame;
	/**
	 * Compared in closeConnection and set to null once that same connection object is closed
	 * there.
	 */
	protected Connection lastConnection;

	/**
	 * Caller name recorded at the previous close, printed when a connection other than
	 * lastConnection is closed.
	 */
	private String lastChainString;

	//data access objects:::::::
	//main objects
	public final ObjectDynamicOwnedIAPsDAO iapsDAO;
	public final ObjectDynamicPrefsDAO prefsDAO;
	public final ObjectDynamicBoardHeaderDAO boardHeaderDAO;
	public final ObjectDynamicBoardElementDAO boardElementDAO;
	public final ObjectDynamicElementAvailabilityDAO elementAvailableDAO;
	//other objects
	public final ObjectBothVersionDAO dbVersionDAO;




	/**
	 * createDatabaseAndTables and upgradeFromVersion1To2 pass false, so their statements stay in
	 * one transaction until closeConnection turns auto-commit back on.
	 */
	public abstract Connection openConnection(final boolean autoCommit);




	public ObjectDatabaseDynamics(final ObjectGame objGame) {

		objectGame = objGame;
		// The version DAO gets null as its second argument and this instance as its third, with
		// false, while the static database passes itself second and true.
		dbVersionDAO = new ObjectBothVersionDAO(objGame, null, this, false);

		iapsDAO = new ObjectDynamicOwnedIAPsDAO(objGame, this);
		prefsDAO = new ObjectDynamicPrefsDAO(objGame, this);
		boardHeaderDAO = new ObjectDynamicBoardHeaderDAO(objGame, this);
		boardElementDAO = new ObjectDynamicBoardElementDAO(objGame, this);

		elementAvailableDAO = new ObjectDynamicElementAvailabilityDAO(objGame, this);
	}



	public final void closeConnection(Connection conn) {
		if (conn != null) {

			try {
				// Under JDBC, switching auto-commit back on commits the open transaction, so this
				// is where table creation and upgrade work gets committed.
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


			// Only an exact object match clears lastConnection; closing any other connection
			// leaves it set and logs the previous caller.
			if (conn == lastConnection) {
				lastConnection = null;
			}
			else {
				if (lastConnection != null) {
					Gdx.app.log(this.getClass().getName(), "closeConnection DYN: Closed non-last conn. Last Chain: " + lastChainString);
				}
			}
			// Recorded after every non-null close, so the next mismatched close can report which
			// caller closed last.
			lastChainString = ObjectUtil.getCallerMethodName();

		}
	}





	public final void createDatabaseAndTables() {


		//delete database just before creating it!
		try {
			// A failed pre-delete is only logged and reported; creation still goes ahead.
			objectGame.runtimeManager.deleteDatabase(DATABASE_DYNAMICS_NAME);
		}
		catch (Exception e) {

			ObjectErrorManager.logHandledException("DB_DYNAMICS_ON_CREATE_PRE_DELETE_EXCEPTION", e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_DYNAMICS_ON_CREATE_PRE_DELETE_EXCEPTION", e);
			}
		}


		Connection conn = null;
		try {

			conn = openConnection(false);

			Gdx.app.log(this.getClass().getName(), "createDatabaseAndTables: Creating DYNAMIC tables");

			iapsDAO.createTable(conn);
			prefsDAO.createTable(conn);
			boardHeaderDAO.createTable(conn);

			// All six tables are created on the same connection, so a failure in any of them
			// aborts the whole set.
			boardElementDAO.createTable(conn);
			elementAvailableDAO.createTable(conn);
			dbVersionDAO.createTable(conn);

		}
		catch (Exception e) {

			ObjectErrorManager.logHandledException("DB_DYNAMICS_ON_CREATE_EXCEPTION", "Database Dynamics - Failed to create the tables, aborting", e);
			if (objectGame != null && objectGame.runtimeManager != null) {
				objectGame.runtimeManager.reportFirebaseError("DB_DYNAMICS_ON_CREATE_EXCEPTION", e);
			}

			// Deletes the partly built database before rethrowing, so the next start finds no
			// half-created schema.
			objectGame.runtimeManager.deleteDatabase(DATABASE_DYNAMICS_NAME);

			throw new RuntimeException(e);
		}
		finally {
			closeConnection(conn);
		}

	}//END method





	public void upgradeFromToVersions(final int oldVersion, final int newVersion) {
		// Calls one step per version, e.g. (1, 2) runs only the 1-to-2 step, (2, 2) does nothing,
		// and (0, 2) logs an unimplemented step for 0 and then upgrades from 1.
		for (int oldVer = oldVersion; oldVer < newVersion; oldVer++) {
			upgradeVersionToNext(oldVer);
		}
	}



	private void upgradeVersionToNext(final int oldVerToUpgrade) {
		switch (oldVerToUpgrade) {
			case 1:
				upgradeFromVersion1To2();
				break;

			default:
				// Versions without a migration are logged and skipped, and the loop carries on
				// with the next version.
				ObjectErrorManager.logHandledException("DB_MIGR_UNIMPLEMENTED", "OldVer: " + oldVerToUpgrade);
				break;
		}
	}



	private void upgradeFromVersion1To2() {
		Gdx.app.log(this.getClass().getName(), "upgradeFromVersion1To2 - Start...");
		Connection conn = null;
		try {

			conn = openConnection(false);

			Gdx.app.log(this.getClass().getName(), "upgradeFromVersion1To2: Creating new field");

			// Table change and version bump share one non-auto-commit connection, so both are
			// committed together when the connection is closed.
			elementAvailableDAO.createTableForOldUsers(conn);
			dbVersionDAO.updateVersionDynamic(conn);

		}
		catch (Exception e) {

			ObjectErrorManager.logHandledException("DB_DYNAMICS_UPGRADE_TO_V2_EXCEPT", "Database Dynamics - Failed to create the table, aborting", e);
			// On failure the whole dynamic database is deleted and the exception is rethrown to
			// the caller.
			objectGame.runtimeManager.deleteDatabase(DATABASE_DYNAMICS_NAME);

			throw new RuntimeException(e);
		}
		finally {
			closeConnection(conn);
		}
		Gdx.app.log(this.getClass().getName(), "upgradeFromVersion1To2 - Finished...");

	}



}//END class
