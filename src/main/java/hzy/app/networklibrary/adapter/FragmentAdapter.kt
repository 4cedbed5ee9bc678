/*
 * Supplies a fixed list of fragments to a ViewPager, with optional page titles taken from the same
 * index. The page count comes only from fragments. A shorter or missing titles list therefore
 * gives null titles instead of an exception.
 */
package hzy.app.networklibrary.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager 的 fragment 适配器，titles 为 tab 标题（XTabLayout.setupWithViewPager 读取）。
 * 切换页面时调用 fragment 的 setUserVisibleHint，懒加载靠它判断是否可见。
 */
@Suppress("DEPRECATION")
class FragmentAdapter @JvmOverloads constructor(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>? = null
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles?.getOrNull(position)
    }
}
