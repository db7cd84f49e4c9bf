/*
 * Maps each database table to its table name. Tables filled from a bundled text file also carry
 * that source filename and a field count. isStatic tells the two kinds apart by checking whether a
 * source filename is set.
 */
package com.altarex.findobject.model.type;

public enum ObjectDatabaseTableType {

    STATIC_DB_VERSION("static_db_ver", "static_version.txt", 1),

    STATIC_BOARD_DEF("static_board_def", "boardsraw.txt", 9),
    STATIC_ELEMENT_DEF("static_element_def", "elementsraw.txt", 6),

    DYN_SAVE_HEADER("save_header"),
    DYN_SAVE_ELEMENT("save_element"),

    DYN_OWNED_IAPS("owned_iap"),

    DYN_DB_VERSION("dynamic_db_ver"),

    DYN_PREFERENCES("preferences"),

    DYN_ELEMENT_AVAILABLE("save_element_available", "base_element_availability.txt", 4),
    ;

    public final String tableName;
    public final String sourceFilename;
    public final int csvNumFields;

    ObjectDatabaseTableType(String tableName, String sourceFilename, int csvNumFields) {
        this.tableName = tableName;
        this.sourceFilename = sourceFilename;
        this.csvNumFields = csvNumFields;
    }

    /**
     * Tables created at runtime get a null source file and a field count of zero, which makes
     * isStatic return false for them.
     */
    ObjectDatabaseTableType(String tableName) {
        this.tableName = tableName;
        this.sourceFilename = null;
        this.csvNumFields = 0;
    }

    public boolean isStatic() {
        return sourceFilename != null;
    }
}
