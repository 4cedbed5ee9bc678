/*
 * Shows a three-column grid of selectable kinds and loads it lazily, only once the fragment's view
 * exists and the fragment is visible to the user. onCreate takes entryType from the arguments,
 * initView wires the adapter over the shared mListKind and the confirm button, and initData or
 * retry fill that list through requestData. Tapping a cell flips its selectBase flag; confirming
 * calls BaseRequestUtil.nextInfoCommon and opens MainActivity. The adapter and initViewData both
 * use mListKind, so the list must be changed before the adapter is notified.
 */
package cymetec.hzy.app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cymetec.hzy.app.MainActivity
import cymetec.hzy.app.R
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound
import kotlinx.android.synthetic.main.login_fragment_base_select_list.view.*
import kotlinx.android.synthetic.main.login_item_select_base_aihao.view.*

class BaseSelectListFragment: BaseFragment(){

    private var entryType = 0
    // Shared with the adapter and changed in place rather than replaced, so the adapter keeps
    // reading the same instance.
    private val mListKind = ArrayList<KindInfoBean>()
    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null

    companion object {
        fun newInstance(entryType: Int=0): BaseSelectListFragment {
            val fragment = BaseSelectListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_base_select_list
    }

    //错误界面显示的根布局
    override fun getEmptyLayout(): View {
        return getMView().root_layout
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        if (null != bundle) {
            entryType = bundle.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Loads now only if already visible; otherwise setUserVisibleHint does it later.
        if (isUserVisible()) initRootLayout()
        return getMView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists, so loading waits for it; isInitRoot then
        // keeps a later visible hint from loading a second time.
        if (!isInitView()) return
        if (isUserVisible()&&!isInitRoot()){//如果可见，并且没有加载过数据就去加载数据
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        mAdapterKind = initMainKindRecyclerAdapter(mView.recycler_view, mListKind)
        mView.confirm_text.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Drops the tap when AppUtil.isFastClick reports true, so a quick double tap does
                // not submit twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                requestAddTag()
            }

        })

    }

    //请求添加标签
    private fun requestAddTag(){
        BaseRequestUtil.nextInfoCommon(mContext,this,null,1)
        MainActivity.newInstance(mContext)

    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean){
        // pageNum returns to 1 for a fresh load; the list is then rebuilt from nine fixed names,
        // each given the same cover URL.
        if (isFirst)pageNum=1

        mListKind.clear()
        val list = arrayOf("摄影", "穿搭", "美食", "汽车", "居家", "运动", "彩妆", "学习", "护肤")
        for (i in 0 until list.size){
            val model = list[i]
            val bean= KindInfoBean()
            bean.url="http://media.example/sample/cover.jpg"
            bean.name=model
            mListKind.add(bean)
        }

        // The first entry starts selected; with the nine fixed names the list is never empty at
        // this point.
        if (mListKind.isNotEmpty()){
            mListKind[0].selectBase = true
        }

        mAdapterKind?.notifyDataSetChanged()
        BaseRequestUtil.nextInfoCommon(mContext,this,null)
    }

    private fun initViewData(data: BasePageInfoBean<KindInfoBean>){
        // A page number of 1 or less replaces the list, and any later page appends to it.
        val isS = data.pageNum <= 1
        pageNum++
        isLastPage = data.isIsLastPage

        if(isS)mListKind.clear()
        val size=mListKind.size
        mListKind.addAll(data.list)

        if (mListKind.isNotEmpty()) mListKind[0].selectBase = true
        // Appending reports only the new range: with 9 items held and 10 arriving, positions 9 to
        // 18 are reported inserted from position 9.
        if (isS)mAdapterKind?.notifyDataSetChanged()//第一次请求或没刷新
        else mAdapterKind?.notifyItemRangeInserted(size, data.list.size)

        if (mListKind.isEmpty()) showEmptyNoDataView()
    }

    private fun initMainKindRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.isNestedScrollingEnabled = false

        val paddingItemW = AppUtil.dp2px( 4f)
        val radius = AppUtil.dp2px( 10f)
        val paddingW = AppUtil.dp2px( 8f)
        val paddingHByItemV = AppUtil.dp2px( 6f)
        recyclerView.setPadding(paddingW, paddingW, paddingW, paddingW)

        val spanCount = 3
        // With a 1080 px display at density 3, paddingW is 24 and paddingItemW 12, so each cell is
        // (1080 - 48) / 3 = 344 px wide and its square picture 344 - 24 = 320 px.
        val w = (AppUtil.getDisplayW() - paddingW *2)/spanCount
        val pictureWh =  w - paddingItemW *2

        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.login_item_select_base_aihao, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val v = holder.itemView
                    val data = list[position]
                    v.select_root_layout.setPadding(paddingItemW, paddingHByItemV, paddingItemW, paddingHByItemV)

                    viewSetLayoutParamsWh(v.select_root_layout, w, ViewGroup.LayoutParams.WRAP_CONTENT)//宽度 进行设置设置布局
                    viewSetLayoutParamsWh(v.img_select_layout, pictureWh, pictureWh)//宽度 进行设置设置布局
                    viewSetLayoutParamsWh(v.img_select, pictureWh, pictureWh)//宽度 进行设置设置布局
                    // A null or empty url falls back to a default image, so the cell still has an
                    // image to load.
                    v.img_select.setImageURLRound(if(data.url.isNullOrEmpty())"http://static.example/web/default.jpg" else data.url, radius, true, pictureWh, pictureWh)
                    // The tip view's selected state mirrors selectBase, so toggling the flag and
                    // rebinding is how a selection shows.
                    v.img_select_tip.isSelected = data.selectBase
                    v.text_select.text = data.name
                }
            }
        }

        adapter.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val data = list[position]
                // Each cell toggles on its own, so several can be selected at once; the whole list
                // is rebound after every tap.
                data.selectBase = !data.selectBase
                adapter.notifyDataSetChanged()
            }

        })

        val gridLayoutManager = GridLayoutManager(mContext, spanCount)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        //关闭item更新动画
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }


    override fun onDestroy() {
        super.onDestroy()

    }

}
