/*
 * Base activity that registers every subclass instance with a shared ActivityManager and offers
 * static helpers for navigating back, refreshing and showing toasts. The manager, the refresh
 * flag, the auto-login flag and the main-thread Handler are all static, so every subclass shares
 * them. A navigation helper sets a flag, and the next onResume of any BasicActivity reads it. Each
 * instance registers itself in onCreate and unregisters when the back key is pressed. A
 * connectivity receiver shows a toast when there is no usable network.
 */
package com.solrovio.android.basic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class BasicActivity extends Activity {

    /**
     * Static, so all subclass instances share it. It is set in each onCreate, lazily in
     * getActivityManager, or through setActivityManager. The other static helpers read it
     * directly, so one of those must have run first.
     */
    private static ActivityManager activityManager;

    /**
     * Set by backTo(Class, boolean) after navigating. The next onResume of any BasicActivity
     * subclass reads it and clears it.
     */
    private static boolean isRefresh = false;
    /**
     * Written by backToAndAutoLogin after the navigation call. It is protected so subclasses can
     * read it, and static so the value carries across activities.
     */
    protected static boolean isAutoLogin = false;

    /**
     * Bound to the main looper, so Runnables posted from any thread run on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Acts only on CONNECTIVITY_ACTION. The fetched manager and network info are kept in the
     * fields below.
     */
    BroadcastReceiver reConnectionBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when no network is active, so null is treated
                // the same as an unavailable network, and both show a long toast.
                if (info == null || !info.isAvailable()) {
                    Toast.makeText(context, "网络断开,离线!", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    private ConnectivityManager connectivityManager;
    private NetworkInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass instance registers itself with the shared manager when it is created.
        activityManager = ActivityManager.getInstance();
        activityManager.pushActivity(this);


    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR sets the translucent-status bit, and AND with its complement clears only that bit,
        // leaving the other window flags untouched. setAttributes applies the change.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only the activity resumed after backTo(Class, true) sees the flag. It is cleared after
        // onCreate(null), so the rerun happens once, and that call also pushes this instance to
        // the manager again.
        if (isRefresh) {
            this.onCreate(null);
            isRefresh = false;
        }
    }


    /**
     * Navigation happens before the flag is set, and the flag is not cleared here.
     */
    public static void backToAndAutoLogin(Class<?> clazz, boolean isAutoLogin) {
        activityManager.backTo(clazz);
        BasicActivity.isAutoLogin = isAutoLogin;
    }

    /**
     * 返回并刷新
     *
     * @param cls
     * @param isRefresh 是否刷新
     */
    public static void backTo(Class<?> cls, boolean isRefresh) {
        activityManager.backTo(cls);
        BasicActivity.isRefresh = isRefresh;
    }

    public static void backToMainActivity(Class<?> cls, int checkId) {
        activityManager.backToMainActivity(cls, checkId);
    }

    /**
     * 返回到指定Activity,并显示一条消息
     *
     * @param ctx
     * @param activity 指定Activity
     * @param resID    显示消息资源ID
     */
    public static void backTo(Context ctx,Class<?> activity, int resID) {
        // Navigates first, then queues the toast through showMsg, so the message appears on the
        // main thread whatever thread calls this.
        activityManager.backTo(activity);
        showMsg(ctx,resID);
    }

    /**
     * 显示Toast信息
     *
     * @param ctx
     * @param resID
     */
    public static void showMsg(final Context ctx,final int resID) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, resID, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 用户点击系统返回按钮执行该方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key unregisters this instance before super handles the key. super still
            // performs its default handling, and its result is returned for every key.
            case KeyEvent.KEYCODE_BACK:
                activityManager.popActivity(this);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void popActivity(Activity activity) {
        activityManager.popActivity(activity);
    }

    protected void closeActivity() {
        activityManager.close();
    }

    /**
     * The only accessor that creates the manager when it is still null.
     */
    public static ActivityManager getActivityManager() {
        if (activityManager == null) {
            activityManager = ActivityManager.getInstance();
        }

        return activityManager;
    }

    public static void setActivityManager(ActivityManager activityManager) {
        BasicActivity.activityManager = activityManager;
    }

    /**
     * 判断指定Activity是否处于最上层
     *
     * @param cls
     */
    public static boolean isActivityOnTop(Class<?> cls) {
        String classPath = cls.getName();
        return isActivityOnTop(classPath);
    }

    /**
     * Builds the top activity's name as package name plus "." plus local class name and compares
     * ignoring case. For example, package com.a with local name ui.Main gives com.a.ui.Main, which
     * matches a classPath of com.a.ui.Main. Returns false when peepActivity yields null.
     */
    public static boolean isActivityOnTop(String classPath) {
        Activity mActivity = activityManager.peepActivity();
        if (mActivity != null) {
            String currentClassPath = (mActivity.getPackageName() + "." + mActivity.getLocalClassName());
            if (currentClassPath.equalsIgnoreCase(classPath))
                return true;
        }
        return false;
    }

    /**
     * 弹出顶部的Activity
     */
    public static void popActivity() {
        activityManager.popActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
