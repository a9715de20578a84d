/*
 * Provides one process-wide manager around a Room database and guards every FRDao call with a
 * single ReentrantLock. Reads copy all rows into a new list, saves replace a record by deleting
 * its id before inserting it, and deletes remove rows by id. The database is built lazily on first
 * use with main-thread queries allowed, so any of these calls may block the calling thread while
 * disk work runs.
 */
package com.renvozo.library.mtpicturecollection.core.database

import android.content.Context
import androidx.room.Room
import com.renvozo.library.mtpicturecollection.core.database.a.FRDao
import com.renvozo.library.mtpicturecollection.core.database.b.FRData
import java.util.concurrent.locks.ReentrantLock

class DatabaseManager private constructor(context: Context) {

    companion object {
        @Volatile
        private var instance: DatabaseManager? = null

        @JvmStatic
        fun getInstance(context: Context): DatabaseManager {
            // Double-checked locking: the volatile field lets the first, unsynchronised check see
            // a fully built instance, and the second check stops two threads from creating two
            // managers. Only the context from the first call is kept, and the context from any
            // later call is ignored.
            if (instance == null) {
                synchronized(DatabaseManager::class.java) {
                    if (instance == null) {
                        instance = DatabaseManager(context)
                    }
                }
            }

            return instance!!
        }
    }

    private val database: MTPictureCollectionDB by lazy {
        Room.databaseBuilder(
            context.applicationContext,
            MTPictureCollectionDB::class.java,
            "MTPictureCollection"
        ).allowMainThreadQueries().build()
    }

    private val lock = ReentrantLock()

    /**
     * Returns null, not an empty list, when the DAO is null or the table has no rows.
     */
    fun getAllRecords(): ArrayList<FRData>? {
        var result: ArrayList<FRData>? = null
        try {
            lock.lock()
            val dao: FRDao? = database.getFRDao()
            val list = dao?.getAll()
            if (list != null && list.isNotEmpty()) {
                result = ArrayList<FRData>()
                result.addAll(list)
            }
        } finally {
            lock.unlock()
        }
        return result
    }

    fun saveRecord(record: FRData?) {
        if (record != null) {
            try {
                lock.lock()
                val code: String? = record.getFrCode()
                if (code != null) {
                    if (code.isNotEmpty()) {
                        // Deleting and then inserting while holding the lock works as an upsert
                        // keyed on getId. Records with a null or empty code are dropped without
                        // any error.
                        database.getFRDao()?.deleteById(record.getId())
                        database.getFRDao()?.insert(record)
                    }
                }
            } finally {
                lock.unlock()
            }
        }
    }

    fun deleteRecord(id: Int?) {
        if (id != null) {
            try {
                lock.lock()
                database.getFRDao()?.deleteById(id)
            } finally {
                lock.unlock()
            }
        }
    }
}
