/*
 * Uploads cached analytics events in the background. onCreate starts a Timer whose task runs one
 * minute later and then every five minutes: it reads every cached event and posts each one with
 * the game id and SDK version taken from the starting Intent. For each accepted event, mHandler
 * removes that event from the cache on the main thread and stops the service. Stopping leads to
 * onDestroy, which cancels the timer. Events that fail to post stay cached for the next run.
 */
package com.seldetec.analytices.task;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.seldetec.analytices.AnalyticesJsonParseManager;
import com.seldetec.analytices.AnalyticesRequestUtils;
import com.seldetec.analytices.AnalyticesSdkConfig;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 日志定时上传的Service
 *
 */
public class AnalyticesSubmitService extends Service {

    private static final String TAG = "AnalyticesSubmitService";
    private int mGameId; // 游戏分配的ID
    private String mSdkVersion; // 平台SDK版本号
    private Timer mTimer = null; // 定时器
    private SubmitDataTimerTask mTimerTask = null; // 定时器任务
    /**
     * Built along with the service on the main thread, so posted work runs there and not on the
     * Timer's own thread.
     */
    private final Handler mHandler = new Handler(); // 确保任务在UI中执行

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "AnalyticesSubmitService-onCreate()->");
        //先停止之前的Timer事件
        cancelTimerTask();
        if (mTimer == null) {
            mTimer = new Timer();
            mTimerTask = new SubmitDataTimerTask();
        }
        // First run comes 60 000 ms after creation, then runs repeat with a 300 000 ms fixed
        // delay, each counted from when the previous run actually started.
        mTimer.schedule(mTimerTask, 60 * 1000L, 5 * 60 * 1000L);// 1分钟后每隔5分钟跑一次
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            // Read again on every start. The timer thread later reads these fields; a missing game
            // id extra gives -1.
            mGameId = intent.getIntExtra("mGameId", -1);
            mSdkVersion = intent.getStringExtra("mSdkVersion");
        }
        // Also covers a start with a null Intent, so the posted version is never null or empty.
        if (TextUtils.isEmpty(mSdkVersion)) mSdkVersion = "-1";
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.e(TAG, "AnalyticesSubmitService-onBind()->");
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further timer runs once the service is gone, including after stopSelf from the
        // upload task.
        cancelTimerTask();
        Log.e(TAG, "AnalyticesSubmitService-onDestroy()->");
    }

    /**
     * 提交本地缓存至服务器的定时器任务
     */
    private class SubmitDataTimerTask extends TimerTask {
        @Override
        public void run() {
            //获取所有缓存日志，逐个上传至服务器
            ArrayList<String> _cache_list = AnalyticesJsonParseManager.getAllDataCache(getApplicationContext());
            if (AnalyticesSdkConfig.DEV_FLAG)
                Log.e(TAG, "TimerTask-run--->" + _cache_list.size());
            // Events are posted one by one on the Timer thread; a false from postData skips to the
            // next event.
            for (int i = 0; i < _cache_list.size(); i++) {
                final String _event = _cache_list.get(i);
                // On success, the removal and stopSelf are queued to the main thread, so the cache
                // entry is dropped only after this loop has moved on. Each accepted event queues
                // its own stopSelf.
                if (!AnalyticesRequestUtils.postData(
                        getApplicationContext(),// context
                        _event,// event
                        mGameId,// game_id
                        mSdkVersion// sdk_version
                )) continue; // 提交失败的日志留在缓存中

                //执行线程，UI中从本地日志中移除已提交的这条，并停止服务
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //提交完成后，从本地日志中移除这一条
                        AnalyticesJsonParseManager.removeDataCache(getApplicationContext(), _event);
                        //任务完成，关闭service服务
                        AnalyticesSubmitService.this.stopSelf();
                    }
                });
            }
        }
    }

    /**
     * 终止定时器任务
     */
    private void cancelTimerTask() {
        if (mTimer != null) {
            mTimer.cancel();
            // Timer.cancel stops future runs; a run already in progress still finishes.
            mTimerTask.cancel();
            mTimer = null;
            mTimerTask = null;
        }
    }

}
