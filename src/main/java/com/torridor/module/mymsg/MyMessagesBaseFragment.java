/*
 * Shows one notice type's messages for the logged-in user, read from the local database, and
 * drives that type's tab dot in the host activity. The type code comes from the "type" argument,
 * and onCreate sets the host activity and DAO that initView later relies on. initData loads the
 * list and sets isShow when the first record's state is "1". Half a second later a Handler message
 * shows or hides the dot for tab type - 1 from that flag. page() writes state "1" to this type's
 * messages when the page is selected while isShow is false.
 */
package com.torridor.module.mymsg;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.utils.DateUtils;
import com.cn.melvono.widget.refreshlist.PullToRefreshListView;
import com.torridor.R;
import com.torridor.adapter.BaseListAdapter;
import com.torridor.adapter.HaiTaoBaseAdapter;
import com.torridor.common.UserManager;
import com.torridor.dao.NoticMsgBeanDao;
import com.torridor.db.HaiTaoDb;
import com.torridor.fragment.HaiTaoBaseFragment;
import com.torridor.model.NoticMsgBean;
import com.torridor.utils.ImageLoaderUtils;
import com.torridor.view.RoundedImageView;
import com.elleria.yodao.DaoFactory;

import java.util.List;

public class MyMessagesBaseFragment extends HaiTaoBaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Placeholder until onCreate reads the real code from the arguments.
	 */
	private int type = 1;

	protected PullToRefreshListView mListView;
	private BaseListAdapter mAdapter;

	private MyMessagesActivity mMessagesActivity;
	private NoticMsgBeanDao mBeanDao;
	private List<NoticMsgBean> mMsgBeans;

	private int mUnreadCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_listview);
		// Requires an arguments bundle holding the "type" int, as MyMessagesActivity supplies.
		type = getArguments().getInt("type");
		// The cast assumes the host activity is MyMessagesActivity.
		mMessagesActivity = (MyMessagesActivity) activity;
		mBeanDao = DaoFactory.create(NoticMsgBeanDao.class,
				HaiTaoDb.getInstance(activity));
	}

	/**
	 * positon is not used; the update is keyed by this fragment's type and the current user's uid.
	 * isShow is not changed afterwards, so each later selection runs the update again.
	 */
	public void page(int positon) {
		if (!isShow) {
			mBeanDao.updateMsgStateByMsgTypeAndMyUid("1", type + "",
					UserManager.getInstance().getUser(activity).getUid() + "");
		}
	}

	@Override
	protected void initView(View view) {
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_listview);
		mListView.setOnItemClickListener(this);
		// The adapter must exist before initData, because setAdapter refreshes it.
		mListView.setAdapter(mAdapter = new MyMessagesAdapter(activity));
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		initData();

		// Registers an empty listener, replacing any listener another fragment set earlier.
		mMessagesActivity.setOnPageSelected(new MyMessagesActivity.OnPageSelected() {

			@Override
			public void pageSelected(int position) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData() {
		mMsgBeans = this.mBeanDao.findListByMsgTypeAndMyUid(type + "",
				UserManager.getInstance().getUser(activity).getUid() + "");
		// With no rows, isShow stays false and no Handler message is sent, so the tab dot keeps
		// its current state.
		if (mMsgBeans != null && mMsgBeans.size() > 0) {

			// "1" is the state page() writes, so a first record already marked leads to a hidden
			// dot.
			isShow = mMsgBeans.get(0).getMsgState().equals("1");

			// Both the delayed runnable and the empty message go through mHandler, so
			// handleMessage runs on the thread that created the fragment.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(1);
				}
			}, 500);

			setAdapter(mMsgBeans);
		}
	}

	private boolean isShow = false;

	/**
	 * The liked tab (type 1, index 0) always has its dot hidden. For other types the dot shows
	 * when isShow is false; for example, type 3 with a first record in state "0" makes tab 2's dot
	 * visible.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (type == MsgType.LIKED.getValue()) {
				mMessagesActivity.changeHotVisibility(type - 1, View.GONE);
			} else {
				if (!isShow) {
					mMessagesActivity.changeHotVisibility(type - 1,
							View.VISIBLE);
				} else {
					mMessagesActivity
							.changeHotVisibility(type - 1, View.GONE);
				}
			}
		};
	};

	protected void setAdapter(List<NoticMsgBean> msgs) {
		mAdapter.refresh(msgs);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	protected class MyMessagesAdapter extends HaiTaoBaseAdapter<NoticMsgBean> {

		public MyMessagesAdapter(Context context) {
			super(context);
			initConfig(ImageLoaderUtils.ImgDefault.AVATAR);
		}

		@Override
		protected int getResourceId() {
			return R.layout.item_notice_msg;
		}

		@Override
		protected void convertView(int position, View convertView) {

			TextView mTVMsgType = getTextView(convertView, R.id.tv_msg_type);
			TextView mTVMsgTime = getTextView(convertView, R.id.tv_msg_time);
			TextView mTVMsg1 = getTextView(convertView, R.id.tv_msg1);
			TextView mTVMsg2 = getTextView(convertView, R.id.tv_msg2);
			RoundedImageView mTVMsgImg = (RoundedImageView) get(convertView,
					R.id.iv_notice_msg_img);
			NoticMsgBean msg = getItem(position);
			// msgType must parse as an integer. Cases 4 and 5 set only the label and write no text
			// to the two message lines.
			switch (Integer.parseInt(msg.getMsgType())) {
			case 1:
				mTVMsgType.setText("被赞");
				mTVMsg1.setText(msg.getUsername());
				mTVMsg2.setText("赞了你的笔记");
				break;
			case 2:
				mTVMsgType.setText("评论");
				mTVMsg1.setText(msg.getUsername());
				mTVMsg2.setText("评论了你的笔记");
				break;
			case 3:
				mTVMsgType.setText("被关注");
				mTVMsg1.setText(msg.getUsername());
				mTVMsg2.setText("关注了你");
				break;
			case 4:
				mTVMsgType.setText("物流");
				break;
			case 5:
				mTVMsgType.setText("其他");
				break;
			default:
				break;
			}
			mTVMsgTime.setText(DateUtils.releaseTime(
					msg.getMsgCreateTimeStamp(), "yyyy-MM-dd HH:mm:ss"));
			// Rows without an avatar hide the image view.
			if (TextUtils.isEmpty(msg.getAvatar())) {
				mTVMsgImg.setVisibility(View.GONE);
			} else {
				// 复用的条目可能之前被隐藏
				mTVMsgImg.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(activity, msg.getAvatar(), mTVMsgImg,
						config);
			}
		}

	}

}
