/*
 * Turns an incoming PushInfo into a system notification, or, when the app is in the foreground
 * with the screen on, into an in-app event for feedback pushes only. handlePush validates the push
 * and picks the path. buildNotification stores the push through PushInfoStore, sets up the
 * notification channel and builds the tap intent from buildUri. notifyWithImage posts the result
 * with the protocol's type as the id, adding an expanded picture view when the attachment loads.
 * One lazily created singleton holds the application context and NotificationManager used by every
 * call.
 */
package com.renvozo.makeup.push.outerpush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.push.PushProtocol;
import com.renvozo.makeupcore.modular.model.FeedbackEvent;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.pushkit.sdk.info.PushInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PushNotifier {

    /**
     * Channel ids registered on API 26 and later; buildNotification assigns feedback pushes to the
     * feedback channel and every other protocol to normal.
     */
    static final String CHANNEL_NORMAL = "normal";
    static final String CHANNEL_FEEDBACK = "feedback";
    private static final String TAG = "a";
    private Context context;
    private NotificationManager notificationManager;

    private PushNotifier() {
        context = BaseApplication.getApplication().getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static PushNotifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 添加参数
     */
    private String appendParam(String uriStr, String key, String
            value) {
        if (uriStr.contains("?")) {
            uriStr += "&" + key + "=" + Uri.encode(value);
        } else {
            uriStr += "?" + key + "=" + Uri.encode(value);
        }
        return uriStr;
    }

    /**
     * 通知带图片
     */
    private void notifyWithImage(final Notification notification, final String
            title, final String desc, String
                                         imgUrl, final int notifyId) {
        // Without an image the notification is posted at once. In the image branch, it is posted
        // once the bitmap loads, or without the big picture if the load fails.
        if (!TextUtils.isEmpty(imgUrl)) {
            //设置自定义View
            Glide.with(context)
                    .asBitmap()
                    .load(imgUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap>
                                transition) {
                            //刷新notification
                            if (resource != null && supportsBigPicture()) {
                                //创建bigContentView
                                RemoteViews bigContentView = new RemoteViews(context.getPackageName(), R.layout.common_notification_expand_layout);
                                // Fills the custom expanded layout; the collapsed view keeps the
                                // title and text already set on the builder.
                                bigContentView.setTextViewText(R.id.tv_notification_content, desc);
                                bigContentView.setTextViewText(R.id.tv_notification_title, title);
                                bigContentView.setImageViewBitmap(R.id.iv_notification_picture, resource);
                                // 展开时的大视图
                                notification.bigContentView = bigContentView;

                            }
                            notificationManager.notify(notifyId, notification);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            notificationManager.notify(notifyId, notification);
                        }
                    });
        } else {
            notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * 推送
     *
     * @param pushInfo     推送信息
     * @param pushProtocol 类型
     */
    private void notifyPush(final PushInfo pushInfo, final PushProtocol
            pushProtocol) {
        // Uses the protocol's type as the notification id, so a new push of the same protocol
        // replaces the one already shown, and cancelNotify expects that same type.
        notifyWithImage(buildNotification(pushInfo, pushProtocol), pushInfo
                .title, pushInfo.desc, pushInfo.attachment, pushProtocol.getType());
    }

    /**
     * 异步下载图片
     */
    @SuppressLint("CheckResult")
    private void downloadImageThenNotify(final PushInfo pushInfo, final PushProtocol
            pushProtocol) {

        // Fetches the attachment through Glide first and posts via notifyPush from the listener
        // whether the fetch succeeds or fails. If big pictures are unsupported or the URL is empty
        // nothing is posted here, which handlePush avoids by checking the same condition before
        // calling.
        final String imgUrl = pushInfo.attachment;
        if (supportsBigPicture() && !TextUtils.isEmpty(imgUrl)) {

            Glide.with(context)
                    .downloadOnly()
                    .load(imgUrl)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object
                                model, Target target, boolean isFirstResource) {
                            notifyPush(pushInfo, pushProtocol);
                            // Returning false leaves Glide to deliver the result to the target as
                            // usual; the notification is already on its way either way.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            notifyPush(pushInfo, pushProtocol);
                            return false;
                        }
                    })
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File>
                                transition) {

                        }
                    });
        }
    }

    /**
     * 屏幕是否亮屏
     */
    private boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context
                .POWER_SERVICE);
        // Treats a missing PowerManager as screen off, which sends the push down the system
        // notification path.
        return powerManager != null && powerManager.isScreenOn();
    }


    /**
     * 构建NOTIFICATION
     */
    private Notification buildNotification(final PushInfo pushInfo, final PushProtocol
            pushProtocol) {
        //清除一次存储,根据protocol类型存储
        PushInfoStore.clearInfo();
        // clearInfo above erases both stored entries first, so push_bean survives only while the
        // newest notified push opens home with a popup; otherwise buildInnerPush later finds
        // nothing. PUSH_INFO always ends up holding the newest notified push.
        if (pushInfo.popInfo != null &&
                pushProtocol == PushProtocol.OPEN_HOME) {
            PushInfoStore.saveBean(pushInfo);
        }
        PushInfoStore.saveInfo(pushInfo);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        String channelId = CHANNEL_NORMAL;
        String contentText = pushInfo.desc;
        String contentTitle = pushInfo.title;
        //如果是反馈通知则单独设置反馈来源
        if (pushProtocol == PushProtocol.OPEN_FEEDBACK) {
            // Feedback pushes ignore the payload's title and desc and use fixed string resources,
            // which is why handlePush lets them through with those fields empty.
            contentText = context.getResources().getString(R.string.push_feedback_content);
            contentTitle = context.getResources().getString(R.string.push_feedback_title);
            //设置反馈回来的通知标识
            ModularSettings.setFeedbackNotice(true);
            // The channel is created on every build; creating a channel whose id already exists
            // does not reset the user's settings for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 独立渠道
                String name = context.getResources().getString(R.string.notification_channel_feedback_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_FEEDBACK, name,
                        importance);
                mChannel.setDescription(context.getResources().getString(R.string.notification_channel_feedback_des));
                notificationManager.createNotificationChannel(mChannel);
                // Below API 26 channelId stays normal, and NotificationCompat ignores the channel
                // id there.
                channelId = CHANNEL_FEEDBACK;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //使用默认渠道
            String name = context.getResources().getString(R.string.notification_channel_push_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_NORMAL, name,
                    importance);
            mChannel.setDescription(context.getResources().getString(R.string.notification_channel_push_des));
            notificationManager.createNotificationChannel(mChannel);
        }
        // shouldPlayRingtone both decides and records the time, so at most one sound-and-vibrate
        // notification goes out per hour, and only from 9:00 through 23:59.
        if (PushPrefs.shouldPlayRingtone()) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_VIBRATE);
        }
        mBuilder.setSmallIcon(R.drawable.ic_notification_notice);
        mBuilder.setContentTitle(contentTitle);
        mBuilder.setContentText(contentText);
        mBuilder.setAutoCancel(true);
        mBuilder.setChannelId(channelId);
        //适配大图标
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(MakeupApplication.getInstance()
                .getResources(), R.mipmap.ic_launcher));
        mBuilder.setColor(Color.parseColor("#9782FF"));
        Intent notifyIntent = createIntent(pushInfo);
        // Every notification uses the same request code; with FLAG_UPDATE_CURRENT, a tap intent
        // whose data URI matches an existing pending one replaces its extras, while a different
        // URI yields a separate pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        Notification mNotification = mBuilder.build();
        mNotification.tickerText = contentText;
        return mNotification;
    }

    /**
     * 是否支持大图推送即通知栏展开
     */
    private boolean supportsBigPicture() {
        // Big content views need API 16; this gates the expanded view, the image download and the
        // push_has_img parameter.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Takes the protocol type that was used as the id when the notification was posted.
     */
    public void cancelNotify(int id) {
        Debug.log(TAG, "cancelNotify type=" + id);
        notificationManager.cancel(id);
    }

    /**
     * 做通知栏推送
     */
    public void handlePush(PushInfo pushInfo) {
        // Drops null pushes, pushes whose URI host maps to PushProtocol.UNKNOWN, and non-feedback
        // pushes missing a title or description.
        if (pushInfo == null) {
            return;
        }
        // 解析推送Protocol
        Uri uri1 = Uri.parse(pushInfo.uri);
        PushProtocol pushProtocol = PushProtocol.setHost(uri1.getHost());
        Debug.log(TAG, "pushProtocol=" + pushProtocol);
        if (pushProtocol == PushProtocol.UNKNOWN) {
            return;
        }
        //非反馈，标题和内容不能为空
        if (pushProtocol != PushProtocol.OPEN_FEEDBACK &&
                (TextUtils.isEmpty(pushInfo.title) || TextUtils.isEmpty(pushInfo.desc))) {
            return;
        }
        // 如果app在前台,且屏幕是亮的,则直接通过Eventbus发送通知,否则则直接通知
        if (AppForegroundUtils
                .isAppForeground(BaseApplication.getApplication()) && isScreenOn()) {
            // In this foreground branch only OPEN_FEEDBACK does anything, setting the feedback
            // flag and posting a FeedbackEvent; every other protocol is shown nowhere, and since
            // buildNotification never runs, nothing is stored for it.
            switch (pushProtocol) {
                case OPEN_FEEDBACK:
                    //设置反馈回来的通知标识
                    ModularSettings.setFeedbackNotice(true);
                    EventBus.getDefault().post(new FeedbackEvent());
                    break;
            }
        } else {
            //有图片时先下载图片再通知
            final boolean hasImage = supportsBigPicture() &&
                    !TextUtils.isEmpty(pushInfo.attachment);
            // With an image the download finishes before notifyPush runs, so the notification
            // appears only once the fetch completes or fails.
            if (hasImage) {
                downloadImageThenNotify(pushInfo, pushProtocol);
            } else {
                notifyPush(pushInfo, pushProtocol);
            }
        }

    }

    /**
     * 创建意图
     */
    public Intent createIntent(PushInfo pushInfo) {
        // Shared by the notification's tap intent and PushReceiver.onClickedPush, so both open the
        // same ACTION_VIEW URI with the outer-push marker and the optional url extra.
        Uri uri = buildUri(pushInfo);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("PARAM_FROM_OUTER_PUSH", true);
        if (!TextUtils.isEmpty(pushInfo.url)) {
            intent.putExtra("url", pushInfo.url);
        }
        return intent;
    }

    public Uri buildUri(PushInfo pushInfo) {
        if (pushInfo == null) {
            return null;
        }
        String uriStr = pushInfo.uri;

        String extra = pushInfo.extra;
        if (!TextUtils.isEmpty(extra)) {
            Gson gson = new Gson();
            // Gson throws on malformed JSON, and nothing here catches it.
            HashMap<String, String> map = gson.fromJson(extra, new
                    TypeToken<HashMap<String, String>>() {
                    }.getType());
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, String> item : map.entrySet()) {
                    uriStr = appendParam(uriStr, item.getKey(), item.getValue());
                }
            }
        }
        if (pushInfo.popInfo != null) {
            uriStr = appendParam(uriStr, "open_dialog", "1");
        }
        uriStr = appendParam(uriStr, "push_id", pushInfo.id);
        uriStr = appendParam(uriStr, "taskType", pushInfo.taskType);

        // The type is recomputed from the raw pushInfo.uri host, the same way handlePush derives
        // the protocol.
        Uri uri1 = Uri.parse(pushInfo.uri);
        PushProtocol pushProtocol = PushProtocol.setHost(uri1.getHost());
        int type = pushProtocol.getType();
        uriStr = appendParam(uriStr, "type", String.valueOf(type));

        if (!TextUtils.isEmpty(pushInfo.desc)) {
            uriStr = appendParam(uriStr, "push_content", pushInfo.desc);
        }
        final boolean hasImage = supportsBigPicture() &&
                !TextUtils.isEmpty(pushInfo.attachment);
        if (hasImage) {
            uriStr = appendParam(uriStr, "push_has_img",
                    "true");
        }
        return Uri.parse(uriStr);
    }

    /**
     * The JVM initializes INSTANCE when InstanceHolder is first used, which the first getInstance
     * call triggers, and class initialization runs only once even under concurrent calls.
     */
    private static final class InstanceHolder {
        private static final PushNotifier INSTANCE
                = new PushNotifier();
    }

}
