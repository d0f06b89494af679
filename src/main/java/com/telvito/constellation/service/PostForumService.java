package com.telvito.constellation.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.entity.ForumEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Posts a question (extras "ForumEntity" with its price or coupon, and "fromTarot") to the server
 * and tells the result on the EventBus: "updatepost" with the postId and orderId it got, or
 * "UPDATEPOST_FAIL" with the server's "msg". It stops once each post is answered.
 */
public class PostForumService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        ForumEntity post = intent == null ? null : (ForumEntity) intent.getSerializableExtra("ForumEntity");
        if (post == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        ApiClient.postQuestion(post, intent.getBooleanExtra("fromTarot", true), new ApiCallback<ApiResponse>() {
            @Override
            public void onComplete(int code, ApiResponse response) {
                ApiResponse event = new ApiResponse("updatepost");
                put(event, "postId", response.getString("postId"));
                put(event, "orderId", response.getString("orderId"));
                EventBus.getDefault().post(event);
                stopSelf(startId);
            }

            @Override
            public void onError(ApiException e) {
                ApiResponse event = new ApiResponse("UPDATEPOST_FAIL");
                put(event, "msg", e.getMessage());
                EventBus.getDefault().post(event);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private static void put(ApiResponse event, String key, String value) {
        try {
            event.getJson().put(key, value);
        } catch (JSONException ignore) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
