package com.renvozo.pushkit;

//监听阻止唤醒异常的返回
public interface WakeFailureListener {

    int WAKE_SERVICE  = 1;// 唤醒服务异常
    int WAKE_ACTIVITY = 2;// 唤醒AC 异常

    void onWakeFailed(final int errCode);
}
