/*
 * Shows a profile card (avatar, name, following, fan and appraised counts) in one of two modes
 * picked by the index argument: 0 shows the signed-in user from UserManager or a login prompt, and
 * 1 shows another user taken from the hosting OrtherUserCenterActivity with a follow toggle.
 * initView binds the views, and initData then fills them; onResume, login and logout all call
 * initData to re-read login state and rebuild the card. Follow and unfollow requests go through
 * HomeApi. Only a successful reply flips the PersonCard flag, broadcasts the change and relabels
 * the button.
 */
package com.torridor.module.inforcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.imageloader.ImageLoader;
import com.cn.melvono.imageloader.ImageLoaderConfig;
import com.cn.melvono.utils.DialogKit;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.R;
import com.torridor.common.UserManager;
import com.torridor.fragment.HaiTaoBaseFragment;
import com.torridor.model.PersonCard;
import com.torridor.module.user.LoginActivity;
import com.torridor.receiver.Broadcast;
import com.torridor.utils.ImageLoaderUtils;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpArrayListener;
import com.torridor.utils.connection.api.HomeApi;
import com.torridor.view.RoundedImageView;

import java.util.List;

public class UserFeatureFragment extends HaiTaoBaseFragment implements
		View.OnClickListener {
	private static final String EXTRA_INDEX = "EXTRA_INDEX";

	/**
	 * Stays -1 only until onCreate copies the argument in; initData acts only for 0 and 1 and does
	 * nothing for any other value.
	 */
	private int mIndex = -1;

	/**
	 * Cached login state read by onClick; it is refreshed on every initData, login and logout, so
	 * taps see the latest value.
	 */
	boolean isLogin = false;

	// 是否设置过关注，true为是，false为否
	private boolean isFocusable = false;

	private TextView mAppraisedNums;
	private RoundedImageView mAvatar;
	private TextView mFansNums;
	private TextView mFocusNums;
	private TextView mName;
	private TextView mBtn_focus;
	private ImageLoaderConfig config;

	private View mUserBox;
	private View mLogin;

	private PersonCard mUser;

	private Dialog mNeedLoginDialog;

	/**
	 * Stores the mode in the arguments bundle so it survives fragment re-creation and is read back
	 * in onCreate.
	 */
	public static Fragment newInstanse(int index) {
		Fragment fragment = new UserFeatureFragment();
		Bundle bd = new Bundle();
		bd.putInt(EXTRA_INDEX, index);
		fragment.setArguments(bd);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here so that initView, which receives the inflated view later, can use mIndex to
		// decide whether the avatar is clickable.
		mIndex = getArguments().getInt(EXTRA_INDEX);
		setContentView(R.layout.fragment_usercenter_feature);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		isLogin = UserManager.getInstance().isLogined(getActivity());
		initData();
	}

	private void initData() {
		isLogin = UserManager.getInstance().isLogined(getActivity());
		if (mIndex == 0) {
			// In own-profile mode the follow button is hidden. Signed-in users get their stored
			// card, and everyone else sees the login entry and a placeholder name.
			mBtn_focus.setVisibility(View.GONE);
			if (isLogin) {
				mUserBox.setVisibility(View.VISIBLE);
				mLogin.setVisibility(View.GONE);

				mUser = UserManager.getInstance().getUser(getActivity()) ;

				refreshUi(mUser);
			} else {
				mLogin.setOnClickListener(this);
				mLogin.setVisibility(View.VISIBLE);
				mUserBox.setVisibility(View.GONE);

				mName.setText("未登录");
			}
		} else if (mIndex == 1) {
			mUserBox.setVisibility(View.VISIBLE);
			mBtn_focus.setVisibility(View.VISIBLE);
			// The cast requires mode 1 to be hosted by OrtherUserCenterActivity. A null user from
			// getUser_2 makes refreshUi leave the views as they are.
			mUser = ((OrtherUserCenterActivity) getActivity()).getUser_2();
			refreshUi(mUser);
			mBtn_focus.setOnClickListener(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any login prompt opened by onClick so it does not stay up while the fragment is
		// paused.
		DialogKit.dismiss(mNeedLoginDialog);
	}

	/**
	 * 根据user更新控件
	 * 
	 * @param user
	 */
	public void refreshUi(PersonCard user) {
		// A null card is skipped entirely, leaving the previous texts in place.
		if (user != null) {
			mFocusNums.setText(user.getFollowing_count());
			mFansNums.setText(user.getFollowed_count());
			ImageLoader.loadImage(getActivity(), user.getAvatar(), mAvatar, config);
			mName.setText(user.getUsername());
			mAppraisedNums.setText(user.getAppraised() + "");

			// The follow label is read from mUser rather than the parameter; both calls made in
			// this class pass mUser itself, so the two are the same object.
			isFocusable = mUser.getIsFollowed();
			if (isFocusable) {
				mBtn_focus.setText("已关注");
			} else {
				mBtn_focus.setText("未关注");
			}
		}
	}

	@Override
	protected void initView(View view) {
		mUserBox = view.findViewById(R.id.userBox);
		mLogin = view.findViewById(R.id.login);
		mAppraisedNums = (TextView) view.findViewById(R.id.appraisedNums);
		mAvatar = (RoundedImageView) view.findViewById(R.id.avatar);
		// Only the own-profile mode lets the avatar open settings or the login prompt.
		if (mIndex == 0) {
			mAvatar.setOnClickListener(this);
		}

		mFansNums = (TextView) view.findViewById(R.id.fansNums);
		mFocusNums = (TextView) view.findViewById(R.id.focusNums);
		mName = (TextView) view.findViewById(R.id.name);
		mBtn_focus = (TextView) view.findViewById(R.id.btn_focus);

		registerReceiver();

		config = ImageLoaderUtils
				.newConfigInstance(ImageLoaderUtils.ImgDefault.AVATAR);
	}

	@Override
	protected void login() {
		isLogin = UserManager.getInstance().isLogined(getActivity());
		initData();
	}

	@Override
	protected void logout() {
		isLogin = UserManager.getInstance().isLogined(getActivity());
		initData();
		// initData does not clear the avatar, so after it resets the views for the signed-out
		// state the default image is set here.
		mAvatar.setImageResource(R.drawable.default_avatar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Signed-in users go to their settings; everyone else gets a dialog whose positive action
		// opens the login screen.
		case R.id.avatar:
			if (isLogin) {
				PersonSettingsActivity.launch(getActivity());
			} else {
				mNeedLoginDialog = DialogKit.showNeedLoginDialog(getActivity(),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LoginActivity.launch(getActivity());
								dialog.dismiss();
							}
						});
			}
			break;

		case R.id.login:
			LoginActivity.launch(getActivity());
			break;

		case R.id.btn_focus:

			// The request depends on the flag now held by mUser: a followed user is unfollowed and
			// an unfollowed one is followed. Errors only show a toast, so the flag and the label
			// stay as they were.
			if (isLogin) {
				// 点击后是否处于关注状态
				if (mUser.getIsFollowed()) {
					// The uid is turned into a string and sent as a one-element array.
					HomeApi.unFollowUsers(activity, new String[]{mUser.getUid()+""},new HttpArrayListener<String>(String.class) {

						@Override
						public void onError(ErrorMsg e) {
							ToastUtils.show(activity,
									e.getMessage(), Toast.LENGTH_SHORT);
						}

						@Override
						public Context getContext() {
							return activity;
						}

						@Override
						public void OnSuccess(List<String> obj) {
							// The flag, the broadcast and the label change only once the server
							// confirms, so the next tap sends the opposite request.
							mUser.setIsFollowed(false) ;
							Broadcast.sendAttendBroadCast(activity, mUser.getUid()+"", false);
							mBtn_focus.setText("未关注");
						}
					});

				} else { // 取消状态
					HomeApi.followUser(activity, mUser.getUid() + "",
							new HttpArrayListener<String>(String.class) {

								@Override
								public Context getContext() {
									return activity;
								}

								@Override
								public void onError(ErrorMsg e) {
									ToastUtils.show(activity,
											e.getMessage(), Toast.LENGTH_SHORT);
								}

								@Override
								public void OnSuccess(List<String> obj) {
									mUser.setIsFollowed(true) ;
									Broadcast.sendAttendBroadCast(activity, mUser.getUid() + "", true);
									mBtn_focus.setText("已关注");
								}
							});

				}

			} else {
				mNeedLoginDialog = DialogKit.showNeedLoginDialog(getActivity(),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LoginActivity.launch(getActivity());
								dialog.dismiss();
							}
						});
			}
			break;
		}
	}

}
