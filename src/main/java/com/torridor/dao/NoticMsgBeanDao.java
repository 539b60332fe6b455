/*
 * Data-access contract for NoticMsgBean records keyed by Long, with lookups, counts and deletes
 * filtered by message type, owner uid and message state. One method carries its own SQL for a bulk
 * state change instead of relying on its name.
 */
package com.torridor.dao;

import com.torridor.model.NoticMsgBean;
import com.elleria.yodao.YoDao;
import com.elleria.yodao.annotation.Query;
import com.elleria.yodao.annotation.Repository;

import java.util.List;

@Repository
public interface NoticMsgBeanDao extends YoDao<NoticMsgBean,Long> {

    List<NoticMsgBean> findListByMsgType(String msgType);

    List<NoticMsgBean> findListByMsgTypeAndMyUid(String msgType,String myUid);

    List<NoticMsgBean> findListByUidGroupByMsgState(long uid);

    int deleteById(int id);

    NoticMsgBean findOneById(int id);

    /**
     * The three ? placeholders follow the parameter order: the new state first, then the message
     * type, then the owner uid.
     */
    @Query("update notic_msg_bean set msg_state=? where msg_type=? and my_uid=?")
    int updateMsgStateByMsgTypeAndMyUid(String msg_state,String msg_type,String my_uid);

    int deleteByMyUid(String myUid);

    List<NoticMsgBean> findListByMyUidAndMsgState(String myUid,String msgState);

    long countByMyUidAndMsgState(String myUid, String msgState);
}
