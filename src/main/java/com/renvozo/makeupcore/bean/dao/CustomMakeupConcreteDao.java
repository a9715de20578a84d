package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CUSTOM_MAKEUP_CONCRETE".
 */
public class CustomMakeupConcreteDao extends AbstractDao<CustomMakeupConcrete, Long> {

    public static final String TABLENAME = "CUSTOM_MAKEUP_CONCRETE";

    /**
     * Properties of entity CustomMakeupConcrete.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConcreteId = new Property(1, String.class, "concreteId", false, "CONCRETE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Config = new Property(4, String.class, "config", false, "CONFIG");
    }

    public CustomMakeupConcreteDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_MAKEUP_CONCRETE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CONCRETE_ID\" TEXT UNIQUE ," +
                "\"NAME\" TEXT," +
                "\"CREATE_TIME\" INTEGER NOT NULL ," +
                "\"CONFIG\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_MAKEUP_CONCRETE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomMakeupConcrete entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String concreteId = entity.getConcreteId();
        if (concreteId != null) {
            stmt.bindString(2, concreteId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getCreateTime());
        String config = entity.getConfig();
        if (config != null) {
            stmt.bindString(5, config);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomMakeupConcrete entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String concreteId = entity.getConcreteId();
        if (concreteId != null) {
            stmt.bindString(2, concreteId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getCreateTime());
        String config = entity.getConfig();
        if (config != null) {
            stmt.bindString(5, config);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public CustomMakeupConcrete readEntity(Cursor cursor, int offset) {
        return new CustomMakeupConcrete(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getLong(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, CustomMakeupConcrete entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setConcreteId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setConfig(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(CustomMakeupConcrete entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CustomMakeupConcrete entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CustomMakeupConcrete entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
