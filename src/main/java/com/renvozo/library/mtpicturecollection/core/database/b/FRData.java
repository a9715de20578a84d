/*
 * Holds one fr_data row as a mutable bean that FRDaoImpl binds on insert and fills from query
 * results.
 */
package com.renvozo.library.mtpicturecollection.core.database.b;

public final class FRData {

    /**
     * Primary key; it is a primitive, so it is 0 until set.
     */
    private int id;

    private String frCode;

    private Long createTime;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public final void setFrCode(String frCode) {
        this.frCode = frCode;
    }

    public final String getFrCode() {
        return frCode;
    }

    public final Long getCreateTime() {
        return createTime;
    }

}
