/*
 * Data-access contract for GoodsBase records keyed by Long, adding a lookup by integer type.
 */
package com.torridor.dao;

import com.torridor.model.GoodsBase;
import com.elleria.yodao.YoDao;
import com.elleria.yodao.annotation.Repository;

import java.util.List;

@Repository
public interface GoodsBaseDao extends YoDao<GoodsBase,Long> {

    List<GoodsBase> findListByType(int type);
}
