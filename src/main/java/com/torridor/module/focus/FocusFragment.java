/*
 * Shows the followed-users post list by reusing the home newest list and changing only the list
 * type it returns.
 */
package com.torridor.module.focus;

import com.torridor.module.home.HomeNewsetFragment;
import com.torridor.utils.connection.api.HomeApi;

/**
 * 关注：我关注的人的帖子列表（话题列表类型 TYPE_ATTEND）
 */
public class FocusFragment extends HomeNewsetFragment {

    @Override
    protected int getCommentType() {
        return HomeApi.NoteType.TYPE_ATTEND;
    }
}
