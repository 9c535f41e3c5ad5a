/*
 * Storage contract for ProcessStrategyModel records, with an int-returning insert, list lookups,
 * id-based deletion, a two-int update and lifecycle calls.
 */
package com.nq.mdm.database.dao;

import com.nq.mdm.model.ProcessStrategyModel;

import java.util.List;

public interface EventDao {
    public int insert(ProcessStrategyModel psModel);
    public List findAll();
    public void recreate();

    public void close();

    public boolean deleteById(int id);

    public void update(int first, int second);

    public List findByType(int type);
}
