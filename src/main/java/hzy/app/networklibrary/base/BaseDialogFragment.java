/*
 * Shows a subclass layout as a title-less dialog fragment, keeps the host BaseActivity, and builds
 * the content through initView only when a subclass calls initRootLayout. isInitView and
 * isInitRoot track whether the view exists and whether it has been set up, and both reset when the
 * view is destroyed. setDialogHeight and setClearAlpha change the dialog window's size, gravity,
 * animation and background dimming, so they need the dialog to exist. The listener's onDestroy
 * also fires when the fragment is destroyed, and the fragment stays registered on the event bus
 * from onCreate to onDestroy.
 */
package hzy.app.networklibrary.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import hzy.app.networklibrary.basbean.BaseDataBean;

/**
 * 描述: DialogFragment基类:onCreateView中创建mView,由子类调用initRootLayout()初始化界面;结果通过mOnDismissListener返回
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach by casting the host context, so this fragment can only be attached to a
     * BaseActivity; any other host throws ClassCastException.
     */
    private BaseActivity mContext;
    private View mView;
    /**
     * True from onCreateView until onDestroyView, while isInitRoot turns true only when
     * initRootLayout runs, so a subclass can tell a created view from one that has been set up.
     */
    private boolean isInitView = false;
    private boolean isInitRoot = false;
    /**
     * 是否去掉背景变暗
     */
    private boolean isClearAlpha = false;
    private OnDismissListener mOnDismissListener;

    public abstract int getLayoutId();

    public abstract View getEmptyLayout();

    public abstract void initView(View mView);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which happens after onCreate, so the
        // no-title style takes effect from here.
        setStyle(STYLE_NO_TITLE, 0);
        BaseActivity.registerEventBus(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        isInitView = true;
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by now, so the dimming choice stored by an earlier
        // setClearAlpha call is applied to it here.
        setClearAlpha(isClearAlpha);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags means a recreated view has to go through initRootLayout again.
        isInitView = false;
        isInitRoot = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseActivity.unregisterEventBus(this);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDestroy();
        }
    }

    /**
     * 初始化界面
     */
    public void initRootLayout() {
        isInitRoot = true;
        initView(mView);
    }

    public void retry() {
    }

    /**
     * 底部弹出,宽度铺满
     */
    public void setDialogHeight(int height) {
        // Example: setDialogHeight(600) gives a 600-pixel-high window at the bottom, full width,
        // keeping the current animation.
        setDialogHeight(height, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, 0);
    }

    /**
     * @param width     -1:铺满
     * @param animStyle 进出动画,0:默认
     */
    public void setDialogHeight(int height, int gravity, int width, int animStyle) {
        Dialog dialog = getDialog();
        // Does nothing before the dialog and its window exist, so call it from onStart or later.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // A transparent background and zero decor padding let the content itself fill the given
        // width and height.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        // A value of 0 leaves the window's current animation unchanged.
        if (animStyle != 0) {
            params.windowAnimations = animStyle;
        }
        window.setAttributes(params);
    }

    protected BaseActivity getMContext() {
        return mContext;
    }

    public View getMView() {
        return mView;
    }

    public boolean isInitView() {
        return isInitView;
    }

    public boolean isInitRoot() {
        return isInitRoot;
    }

    public boolean isUserVisible() {
        return getUserVisibleHint();
    }

    public boolean isClearAlpha() {
        return isClearAlpha;
    }

    public void setClearAlpha(boolean clearAlpha) {
        isClearAlpha = clearAlpha;
        Dialog dialog = getDialog();
        // Before the dialog exists only the flag is stored, and onStart applies it later.
        if (dialog != null && dialog.getWindow() != null) {
            if (clearAlpha) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    public OnDismissListener getMOnDismissListener() {
        return mOnDismissListener;
    }

    public void setMOnDismissListener(OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    /**
     * 弹框的操作结果
     */
    public interface OnDismissListener {
        /**
         * Every callback has an empty default, so a listener overrides only the ones the concrete
         * dialog calls.
         */
        default void onConfirmClick() {
        }

        default void onConfirmClick(int type) {
        }

        default void onConfirmClick(int type, BaseDataBean info) {
        }

        default void onConfirmClick(String content) {
        }

        default void onConfirmClick(int objectId, int replyId, String content, String ateId, int objectType) {
        }

        default void onDismissClick() {
        }

        default void onDestroy() {
        }
    }
}
