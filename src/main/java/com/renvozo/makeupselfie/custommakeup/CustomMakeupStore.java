/*
 * Reads and writes custom makeup records through the greenDAO data access object from
 * MakeupDbHolder. The write methods are synchronized on the class, so they never interleave with
 * each other. The read methods build a fresh query on each call and are not synchronized.
 */
package com.renvozo.makeupselfie.custommakeup;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.MakeupDbHolder;
import com.renvozo.makeupcore.bean.dao.CustomMakeupConcreteDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 自定义妆容  - database
 */
public class CustomMakeupStore {

    /**
     * insertOrReplace overwrites a row that has the same key, so saving twice updates the row
     * instead of adding a second one.
     */
    public static synchronized void save(CustomMakeupConcrete customMakeupConcrete) {
        MakeupDbHolder.getCustomMakeupConcreteDao().insertOrReplace(customMakeupConcrete);
    }

    public static synchronized void delete(CustomMakeupConcrete customMakeupConcrete) {
        MakeupDbHolder.getCustomMakeupConcreteDao().delete(customMakeupConcrete);
    }

    /**
     * All the given entities are deleted in one transaction.
     */
    public static synchronized void deleteAll(Iterable<CustomMakeupConcrete> entities) {
        MakeupDbHolder.getCustomMakeupConcreteDao().deleteInTx(entities);
    }

    public static synchronized void update(CustomMakeupConcrete customMakeupConcrete) {
        MakeupDbHolder.getCustomMakeupConcreteDao().update(customMakeupConcrete);
    }

    public static List<CustomMakeupConcrete> getAll() {
        // Newest first: rows are sorted by creation time, descending.
        return queryBuilder().orderDesc(CustomMakeupConcreteDao.Properties.CreateTime).list();
    }


    public static CustomMakeupConcrete findById(String id) {
        // If several rows share the ConcreteId, the first one in query order is returned; no match
        // gives null.
        List<CustomMakeupConcrete> results =  queryBuilder().where(CustomMakeupConcreteDao.Properties.ConcreteId.eq(id)).list();
        if (!(results == null || results.isEmpty())) {
            return results.get(0);
        }else{
            return null;
        }
    }



    private static QueryBuilder<CustomMakeupConcrete> queryBuilder() {
        return MakeupDbHolder.getCustomMakeupConcreteDao().queryBuilder();
    }
}
