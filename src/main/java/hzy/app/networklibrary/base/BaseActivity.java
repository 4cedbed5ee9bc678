/*
 * Gives every screen one lifecycle. onCreate passes the activity to AppManager.addActivity, may
 * hand a restored process to restartAllAct, then registers EventBus, sets the getLayoutId layout,
 * styles the status bar, overlays an EmptyLayout on the view from getEmptyLayout and finally calls
 * initView. onDestroy dismisses the loading dialog, cancels every request in the shared
 * CompositeSubscription, unregisters EventBus and calls AppManager.clearCurrentActivity. Paging
 * state, with pageNum starting at 1 and isLastPage, is kept here for subclasses, and this class
 * never changes it.
 */
package hzy.app.networklibrary.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import hzy.app.networklibrary.statusbar.ImmersionBar;
import hzy.app.networklibrary.util.AppManager;
import hzy.app.networklibrary.util.AppUtil;
import hzy.app.networklibrary.util.SpExtraUtilKt;
import hzy.app.networklibrary.view.EmptyLayout;
import rx.subscriptions.CompositeSubscription;

/**
 * 描述: Activity基类:布局、空布局(加载中/无数据/失败)、加载框、沉浸式状态栏、请求订阅、EventBus注册
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * 本进程中是否已创建过页面
     */
    private static boolean isAppRunning = false;
    private BaseActivity mContext;
    /**
     * Requests added through getSubscription are cancelled together in onDestroy. An RxJava
     * CompositeSubscription that is already unsubscribed unsubscribes anything added afterwards at
     * once.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    private ImmersionBar mImmersionBar;
    private EmptyLayout mEmptyLayout;
    private Dialog mDialogLoading;
    private int pageNum = 1;
    private boolean isLastPage = false;

    /**
     * 界面布局
     */
    public abstract int getLayoutId();

    /**
     * 显示加载中/无数据/失败状态的区域,为空时不显示
     */
    public abstract View getEmptyLayout();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.INSTANCE.addActivity(this);
        //进程被系统回收后恢复页面时重启App
        if (savedInstanceState != null && !isAppRunning && restartAllAct()) {
            return;
        }
        isAppRunning = true;
        registerEventBus(this);
        setContentView(getLayoutId());
        // A launching Intent can put initImmersionBar=false to skip the default status bar
        // styling; a missing extra counts as true.
        if (getIntent().getBooleanExtra("initImmersionBar", true)) {
            AppUtil.INSTANCE.setImmersion(immersionBar(), isDefaultSelector(), hzy.app.networklibrary.R.color.white, true);
        }
        // Must follow setContentView so the view from getEmptyLayout already has its parent and
        // can be swapped for the wrapping frame. A null view gives no overlay, and emptyLayout()
        // then returns null.
        mEmptyLayout = initEmptyLayout(this, getEmptyLayout(), this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the window; the false path only
        // dismisses and never builds a dialog.
        showDialogLoading(false);
        subscription.unsubscribe();
        unregisterEventBus(this);
        AppManager.INSTANCE.clearCurrentActivity(this);
    }

    public BaseActivity getMContext() {
        return mContext;
    }

    public CompositeSubscription getSubscription() {
        return subscription;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public ImmersionBar immersionBar() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this);
        }
        return mImmersionBar;
    }

    /**
     * 状态栏是否使用深色字体
     */
    public boolean isDefaultSelector() {
        return true;
    }

    /**
     * 是否已登录(不跳转登录)
     */
    public boolean isLoginOnly() {
        return !SpExtraUtilKt.getToken(this).isEmpty();
    }

    /**
     * token失效
     */
    public void tokenInvalid() {
    }

    /**
     * 进程被系统回收后恢复页面时调用,返回true时不再初始化界面
     */
    public boolean restartAllAct() {
        return false;
    }

    /**
     * 微信授权后登录
     */
    public void requestWxLogin(String platformAccount, String name, String url) {
    }

    /**
     * 微信授权后获取的用户信息
     */
    public void requestThirdInfo(String platformAccount, String name, String url) {
    }

    /**
     * 输入框内容被清空
     */
    public void clearTextContent() {
    }

    @Override
    public void retry() {
    }

    public static void showDialogLoading(BaseActivity mContext) {
        mContext.showDialogLoading(true);
    }

    public void showDialogLoading(boolean isShow) {
        showDialogLoading(isShow, true);
    }

    public void showDialogLoading(boolean isShow, boolean isCancelable) {
        if (!isShow) {
            if (mDialogLoading != null && mDialogLoading.isShowing()) {
                mDialogLoading.dismiss();
            }
            return;
        }
        // Only the show path checks this, because showing a Dialog on the window of a finishing or
        // destroyed activity can throw a bad-token error. Dismissing needs no such check.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mDialogLoading == null) {
            mDialogLoading = new Dialog(this);
            mDialogLoading.setContentView(new ProgressBar(this));
            if (mDialogLoading.getWindow() != null) {
                mDialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Applied on every call, so the latest caller's choice wins. A second show while visible
        // only updates this flag, because the isShowing check below blocks it.
        mDialogLoading.setCancelable(isCancelable);
        mDialogLoading.setCanceledOnTouchOutside(false);
        if (!mDialogLoading.isShowing()) {
            mDialogLoading.show();
        }
    }

    @Override
    public EmptyLayout emptyLayout() {
        return mEmptyLayout;
    }

    /**
     * 用一个FrameLayout替换view,把view和空布局放在其中,空布局盖在view上;点击空布局时重试
     */
    static EmptyLayout initEmptyLayout(Context context, View view, final BaseView baseView) {
        if (view == null) {
            return null;
        }
        FrameLayout frameLayout = new FrameLayout(context);
        // The wrapper takes the view's exact slot, with the same index and the same LayoutParams
        // object. For example, a view at index 2 of a LinearLayout with weight 1 becomes a frame
        // at index 2 with weight 1. Without a parent, the frame is left unattached.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Removing first is required because a View can have only one parent, and adding it to
            // the frame while it is still attached throws IllegalStateException.
            parent.removeViewAt(index);
            parent.addView(frameLayout, index, params);
        } else if (view.getLayoutParams() != null) {
            frameLayout.setLayoutParams(view.getLayoutParams());
        }
        // Added before the EmptyLayout, and FrameLayout draws later children on top, so the
        // overlay covers the content.
        frameLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        EmptyLayout emptyLayout = new EmptyLayout(context);
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setRetryListener(v -> baseView.retry());
        frameLayout.addView(emptyLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyLayout;
    }

    static void unregisterEventBus(Object subscriber) {
        // The guard makes this harmless for a subscriber that never registered, such as an
        // activity whose onCreate returned early.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * 有@Subscribe方法时注册EventBus
     */
    static void registerEventBus(Object subscriber) {
        // Walks from the runtime class up through its superclasses and stops at the first class
        // whose name starts with android, which includes androidx. For example, MyActivity, then
        // BaseActivity, then AppCompatActivity ends the walk. Registering only when a @Subscribe
        // method is found avoids the EventBusException that register throws for classes without
        // one.
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    // EventBus throws if the same subscriber registers twice, so a repeated call
                    // is skipped.
                    if (!EventBus.getDefault().isRegistered(subscriber)) {
                        EventBus.getDefault().register(subscriber);
                    }
                    return;
                }
            }
        }
    }
}
