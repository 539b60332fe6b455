/*
 * Fetches the current user's notices from the server and copies new ones into the local notice
 * table. A request is made only for a logged-in user. On success, each message whose id is not yet
 * stored is saved under this user, with liked notices forced to state "1". A broadcast is sent
 * when both the server's unread count and the number of new rows are positive. Error code "114"
 * deletes every stored notice of the user.
 */
package com.torridor.module.mymsg;

import android.content.Context;
import android.content.Intent;

import com.cn.melvono.utils.LogUtil;
import com.torridor.common.UserManager;
import com.torridor.dao.NoticMsgBeanDao;
import com.torridor.db.HaiTaoDb;
import com.torridor.model.MyNoticeMsg;
import com.torridor.model.NoticMsgBean;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.UserApi;
import com.elleria.yodao.DaoFactory;

import java.util.List;

public class MyMsgManager {

	public static void getMyNoticeListMsg(final Context context) {
		if (UserManager.getInstance().isLogined(context)) {
			LogUtil.d(MyMsgManager.class, "getNotice");
			UserApi.noticeList(context, new HttpObjListener<MyNoticeMsg>(
					MyNoticeMsg.class) {

				@Override
				public Context getContext() {
					return null;
				}

				@Override
				public void onError(ErrorMsg e) {
					if (e.getCode().equals("114")) {
						NoticMsgBeanDao dao = DaoFactory.create(
								NoticMsgBeanDao.class,
								HaiTaoDb.getInstance(context));
						dao.deleteByMyUid(UserManager.getInstance()
								.getUser(context).getUid() + "");
					}
				}

				@Override
				public void OnSuccess(MyNoticeMsg obj) {
					ParserMsg(context, obj);
				}
			});
		}
	}

	private static void ParserMsg(Context context, MyNoticeMsg obj) {
		if (obj != null && obj.getMsgs() != null) {
			NoticMsgBeanDao dao = DaoFactory.create(NoticMsgBeanDao.class,
					HaiTaoDb.getInstance(context));
			List<MyNoticeMsg.Msg> msgs = obj.getMsgs();
			int unReadCount = 0;
			for (MyNoticeMsg.Msg msg : msgs) {
				// Ids must be numeric strings; messages already stored are skipped and never
				// updated.
				NoticMsgBean bean2 = dao.findOneById(Integer.parseInt(msg
						.getId()));
				if (bean2 == null) {
					// Counts newly saved rows, not rows the server marks unread.
					unReadCount++;
					NoticMsgBean bean = new NoticMsgBean();
					MyNoticeMsg.FromUser fromUser = msg.getFromUser();
					bean.setId(Integer.parseInt(msg.getId()));
					bean.setMsgCreateTimeStamp(msg.getMsgCreateTimeStamp());
					// Liked notices are stored in state "1", so the fragment's isShow check treats
					// them as already seen.
					if (msg.getMsgType().equals(String.valueOf(MsgType.LIKED.getValue()))) {
						bean.setMsgState("1");
					} else {
						bean.setMsgState(msg.getMsgState());
					}
					bean.setMsgType(msg.getMsgType());
					bean.setTitle(msg.getTitle());
					bean.setAvatar(fromUser.getAvatar());
					bean.setIsMarkV(fromUser.getIsMarkV());
					bean.setOperaMark(fromUser.getOperaMark());
					bean.setUid(fromUser.getUid());
					bean.setUsername(fromUser.getUsername());
					bean.setIsRead(false);
					bean.setMyUid(UserManager.getInstance().getUser(context).getUid()+"");
					dao.save(bean);
				}
			}
			// Example: the server reports 3 unread but every id is already stored, so unReadCount
			// stays 0 and no broadcast is sent.
			if (obj.getUnread_msgcnt() > 0 && unReadCount > 0) {
				context.sendBroadcast(new Intent().setAction("action.baijie.UNREAD_MSG"));
			}
		}
	}

}
