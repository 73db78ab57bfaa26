/*
 * Gives each DAO the shared database of DatabaseHelper and its common statements, so a subclass
 * only names its table, maps a cursor row to T in read and maps T to columns in values. query,
 * replace, add and deleteWhere pass their values as bound arguments in the order of the
 * placeholders. The Cursor helpers read a column by name and throw when the name is missing.
 */
package com.jalvolio.cwf.content.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Row mapping and the common statements of one table. Values always go in as arguments.
 */
abstract class BaseDao<T>(context: Context, private val table: String) {

    private val helper = DatabaseHelper.get(context)

    protected abstract fun read(cursor: Cursor): T

    protected abstract fun values(item: T): ContentValues

    protected fun query(where: String?, args: List<String>, orderBy: String? = null): List<T> {
        // A null column list selects every column, and use closes the cursor even when read
        // throws.
        helper.readableDatabase.query(table, null, where, args.toTypedArray(), null, null, orderBy).use { cursor ->
            val rows = ArrayList<T>(cursor.count)
            while (cursor.moveToNext()) {
                rows.add(read(cursor))
            }
            return rows
        }
    }

    /** Replaces the row with the same key. */
    protected fun replace(item: T) {
        // Under REPLACE, SQLite deletes the row whose primary key matches and inserts the new one,
        // so each column takes the new value.
        helper.writableDatabase.insertWithOnConflict(table, null, values(item), SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Adds the row; a row with the same key is kept as it is. */
    protected fun add(item: T) {
        helper.writableDatabase.insertWithOnConflict(table, null, values(item), SQLiteDatabase.CONFLICT_IGNORE)
    }

    /**
     * Returns the number of rows deleted.
     */
    protected fun deleteWhere(where: String?, args: List<String>): Int =
        helper.writableDatabase.delete(table, where, args.toTypedArray())

    fun clear() {
        // A null where clause deletes every row of the table.
        deleteWhere(null, emptyList())
    }

    /**
     * A NULL column reads as "", so callers never see null from this helper; stringOrNull keeps
     * the NULL.
     */
    protected fun Cursor.string(column: String): String = getString(getColumnIndexOrThrow(column)) ?: ""

    protected fun Cursor.stringOrNull(column: String): String? = getString(getColumnIndexOrThrow(column))

    protected fun Cursor.long(column: String): Long = getLong(getColumnIndexOrThrow(column))

    protected fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))

    protected fun Cursor.double(column: String): Double = getDouble(getColumnIndexOrThrow(column))

    /**
     * Booleans are stored as 1 or 0 by ContentValues, so any non-zero value reads as true.
     */
    protected fun Cursor.boolean(column: String): Boolean = getInt(getColumnIndexOrThrow(column)) != 0
}
