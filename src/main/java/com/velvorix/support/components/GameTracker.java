/*
 * Stores game events in a local database on a thread pool and uploads them in batches of up to ten
 * as an RSA-encrypted, gzip-compressed POST. A batch goes out at once when tracking finds ten
 * stored rows; otherwise a 30-second countdown, restarted by onCreate, trackEvent, an empty batch
 * or a cleared batch, uploads whatever is pending. The static state is shared: mContext must be
 * set by onCreate before anything is stored or sent, isReportting lets one upload run at a time,
 * and mEventArray holds the batch in flight. Rows are deleted from the database only after an HTTP
 * 200.
 */
package com.velvorix.support.components;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.CountDownTimer;

import com.velvorix.support.appsflyer.AppsFlyerHelper;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.db.SupportDBManager;
import com.velvorix.support.utils.AppUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.velvorix.support.utils.RSAUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android H5游戏统计
 */
public class GameTracker {
    // 上下文
    private static Context mContext;

    /**
     * 初始化
     *
     * @param application
     */
    public static void initApplication(Application application) {
        // Only hands the application to the AppsFlyer wrapper; event storage here does not depend
        // on it.
        AppsFlyerHelper.getInstance().initApplication(application);

    }

    /**
     * AppFlyers的包装类
     *
     * @return
     */

    public static AppsFlyerHelper getAppsFlyerHelper() {
        return AppsFlyerHelper.getInstance();
    }

    /**
     * Activity的onCreate中调用
     *
     * @param context 上下文
     */
    public static void onCreate(Context context) {
        // Holding the application context keeps this static field from pinning the activity.
        mContext = context.getApplicationContext();
        // Starting the countdown here lets rows left from an earlier run be sent after 30 seconds
        // even if no new event is tracked.
        if (!mCheckStateCDT.isStarted()) {
            mCheckStateCDT.start();
        }
    }

    /**
     * Runs 30 seconds with a tick every second; ticks watch for an upload in progress, and the
     * finish uploads leftovers.
     */
    private static CheckStateCDT mCheckStateCDT = new CheckStateCDT(30000, 1000);

    /**
     * 此静态内部类，用来检测是否有统计遗漏
     */
    private static class CheckStateCDT extends CountDownTimer { // 继承自CountDownTimer
        /**
         * Turns true only when a tick runs, not when start() is called, and false again on cancel
         * or finish.
         */
        private boolean isStarted = false;

        public CheckStateCDT(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public boolean isStarted() {
            return isStarted;
        }

        /**
         * 每隔1秒钟检查是否正在上报，正在上报则取消计时
         *
         * @param millisUntilFinished
         */
        public void onTick(long millisUntilFinished) {
            // An upload already running cancels the countdown; ClearEventData restarts it once
            // that upload ends.
            isStarted = true;
            if (isReportting) {
                isStarted = false;
                cancel();
            }
        }

        /**
         * 30秒钟后执行
         */
        public void onFinish() {
            // Reached only after at least one uncancelled tick; the upload runs on the pool
            // because it touches the database and network.
            if (isStarted) {
                isStarted = false;
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mContext == null) {
                            return;
                        }
                        SupportDBManager supportDBManager = new SupportDBManager(mContext);
                        // Up to reportMax rows; fewer than ten are sent as they are, unlike
                        // trackEvent, which needs exactly ten.
                        Cursor cursor = supportDBManager.getTopEvents(reportMax);
                        reportEventData(cursor);
                        supportDBManager.closeDB();
                    }
                };
                GameThreadPoolManager.getIntance().execute(mRunnable);
            }
        }
    }

    private static boolean isReportting = false;
    private static JSONArray mEventArray = new JSONArray();
    /**
     * 本地缓存事件达到该数量时立即上报，未达到时由计时器在30秒后触发上报
     */
    private static final int reportMax = 10;

    /**
     * 事件统计
     *
     * @param eventName
     * @param eventData
     */
    public static void trackEvent(String eventName, String eventData) {
        LogUtil.d("eventName = " + eventName + ",eventData = " + eventData);
        if (FormatUtil.isEmpty(eventName)) {
            return;
        }
        // Each new event makes sure a countdown is running, so a partial batch is uploaded within
        // about 30 seconds.
        if (!mCheckStateCDT.isStarted()) {
            mCheckStateCDT.start();
        }
        Runnable mRunnable = new Runnable() {// 异步调用
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                SupportDBManager supportDBManager = new SupportDBManager(mContext);// 数据库操作类
                // Missing data is stored as an empty string, stamped with the current time in
                // milliseconds.
                supportDBManager.eventReplace(eventName, FormatUtil.isEmpty(eventData) ? "" : eventData, System.currentTimeMillis());
                Cursor cursor = supportDBManager.getTopEvents(reportMax);
                // With seven stored rows the count is 7, not 10, so the cursor is closed and the
                // rows wait for the countdown.
                if (cursor.getCount() == reportMax) {
                    reportEventData(cursor);
                } else {
                    cursor.close();
                }
                supportDBManager.closeDB();// 数据库关闭
            }
        };
        GameThreadPoolManager.getIntance().execute(mRunnable);
    }

    /**
     * 组装事件的json数组
     *
     * @param cursor
     */
    private static void reportEventData(Cursor cursor) {
        // A second caller while an upload runs only closes its cursor; its rows remain stored for
        // a later batch.
        if (!isReportting) {
            if (cursor != null) {
                try {
                    // 是否正在发送请求中
                    isReportting = true;
                    LogUtil.d("cursor count = " + cursor.getCount());// 查询结果数目，传过来最多10条数据
                    // Nothing stored: the flag is released and the countdown restarted so later
                    // events still get a timed upload.
                    if (cursor.getCount() == 0) {
                        isReportting = false;
                        if (!mCheckStateCDT.isStarted()) {
                            mCheckStateCDT.start();
                        }
                        return;
                    }
                    // 整合上报的数据
                    JSONObject eventJson = new JSONObject();
                    // Device and app fields go once per request; the events ride in the events
                    // array.
                    eventJson.put("package", GameSettings.packageName);// 包名
                    eventJson.put("mac", AppUtil.getUniqueNumber());
                    eventJson.put("sdkVersion", GameSettings.sdkVersion);
                    eventJson.put("clientVersion", AppUtil.getVersionName());
                    eventJson.put("device", AppUtil.getModelName());
                    eventJson.put("platform", "Android");
                    eventJson.put("platformVersion", AppUtil.getPlatformVersion());
                    // Rows are copied only into an empty shared batch; ClearEventData empties it
                    // after each send.
                    if (mEventArray.length() == 0) {// 最多10条事件
                        if (cursor.moveToFirst()) {
                            do {// 遍历事件
                                JSONObject eventDataJson = new JSONObject();
                                // The timestamp and key copied here are what ClearEventData uses
                                // to delete each sent row.
                                eventDataJson.put("timestamp", cursor.getString(cursor.getColumnIndex("event_time")));
                                eventDataJson.put("key", cursor.getString(cursor.getColumnIndex("event_name")));
                                String eventData = cursor.getString(cursor.getColumnIndex("event_data"));
                                if (FormatUtil.isEmpty(eventData)) {
                                    eventData = "";
                                }
                                eventDataJson.put("value", eventData);
                                mEventArray.put(eventDataJson);
                            } while (cursor.moveToNext());
                        }
                        eventJson.put("events", mEventArray);
                        LogUtil.d("eventJson = " + eventJson.toString());
                        // The send runs synchronously on this pool thread, so isReportting stays
                        // true until the response is handled.
                        sendEventNotify(eventJson.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON failure sends nothing, so the flag is released here.
                    isReportting = false;
                } finally {
                    // Runs on every path inside the try, including the early return for an empty
                    // cursor.
                    cursor.close();
                }
            } else {
                LogUtil.e("cursor is null");
            }
        } else {
            LogUtil.d("reportting");
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 发送统计给后台
     *
     * @param eventJsonStr
     */
    private static void sendEventNotify(final String eventJsonStr) {
        // Guards against a call outside reportEventData, which sets the flag before calling.
        if (isReportting) {
            if (mEventArray.length() > 0) {

                int responseCode = -1;// 成功时值为200
                HttpURLConnection conn = null;
                try {
                    // 加密
                    byte[] encryptBytes = RSAUtil.encryptByPublicKeyForSpilt(
                            eventJsonStr.getBytes(), GameSettings.trackKey.getBytes(), true);
                    // 压缩
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    GZIPOutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
                    gzip.write(encryptBytes);
                    // close() writes the gzip trailer; without it the bytes read below would be an
                    // incomplete stream.
                    gzip.close();
                    // 请求
                    String url = GameSettings.reportUrl;
                    LogUtil.d("url = " + url + "/report");
                    // Plain http, with the host and any path taken from GameSettings.reportUrl.
                    conn = (HttpURLConnection) new URL("http://" + url + "/report").openConnection();
                    conn.setRequestProperty("Content-Type",
                            "application/oct-stream");
                    conn.setRequestProperty("Content-Encoding", "gzip");
                    conn.setRequestProperty("appId", GameSettings.appId);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    conn.getOutputStream().write(byteArrayOutputStream.toByteArray());
                    byteArrayOutputStream.close();

                    // Any exception before this line leaves responseCode at -1, which takes the
                    // failure branch below.
                    responseCode = conn.getResponseCode();
                    LogUtil.d("responseCode = " + responseCode);
                } catch (ProtocolException e) {
                    LogUtil.e("e = " + e.getMessage());
                } catch (MalformedURLException e) {
                    LogUtil.e("e = " + e.getMessage());
                } catch (IOException e) {
                    LogUtil.e("e = " + e.getMessage());
                } catch (Exception e) {
                    LogUtil.e("e = " + e.getMessage());
                } finally {
                    // Released in finally so any exception still frees the next upload.
                    isReportting = false;
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                isReportting = false;
                // 请求失败时也清空待发送数组，否则后续上报会一直被阻塞
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Sent rows are deleted from the database, then the batch is emptied.
                    ClearEventData(true);
                } else {
                    // Rows stay in the database and are read again by a later batch.
                    ClearEventData(false);
                }
            }
        }
    }

    private static void ClearEventData(boolean hasSend) {
        if (mEventArray.length() > 0) {
            if (mContext == null) {
                return;
            }
            SupportDBManager supportDBManager = new SupportDBManager(mContext);
            try {
                // Walking from the end keeps the remaining indices valid, since JSONArray.remove
                // shifts later entries down.
                for (int i = mEventArray.length() - 1; i >= 0; i--) {
                    if (hasSend) {
                        // 发送成功后从数据库删除已上报的事件
                        JSONObject eventJsonObject = (JSONObject) mEventArray.get(i);
                        // Deletes by event name and timestamp, the two values copied from the
                        // cursor.
                        supportDBManager.eventDelete(eventJsonObject.optString("key", ""), eventJsonObject.optString("timestamp", ""));
                    }
                    mEventArray.remove(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            supportDBManager.closeDB();
            // Restarting the countdown gives rows beyond this batch a timed upload.
            if (!mCheckStateCDT.isStarted()) {
                mCheckStateCDT.start();
            }
        }
    }

    public static boolean isAdjustReady() {
        // Returns false unconditionally.
        return false;
    }


    public static boolean isIgawReady() {
        // Returns false unconditionally.
        return false;
    }


}
