/*
 * Callback that populateTable calls once per non-empty CSV line to insert that line's fields
 * through the shared statement.
 */
package com.altarex.findobject.model.database;

import com.altarex.findobject.model.type.ObjectDatabaseTableType;

import java.sql.Statement;

public interface SqlInsertExecution {


	public abstract void execInsert(final ObjectDatabaseTableType tableType, final String[] csvfields, final Statement statement);



}//END interface
