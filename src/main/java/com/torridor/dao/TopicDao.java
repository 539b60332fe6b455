/*
 * Data-access contract for Topic records keyed by Long, adding a listing and a delete by
 * paramsType.
 */
package com.torridor.dao;

import com.torridor.model.Topic;
import com.elleria.yodao.YoDao;
import com.elleria.yodao.annotation.Repository;

import java.util.List;

@Repository
public interface TopicDao extends YoDao<Topic,Long> {
    List<Topic> findListByParamsType(String paramsType);

    int deleteByParamsType(String paramsType);

}
