/*
 * Keeps the signed-in user and a few app settings in the default SharedPreferences, behind one
 * lazily created process-wide instance. The user record is stored as fastjson text together with
 * its mobile number as the last username and its token as the access token. The record is read
 * back on first demand and cached in memory, so later getUser calls skip storage once a user is
 * found. Each public method takes a Context and obtains the preferences handle itself, so no
 * separate setup call is required, though init preloads the cached user.
 */
package com.torridor.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.torridor.model.PersonCard;
import com.torridor.module.user.LoginActivity;

/*
 * 用户管理类
 */

public class UserManager {
    
    /**
     * Same value that getUserId returns when no user is stored.
     */
    public static final int UID_NONE = -1;
    
    private static final String KEY_DEVICEID = "deviceId";
    private static final String KEY_USER = "user_json";
    private static final String KEY_LAST_USERNAME = "last_username";
    private static final String KEY_SETTINGS_WIFI_ONLY = "settings_wifi_only";
    private static final String KEY_ACCESS_TOKEN = "token";
    private static final String KEY_WECHAT = "wechat";
    
    /**
     * Created on the first getInstance call; the method is synchronized, so concurrent first calls
     * still share one instance.
     */
    private static UserManager sInstance;
    
    /**
     * In-memory copy of the stored user; null means either not loaded yet or no user stored.
     */
    private PersonCard sUser;
    /**
     * Bound by the first Context that reaches ensurePreferences; later Contexts are ignored.
     */
    private SharedPreferences sPref;
    
    public static synchronized UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }
    
    private UserManager() {
        
    }
    
    public void init(Context context) {
        ensureUser(context);
    }

    /**
     * The cache is set before the write, so it holds the user even if commit returns false. The
     * user must not be null, because its mobile and token are read. commit writes synchronously
     * and reports success.
     */
    public boolean storeUser(Context context, PersonCard user) {
        this.sUser = user;
        ensurePreferences(context);
        String json = JSON.toJSONString(user);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString(KEY_USER, json);
        editor.putString(KEY_LAST_USERNAME, user.getMobile());
        editor.putString(KEY_ACCESS_TOKEN, user.getToken());
        
        return editor.commit();
    }
    
    /**
     * Returns null when nothing is stored or the JSON fails to parse; it does not touch the
     * in-memory cache.
     */
    public PersonCard restoreUser(Context context) {
        ensurePreferences(context);
        String json = sPref.getString(KEY_USER, null);
        if (json != null) {
            try {
                return JSON.parseObject(json, PersonCard.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }
    
    /**
     * While no user is cached, every call reads and parses preferences again, so a logged-out
     * state costs one read per getUser.
     */
    private void ensureUser(Context context) {
        if (sUser == null) {
            sUser = restoreUser(context);
        }
    }
    
    private void ensurePreferences(Context context) {
        if (sPref == null) {
            sPref = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }
    
    /**
     * 检查用户是否已注册登录
     * @return
     */
    public boolean isLogined(Context context) {
        return getUser(context) != null;
    }

    public PersonCard getUser(Context context) {
        ensureUser(context);
        return sUser;
    }
    
    /**
     * Returns -1 when no user is available, otherwise the stored uid.
     */
    public long getUserId(Context context){
    	PersonCard user = getUser(context);
    	if(user != null){
    		return user.getUid();
    	}
    	return -1;
    }
    
    
    /**
     * 更新用户信息
     */
    public boolean update(Context context,PersonCard user ) {
        return login(context, user);
    }
    
    /**
     * 保存登录用户信息
     */
    public boolean login(Context context,PersonCard user) {
        return storeUser(context, user);
    }
    
    /**
     * Only the token and user record are removed; the last username, device id and wifi setting
     * survive, so getLastUsername still answers after logout.
     */
    public void logout(Context context) {
        ensurePreferences(context);
        SharedPreferences.Editor editor = sPref.edit();
        editor.remove(KEY_ACCESS_TOKEN);
        editor.remove(KEY_USER);
        editor.commit();
        sUser = null;
    }
    
    
    public String getLastUsername(Context context) {
        ensurePreferences(context);
        return sPref.getString(KEY_LAST_USERNAME, null);
    }
    
    /**
     * 检查是否已经登录，若没则自动跳到登录界面
     * @param toast
     * @return
     */
    public boolean checkIfLogined(Context context, boolean toast) {
        boolean isLogined = false;
        if (!isLogined(context)) {
            if (toast) {
            	Toast.makeText(context.getApplicationContext(), "需要登陆", Toast.LENGTH_SHORT).show();
            }
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            isLogined = true;
        }
        return isLogined;
    }
    
    /**
     * Defaults to false when the setting was never written.
     */
    public boolean getWifiOnly(Context context) {
        ensurePreferences(context);
        return sPref.getBoolean(KEY_SETTINGS_WIFI_ONLY, false);

    }
    
    public void setWifiOnly(Context context, boolean wifiOnly) {
        ensurePreferences(context);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(KEY_SETTINGS_WIFI_ONLY, wifiOnly);
        editor.commit();
    }
    
    /**
     * Reads the key that storeUser and setAccessToken write and logout removes, so it returns null
     * after logout.
     */
    public String getAccessToken(Context context) {
        ensurePreferences(context);
        return sPref.getString(KEY_ACCESS_TOKEN, null);
    }
    
    public String getDeviceId(Context context) {
    	
    	ensurePreferences(context);
    	return sPref.getString(KEY_DEVICEID, null);
    }
    
    
    public void setDeviceId(Context context, String deviceId) {
    	ensurePreferences(context);
    	SharedPreferences.Editor editor = sPref.edit();
    	editor.putString(KEY_DEVICEID, deviceId);
    	editor.commit();
    }
    
    
    public void setAccessToken(Context context, String accessToken) {
        ensurePreferences(context);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString(KEY_ACCESS_TOKEN, accessToken);
        editor.commit();
    }

}
