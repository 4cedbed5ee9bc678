/*
 * Shows the accounts that have logged in on this device and lets the user switch to one, add
 * another or remove one. requestData reads the stored login records newest first, then
 * requestUserList sends their user ids to the server and fills the list with the returned
 * profiles, copying each stored phone number onto the matching profile. The header button flips
 * isGuanli, which controls whether delete buttons appear. Choosing another account, or adding one,
 * stores a prefill phone and sets the switch flag before opening the password login screen;
 * onResume clears both again when the user comes back.
 */
package cymetec.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.login.LoginLayoutTaskActivity

import com.google.gson.Gson

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.LoginInfoLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId as getSpUserId
import hzy.app.networklibrary.util.setInputPhone
import hzy.app.networklibrary.util.setIsQiehuanZhanghao
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

/**
 * cymetec.hzy.app.mine
 * 切换账号
 */
class QiehuanzhanghaoActivity : AppBaseActivity() {
    /**
     * The root layout is where the base class draws its loading, empty and retry states.
     */
    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }
    override fun initView() {
        immersionBar()?.statusBarColor(R.color.gray_f1e2)?.init()
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(getString(R.string.qiehuan_zhanghao_str))

        // The header's extra text button starts as the manage toggle, in bold and the main colour.
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.text = getString(R.string.guanli_str)
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setTextColor(resources.getColor(R.color.main_color))
        val fb: TextPaint = findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.paint
        fb.isFakeBoldText = true
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            // Flips between two modes. When isGuanli is true, delete buttons stay hidden. The list
            // is then redrawn so every row picks up the new mode.
            if (isGuanli){
                isGuanli = false
                findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.text = getString(R.string.wancheng_str)
            }else{
                isGuanli = true
                findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.text = getString(R.string.guanli_str)
            }
            mAdapter?.notifyDataSetChanged()
        }

        findViewById<LinearLayout>(R.id.tianjia_zhanghao_layout).setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }

            // Adding an account clears any prefilled phone but still sets the switch flag, so the
            // login screen opens empty.
            getMContext().setInputPhone("")
            getMContext().setIsQiehuanZhanghao(true)
            LoginLayoutTaskActivity.newInstance(getMContext(), Constant.ENTRY_TYPE_LOGIN_BY_PWD, Constant.DEAL_TYPE_TO_NORMAL)
        }


        // The adapter and the activity share the same mList instance, so later changes to mList
        // show up after notifyDataSetChanged.
        mAdapter = initMainRecyclerAdapter(findViewById(R.id.recycler_view), mList)

        initData()
    }

    override fun onResume() {
        super.onResume()

        // Coming back from login resets the prefill phone and the switch flag, so they do not
        // carry over into an unrelated login.
        getMContext().setInputPhone("")
        getMContext().setIsQiehuanZhanghao(false)
    }

    private fun initData(){
        showEmptyLoading()
        requestData()
    }

    /**
     * The base class calls this after a failed load; it repeats the same two-step load from the
     * start.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData(){
        //查询所有的人物
        LitePal.order("createTime desc").findAsync(LoginInfoLitePal::class.java).listen(object : FindMultiCallback<LoginInfoLitePal> {
            override fun onFinish(list: MutableList<LoginInfoLitePal>?) {
                list?.let { li->
                    mListLoginInfo.clear()
                    mListLoginInfo.addAll(li)

                    // The query result is handed over to the UI thread before requestUserList,
                    // because that method changes views and starts the network call.
                    getMContext().runOnUiThread {
                        requestUserList()
                    }
                }
            }
        })
    }

    private fun requestUserList(){
        // With no stored records, the no-data view is shown and no request is sent.
        if (mListLoginInfo.isEmpty()){
            showEmptyNoDataView()
            return
        }
        val listId = mutableListOf<String?>()
        mListLoginInfo.forEach {
            // Records with a null or empty userId are left out. If every record is left out, the
            // request still goes out with an empty JSON array "[]".
            if (!it.userId.isNullOrEmpty()){
                listId.add(it.userId)
            }
        }
        // The ids go to the API as a JSON array string, for example ["12","42"].
        val jsonShebeiListStr = Gson().toJson(listId)
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().getMessageUserInfo(jsonShebeiListStr), getMContext(), this,
            object : HttpObserver<ArrayList<PersonInfoBean>>(getMContext()) {
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(),this@QiehuanzhanghaoActivity,errorInfo,null)
                }

                override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(),this@QiehuanzhanghaoActivity,null)
                    // If the response has null data, the list keeps its previous contents.
                    t.data?.let { pList->
                        mList.clear()
                        pList.forEach {
                            mListLoginInfo.forEach { dl->
                                if (it.userId.toString() == dl.userId){
                                    it.phone = dl.phone
                                }
                            }
                        }
                        mList.addAll(pList)
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            })
    }
    /**
     * Set in initView and used to refresh the list after a load or a mode change.
     */
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * Starts as true, so delete buttons are hidden when the screen opens.
     */
    private var isGuanli = true
    private val mList = ArrayList<PersonInfoBean>()
    /**
     * Local login records from the database. They serve as both the id source and the phone lookup
     * for the merge.
     */
    internal val mListLoginInfo = ArrayList<LoginInfoLitePal>()
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        // Corner radius for the rounded avatar, converted from 10dp to pixels.
        val imgSize = AppUtil.dp2px(10f)
        recyclerView.isNestedScrollingEnabled = false

        val baseRecyclerAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.mine_item_qiehuan_zhanghao_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                when(holder){
                    is MainViewHolder->{
                        val itemView = holder.itemView
                        val bean = list[position]

                        itemView.findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(bean.headIcon,imgSize)
                        itemView.findViewById<TextViewApp>(R.id.name_text).text = bean.nickname
                        // The "currently in use" tip shows only on the row whose userId equals the
                        // signed-in user id.
                        itemView.findViewById<TextViewApp>(R.id.dangqian_shiyhong_tip_text).visibility = if (getMContext().getSpUserId() == bean.userId){View.VISIBLE}else{View.GONE}
                        // The current account can never be deleted here. Other rows show delete
                        // only when isGuanli is false.
                        if (getMContext().getSpUserId() == bean.userId){
                            itemView.findViewById<TextViewApp>(R.id.delete_zhanghao_text).visibility = View.GONE
                        }else{
                            itemView.findViewById<TextViewApp>(R.id.delete_zhanghao_text).visibility = if (isGuanli){View.GONE}else{View.VISIBLE}
                        }

                        itemView.findViewById<TextViewApp>(R.id.delete_zhanghao_text).setOnClickListener {
                            if (AppUtil.isFastClick()){
                                return@setOnClickListener
                            }
                            // Removes every stored record with this userId from the local database
                            // only. The row is then dropped from the shared list and the list is
                            // redrawn.
                            LitePal.deleteAll(LoginInfoLitePal::class.java,"userId=?", bean.userId.toString())
                            list.removeAt(position)
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        baseRecyclerAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()){
                    return
                }

                val bean = list[position]

                // Choosing the account already in use just closes the screen, with no new login.
                if (getMContext().getSpUserId() == bean.userId){
                    finish()
                }else{
                    // A missing phone becomes an empty prefill. The switch flag is set before the
                    // login screen opens.
                    getMContext().setInputPhone(bean.phone ?: "")
                    getMContext().setIsQiehuanZhanghao(true)
                    LoginLayoutTaskActivity.newInstance(getMContext(), Constant.ENTRY_TYPE_LOGIN_BY_PWD, Constant.DEAL_TYPE_TO_NORMAL)
                }
            }
        })

        val layoutManager = LinearLayoutManager(getMContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            // Turns off the change animation, so full refreshes replace rows without a cross-fade.
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = baseRecyclerAdapter
        return baseRecyclerAdapter
    }

    override fun getLayoutId(): Int = R.layout.mine_activity_qiehuan_zhanghao



    companion object{
        /**
         * Opens the screen from any Context. The Intent carries no extras.
         */
        fun newInstance(mContext: Context){
            mContext.startActivity(Intent(mContext,QiehuanzhanghaoActivity::class.java))
        }
    }
}
