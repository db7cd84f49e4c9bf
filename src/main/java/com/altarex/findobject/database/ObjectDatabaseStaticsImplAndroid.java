/*
 * Opens JDBC connections to the statics SQLite database in the same way as the dynamics
 * implementation. It borrows that class's URL builder, caches the URL on first use, records the
 * connection in the inherited lastConnection and returns null on failure. Unlike the dynamics
 * version, it does not track which method opened the previous connection.
 */
package com.altarex.findobject.database;

import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.Gdx;
import com.altarex.findobject.ObjectAndroidActivity;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.model.database.ObjectDatabaseStatics;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

public class ObjectDatabaseStaticsImplAndroid extends ObjectDatabaseStatics {

    private final ObjectAndroidActivity baseActivity;
    private String databaseAbsolutePathWithProtocol;

    public ObjectDatabaseStaticsImplAndroid(ObjectAndroidActivity baseActivity) {
        super(baseActivity.objectGame);
        this.baseActivity = baseActivity;
    }

    @Override
    public Connection openConnection(boolean autoCommit) {
        Connection conn = null;
        // Only a tag is logged when a previous connection is still recorded; no caller name is
        // kept.
        if (this.lastConnection != null) {
            ObjectErrorManager.logHandledException("OPEN_CONN_STATIC_DB_LEAK");
        }
        try {
            //check if db is initialized
            if (this.databaseAbsolutePathWithProtocol==null) {
                // Built once per instance through the shared helper, which also creates the parent
                // folders.
                this.databaseAbsolutePathWithProtocol = ObjectDatabaseDynamicsImplAndroid.makeFullPathWithProtocol(baseActivity, DATABASE_STATICS_NAME);
                Gdx.app.log(getClass().getName(), "DB URL initialized: " + this.databaseAbsolutePathWithProtocol);
            }
            // Cleared before opening so that a thrown open leaves it null.
            this.lastConnection = null;
            Class.forName("org.sqldroid.SQLDroidDriver");
            //extra SQLite open flags passed to the SQLDroid driver
            Properties properties = new Properties();
            properties.put( "AdditionalDatabaseFlags", SQLiteDatabase.CREATE_IF_NECESSARY );
            this.lastConnection = DriverManager.getConnection(this.databaseAbsolutePathWithProtocol, properties);
            // A failed auto-commit change is reported, yet the connection is still returned.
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
        // Null when resolving the URL, loading the driver or opening threw.
        return conn;
    }
}
