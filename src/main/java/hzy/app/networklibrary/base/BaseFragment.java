/*
 * Sets up fragments lazily: onCreateView inflates the subclass layout and builds an EmptyLayout
 * over the view from getEmptyLayout, but initView and initData run only when a subclass calls
 * initRootLayout. emptyLayout exposes that EmptyLayout, so the BaseView defaults switch it between
 * loading, content, no-data and fail states. isInitView and isInitRoot track view creation and
 * setup, and both reset in onDestroyView. It also keeps a page number, a last-page flag and a
 * search keyword for subclasses, checks visibility together with the parent fragment, and stays on
 * the event bus from onCreate to onDestroy.
 */
package hzy.app.networklibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import hzy.app.networklibrary.view.EmptyLayout;

/**
 * 描述: Fragment基类,懒加载:onCreateView中创建mView,可见时由子类调用initRootLayout()初始化界面和数据
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    /**
     * Cast from the host context in onAttach, so the host must be a BaseActivity; it is null until
     * attach, which showDialogLoading checks.
     */
    private BaseActivity mContext;
    private View mView;
    private EmptyLayout mEmptyLayout;
    private boolean isInitView = false;
    private boolean isInitRoot = false;
    /**
     * Paging state for subclasses starts at page 1, not on the last page, with an empty keyword,
     * and nothing here changes it except the setters.
     */
    private int pageNum = 1;
    private boolean isLastPage = false;
    private String keyWord = "";

    public abstract int getLayoutId();

    /**
     * 显示加载中/无数据/失败状态的区域,为空时不显示
     */
    public abstract View getEmptyLayout();

    public abstract void initView(View mView);

    /**
     * 初始化数据(数据请求)
     */
    public abstract void initData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.registerEventBus(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        View view = getEmptyLayout();
        mEmptyLayout = BaseActivity.initEmptyLayout(mContext, view, this);
        // If the empty-state view is the root view itself, the EmptyLayout's parent is returned in
        // its place, so the view handed to the fragment manager is the one that holds the
        // EmptyLayout.
        if (view == mView && mEmptyLayout != null) {
            mView = (View) mEmptyLayout.getParent();
        }
        isInitView = true;
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInitView = false;
        isInitRoot = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseActivity.unregisterEventBus(this);
    }

    /**
     * 初始化界面和数据
     */
    public void initRootLayout() {
        isInitRoot = true;
        // View setup runs before the data request, so initData can use the views that initView
        // prepared.
        initView(mView);
        initData();
    }

    public BaseActivity getMContext() {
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
        return isUserVisible(true);
    }

    /**
     * @param isCheckParent 是否同时判断父Fragment是否可见
     */
    public boolean isUserVisible(boolean isCheckParent) {
        // Example: a child whose hint is true inside a hidden parent gives false when
        // isCheckParent is true, and true when it is false.
        boolean isVisible = getUserVisibleHint() && !isHidden();
        if (isCheckParent && getParentFragment() != null) {
            isVisible = isVisible && getParentFragment().getUserVisibleHint() && !getParentFragment().isHidden();
        }
        return isVisible;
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

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * 点击底部导航时刷新
     */
    public void clickBottomRefresh() {
    }

    /**
     * 按keyWord搜索
     */
    public void requestSearchData(boolean isFirst) {
    }

    public void refreshData() {
    }

    public void refreshData(int objectId) {
    }

    @Override
    public void retry() {
    }

    public void showDialogLoading(boolean isShow) {
        if (mContext != null) {
            mContext.showDialogLoading(isShow);
        }
    }

    @Override
    public EmptyLayout emptyLayout() {
        return mEmptyLayout;
    }
}
