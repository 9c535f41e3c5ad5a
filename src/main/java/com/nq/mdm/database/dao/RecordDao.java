/*
 * Storage contract for AppViolationModel records, with a row count, list lookups by url id and
 * type or by kind, boolean-reporting insert and delete by id, and lifecycle calls.
 */
package com.nq.mdm.database.dao;

import com.nq.mdm.model.AppViolationModel;

import java.util.List;

public abstract interface RecordDao {
    public abstract int count();

    public abstract List findByUrlIdAndType(String urlId, int type);

    public abstract boolean insert(AppViolationModel violationModel);

    public abstract List findByKind(int kind);

    public abstract void recreate();

    public abstract boolean deleteById(int id);

    public abstract void close();
}
