/*
 * Keeps the set of owned in-app purchase items in the dynamics database, one row per stored item
 * name in the owned-IAPs table. setOwnedIaps replaces the whole table with the given list, and
 * resetOwnedIaps empties it. getOwnedIaps reads every row back and maps each name to an item type.
 * isFeaturePurchased and isItemPurchased query through getOwnedIaps on every call, with no cache,
 * and a debug flag can force the ad-removal answer to true. Each public data method opens and
 * closes its own connection through databaseDynamics and logs and reports database errors rather
 * than throwing.
 */
package com.altarex.findobject.model.database.dao;

import com.altarex.findobject.ObjectGame;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.model.database.ObjectDatabaseDynamics;
import com.altarex.findobject.model.type.ObjectDatabaseTableType;
import com.altarex.findobject.model.type.ObjectIapPurchasableItemType;
import com.altarex.findobject.model.type.ObjectIapUnlockableFeatureType;
import com.altarex.findobject.util.ObjectConfigDebug;
import com.altarex.findobject.util.ValuePairs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ObjectDynamicOwnedIAPsDAO {

    private final ObjectGame objectGame;
    private final ObjectDatabaseDynamics databaseDynamics;

    public ObjectDynamicOwnedIAPsDAO(ObjectGame objectGame, ObjectDatabaseDynamics databaseDynamics) {
        this.objectGame = objectGame;
        this.databaseDynamics = databaseDynamics;
    }

    /**
     * The caller supplies and keeps ownership of the connection, and any failure propagates to the
     * caller instead of being logged here.
     */
    public void createTable(final Connection conn) throws Exception {
        final String createTable = "CREATE TABLE " + ObjectDatabaseTableType.DYN_OWNED_IAPS.tableName +
                " ( _id INTEGER PRIMARY KEY, iap_sku TEXT )";

        final Statement statement = conn.createStatement();
        statement.execute(createTable);
        statement.close();
    }

    public List<ObjectIapPurchasableItemType> getOwnedIaps() {

        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;

        // Returned even on failure, so callers never get null: after an error it holds whatever
        // rows were read before it, possibly none.
        final List<ObjectIapPurchasableItemType> ownedIapsList = new ArrayList<ObjectIapPurchasableItemType>();

        try {
            conn = databaseDynamics.openConnection(true);
            statement = conn.createStatement();
            rs = statement.executeQuery("SELECT * FROM " + ObjectDatabaseTableType.DYN_OWNED_IAPS.tableName + " ; ");

            while (rs.next()) {
                // A stored name for which fromName gives null is logged and skipped, so the list
                // never contains null.
                final ObjectIapPurchasableItemType iapElem = readFromRs(rs);
                if (iapElem != null) {
                    ownedIapsList.add(iapElem);
                } else {
                    ObjectErrorManager.logHandledException("DB_OWNED_IAPS_NULL_ELEM");
                }
            }
        } catch (SQLException e) {
            // Only SQLException is handled here; any other exception propagates to the caller
            // after the finally block has closed resources.
            ObjectErrorManager.logHandledException("DB_OWNED_IAPS_EXCEPT", e);
            if (objectGame != null && objectGame.runtimeManager != null) {
                objectGame.runtimeManager.reportFirebaseError("DB_OWNED_IAPS_EXCEPT", e);
            }
        } finally {
            // Each close sits in its own try, so a failure closing the result set still lets the
            // statement and connection be closed.
            try {
                if (rs != null) rs.close();
            } catch (Exception e) {
            }
            try {
                if (statement != null) statement.close();
            } catch (Exception e) {
            }
            try {
                databaseDynamics.closeConnection(conn);
            } catch (Exception e) {
            }
        }

        return ownedIapsList;
    }

    private ObjectIapPurchasableItemType readFromRs(final ResultSet rs) throws SQLException {

        final String iap_sku_name = rs.getString("iap_sku");
        return ObjectIapPurchasableItemType.fromName(iap_sku_name);

    }

    /**
     * Replaces rather than merges: all rows are deleted first, then one row is inserted per
     * non-null item, and duplicates in the list become duplicate rows. Example: a null list gets
     * past the DELETE and then throws at the loop, so the catch leaves the table empty; an insert
     * failing halfway leaves only the items written before it.
     */
    public void setOwnedIaps(final List<ObjectIapPurchasableItemType> purchasedItems) {

        Connection conn = null;
        Statement statement = null;
        try {
            conn = databaseDynamics.openConnection(true);
            statement = conn.createStatement();

            //clear
            statement.executeUpdate("DELETE FROM " + ObjectDatabaseTableType.DYN_OWNED_IAPS.tableName + " ; ");

            //write owned items
            for (ObjectIapPurchasableItemType ownedItem : purchasedItems) {
                if (ownedItem != null) {
                    ValuePairs values = new ValuePairs();
                    // name() is the value getOwnedIaps later reads back through fromName, so the
                    // two must stay in step.
                    values.put("iap_sku", ownedItem.name());

                    statement.executeUpdate("INSERT INTO " + ObjectDatabaseTableType.DYN_OWNED_IAPS.tableName + " (" +
                                    values.getColumns() + ") VALUES (" + values.getValues() + ") "
                    );
                }
            }

        } catch (Exception e) {
            ObjectErrorManager.logHandledException("DB_ERR_SET_OWNED_IAPS", e);
            if (objectGame != null && objectGame.runtimeManager != null) {
                objectGame.runtimeManager.reportFirebaseError("DB_ERR_SET_OWNED_IAPS", e);
            }
        } finally {
            try {
                if (statement != null) statement.close();
            } catch (Exception e) {
            }
            try {
                databaseDynamics.closeConnection(conn);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs the same delete as the first step of setOwnedIaps without writing anything back.
     */
    public void resetOwnedIaps() {

        Connection conn = null;
        Statement statement = null;

        try {
            conn = databaseDynamics.openConnection(true);
            statement = conn.createStatement();
            //clear
            statement.executeUpdate("DELETE FROM " + ObjectDatabaseTableType.DYN_OWNED_IAPS.tableName + " ; ");

        } catch (Exception e) {
            ObjectErrorManager.logHandledException("DYN_RESET_OWNED_IAPS_EXCEPT", e);
            if (objectGame != null && objectGame.runtimeManager != null) {
                objectGame.runtimeManager.reportFirebaseError("DYN_RESET_OWNED_IAPS_EXCEPT", e);
            }
        } finally {
            try {
                if (statement != null) statement.close();
            } catch (Exception e) {
            }
            try {
                databaseDynamics.closeConnection(conn);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the whole table on every call and checks each owned item for the feature. A null
     * feature returns false before any read, and the debug override is applied after the loop, so
     * it can only turn a false result true, never the reverse.
     */
    public boolean isFeaturePurchased(final ObjectIapUnlockableFeatureType searchedFeatureType) {

        boolean purchased = false;

        if (searchedFeatureType != null) {

            final List<ObjectIapPurchasableItemType> ownedIaps = getOwnedIaps();
            for (ObjectIapPurchasableItemType ownedIapType : ownedIaps) {
                if (ownedIapType.containsFeature(searchedFeatureType)) {
                    purchased = true;
                    break;
                }
            }

            if (searchedFeatureType == ObjectIapUnlockableFeatureType.REMOVE_ADS
                    && ObjectConfigDebug.is_FORCE_REMOVE_ADS()) {
                purchased = true;
            }

        }

        return purchased;

    }

    /**
     * The override check runs first, so with the debug flag on no database read happens for the
     * ad-removal item. Items are compared by identity; a null argument returns false because
     * getOwnedIaps never adds null to its list.
     */
    public boolean isItemPurchased(final ObjectIapPurchasableItemType searchedItemType) {

        if (searchedItemType == ObjectIapPurchasableItemType.object_remove_ads_v1
                && ObjectConfigDebug.is_FORCE_REMOVE_ADS()) {
            return true;
        }

        final List<ObjectIapPurchasableItemType> ownedIaps = getOwnedIaps();
        for (ObjectIapPurchasableItemType ownedIapType : ownedIaps) {
            if (ownedIapType == searchedItemType) {
                return true;
            }
        }

        return false;
    }

}
