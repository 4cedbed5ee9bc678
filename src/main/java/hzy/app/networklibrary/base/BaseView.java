/*
 * An implementer supplies an EmptyLayout and a retry action, and the defaults switch that layout
 * between its loading, content, no-data and fail views. Every default checks emptyLayout for null
 * first, so an implementer without one gets no effect.
 */
package hzy.app.networklibrary.base;

import android.view.View;

import hzy.app.networklibrary.view.EmptyLayout;

/**
 * 页面状态:加载中、内容、无数据、加载失败,显示在页面的空布局上
 */
public interface BaseView {
    EmptyLayout emptyLayout();

    void retry();

    default void showEmptyLoading() {
        if (emptyLayout() != null) {
            emptyLayout().showLoading();
        }
    }

    default void showEmptyContentView() {
        if (emptyLayout() != null) {
            emptyLayout().showContent();
        }
    }

    default void showEmptyNoDataView() {
        showEmptyNoDataView("", 0);
    }

    default void showEmptyNoDataView(String text) {
        showEmptyNoDataView(text, 0);
    }

    /**
     * The shorter overloads end here, passing "" and 0 as their defaults.
     */
    default void showEmptyNoDataView(String text, int imgRes) {
        if (emptyLayout() != null) {
            emptyLayout().showNoData(text, imgRes);
        }
    }

    default void showEmptyFailView(String error) {
        if (emptyLayout() != null) {
            emptyLayout().showFail(error);
        }
    }

    default boolean emptyLoadingIsVisible() {
        // True whenever the layout is visible, whichever of its states it is showing.
        return emptyLayout() != null && emptyLayout().getVisibility() == View.VISIBLE;
    }
}
