/*
 * Data-access contract for MadeRegion records keyed by Long, adding two full listings ordered by
 * sort, one ascending and one descending.
 */
package com.torridor.dao;

import com.torridor.model.MadeRegion;
import com.elleria.yodao.YoDao;
import com.elleria.yodao.annotation.Repository;

import java.util.List;

@Repository
public interface MadeRegionDao extends YoDao<MadeRegion,Long> {

    List<MadeRegion> findListOrderBySortAsc();

    List<MadeRegion> findListOrderBySortDesc();
}
