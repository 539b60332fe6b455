/*
 * Shows a profile's address, gender and introduction in a fragment. The index passed to
 * newInstanse picks the source: index 1 takes the user from the hosting OrtherUserCenterActivity,
 * and any other index takes the logged-in user from UserManager. Data is reloaded on every
 * onResume, which relies on initView having already bound the text views.
 */
package com.torridor.module.inforcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.common.UserManager;
import com.torridor.fragment.HaiTaoBaseFragment;
import com.torridor.model.PersonCard;

public class UserDetailFragment extends HaiTaoBaseFragment {

	private static final String EXTRA_INDEX = "EXTRA_INDEX";
	private TextView			mTv_address;
	private TextView			mTv_birthday;
	private TextView			mTv_gender;
	private TextView			mTv_introduce;
	private PersonCard			mUser;
	private boolean				mIsLogin;
	private boolean				isLogin;
	private int					mIndex	= -1;

	/**
	 * The index goes into the arguments Bundle so that onCreate can read it back after the
	 * fragment is recreated.
	 */
	public static UserDetailFragment newInstanse(int index) {
		UserDetailFragment fragment = new UserDetailFragment();
		Bundle bd = new Bundle();
		bd.putInt(EXTRA_INDEX, index);
		fragment.setArguments(bd);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_usercenter_detail);
		mIndex = getArguments().getInt(EXTRA_INDEX);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initData() {
		if (mIndex == 1) {
			// This cast requires the host to be OrtherUserCenterActivity whenever the index is 1.
			mUser = ((OrtherUserCenterActivity) getActivity()).getUser_2();
			refreshUi(mUser);
		} else {
			// When no one is logged in, mUser and the views keep whatever they last showed.
			mIsLogin = UserManager.getInstance().isLogined(getActivity());
			if (mIsLogin) {
				mUser = UserManager.getInstance().getUser(getActivity());
				refreshUi(mUser);
			}
		}
	}

	public void refreshUi(PersonCard user) {
		// A null user leaves every field unchanged.
		if (user != null) {
			// A null station falls back to a fixed text instead of showing an empty field.
			mTv_address.setText(user.getStation() != null ? user.getStation() : "来自火星");
			// Sex 0 maps to the first label, and any other value maps to the second.
			mTv_gender.setText(user.getSex() == 0 ? "男" : "女");
			mTv_introduce.setText(user.getRecommend());
		}
	}

	@Override
	protected void initView(View view) {

		mTv_address = (TextView) view.findViewById(R.id.tv_address);
		mTv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
		mTv_gender = (TextView) view.findViewById(R.id.tv_gender);
		mTv_introduce = (TextView) view.findViewById(R.id.tv_introduce);

		registerReceiver();

	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	protected void login() {
		// Only the flag is updated here; the views change on the next onResume.
		isLogin = UserManager.getInstance().isLogined(getActivity());
	}

	@Override
	protected void logout() {
		isLogin = UserManager.getInstance().isLogined(getActivity());
	}

}
