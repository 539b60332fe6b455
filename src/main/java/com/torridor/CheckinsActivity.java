/*
 * Shows a seven-day check-in strip with the user's coin balance and lets the user check in for the
 * current day. onCreate binds views and listeners, then either starts LogonActivity when the
 * session token is empty or calls loadCheckinState; onActivityResult either continues along that
 * same path after login or closes the screen. Every server round trip goes through requestCheckin
 * with a "do" value: 0 only reads state, and a day number performs that day's check-in.
 * CheckinCallback repaints the day buttons, computes lastDay and pendingDay, and shows the reward
 * dialog after an actual check-in. The day listeners and the check-in button read pendingDay,
 * which stays 0 until the first response arrives, so they send nothing before then.
 */
package com.torridor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.connection.ApiCallback;
import com.torridor.connection.ApiClient;
import com.torridor.model.CheckinsObject;
import com.torridor.model.CheckinsItemObject;
import net.tsz.afinal.http.AjaxParams;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CheckinsActivity extends BaseActivity {

	private TextView titleView;
	private ImageView backButton;

	TextView checkinDayText;
	Button checkinButton;
	TextView coinsText;
	private Button coinDetailButton;
	Button firstDayButton;
	Button secondDayButton;
	Button thirdDayButton;
	Button forthDayButton;
	Button fifthDayButton;
	Button sixthDayButton;
	Button seventhDayButton;
	private Button coinRuleButton;
	LinearLayout allDaysLayout;
	TextView allDaysText;

	/**
	 * Holds one entry per day as returned by clock_in. Index i maps to day i+1 and to button
	 * position i in updateDayView. The list is created in loadCheckinState and is cleared and
	 * refilled by every response.
	 */
	ArrayList<CheckinsItemObject> checkinItems = null;

	/**
	 * The increment from the latest check-in response (data.inc). showRewardDialog shows it with
	 * two decimals.
	 */
	float coinReward = 0;
	float coinBalance = 0f;

	/**
	 * pendingDay is the day (1 to 7) that can be checked in now, or 0 when today is already done
	 * or no response has arrived. lastDay is the 1-based index of the last paid entry, or 0 when
	 * there is none.
	 */
	int pendingDay = 0;
	int lastDay = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkins_page);
		bindViews();
		setListeners();

		// An empty token means no logged-in session. Loading then waits for onActivityResult with
		// the same request code, 6400.
		if (UserSession.getInstance().token.equals("")) {
			Intent loginInter = new Intent(
					CheckinsActivity.this.getApplicationContext(),
					LogonActivity.class);
			startActivityForResult(loginInter, 6400);
		} else {
			loadCheckinState();
		}
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.tvTitle_common_inside_top);
		backButton = (ImageView) findViewById(R.id.btnLeft_common_inside_top);
		checkinDayText = (TextView) findViewById(R.id.tvCheckinsDay_checkins_page);
		checkinButton = (Button) findViewById(R.id.btnCheckin_checkins_page);
		coinRuleButton = (Button) findViewById(R.id.btnCoinRule_checkins_page);
		coinsText = (TextView) findViewById(R.id.tvMineCoins_checkins_page);
		coinDetailButton = (Button) findViewById(R.id.btnCoinDetail_checkins_page);
		firstDayButton = (Button) findViewById(R.id.btnFirstDay_checkins_page);
		secondDayButton = (Button) findViewById(R.id.btnSecondDay_checkins_page);
		thirdDayButton = (Button) findViewById(R.id.btnThirdDay_checkins_page);
		forthDayButton = (Button) findViewById(R.id.btnForthDay_checkins_page);
		fifthDayButton = (Button) findViewById(R.id.btnFifthDay_checkins_page);
		sixthDayButton = (Button) findViewById(R.id.btnSixthDay_checkins_page);
		seventhDayButton = (Button) findViewById(R.id.btnSeventhDay_checkins_page);
		allDaysLayout = (LinearLayout) findViewById(R.id.rlAllDaysDown_checkins_page);
		allDaysText = (TextView) findViewById(R.id.tvAllDaysDown_checkins_page);
	}

	/**
	 * Hides the check-in button until a response decides whether today is pending. It creates the
	 * list the callback fills, then sends a read-only request with do=0.
	 */
	private void loadCheckinState() {
		titleView.setText(R.string.coin_title);

		checkinButton.setVisibility(View.GONE);

		checkinItems = new ArrayList<CheckinsItemObject>();

		requestCheckin(0);
	}

	/**
	 * Sends day as the "do" parameter. 0 only fetches state, and a positive day is a check-in. The
	 * callback keeps the day so it can tell the two cases apart and show the reward dialog only
	 * for a check-in.
	 */
	private void requestCheckin(int day) {
		AjaxParams params = new AjaxParams();
		params.put("method", "clock_in");
		params.put("token", UserSession.getInstance().token);
		params.put("do", new StringBuilder(String.valueOf(day)).toString());
		ApiClient.request(params, new CheckinCallback(this, this, day));
	}

	/**
	 * position is 0-based (0 is the first day). paid selects the checked-in background and text
	 * colour, otherwise the unchecked look is used. Positions outside 0 to 6 change nothing, so
	 * list entries past the seventh are not drawn.
	 */
	private void updateDayView(int position, boolean paid) {
		switch (position) {
		case 0:
			if (paid) {
				firstDayButton.setBackgroundResource(R.drawable.had_checkins);
				firstDayButton.setTextColor(getResources().getColor(
						R.color.dialog_bg));
			} else {
				firstDayButton
						.setBackgroundResource(R.drawable.without_checkins);
				firstDayButton.setTextColor(getResources().getColor(
						R.color.text_gray));
			}
			break;
		case 1:

			if (paid) {
				secondDayButton.setBackgroundResource(R.drawable.had_checkins);
				secondDayButton.setTextColor(getResources().getColor(
						R.color.dialog_bg));
			} else {
				secondDayButton
						.setBackgroundResource(R.drawable.without_checkins);
				secondDayButton.setTextColor(getResources().getColor(
						R.color.text_gray));
			}

			break;
		case 2:

			if (paid) {
				thirdDayButton.setBackgroundResource(R.drawable.had_checkins);
				thirdDayButton.setTextColor(getResources().getColor(
						R.color.dialog_bg));
			} else {
				thirdDayButton
						.setBackgroundResource(R.drawable.without_checkins);
				thirdDayButton.setTextColor(getResources().getColor(
						R.color.text_gray));
			}
			break;
		case 3:
			if (paid) {
				forthDayButton.setBackgroundResource(R.drawable.had_checkins);
				forthDayButton.setTextColor(getResources().getColor(
						R.color.dialog_bg));

			} else {
				forthDayButton
						.setBackgroundResource(R.drawable.without_checkins);
				forthDayButton.setTextColor(getResources().getColor(
						R.color.text_gray));
			}
			break;
		case 4:

			if (paid) {
				fifthDayButton.setBackgroundResource(R.drawable.had_checkins);
				fifthDayButton.setTextColor(getResources().getColor(
						R.color.dialog_bg));
			} else {
				fifthDayButton
						.setBackgroundResource(R.drawable.without_checkins);
				fifthDayButton.setTextColor(getResources().getColor(
						R.color.text_gray));
			}
			break;
		case 5:

			if (paid) {
				sixthDayButton.setBackgroundResource(R.drawable.had_checkins);
				sixthDayButton.setTextColor(getResources().getColor(
						R.color.dialog_bg));
			} else {
				sixthDayButton
						.setBackgroundResource(R.drawable.without_checkins);
				sixthDayButton.setTextColor(getResources().getColor(
						R.color.text_gray));
			}

			break;
		case 6:

			if (paid) {
				seventhDayButton.setBackgroundResource(R.drawable.had_checkins);
				seventhDayButton.setTextColor(getResources().getColor(
						R.color.dialog_bg));
			} else {
				seventhDayButton
						.setBackgroundResource(R.drawable.without_checkins);
				seventhDayButton.setTextColor(getResources().getColor(
						R.color.text_gray));
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Disables all seven buttons first, then enables only the one for day, which is 1-based unlike
	 * updateDayView, and gives it the "today" look. day 0, or any value outside 1 to 7, leaves
	 * every button disabled. The callback calls this after its updateDayView loop, so the today
	 * style overrides the unpaid style on that button.
	 */
	final void highlightToday(int day) {
		firstDayButton.setClickable(false);
		secondDayButton.setClickable(false);
		thirdDayButton.setClickable(false);
		forthDayButton.setClickable(false);
		fifthDayButton.setClickable(false);
		sixthDayButton.setClickable(false);
		seventhDayButton.setClickable(false);

		switch (day) {
		case 1:
			firstDayButton.setClickable(true);
			firstDayButton
					.setBackgroundResource(R.drawable.checkins_for_taday);
			firstDayButton.setTextColor(getResources().getColor(
					R.color.text_checkins_for_taday));
			break;
		case 2:
			secondDayButton.setClickable(true);
			secondDayButton
					.setBackgroundResource(R.drawable.checkins_for_taday);
			secondDayButton.setTextColor(getResources().getColor(
					R.color.text_checkins_for_taday));

			break;
		case 3:
			thirdDayButton.setClickable(true);
			thirdDayButton
					.setBackgroundResource(R.drawable.checkins_for_taday);
			thirdDayButton.setTextColor(getResources().getColor(
					R.color.text_checkins_for_taday));
			break;
		case 4:
			forthDayButton.setClickable(true);
			forthDayButton
					.setBackgroundResource(R.drawable.checkins_for_taday);
			forthDayButton.setTextColor(getResources().getColor(
					R.color.text_checkins_for_taday));
			break;
		case 5:
			fifthDayButton.setClickable(true);
			fifthDayButton.setBackgroundResource(R.drawable.checkins_for_taday);
			fifthDayButton.setTextColor(getResources().getColor(
					R.color.text_checkins_for_taday));
			break;
		case 6:
			sixthDayButton.setClickable(true);
			sixthDayButton.setBackgroundResource(R.drawable.checkins_for_taday);
			sixthDayButton.setTextColor(getResources().getColor(
					R.color.text_checkins_for_taday));

			break;
		case 7:
			seventhDayButton.setClickable(true);
			seventhDayButton
					.setBackgroundResource(R.drawable.checkins_for_taday);
			seventhDayButton.setTextColor(getResources().getColor(
					R.color.text_checkins_for_taday));
			break;

		default:
			break;
		}

	}

	/**
	 * Each day button gets a listener bound to its own 1-based day number. The listeners act only
	 * when that number equals pendingDay.
	 */
	private void setListeners() {
		backButton.setOnClickListener(new CheckinsBackListener(this));
		coinRuleButton.setOnClickListener(new CoinRuleListener(this));
		coinDetailButton.setOnClickListener(new CoinDetailListener(this));
		checkinButton.setOnClickListener(new CheckinClickListener(this));

		firstDayButton.setOnClickListener(new FirstDayClickListener(this));
		secondDayButton.setOnClickListener(new SecondDayClickListener(this));
		thirdDayButton.setOnClickListener(new ThirdDayClickListener(this));
		forthDayButton.setOnClickListener(new ForthDayClickListener(this));
		fifthDayButton.setOnClickListener(new FifthDayClickListener(this));
		sixthDayButton.setOnClickListener(new SixthDayClickListener(this));
		seventhDayButton.setOnClickListener(new SeventhDayClickListener(this));
	}

	/**
	 * The dialog is not cancelable, so only the close button, through RewardDialogCloseListener,
	 * dismisses it. The custom layout and animation go on the dialog's window after show(), and
	 * the views are looked up in that window.
	 */
	@SuppressLint("InflateParams") final void showRewardDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.shake_dialog_pop);
		window.setWindowAnimations(R.style.shake_dialog_style);

		LinearLayout contentLayout = (LinearLayout) window
				.findViewById(R.id.llContenter_shake_dialog_pop);
		Button closeButton = (Button) window
				.findViewById(R.id.btnCloseDialog_shake_dialog_pop);
		LinearLayout msgContent = (LinearLayout) window
				.findViewById(R.id.llMsgContent_shake_dialog_pop);

		// Clears the message container so it holds exactly the one message view added below.
		msgContent.removeAllViews();
		LayoutInflater factory = LayoutInflater
				.from(getApplicationContext());
		contentLayout
				.setBackgroundResource(R.drawable.shake_dialog_coin_bg);

		// The reward text formats coinReward with the pattern "0.00" into R.string.coin_success;
		// for example, 1.5 becomes "1.50".
		LinearLayout msgView = (LinearLayout) factory.inflate(
				R.layout.shake_warm_msg, null);

		((TextView) msgView.findViewById(R.id.tvTitle_shake_warm_msg))
				.setText("恭喜您！");

		((TextView) msgView.findViewById(R.id.tvShow_shake_warm_msg))
				.setText(String.format(
						getResources().getString(R.string.coin_success),
						new DecimalFormat("0.00")
								.format(coinReward)));
		msgContent.addView(msgView);

		closeButton.setOnClickListener(new RewardDialogCloseListener(this,
				dialog));
	}

	/**
	 * Request code 6400 is the login started in onCreate. If the token is still empty when login
	 * returns, the screen closes; otherwise loading proceeds as if the user had been logged in
	 * from the start.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 6400:
			if (UserSession.getInstance().token.equals("")) {
				finish();
				return;
			} else {
				loadCheckinState();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the activity in field a. The other listeners extend this class to reuse that field and
	 * override onClick.
	 */
	static class CheckinsBackListener implements View.OnClickListener {
		final CheckinsActivity a;

		CheckinsBackListener(CheckinsActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	static class CoinRuleListener extends CheckinsBackListener {
		CoinRuleListener(CheckinsActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// The dialog text is fixed. The positive button has a null listener, so pressing it
			// only closes the dialog.
			new AlertDialog.Builder(a).setTitle("签到规则")
					.setMessage("每天签到一次可获得闪币，连续签到奖励递增，连续7天为一轮；中断后重新从第1天开始。")
					.setPositiveButton("知道了", null).show();
		}
	}

	static class CoinDetailListener extends CheckinsBackListener {
		CoinDetailListener(CheckinsActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// Opens FlashCoinDetailActivity on top of this screen and leaves this screen open.
			a.startActivity(new Intent(a, FlashCoinDetailActivity.class));
		}
	}

	/** 签到今天（第 pendingDay 天） */
	static class CheckinClickListener extends CheckinsBackListener {
		CheckinClickListener(CheckinsActivity a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// pendingDay is 0 when today is already checked in or no state has loaded yet, so a
			// click then sends nothing.
			if (a.pendingDay > 0)
				a.requestCheckin(a.pendingDay);
		}
	}

	/** 某一天的按钮：只有今天的可点，点了即签到 */
	static class DayClickListener extends CheckinsBackListener {
		final int day;

		DayClickListener(CheckinsActivity a, int day) {
			super(a);
			this.day = day;
		}

		@Override
		public void onClick(View v) {
			// Only the listener whose day equals pendingDay sends a request. This guard holds even
			// if the clickable flags set by highlightToday are bypassed.
			if (day == a.pendingDay)
				a.requestCheckin(day);
		}
	}

	static class FirstDayClickListener extends DayClickListener {
		FirstDayClickListener(CheckinsActivity a) {
			super(a, 1);
		}
	}

	static class SecondDayClickListener extends DayClickListener {
		SecondDayClickListener(CheckinsActivity a) {
			super(a, 2);
		}
	}

	static class ThirdDayClickListener extends DayClickListener {
		ThirdDayClickListener(CheckinsActivity a) {
			super(a, 3);
		}
	}

	static class ForthDayClickListener extends DayClickListener {
		ForthDayClickListener(CheckinsActivity a) {
			super(a, 4);
		}
	}

	static class FifthDayClickListener extends DayClickListener {
		FifthDayClickListener(CheckinsActivity a) {
			super(a, 5);
		}
	}

	static class SixthDayClickListener extends DayClickListener {
		SixthDayClickListener(CheckinsActivity a) {
			super(a, 6);
		}
	}

	static class SeventhDayClickListener extends DayClickListener {
		SeventhDayClickListener(CheckinsActivity a) {
			super(a, 7);
		}
	}

	static class RewardDialogCloseListener extends CheckinsBackListener {
		/**
		 * The same dialog that showRewardDialog created. Dismissing it leaves the activity open.
		 */
		final AlertDialog dialog;

		RewardDialogCloseListener(CheckinsActivity a, AlertDialog dialog) {
			super(a);
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/**
	 * clock_in：七天的签到状态、闪币余额、今天是否已签。day 大于0时是一次签到，成功后弹出奖励。
	 */
	static class CheckinCallback extends ApiCallback<CheckinsObject> {
		final CheckinsActivity a;
		final int day;

		CheckinCallback(CheckinsActivity a, Context context, int day) {
			super(context);
			this.a = a;
			this.day = day;
		}

		/**
		 * Example: statuses [true, true, true, false, false, false, false] with clock_in_today
		 * false give lastDay 3 and pendingDay 3 % 7 + 1 = 4, so day 4 is highlighted and the
		 * button shown. Seven paid entries give lastDay 7, pendingDay 1 and a visible
		 * allDaysLayout. With clock_in_today true, pendingDay is 0, no day is clickable and the
		 * button is hidden.
		 */
		@Override
		public void onSuccess(CheckinsObject data) {
			// Clearing and refilling makes each response replace the previous state. A null
			// result_list leaves the list empty, so no day is repainted and lastDay stays 0.
			a.checkinItems.clear();
			if (data.result_list != null)
				a.checkinItems.addAll(data.result_list);
			// The reset makes lastDay end as the index of the last paid entry, not a count; for
			// example, [true, false, true] gives 3.
			a.lastDay = 0;
			for (int i = 0; i < a.checkinItems.size(); i++) {
				boolean paid = a.checkinItems.get(i).status;
				a.updateDayView(i, paid);
				if (paid)
					a.lastDay = i + 1;
			}
			a.coinBalance = data.credit_shanbi;
			a.coinsText.setText(new DecimalFormat("0.00").format(a.coinBalance));
			a.checkinDayText.setText(String.valueOf(a.lastDay));
			// The all-days layout appears only once lastDay reaches 7.
			a.allDaysLayout.setVisibility(a.lastDay >= 7 ? View.VISIBLE : View.GONE);
			a.pendingDay = data.clock_in_today ? 0 : a.lastDay % 7 + 1;
			a.highlightToday(a.pendingDay);
			a.checkinButton.setVisibility(a.pendingDay > 0 ? View.VISIBLE : View.GONE);
			// day > 0 only for a response to an actual check-in. Read-only refreshes never show
			// the reward dialog.
			if (day > 0) {
				a.coinReward = data.inc;
				a.showRewardDialog();
			}
		}
	}
}
