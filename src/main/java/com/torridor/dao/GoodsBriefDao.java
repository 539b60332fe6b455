/*
 * Data-access contract for GoodsBrief records keyed by Long, adding a delete and a single lookup
 * by goods id.
 */
package com.torridor.dao;

import com.torridor.model.GoodsBrief;
import com.elleria.yodao.YoDao;
import com.elleria.yodao.annotation.Repository;

@Repository
public interface GoodsBriefDao extends YoDao<GoodsBrief,Long>{

    int deleteByGoodsId(String goodsId);

    GoodsBrief findOneByGoodsId(String goodsId);

}
