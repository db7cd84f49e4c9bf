package com.altarex.findobject.model.database;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.altarex.findobject.manager.ObjectErrorManager;
import com.altarex.findobject.model.type.ObjectDatabaseTableType;

import java.io.BufferedReader;
import java.io.Reader;
import java.sql.Statement;

public abstract class ObjectDatabaseConfig {

	public static String[] splitCSV(final String csvLine) {
		// The -1 limit keeps trailing empty fields, so "a;b;" gives three fields, not two, and the
		// field count check below sees every column.
		return csvLine == null ? null : csvLine.split(";", -1);
	}



	/** Parses the CSV file of the table type in configs/ and inserts its data into the table 'tableName' */
	public final static void populateTable(final Statement statement, final ObjectDatabaseTableType tableType, final SqlInsertExecution dbInsert) {
		Reader reader = null;
		BufferedReader buffReader = null;
		try {
			final FileHandle csvFile = Gdx.files.internal("configs/" + tableType.sourceFilename);
			reader = csvFile.reader();
			buffReader = new BufferedReader(reader);
			String line = buffReader.readLine();
			String[] csvFields;
			// lineNum starts at 0 for the first line and counts every line, blank ones included.
			int lineNum = 0;

			//WARNING: Extremely important to guarantee that first the table is EMPTY TO START!
			statement.executeUpdate("DELETE FROM " + tableType.tableName + " ; ");
			while (line != null) {
				// Blank lines are skipped but still advance lineNum.
				if (line.length() > 0) {
					csvFields = splitCSV(line);

					//crashes if incorrect length
					if (csvFields == null || csvFields.length != tableType.csvNumFields) {
						ObjectErrorManager.logHandledException("POPULATE_STATIC_FIELDS_ERROR",
								"populateTable[" + tableType + "] - Invalid number of fields! Line: " + lineNum
										+ " Expected[" + tableType.csvNumFields + "] Found[" + csvFields.length + "]");
						// A wrong field count stops the rest of the file; the catch below passes it
						// on to the caller, which drops the half-built database.
						throw new RuntimeException("populateTable[" + tableType + "] - Invalid number of fields! Line: " + lineNum
								+ " Expected[" + tableType.csvNumFields + "] Found[" + csvFields.length + "]");
					}

					//insert the data into this database table
					dbInsert.execInsert(tableType, csvFields, statement);
				}

				line = buffReader.readLine();
				lineNum++;
			}
		}
		catch (Exception e) {

			e.printStackTrace();
			throw new RuntimeException(e);
		}
		finally {
			try {
				buffReader.close();
			}
			catch (Exception e) {
			}
			try {
				reader.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}




}
