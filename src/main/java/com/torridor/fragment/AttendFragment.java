/*
 * Hosts one of two child fragments in the fl_group container: AttendNoFragment while the
 * application token is empty and FocusFragment otherwise. onResume picks the child each time the
 * fragment resumes, and switchContent hides the current child and adds or shows the new one. Each
 * child is created lazily at most once and then reused. mPreFragment records the child now on
 * screen and is shared by every switch path. AttendNoFragment calls switchToFocusFragment after a
 * follow succeeds.
 */
package com.torridor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.cn.melvono.tab.BaseFragment;
import com.torridor.R;
import com.torridor.common.HtAppcation;
import com.torridor.module.focus.FocusFragment;

public class AttendFragment extends BaseFragment
{

    private FragmentManager fragmentManager;

    private Fragment mPreFragment;

    private AttendNoFragment fragment1;

    private FocusFragment fragment2;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_attent);
        fragmentManager = getChildFragmentManager();
    }

    @Override
    protected void initView(View view)
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        
        // The token is read from the application object on every resume, so a login or logout
        // elsewhere changes which child shows on return.
        if (TextUtils.isEmpty((((HtAppcation)activity.getApplication()).token)))
        {
            if (null == fragment1)
            {
                fragment1 = new AttendNoFragment();
            }
            switchContent(mPreFragment, fragment1);
            
        }
        else
        {
            if (null == fragment2)
            {
                fragment2 = new FocusFragment();
            }
            switchContent(mPreFragment, fragment2);
            
        }
    }

    private void switchContent(Fragment from, Fragment to)
    {
        // Switching to the child already shown does nothing, so repeated resumes build no
        // transaction.
        if (mPreFragment != to)
        {
            // mPreFragment is set before the transaction, so if the commit throws it still names
            // the new child and a later switch to that child is skipped.
            mPreFragment = to;
            // Any exception from building or committing the transaction is printed and not
            // rethrown.
            try
            {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (from != null && from.isAdded())
                {
                    transaction.hide(from);
                }
                // A child is added only on its first switch; later switches just show it, so its
                // views and state are kept while it is hidden.
                if (!to.isAdded())
                { // 先判断是否被add过
                    transaction.add(R.id.fl_group, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
                }
                else
                {
                    transaction.show(to).commit(); // 隐藏当前的fragment，显示下一个
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

   
    public void switchToAttendNoFragment()
    {
        if (null == fragment1)
        {
            fragment1 = new AttendNoFragment();
        }
        switchContent(mPreFragment, fragment1);
    }

    /**
     * Called by AttendNoFragment after a follow request succeeds, without the token check that
     * onResume makes.
     */
    public void switchToFocusFragment() 
    {
        if (null == fragment2)
        {
            fragment2 = new FocusFragment();
        }
        switchContent(mPreFragment, fragment2);
    }
}
