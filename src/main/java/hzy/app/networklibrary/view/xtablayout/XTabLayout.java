/*
 * Horizontally scrolling tab bar: a private LinearLayout strip holds one FrameLayout per Tab and
 * draws the indicator under the selected one. Tabs come from a ViewPager adapter's page titles, or
 * from TextView children in the layout, which addView turns into tabs instead of adding them. A
 * tap goes through Tab.select to selectTab, which updates the selection, notifies the listener and
 * moves the ViewPager. Page changes come back through pageChangeListener to the same selectTab,
 * and the selected-tab and current-item checks stop the loop. setSelectedTab changes state without
 * callbacks and is used for initial selection.
 */
package hzy.app.networklibrary.view.xtablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import hzy.app.networklibrary.R;

/**
 * 标签栏：setupWithViewPager 后按适配器的标题生成 tab，点 tab 切换 ViewPager，滑动 ViewPager 选中对应 tab；
 * 布局里直接写的 TextView 子控件也各成一个 tab（不绑定 ViewPager 时用）。
 * tab 可以 setCustomView 换成自己的布局，选中时 tab 的 view（getmView()）及其子控件为 selected 状态。
 */
public class XTabLayout extends HorizontalScrollView {

    /**可以横向滚动，tab 按内容宽度*/
    public static final int MODE_SCROLLABLE = 0;
    /**tab 平分宽度*/
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * List index equals each Tab's position, since addTab uses the current size as the position
     * and tabs are only ever cleared all together.
     */
    private final ArrayList<Tab> tabs = new ArrayList<>();
    /**
     * Holds every tab view and paints the indicator after them.
     */
    private final SlidingTabStrip tabStrip;
    private final Paint indicatorPaint = new Paint();
    private Tab selectedTab;
    private OnTabSelectedListener listener;
    private ViewPager viewPager;
    private int mode;
    /**
     * When true the strip draws no indicator.
     */
    private boolean isMainTab = false;
    private int textColor;
    private int selectedTextColor;
    private float textSize;
    private int indicatorHeight;
    /**
     * 0 means the indicator spans the whole selected tab.
     */
    private int indicatorWidth;

    /**
     * Swipes feed back into selectTab; the selectedTab check skips the echo of a page change that
     * a tap already made.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Tab tab = getTabAt(position);
            if (tab != null && tab != selectedTab) {
                selectTab(tab);
            }
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XTabLayout);
        // Defaults: fixed mode, gray text, main color for selected text and indicator, 15dp text,
        // 2dp indicator.
        mode = array.getInt(R.styleable.XTabLayout_xTabMode, MODE_FIXED);
        textColor = array.getColor(R.styleable.XTabLayout_xTabTextColor, getResources().getColor(R.color.views_text_gray));
        selectedTextColor = array.getColor(R.styleable.XTabLayout_xTabSelectedTextColor, getResources().getColor(R.color.main_color));
        textSize = array.getDimension(R.styleable.XTabLayout_xTabTextSize, dp(15));
        indicatorPaint.setColor(array.getColor(R.styleable.XTabLayout_xTabIndicatorColor, getResources().getColor(R.color.main_color)));
        indicatorHeight = array.getDimensionPixelSize(R.styleable.XTabLayout_xTabIndicatorHeight, (int) dp(2));
        indicatorWidth = array.getDimensionPixelSize(R.styleable.XTabLayout_xTabIndicatorWidth, 0);
        array.recycle();
        tabStrip = new SlidingTabStrip(context);
        // Goes through super to place the strip at index 0 without passing through the tab-making
        // overrides.
        super.addView(tabStrip, 0, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // In fixed mode the strip is stretched to the viewport width, so the weighted tabs share
        // it.
        setFillViewport(mode == MODE_FIXED);
    }

    /**首页底部导航：不画指示线，选中状态由各 tab 的自定义布局显示*/
    public void setMainTab(boolean isMainTab) {
        this.isMainTab = isMainTab;
        // Redraws the strip so the indicator appears or disappears.
        tabStrip.invalidate();
    }

    public void setTabMode(int mode) {
        this.mode = mode;
        setFillViewport(mode == MODE_FIXED);
        for (Tab tab : tabs) {
            // Existing tabs get new params, so they switch between equal weights and content
            // width.
            tab.mView.setLayoutParams(createTabParams());
        }
        requestLayout();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Unhooks the old pager first, so it stops driving this bar.
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        // Tabs are rebuilt from scratch; a null pager leaves the bar empty.
        removeAllTabs();
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // One tab per page, titled by getPageTitle; a null title shows an empty tab.
                addTab(adapter.getPageTitle(i));
            }
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Initial selection is silent: no listener calls and no page change.
        Tab tab = getTabAt(viewPager.getCurrentItem());
        if (tab != null) {
            setSelectedTab(tab);
        }
    }

    //布局里写的 TextView 子控件作为 tab
    @Override
    public void addView(View child) {
        // Every addView variant leads into the four-argument one.
        addView(child, -1, null);
    }

    @Override
    public void addView(View child, int index) {
        addView(child, index, null);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A TextView child becomes a tab with its text and is not added itself; the first such tab
        // is selected silently.
        if (child instanceof TextView) {
            Tab tab = addTab(((TextView) child).getText());
            if (tabs.size() == 1) {
                setSelectedTab(tab);
            }
        } else if (params == null) {
            super.addView(child, index);
        } else {
            super.addView(child, index, params);
        }
    }

    private Tab addTab(CharSequence text) {
        // The position is the current count, so it matches the tab's index in the list.
        Tab tab = new Tab(this, tabs.size());
        tab.setText(text);
        tabs.add(tab);
        tabStrip.addView(tab.mView, createTabParams());
        return tab;
    }

    private void removeAllTabs() {
        tabs.clear();
        tabStrip.removeAllViews();
        selectedTab = null;
    }

    private LinearLayout.LayoutParams createTabParams() {
        // Fixed: width 0 with weight 1, so 4 tabs on 400 px get 100 px each. Scrollable: each tab
        // is as wide as its content.
        if (mode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**只改选中状态，不回调*/
    private void setSelectedTab(Tab tab) {
        if (selectedTab != null) {
            selectedTab.updateSelected(false);
        }
        selectedTab = tab;
        tab.updateSelected(true);
        // Redraws the strip so the indicator moves to the new tab.
        tabStrip.invalidate();
    }

    void selectTab(Tab tab) {
        // Tapping the current tab only reports reselection. Otherwise the state changes first,
        // then the old tab gets onTabUnselected, the pager moves, and onTabSelected fires last.
        Tab oldTab = selectedTab;
        if (oldTab == tab) {
            if (listener != null) {
                listener.onTabReselected(tab);
            }
            return;
        }
        setSelectedTab(tab);
        if (oldTab != null && listener != null) {
            listener.onTabUnselected(oldTab);
        }
        // Skipped when the pager is already there, which is the case when this call came from
        // pageChangeListener.
        if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
        if (listener != null) {
            listener.onTabSelected(tab);
        }
        if (mode == MODE_SCROLLABLE) {
            // Posted so the widths are measured; centers the tab, e.g. a 100 px tab at left 500 in
            // a 300 px bar scrolls to 500 - 100 = 400.
            post(() -> smoothScrollTo(tab.mView.getLeft() - (getWidth() - tab.mView.getWidth()) / 2, 0));
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public static class Tab {
        private final XTabLayout parent;
        /**
         * The tab's own container; its one child is either textView or the custom view.
         */
        private final FrameLayout mView;
        private final TextView textView;
        /**
         * Set at creation and never changed; equals the tab's index in the parent's list.
         */
        private final int position;
        private View customView;

        Tab(XTabLayout parent, int position) {
            this.parent = parent;
            this.position = position;
            Context context = parent.getContext();
            mView = new FrameLayout(context);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            // textSize comes from getDimension and is already in pixels, hence the PX unit.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.textSize);
            textView.setTextColor(parent.textColor);
            int padding = (int) parent.dp(12);
            textView.setPadding(padding, 0, padding, 0);
            mView.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // A tap on the tab runs the parent's selectTab through select.
            mView.setOnClickListener(v -> select());
        }

        public int getPosition() {
            return position;
        }

        void setText(CharSequence text) {
            textView.setText(text);
        }

        public View getCustomView() {
            return customView;
        }

        /**换成自己的布局（替换默认的文字）*/
        public void setCustomView(View view) {
            customView = view;
            mView.removeAllViews();
            // A null view restores the default text view; the container's selected state is then
            // set from whether this tab is the parent's current one.
            mView.addView(view == null ? textView : view);
            mView.setSelected(isSelected());
        }

        /**tab 自身的 view，自定义布局放在里面*/
        public View getmView() {
            return mView;
        }

        boolean isSelected() {
            // Selection lives only in the parent's selectedTab; a tab keeps no flag of its own.
            return parent.selectedTab == this;
        }

        public void select() {
            parent.selectTab(this);
        }

        private void updateSelected(boolean selected) {
            mView.setSelected(selected);
            // The text color changes even while a custom view is shown, so it is right again if
            // the custom view is removed.
            textView.setTextColor(selected ? parent.selectedTextColor : parent.textColor);
        }
    }

    private class SlidingTabStrip extends LinearLayout {

        SlidingTabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // No indicator in main-tab mode, before any selection, or with a height of 0.
            if (isMainTab || selectedTab == null || indicatorHeight <= 0) {
                return;
            }
            View view = selectedTab.mView;
            // Example: a 20 px indicator on a 100 px tab is centered at tab left + 40; an
            // indicator wider than the tab is limited to the tab width.
            int width = indicatorWidth > 0 ? Math.min(indicatorWidth, view.getWidth()) : view.getWidth();
            int left = view.getLeft() + (view.getWidth() - width) / 2;
            // Drawn along the strip's bottom edge after the children, so it lies over them.
            canvas.drawRect(left, getHeight() - indicatorHeight, left + width, getHeight(), indicatorPaint);
        }
    }
}
