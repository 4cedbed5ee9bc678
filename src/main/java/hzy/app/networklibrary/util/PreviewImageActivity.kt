package hzy.app.networklibrary.util

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import hzy.app.networklibrary.util.image.setImageURL

/**
 * 大图预览，左右滑动切换，点击关闭
 */
class PreviewImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val urls = intent.getStringArrayListExtra("urls") ?: ArrayList()
        val viewPager = ViewPager(this)
        viewPager.id = View.generateViewId()
        viewPager.setBackgroundColor(Color.BLACK)
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            override fun isViewFromObject(view: View, any: Any): Boolean = view === any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setImageURL(urls[position])
                imageView.setOnClickListener { finish() }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }
        viewPager.currentItem = intent.getIntExtra("position", 0)
        setContentView(viewPager)
    }

    companion object {
        fun newInstance(mContext: Context, urls: ArrayList<String>, position: Int) {
            if (urls.isEmpty()) {
                return
            }
            val intent = Intent(mContext, PreviewImageActivity::class.java)
            intent.putStringArrayListExtra("urls", urls)
            intent.putExtra("position", Math.max(0, Math.min(position, urls.size - 1)))
            mContext.startActivity(intent)
        }
    }
}
