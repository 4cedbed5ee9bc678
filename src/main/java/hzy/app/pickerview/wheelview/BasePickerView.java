/*
 * Base for the bottom pickers. The constructor inflates the subclass's layout into a Dialog
 * without a title, sets the title and wires the cancel and confirm texts. Confirm calls the
 * subclass's onConfirm and then dismisses, so the listener reads the wheels before the dialog
 * closes, while cancel only dismisses. show() places the window at the bottom at full width after
 * dialog.show().
 */
package hzy.app.pickerview.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import hzy.app.networklibrary.R;

/**
 * 底部弹出的选择器：标题栏(取消、标题、确定)加选择区域
 */
public abstract class BasePickerView {

    protected final Context context;
    protected final Dialog dialog;
    protected final View contentView;

    protected BasePickerView(Context context, int layoutId, String title) {
        this.context = context;
        // The view is inflated without a parent, so the window size set in show() decides the
        // width.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // The layout must contain picker_title_text, picker_cancel_text and picker_confirm_text,
        // or these lookups return null and the constructor throws.
        getTitleText().setText(title);
        contentView.findViewById(R.id.picker_cancel_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.picker_confirm_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm runs first, so if the listener throws, dismiss is never reached.
                onConfirm(v);
                dialog.dismiss();
            }
        });
    }

    /**
     * The view is looked up on every call rather than kept; subclasses also use it to colour the
     * title.
     */
    protected TextView getTitleText() {
        return contentView.findViewById(R.id.picker_title_text);
    }

    /**
     * 点击确定：把选中的内容交给监听
     */
    protected abstract void onConfirm(View v);

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
