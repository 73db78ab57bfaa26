/*
 * Opens the one SQLite database that every BaseDao uses and, when the file is first made, creates
 * each table from the CREATE_TABLE string of its DAO. get keeps a single helper for the
 * application context and makes a new one only when that context changes.
 */
package com.jalvolio.cwf.content.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's SQLite database "com.jalvolio.cwf.db", shared by all DAOs: one helper per application.
 * Each DAO declares its table.
 */
class DatabaseHelper private constructor(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so an
        // installed app never reruns these statements.
        for (table in TABLES) {
            db.execSQL(table)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Version 1 is the only version so far.
    }

    companion object {
        const val NAME = "com.jalvolio.cwf.db"
        private const val VERSION = 1

        /**
         * A new table needs its CREATE_TABLE here; apps that already have the database get it only
         * through onUpgrade after VERSION is raised.
         */
        private val TABLES = arrayOf(
            LocationsDao.CREATE_TABLE, ProductsDao.CREATE_TABLE, CountWashesDao.CREATE_TABLE,
            UsersPoints.CREATE_TABLE, UsersDao.CREATE_TABLE, UsersCodesDao.CREATE_TABLE,
            LocationDisplayDao.CREATE_TABLE, LoyaltyDao.CREATE_TABLE
        )

        private var instance: DatabaseHelper? = null
        private var owner: Context? = null

        /**
         * Synchronized so that two threads asking at once do not each build a helper.
         */
        @JvmStatic
        @Synchronized
        fun get(context: Context): DatabaseHelper {
            val app = context.applicationContext
            // Comparing by identity with the application context rebuilds the helper only when a
            // different application context arrives.
            if (instance == null || owner !== app) {
                instance = DatabaseHelper(app)
                owner = app
            }
            return instance!!
        }
    }
}
