/*
 * Keeps search-history entries in a LitePal table, one row per keyword and search type, with the
 * creation time stored as a millisecond string. The `TYPE_SEARCH_*` constants are marked ignore,
 * so they are never stored as columns. `saveOrUpdate` matches rows on keyword plus type, so a
 * repeated search in the same type reuses that row instead of adding another.
 */
package hzy.app.networklibrary.db;

import android.text.TextUtils;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class HistoryLitePal extends LitePalSupport {

    // 关键词
    private String keyword;
    // 类型
    private int type;
    // 时间
    private String time = String.valueOf(System.currentTimeMillis());

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 搜索全部
     */
    @Column(ignore = true)
    public static final int TYPE_SEARCH_ALL = 1;
    /**
     * 搜人
     */
    @Column(ignore = true)
    public static final int TYPE_SEARCH_PERSON = 2;
    /**
     * 搜城市
     */
    @Column(ignore = true)
    public static final int TYPE_SEARCH_CITY = 3;
    /**
     * 搜店内商品
     */
    @Column(ignore = true)
    public static final int TYPE_SEARCH_SHOP_GOOD = 4;
    /**
     * 搜商品
     */
    @Column(ignore = true)
    public static final int TYPE_SEARCH_GOOD = 5;
    /**
     * 搜演播
     */
    @Column(ignore = true)
    public static final int TYPE_SEARCH_VOD = 6;

    /**
     * Returns false without touching the database when the keyword is null or empty. The type goes
     * in as a string where-arg, so keyword "a" with `TYPE_SEARCH_PERSON` matches rows where
     * keyword='a' and type='2'.
     */
    public boolean saveOrUpdate() {
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        return super.saveOrUpdate("keyword=? and type=?", keyword, String.valueOf(type));
    }
}
