/*
 * Declares the Room database type whose one DAO accessor exposes fr_data records.
 */
package com.renvozo.library.mtpicturecollection.core.database;

import androidx.room.RoomDatabase;

import com.renvozo.library.mtpicturecollection.core.database.a.FRDao;

public abstract class MTPictureCollectionDB extends RoomDatabase {
    public abstract FRDao getFRDao();
}
