/*
 * Hosts one list fragment, chosen by a show type, inside a view pager under a header and a search
 * bar, and sends every search to that fragment. newInstance packs the launch arguments into the
 * intent, onCreate reads them back into fields, and initView wires the header and search bar
 * before initViewpager builds the fragment list. Each search trigger goes through insertHistory,
 * which may record the keyword in a LitePal history table and then pushes it to every fragment in
 * mList and asks it to reload. mList is the state shared by the pager setup and the search path.
 */
package cymetec.hzy.app.fabu

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.good.GoodPingjiaListFragment
import cymetec.hzy.app.main.ZixunListFragment
import cymetec.hzy.app.mine.MessageListFragment
import cymetec.hzy.app.taoke.ShangchengTabFragment
import cymetec.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.db.HistoryLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect

import java.util.ArrayList

import kotlinx.android.synthetic.main.fabu_activity_view_pager_list.*

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class ViewPagerListActivity : AppBaseActivity() {


  /**
   * Show types pick which fragment initViewpager creates, and a value outside 1 to 4 creates none.
   * TYPE_HISTORY is a mutable value shared by every instance. While it is -1, no history is
   * written. MAX_NUM caps the number of stored rows per history type.
   */
  companion object {

    /*商品评价列表*/
    const val SHOW_TYPE_GOOD_PINGJIA_LIST = 1
    /*消息列表 的搜索*/
    const val SHOW_TYPE_MESSAGE_LIST = 2
    /*资讯列表 的搜索*/
    const val SHOW_TYPE_ZIXUN_LIST = 3
    /*商城tab页的搜索*/
    const val SHOW_TYPE_SHANGCHENG_TAB_LIST = 4
    /*搜索记录类型, -1=不保存搜索记录*/
    var TYPE_HISTORY = -1

    /*搜索记录最多保存的条数*/
    const val MAX_NUM = 10

    /**
     * Starts the activity only when isNoLoginToLogin returns true; otherwise nothing is launched.
     * All four string arguments are non-null and always put into the intent, which is what lets
     * onCreate read them with !!. The extra keys here must match the ones onCreate reads.
     */
    fun newInstance(mContext: BaseActivity, showType: Int, entryType: Int, searchHint: String, title: String
        , list: ArrayList<KindInfoBean>? = null, objectId: Int = 0, objectType: Int = -1, eventType: String = "", zhiboRoomId: String = "") {
      if (mContext.isNoLoginToLogin()) {
        mContext.startActivity(Intent(mContext, ViewPagerListActivity::class.java)
                .putExtra("showType", showType)
                .putExtra("searchHint", searchHint)
                .putExtra("objectId", objectId)
                .putExtra("zhiboRoomId", zhiboRoomId)//直播间id
                .putExtra("objectType", objectType)
                .putExtra("title", title)
                .putExtra("eventType", eventType)
                .putExtra("entryType", entryType)
        )
      }
    }
  }

  //搜索框的提示
  private var searchHint = ""
  //标题
  private var title = ""
  //事件类型
  private var eventType = ""
  //搜索记录
  private val mListHistory = ArrayList<HistoryLitePal>()

  override fun getLayoutId(): Int {
    return R.layout.fabu_activity_view_pager_list
  }

  /*用于区分展示数据类型*/
  private var showType = 0
  /*对象类型*/
  private var objectType = 0
  /*对象id*/
  private var objectId = 0
  /*入口类型*/
  private var entryType = 0
  /*直播间id*/
  private var zhiboRoomId = ""

  override fun getEmptyLayout(): View = root_layout

  /**
   * Plain holder carrying two optional lists, one of data beans and one of kind beans.
   */
  class SelectListEvent {
    var list: ArrayList<DataInfoBean>? = null
    var zhiweiList: ArrayList<KindInfoBean>? = null
  }

  /**
   * Fragments shown by the pager. insertHistory sends every search keyword to each of them, so
   * initViewpager must fill this list before any search fires.
   */
  private val mList = ArrayList<BaseFragment>()

  override fun onResume() {
    super.onResume()
  }
  /**
   * Lets other code replace the header's fabiao text after setup. initView sets that text to empty
   * and hides it.
   */
  fun setFabiaoText(tipText: String) {
    layout_header.getFabiaoText().setText(tipText)
  }
  fun showMoreImg(visibility: Int) {
    layout_header.getMoreImg().visibility=visibility
  }

  /**
   * The color and boldness of the header's fabiao text are applied once, in initView.
   */
  private fun getFabiaoTextColor(): Int {
    return resources.getColor(R.color.main_gray_34)
  }
  //发表按钮是否加粗
  private fun getFabiaoTextBold(): Boolean {
    return false
  }

  /**
   * Extras are read before super.onCreate so the fields already hold their values when the base
   * class starts its own setup. The !! calls throw if a string extra is missing, so the activity
   * must be started with all four strings, as newInstance does. Int extras fall back to the field
   * defaults of 0.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    title = intent.getStringExtra("title")!!
    zhiboRoomId = intent.getStringExtra("zhiboRoomId")!!
    searchHint = intent.getStringExtra("searchHint")!!
    eventType = intent.getStringExtra("eventType")!!
    objectId = intent.getIntExtra("objectId", objectId)
    objectType = intent.getIntExtra("objectType", objectType)
    showType = intent.getIntExtra("showType", showType)
    entryType = intent.getIntExtra("entryType", entryType)
    super.onCreate(savedInstanceState)
  }

  override fun initView() {
    AppUtil.setFullScreenAndMarginImmersion(immersionBar(), getMContext(), view_temp_common, true, getMContext().isDefaultSelector())
    layout_header.getMoreImg().setImageResource(R.drawable.dhl_dcq_sz)
    layout_header.getMoreImg().visibility = View.GONE
    layout_header.getMoreImg().setOnClickListener {
      if (AppUtil.isFastClick()) {
        return@setOnClickListener
      }
    }
    layout_header.setTitle(title)
    layout_header.getFabiaoText().setTextColor(getFabiaoTextColor())
    val mTextPaint = layout_header.getFabiaoText().getPaint()
    mTextPaint.setFakeBoldText(getFabiaoTextBold())
    // Both the fabiao text and the whole search bar start hidden, because isShowFabiaoText and
    // isShowSearchLayout return false.
    layout_header.getFabiaoText().visibility = if (isShowFabiaoText()) View.VISIBLE else View.GONE
    search_parent_layout.visibility = if (isShowSearchLayout()) View.VISIBLE else View.GONE
    layout_header.getFabiaoText().text = getFabiaoText()
    layout_header.getFabiaoText().setOnClickListener {
      if (AppUtil.isFastClick()) {
        return@setOnClickListener
      }
    }
    search_edit.hint = searchHint
    // Emoji filter plus a 1000-character cap on the search input.
    search_edit.filters = arrayOf<InputFilter>(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(1000))
    // The button, the text and the keyboard search action all run the same sequence: hide the
    // keyboard, then search with the current text. The button and text first drop fast repeat
    // clicks.
    search_imgbtn.setOnClickListener {
      if (AppUtil.isFastClick())
        return@setOnClickListener
      AppUtil.hideInput(getMContext())
      insertHistory(search_edit.text.toString())
    }
    search_text.setOnClickListener {
      if (AppUtil.isFastClick())
        return@setOnClickListener
      AppUtil.hideInput(getMContext())
      insertHistory(search_edit.text.toString())
    }
    // setRect receives every touch on the box. Returning false keeps normal touch handling for
    // editing.
    search_edit.setOnTouchListener { v, event ->
      setRect(search_edit, event)
      false
    }
    // Re-sets the delete drawable after each change. When the box becomes empty, searching with ""
    // resets every fragment's keyword to empty and makes it reload.
    search_edit.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        setDrawable(getMContext(), search_edit, R.drawable.ic_delete_gray)
        if (search_edit.text.isNullOrEmpty()) {
          insertHistory("")
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }
    })
    // Only IME_ACTION_SEARCH triggers a search. Returning false lets the system still handle the
    // action.
    search_edit.setOnEditorActionListener { textView, i, keyEvent ->
      if (i == EditorInfo.IME_ACTION_SEARCH) {
        AppUtil.hideInput(getMContext())
        insertHistory(search_edit.text.toString())
      }
      false
    }
    initViewpager()
    initData()
  }

  private fun initData() {
  }

  private fun getFabiaoText(): String {
    return ""
  }

  private fun isShowFabiaoText(): Boolean {
    return false
  }

  private fun isShowSearchLayout(): Boolean {
    return false
  }

  private fun getHistoryData() {
  }

  /**
   * Saving is skipped when TYPE_HISTORY is -1 or the keyword is empty. The fragments are updated
   * in every case, including with an empty keyword.
   */
  private fun insertHistory(keyword: String) {
    if (TYPE_HISTORY != -1) {
      if (keyword.isNotEmpty()) {
        val bean = HistoryLitePal()
        bean.keyword = keyword
        bean.type = TYPE_HISTORY
        bean.time = System.currentTimeMillis().toString()
        // Loads this type's rows newest first through an async query. The trimming and the insert
        // run in the callback, after the loop below has already told the fragments to search.
        LitePal.where("type=?", TYPE_HISTORY.toString()).order("time desc").findAsync(HistoryLitePal::class.java).listen(object : FindMultiCallback<HistoryLitePal?> {
          override fun onFinish(list: MutableList<HistoryLitePal?>?) {
            LogUtil.show("thread:" + Thread.currentThread().name, "请求history")
            // 已满时删除最旧的一条记录
            if (list != null && list.size >= MAX_NUM) {
              for (i in MAX_NUM - 1 until list.size) {
                LitePal.deleteAll(HistoryLitePal::class.java, "time=?", list[i]!!.time)
              }
            }
            bean.saveOrUpdate()
            getHistoryData()
          }
        })
      }

    }
    for (fragment in mList) {
      fragment.keyWord = keyword
      fragment.requestSearchData(true)
    }
  }

  private lateinit var mFragment: BaseFragment

  /**
   * Builds one fragment for a known showType. Any other value leaves mList empty and mFragment
   * unset, so the pager shows nothing. Setting offscreenPageLimit to the list size keeps every
   * page alive.
   */
  private fun initViewpager() {
    mList.clear()
    when (showType) {
      SHOW_TYPE_GOOD_PINGJIA_LIST -> {
        mFragment = GoodPingjiaListFragment.newInstance(entryType, objectId) as BaseFragment
        mList.add(mFragment)
      }
      SHOW_TYPE_MESSAGE_LIST -> {
        mFragment = MessageListFragment.newInstance(entryType) as BaseFragment
        mList.add(mFragment)
      }
      SHOW_TYPE_ZIXUN_LIST -> {
        mFragment = ZixunListFragment.newInstance(entryType) as BaseFragment
        mList.add(mFragment)
      }
      SHOW_TYPE_SHANGCHENG_TAB_LIST -> {
        mFragment = ShangchengTabFragment.newInstance(entryType) as BaseFragment
        mList.add(mFragment)
      }
    }
    viewpager.offscreenPageLimit = mList.size
    mAdapter = FragmentAdapter(supportFragmentManager, mList)
    viewpager.adapter = mAdapter
    getHistoryData()
  }

  /**
   * Assigned only in initViewpager. Because it is lateinit, reading it earlier throws.
   */
  private lateinit var mAdapter: FragmentAdapter

}
