/*
 * Declares insert, delete by id, and list all for fr_data rows, implemented by FRDaoImpl.
 */
package com.renvozo.library.mtpicturecollection.core.database.a;

import com.renvozo.library.mtpicturecollection.core.database.b.FRData;

import java.util.List;

/**
 * fr_data 表的数据访问接口
 */
public interface FRDao {
    void insert(FRData frData);


    void deleteById(int id);

    List<FRData> getAll();
}
