/*
 * Opens JDBC connections to the dynamics SQLite database through the SQLDroid driver.
 * openConnection builds the jdbc:sqldroid: URL once and caches it, and stores each connection in
 * the inherited lastConnection. When a new open starts while that field is still set, it logs
 * which method made the previous open. Failures are reported and yield null.
 */
package com.altarex.findobject.database;

import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.Gdx;
import com.altarex.findobject.ObjectAndroidActivity;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.model.database.ObjectDatabaseDynamics;
import com.altarex.findobject.util.ObjectUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

public class ObjectDatabaseDynamicsImplAndroid extends ObjectDatabaseDynamics {

    private final ObjectAndroidActivity baseActivity;
    private String lastChainString;
    private String databaseAbsolutePathWithProtocol;

    public ObjectDatabaseDynamicsImplAndroid(ObjectAndroidActivity baseActivity) {
        super(baseActivity.objectGame);
        this.baseActivity = baseActivity;
    }

    /**
     * Resolves the file through the runtime manager, creates its parent folders and prefixes the
     * absolute path, e.g. /x/dyn.db becomes jdbc:sqldroid:/x/dyn.db; the statics implementation
     * reuses it.
     */
    public static String makeFullPathWithProtocol(ObjectAndroidActivity baseActivity, String dbName) {
        String databaseAbsolutePathWithProtocol;
        File databaseFile = baseActivity.objectGame.runtimeManager.getDatabaseFile(dbName);
        try {
            // A failure here is only logged, and the URL is still built and returned.
            databaseFile.getParentFile().mkdirs();
        } catch (Exception e) {
            baseActivity.log(ObjectDatabaseDynamicsImplAndroid.class.getName(), "Except creating parent dirs for DB: ", e);
        }
        String prefix = "jdbc:sqldroid:";
        String dbAbsPath = databaseFile.getAbsolutePath();
        databaseAbsolutePathWithProtocol = prefix+dbAbsPath;
        return databaseAbsolutePathWithProtocol;
    }

    @Override
    public Connection openConnection(boolean autoCommit) {
        Connection conn = null;
        // A non-null lastConnection means an earlier connection is still recorded; the name of the
        // method that opened it is logged and the reference is then replaced.
        if (this.lastConnection != null) {
            ObjectErrorManager.logHandledException("OPEN_CONN_DYN_DB_LEAK", "Last Chain: " + lastChainString);
        }
        // Records the current opener so the next overlapping open can name it.
        this.lastChainString = ObjectUtil.getCallerMethodName();
        try {
            //check if db is initialized
            if (this.databaseAbsolutePathWithProtocol==null) {
                this.databaseAbsolutePathWithProtocol = makeFullPathWithProtocol(baseActivity, DATABASE_DYNAMICS_NAME);
                Gdx.app.log(getClass().getName(), "DB URL initialized: " + this.databaseAbsolutePathWithProtocol);
            }
            // Cleared first so that a failed open leaves no stale connection recorded.
            this.lastConnection = null;
            // Loading the driver class registers it with DriverManager, which then resolves the
            // jdbc:sqldroid: URL.
            Class.forName("org.sqldroid.SQLDroidDriver");
            //extra SQLite open flags passed to the SQLDroid driver
            Properties properties = new Properties();
            // CREATE_IF_NECESSARY lets the database file be created on first open.
            properties.put( "AdditionalDatabaseFlags", SQLiteDatabase.CREATE_IF_NECESSARY );
            this.lastConnection = DriverManager.getConnection(this.databaseAbsolutePathWithProtocol, properties);
            // An auto-commit failure is reported, but the opened connection is still returned.
            try {
                this.lastConnection.setAutoCommit(autoCommit);
            } catch (Exception e) {
                Gdx.app.log(getClass().getName(), "createDatabaseAndTables: auto commit except: ", e);
                if (baseActivity.objectGame!=null && baseActivity.objectGame.runtimeManager!=null) {
                    baseActivity.objectGame.runtimeManager.reportFirebaseError("createDatabaseAndTables_AUTO_COMMIT", e);
                }
            }
            conn = lastConnection;
        } catch (Exception e) {
            ObjectErrorManager.logHandledException("DB_GET_CONN_EXCEPTION", e);
            if (baseActivity.objectGame!=null && baseActivity.objectGame.runtimeManager!=null) {
                baseActivity.objectGame.runtimeManager.reportFirebaseError("DB_GET_CONN_EXCEPTION", e);
            }
        }
        // Null whenever resolving the URL, loading the driver or opening threw; callers must check
        // it.
        return conn;
    }
}
