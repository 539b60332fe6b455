/*
 * Shows the comment list for one topic, whose id arrives as the "tid" extra, and lets the user
 * post a comment, optionally addressed to another person. Loading and paging of the list are
 * handed to LoadCommendControl, which is given the list view and the count label. Tapping a row,
 * or an @ link reported through the control, fills the input with that person and stores their id
 * in mAtPersonId. Keyboard state is tracked from size changes of the root layout, so dragging the
 * list can close the keyboard and atPerson opens it only when it is closed. A successful post
 * clears the target and input, reloads the list and hides the keyboard.
 */
package com.torridor.module.inforcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.utils.ToastUtils;
import com.cn.melvono.widget.refreshlist.PullToRefreshListView;
import com.torridor.BaseActivity;
import com.torridor.R;
import com.torridor.adapter.CommentAdapter;
import com.torridor.model.PersonCardBrief;
import com.torridor.model.Replies;
import com.torridor.module.home.EditTextHelper;
import com.torridor.module.inforcenter.control.LoadCommendControl;
import com.torridor.utils.KeyBroadManager;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.HomeApi;
import com.torridor.widgets.ResizeLinearLayout;

/**
 * 评论界面
 */
public class CommentActivity extends BaseActivity {

  private EditText mETCommentContent;
  private PullToRefreshListView mListView;
  private ResizeLinearLayout mResizeLinearLayout;
  private TextView mTVCommendCount;

  /**
   * Id of the person the next comment is addressed to; empty means a plain comment. It is set by
   * atPerson and cleared when the helper reports the text was cleared or after a successful post.
   */
  private String mAtPersonId = "";
  // 评论的话题ID
  private String mTid;
  private LoadCommendControl mControl;
  private EditTextHelper mEditTextHelper;
  /**
   * Kept in step only by the root layout's resize listener, not by the KeyBroadManager calls.
   */
  private boolean isKeybroadShow = false;
  /**
   * Y of the last ACTION_DOWN on the list, used to measure how far a drag has moved.
   */
  private float mLastY = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comment);
    initTop(getString(R.string.comment_title));
    mTid = getIntent().getStringExtra("tid");

    // initViews must run before the other two: setEditTextHelper reads mETCommentContent and
    // setControl reads mListView and mTVCommendCount, which are null until then; mTid is also read
    // above, before the control is built.
    initViews();
    setEditTextHelper();
    setControl();
  }

  private void setEditTextHelper() {
    mEditTextHelper = new EditTextHelper(this);
    mEditTextHelper.setEditText(mETCommentContent);
    // When the helper reports the input was cleared, the @ target is dropped as well, so a later
    // plain comment is not sent to the old person.
    mEditTextHelper.setOnChangeListener(new EditTextHelper.onTextChangeListener() {
      @Override
      public void onClear() {
        mAtPersonId = "";
      }
    });
  }

  private void setControl() {
    mControl = new LoadCommendControl(CommentActivity.this, mTid);
    mControl.setRefreshListView(mListView);
    mControl.setTVCommendCount(mTVCommendCount);
    mControl.setOnAtPersonClickListener(new CommentAdapter.onAtPersonClickListener() {

      @Override
      public void onAtClick(PersonCardBrief atPerson) {
        atPerson(atPerson.getUid(), atPerson.getUsername());
      }
    });
  }

  private void atPerson(String atPersonId, String userName) {
    // The order matters: the draft is cleared first, then the id is stored, then the name is
    // written, so the stored id belongs to the name now shown.
    mEditTextHelper.setText("");
    mAtPersonId = atPersonId;
    mEditTextHelper.setAt2Person(userName);
    if (!isKeybroadShow) {// 不是打开键盘状态则开启
      KeyBroadManager.showKeyBroad(this);
    }
  }

  /**
   * 初始化控件
   */
  private void initViews() {
    mResizeLinearLayout = (ResizeLinearLayout) findViewById(R.id.root_linearlayout);
    mETCommentContent = (EditText) findViewById(R.id.et_comment_content);
    mListView = (PullToRefreshListView) findViewById(R.id.lv_comment_list);
    enablePullAndLoadMore();
    mTVCommendCount = (TextView) findViewById(R.id.tv_comment_count);

    // 点击软键盘 发送 进行评论
    mETCommentContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          sendCommentClick();
          return true;
        }
        return false;
      }
    });
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row tap addresses that reply: the id used is the reply's getReplyId, while the name
        // shown comes from its person card.
        Replies replies = (Replies) parent.getItemAtPosition(position);
        atPerson(replies.getReplyId(), replies.getPersonCardBrief().getUsername());
      }
    });
    mListView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            mLastY = y;
            break;
          case MotionEvent.ACTION_MOVE:

            // Only vertical distance from the down point counts and it is checked on every move;
            // e.g. down at y=100 and a move to y=135 gives 35, which is over 30 and hides an open
            // keyboard.
            float offsetY = Math.abs(y - mLastY);

            if (isKeybroadShow && offsetY > 30) {// 键盘打开时滑动距离超过30则收起键盘
              KeyBroadManager.hideKeyBroad(CommentActivity.this, mResizeLinearLayout);
            }
            break;
          case MotionEvent.ACTION_CANCEL:
            mLastY = 0;
            break;
          default:
            break;
        }
        // Returning false leaves the event to the list, so scrolling and item clicks still work.
        return false;
      }
    });

    // 键盘的打开和收起
    mResizeLinearLayout.setOnResizeListener(new ResizeLinearLayout.OnResizeListener() {
      @Override
      public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A height drop of more than 200 px is read as the keyboard opening and a rise of more
        // than 200 px as closing; smaller changes leave the flag as it is. E.g. 1200 to 700 sets
        // it to true.
        if (oldh - h > 200) {// 打开
          isKeybroadShow = true;
        } else if (h - oldh > 200) {// 收起
          isKeybroadShow = false;
        }
      }
    });
    // The first refresh with the header shown is posted 300 ms after setup instead of running at
    // once.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        mListView.showHeaderAndRefresh();
      }
    }, 300);
  }

  /**
   * 启动方法
   * 
   * @param context
   */
  public static void launch(Context context, String tid, int requestCode) {
    Intent intent = new Intent(context, CommentActivity.class);
    // The context is cast to Activity to start for a result, so a non-Activity context throws
    // ClassCastException.
    intent.putExtra("tid", tid);
    ((Activity) context).startActivityForResult(intent, requestCode);
  }

  // 使能上拉加载和下拉刷新
  private void enablePullAndLoadMore() {
    mListView.setPullLoadEnable(true);
    mListView.setPullRefreshEnable(true);
  }

  /**
   * Public overload taking a View so it can serve as a click handler; it delegates to the private
   * send.
   */
  public void sendCommentClick(View v) {
    sendCommentClick();
  }

  private void sendCommentClick() {
    String content = mETCommentContent.getText().toString().trim();
    // With an @ target, the first character of the trimmed text is dropped and the rest trimmed
    // again before the empty check, so text holding only that character and spaces counts as
    // empty.
    if (!TextUtils.isEmpty(mAtPersonId)) {
      content = content.substring(1).trim();
    }

    if (TextUtils.isEmpty(content)) {
      ToastUtils.show(this, getString(R.string.comment_hint_msg), Toast.LENGTH_SHORT);
    } else {
      // Posts the topic id, the target id (empty for none) and the text; the callbacks use this
      // activity as their context.
      HomeApi.commentTopic(this, mTid, mAtPersonId, content, new HttpObjListener<Void>(Void.class) {

        @Override
        public void onError(ErrorMsg e) {
          ToastUtils.show(CommentActivity.this, e.getMessage(), Toast.LENGTH_SHORT);
        }

        @Override
        public void OnSuccess(Void obj) {
          // 成功
          ToastUtils.show(CommentActivity.this, getString(R.string.comment_success),
              Toast.LENGTH_SHORT);
          // 清空元素
          mAtPersonId = "";
          mEditTextHelper.setText("");
          // Reloads through the control so the new comment shows up in the list.
          mControl.LoadData(false);
          KeyBroadManager.hideKeyBroad(CommentActivity.this, mETCommentContent);
        }

        @Override
        public Context getContext() {
          return CommentActivity.this;
        }
      });
    }
  }

  @Override
  public void onBackPressed() {
    // Both exits set RESULT_OK with the launching intent, so a caller that used launch gets OK and
    // the "tid" extra back whether or not a comment was posted.
    setResult(RESULT_OK, getIntent());
    super.onBackPressed();
  }

  @Override
  protected void topLeftClick() {
    setResult(RESULT_OK, getIntent());
    super.topLeftClick();
  }

}
