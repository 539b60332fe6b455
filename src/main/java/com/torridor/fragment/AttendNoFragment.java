/*
 * Shows a grid of up to nine recommended users fetched from AttendApi, follows all of them with
 * one tap, and fetches a new set when the phone is shaken. The accelerometer listener is
 * registered in onResume and removed in onPause. A shake plays a sound, shows loading and reloads,
 * then further shakes are blocked for five seconds through mCan. The recommendation listener
 * refills the shared commentfollower list behind the grid, and the follow listener switches the
 * parent AttendFragment to FocusFragment on success.
 */
package com.torridor.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.tab.BaseFragment;
import com.cn.melvono.utils.ToastUtils;
import com.torridor.R;
import com.torridor.adapter.NoAttendGridViewAdapter;
import com.torridor.model.PersonCardBrief;
import com.torridor.model.RecommendFollowing;
import com.torridor.utils.connection.ErrorMsg;
import com.torridor.utils.connection.HttpArrayListener;
import com.torridor.utils.connection.HttpObjListener;
import com.torridor.utils.connection.api.AttendApi;
import com.torridor.utils.connection.api.HomeApi;
import com.torridor.widgets.CustomException;

import java.util.ArrayList;
import java.util.List;

public class AttendNoFragment extends BaseFragment implements SensorEventListener
{

    /**
     * Left empty; only the readings in onSensorChanged are used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    private GridView gvFan;

    private NoAttendGridViewAdapter mAdapter;

    private TextView tvAttent;

    /**
     * Backs the grid adapter directly, so it is cleared and refilled in place and never replaced,
     * which lets notifyDataSetChanged show the new contents.
     */
    private List<PersonCardBrief> commentfollower = new ArrayList<PersonCardBrief>();

    private CustomException customException;

    /**
     * Mirrors onHiddenChanged so the delayed re-enable in onSensorChanged leaves shakes off while
     * the fragment is hidden.
     */
    private boolean hidden = false;

    /**
     * True when a shake may trigger a reload; false while hidden or during the five-second pause
     * after a shake.
     */
    private boolean mCan = true;
    
    private SensorManager mSensorManager = null; // 应用程序中的传感器对象管理器。

    private SoundPool soundPool;

    /** 摇晃震动 */
    private Vibrator mVibrator = null;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_recommend_attent);

        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

        // Allows one sound at a time on the music stream; the sample loaded next is played by id
        // in onSensorChanged.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        soundPool.load(activity, R.raw.sharkitoff, 1);
       
    }

    @Override
    protected void initView(View view)
    {
        gvFan = (GridView) view.findViewById(R.id.gv_fan);
        tvAttent = (TextView) view.findViewById(R.id.tv_attent);
        customException=(CustomException) view.findViewById(R.id.exceptionView);

        tvAttent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                    // Collects the uid of every user now in the grid, whatever their following
                    // flag, and follows them all in one request; an empty grid sends no request.
                    List<String> listId = new ArrayList<String>();
                    for (int i = 0; i < commentfollower.size(); i++)
                    {
                        listId.add(commentfollower.get(i).getUid());
                    }
                    if (listId.size() > 0)
                    {
                        String[] userIds = listId.toArray(new String[listId.size()]);
                        HomeApi.followUsers(activity, userIds, listener2);
                    }
            }
        });

        mAdapter = new NoAttendGridViewAdapter(activity, commentfollower);
        gvFan.setAdapter(mAdapter);
        // Either callback of listener clears this loading state.
        customException.loading(true);
        AttendApi.getrecommendList(activity,true, listener);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registering here and unregistering in onPause keeps the accelerometer off while the
        // fragment is not resumed; mCan still blocks shakes while it is hidden.
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        soundPool.release();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Showing the fragment allows shakes again at once, even during the five-second pause.
        mCan = !hidden;
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER)
        {
            // A reading counts as a shake when any axis passes its limit in m/s², 17 on x and y
            // and 18 on z; for example (3, 18.5, 9.8) passes on y. Lying flat, gravity alone reads
            // about 9.8 on z.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 18)
                    && mCan)
            {
                // Cleared before the reload so further readings from the same shake don't fire
                // again; the Runnable five seconds later restores it only if the fragment is not
                // hidden.
                mCan = false;
                // The Handler is bound to the thread delivering sensor events, which is the main
                // thread for the registration made in onResume.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mCan = !hidden;
                    }

                }, 5000);
                customException.loading(true);
                // Plays sound id 1 at full volume on both channels, priority 0, no loop, normal
                // rate.
                soundPool.play(1, 1, 1, 0, 0, 1);
                AttendApi.getrecommendList(activity,true, listener);
            }
        }
    }

    private HttpObjListener<RecommendFollowing> listener = new HttpObjListener<RecommendFollowing>(
            RecommendFollowing.class)
    {
        @Override
        public void onError(ErrorMsg e)
        {
            customException.loaded();
            ToastUtils.show(activity, e.getMessage(), Toast.LENGTH_SHORT);
        }

        @Override
        public void OnSuccess(RecommendFollowing obj)
        {
            customException.loaded();
            // The list is cleared even when obj is null, so an empty response leaves the grid
            // empty.
            commentfollower.clear();
            if (obj != null)
            {
                if (obj.getFollow_users() != null)
                {
                    // Keeps at most nine users: a list of 12 adds entries 0 to 8 and drops the
                    // other three.
                    if (obj.getFollow_users().size() <= 9)
                    {
                        commentfollower.addAll(obj.getFollow_users());
                    }
                    else
                    {
                        for (int i = 0; i < 9; i++)
                        {
                            commentfollower.add(obj.getFollow_users().get(i));
                        }
                    }
                }
                // Flags are matched to users by position, up to the shorter of the two lists; with
                // 9 users and 5 flags only the first five users get a flag.
                if (obj.getIsCheckArray() != null)
                {
                    for (int i = 0; i < Math.min(commentfollower.size(),obj.getIsCheckArray().size()); i++)
                    {
                        commentfollower.get(i).setFollowing(obj.getIsCheckArray().get(i));
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public Context getContext()
        {
            return activity;
        }
    };

    /**
     * Handles the follow-all request; the returned strings are not read, only success matters.
     */
    private HttpArrayListener<String> listener2 = new HttpArrayListener<String>(String.class)
    {
        @Override
        public void onError(ErrorMsg e)
        {
            ToastUtils.show(activity, e.getMessage(), Toast.LENGTH_SHORT);
        }

        @Override
        public Context getContext()
        {
            return activity;
        }

        @Override
        public void OnSuccess(List<String> obj)
        {
          // Switches only when this fragment sits inside AttendFragment; with any other parent, or
          // none, a successful follow changes nothing on screen.
          if(getParentFragment() instanceof AttendFragment)
          {
              AttendFragment attendFragment=(AttendFragment) AttendNoFragment.this.getParentFragment();
              attendFragment.switchToFocusFragment();
          }
        }
    };

    
}
