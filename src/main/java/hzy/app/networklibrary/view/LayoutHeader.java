/*
 * Title bar inflated from views_layout_header. The constructor looks up the back icon, title,
 * subtitle, two text buttons and an icon button, sets the title from the headerTitle attribute and
 * wires the back icon. The getters return those views so pages can set their text, visibility and
 * listeners.
 */
package hzy.app.networklibrary.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hzy.app.networklibrary.R;

/**
 * 标题栏：返回键、标题、副标题，右边两个文字按钮和一个图标按钮（默认隐藏）
 */
public class LayoutHeader extends FrameLayout {

    private final ImageView backImg;
    private final TextView titleText;
    private final TextView titleBot;
    private final TextView fabiaoText;
    private final TextView fabiaoText2;
    private final ImageView moreImg;

    public LayoutHeader(Context context) {
        this(context, null);
    }

    public LayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.views_layout_header, this);
        backImg = findViewById(R.id.views_header_back_img);
        titleText = findViewById(R.id.views_header_title_text);
        titleBot = findViewById(R.id.views_header_title_bot_text);
        fabiaoText = findViewById(R.id.views_header_fabiao_text);
        fabiaoText2 = findViewById(R.id.views_header_fabiao_text2);
        moreImg = findViewById(R.id.views_header_more_img);

        // With null attrs from the one-argument constructor, the title read here is null and the
        // title shows empty; recycle releases the array after it is read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LayoutHeader);
        setTitle(array.getString(R.styleable.LayoutHeader_headerTitle));
        array.recycle();

        //返回键走页面自己的返回处理
        backImg.setOnClickListener(v -> {
            Context ctx = getContext();
            // The view's context may be a wrapper around the Activity. Unwrapping until an
            // Activity is found lets the back tap reach it; if no Activity is found, the tap does
            // nothing.
            while (ctx instanceof ContextWrapper && !(ctx instanceof Activity)) {
                ctx = ((ContextWrapper) ctx).getBaseContext();
            }
            if (ctx instanceof Activity) {
                ((Activity) ctx).onBackPressed();
            }
        });
    }

    public String getTitle() {
        // Reads the displayed text, so it returns an empty string rather than null when no title
        // was set.
        return titleText.getText().toString();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public ImageView getBackImg() {
        return backImg;
    }

    public TextView getTitleBot() {
        return titleBot;
    }

    public TextView getFabiaoText() {
        return fabiaoText;
    }

    public TextView getFabiaoText2() {
        return fabiaoText2;
    }

    public ImageView getMoreImg() {
        return moreImg;
    }
}
