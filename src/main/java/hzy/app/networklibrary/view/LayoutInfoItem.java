/*
 * Horizontal row inflated from views_layout_info_item. The infoIsEdit attribute, read once in the
 * constructor, picks either a read-only content TextView or an EditText and hides the other.
 * Because isEdit is final, setContentStr and getContentTextStr use the same view for the row's
 * whole life. Both views get the same hint. The arrow follows infoShowArrow, which defaults to
 * shown for text rows and hidden for edit rows.
 */
package hzy.app.networklibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hzy.app.networklibrary.R;

/**
 * 资料行：左边标题，右边内容。内容是文字（点击后选择，带箭头）或输入框（infoIsEdit）
 */
public class LayoutInfoItem extends LinearLayout {

    private final TextView titleText;
    private final TextView contentText;
    private final EditText contentEdit;
    private final boolean isEdit;

    public LayoutInfoItem(Context context) {
        this(context, null);
    }

    public LayoutInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // The 12dp padding on all sides applies only when neither left nor right padding was set,
        // for example from XML; top or bottom padding set on its own is overwritten.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(padding, padding, padding, padding);
        }
        LayoutInflater.from(context).inflate(R.layout.views_layout_info_item, this);
        titleText = findViewById(R.id.views_info_title_text);
        contentText = findViewById(R.id.views_info_content_text);
        contentEdit = findViewById(R.id.views_info_content_edit);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LayoutInfoItem);
        isEdit = array.getBoolean(R.styleable.LayoutInfoItem_infoIsEdit, false);
        // Its default depends on isEdit, which is why isEdit is read first.
        boolean isShowArrow = array.getBoolean(R.styleable.LayoutInfoItem_infoShowArrow, !isEdit);
        titleText.setText(array.getString(R.styleable.LayoutInfoItem_infoTitle));
        String hint = array.getString(R.styleable.LayoutInfoItem_infoHint);
        array.recycle();

        contentText.setHint(hint);
        contentEdit.setHint(hint);
        contentText.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        contentEdit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        findViewById(R.id.views_info_arrow_img).setVisibility(isShowArrow ? View.VISIBLE : View.GONE);
    }

    public String getContentStr() {
        // Returns the same result as getContentTextStr.
        return getContentTextStr();
    }

    /**设置内容，输入行设置到输入框*/
    public void setContentStr(String content) {
        if (isEdit) {
            contentEdit.setText(content);
        } else {
            contentText.setText(content);
        }
    }

    /**当前内容（输入行为输入的文字）*/
    public String getContentTextStr() {
        return (isEdit ? contentEdit.getText() : contentText.getText()).toString();
    }

    public TextView getContentText() {
        return contentText;
    }

    public EditText getContentEdit() {
        return contentEdit;
    }
}
