/*
 * Publishes a post and its images in the background. onStartCommand copies the intent's extras
 * into fields and starts a new upLoadThread, which snapshots those fields. The thread sends the
 * first image together with the post JSON, takes the returned tid, then sends each remaining image
 * as an attachment tagged with that tid. Toasts are posted to the main thread through handler. A
 * successful publish broadcasts POST, and also OTHER_SHARE when a share target was chosen, after
 * setContent has stored the share data on the application object.
 */
package com.torridor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.utils.LogUtil;
import com.torridor.common.HtAppcation;
import com.torridor.model.Index;
import com.torridor.receiver.Broadcast;
import com.torridor.utils.connection.BaseConnect;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class UploadService extends Service {
    private ArrayList<String> listPhotoItems;


    private String title;
    private String content;
    private boolean shareSina = false; //是否分享到新浪微博
    private boolean sharePengyou = false; //是否分享到朋友圈

    private String paramsString;
    private upLoadThread myThread;
    private Handler handler;
    private NotificationManager uploadData;
    private Notification uploadNotification;


    public UploadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        // The upload thread has no Looper, so ShowTip posts its toasts through this main-thread
        // handler.
        handler = new Handler(Looper.getMainLooper());

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped, so a restart without extras uploads nothing.
        if (intent != null) {
            paramsString = (String) intent.getStringExtra("postparams");
            listPhotoItems = (ArrayList<String>) intent.getStringArrayListExtra("imagePaths");
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            shareSina = intent.getBooleanExtra("sina",false);
            sharePengyou = intent.getBooleanExtra("pengyou",false);


            // Each start creates its own thread, so two starts can upload at the same time, each
            // with its own snapshot of the fields.
            myThread = new upLoadThread();
            myThread.start();

        }

        // On current target SDKs the base class returns START_STICKY, which is how the null intent
        // checked above can arrive.
        return super.onStartCommand(intent, flags, startId);
    }

    private void ShowTip(final String msg) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    class upLoadThread extends Thread {
        // Each upload keeps the values of the start that made it, so a later start cannot change
        // them while it runs.
        private final String paramsString = UploadService.this.paramsString;
        private final ArrayList<String> listPhotoItems = UploadService.this.listPhotoItems;
        private final String title = UploadService.this.title, content = UploadService.this.content;
        private final boolean shareSina = UploadService.this.shareSina, sharePengyou = UploadService.this.sharePengyou;
        /**
         * Starts at 0 and is set from the first response. Later loop iterations and setContent
         * read it.
         */
        private int tid;

        @Override
        public void run() {

            try {
                JSONObject paramsObJson = JSONObject.parseObject(paramsString);
                // The first image goes with the post itself, and later images are sent as
                // attachments using the tid from that first response; a post that was not published
                // sends none of them. An empty list sends nothing at all.
                for (int i = 0; i < listPhotoItems.size(); i++) {
                    File uploadFile = new File(listPhotoItems.get(i));

                    if (i == 0) {

                        // The first image goes out together with the post parameters to the
                        // publish endpoint.
                        Response response = BaseConnect.getInstance(UploadService.this).doPostJsonWithFile("http://www.app.example/baijie/v1/topic/publish", paramsObJson, uploadFile);
                        if (response.isSuccessful()) {
                            String result = response.body().string();
                            LogUtil.d(result);
                            JSONObject resultObjJson = JSONObject.parseObject(result);

                            // Only code "0" counts as published. Any other code logs the server
                            // message and returns, so no attachments follow.
                            if (resultObjJson.getString("code").equals("0")) {

                                ShowTip("您的帖子已成功发送!");
                                JSONObject dataObjJson = resultObjJson.getJSONObject("data");
                                tid = dataObjJson.getIntValue("tid");
                                if (shareSina || sharePengyou) {
                                    // The share data is stored before OTHER_SHARE is sent, so a
                                    // receiver can read it from the application object.
                                    setContent(this);
                                    sendBroadcast(new Intent().setAction(Broadcast.OTHER_SHARE).setPackage(getPackageName()));
                                }
                                sendBroadcast(new Intent().setAction(Broadcast.POST).setPackage(getPackageName()));

                            } else {
                                LogUtil.d(resultObjJson.getString("message"));
                                return;
                            }

                        } else {
                            ShowTip("网络异常，帖子发送失败!");
                            return;
                        }


                    } else {
                        JSONObject attachmentsJsonObj = new JSONObject();
                        Index index = new Index();
                        // With three images, the attachments go out with index "1" and then "2",
                        // each with total "3".
                        index.index = String.valueOf(i);
                        index.total = String.valueOf(listPhotoItems.size());
                        attachmentsJsonObj.put("index", index);
                        attachmentsJsonObj.put("tid", tid);

                        // The attachment response is not inspected, so a rejected attachment does
                        // not stop the later ones.
                        BaseConnect.getInstance(UploadService.this).doPostJsonWithFile("http://www.app.example/baijie/v1/topic/attachs", attachmentsJsonObj, uploadFile);


                    }


                }
            } catch (IOException e) {
                // An IOException abandons every image still waiting, without a toast.
                e.printStackTrace();
            }

        }

    }

    /**
     * Builds the share text as title + ">>" + content + the share URL ending in tid. For tid 42
     * the URL ends in "/topic_share/42". This is only called after the first image was published,
     * so the photo list holds at least one path.
     */
    private void setContent(upLoadThread upload){
        String title = upload.title;
        String content = upload.content;

        int tid = upload.tid;
        HtAppcation app = (HtAppcation) getApplication();
        app.shareContent = title + ">>" + content + "http://www.app.example/baijie/v1/html/topic_share/"+tid;
        // The share image is the local path of the first image, not a server URL.
        app.shareImageUrl = upload.listPhotoItems.get(0);
        app.shareSina = upload.shareSina;
        app.sharePengyou = upload.sharePengyou;
    }


}
