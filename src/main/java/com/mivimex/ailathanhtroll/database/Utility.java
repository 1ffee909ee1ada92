/*
 * Reads a cursor column as a string by its name, and returns an empty string if the lookup or read
 * throws for any reason.
 */
package com.mivimex.ailathanhtroll.database;

import android.database.Cursor;

public class Utility {

	public static String GetColumnValue(Cursor cur, String ColumnName) {
		String str = "";
		try {
			str = cur.getString(cur.getColumnIndex(ColumnName));
		} catch (Exception ex) {

		}

		return str;
	}
}
