/*
 * Shows a placeholder screen whose text, entry type and lazy-load flag come from the arguments
 * bundle that newInstance builds. With lazy loading on, the layout is built the first time the
 * fragment is both created and visible, either in onCreateView or in a later setUserVisibleHint
 * call; otherwise onCreateView builds it at once. If mContext.isNoLoginToLogin() returns true,
 * tapping the text asks for confirmation, then clears login data, opens the login screen and
 * finishes the host activity.
 */
package cymetec.hzy.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cymetec.hzy.app.R
import cymetec.hzy.app.common.AppTipDialogFragment
import cymetec.hzy.app.login.LoginLayoutTaskActivity
import cymetec.hzy.app.login.LoginUtil
import cymetec.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.TextViewApp

class TempFragment : BaseFragment() {

  private var entryType = ENTRY_TYPE_NORMAL //0正常入口 1主入口
  private var text = ""
  /**
   * The true default only holds when there are no arguments; onCreate otherwise overwrites it.
   */
  private var isDelayLoad = true

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Keys missing from a present bundle fall back to false and 0 (ENTRY_TYPE_NORMAL), and text
    // stays blank. With no bundle at all, the field defaults stay, so lazy loading remains on.
    arguments?.apply {
      isDelayLoad = getBoolean("isDelayLoad")
      entryType = getInt("entryType")
      text = getString("text") ?: ""
    }

  }

  override fun onCreateView(
          inflater: LayoutInflater,
          container: ViewGroup?,
          savedInstanceState: Bundle?
  ): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    //是否需要懒加载，isDelayLoad=true时只在可见时初始化
    if (isDelayLoad) {
      //isUserVisible():第1次初始化不会回调setUserVisibleHint，所以在其后，需要调用一次
      if (isUserVisible()) {
        //调用initRootLayout()初始化界面
        initRootLayout()
      }
    } else {
      //调用initRootLayout()初始化界面
      initRootLayout()
    }
    return mView
  }

  /**
   * 设置是否可见
   */
  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    // Hints that arrive before isInitView() is true are skipped; onCreateView then handles the
    // first build itself.
    if (!isInitView()) {
      return
    }
    //用户可见时加载界面
    if (isUserVisible()) {
      // isInitRoot() stops the layout from being built again each time the fragment becomes
      // visible.
      if (!isInitRoot()) {
        //初始化界面
        initRootLayout()
      }
    }
  }

  /**
   * 添加相关支持处理（可选使用）
   * 创建View时候调用
   */
  override fun getEmptyLayout(): View? {
    //如果View是Empty、NetError、Loading时候，需要重新适配高度，（屏幕高度减去标题栏高度）
    return mView.findViewById<LinearLayout>(R.id.root_layout)
  }



  /**
   * 初始化数据（数据请求接口，尽量放到这里）
   */
  override fun initData() {

  }

  /**
   * 将数据绑定到界面(布局)
   */
  override fun initView(mView: View) {
    // newInstance defaults to ENTRY_TYPE_MAIN, so newInstance("x") shows view_temp with a top
    // margin equal to the status bar height. ENTRY_TYPE_NORMAL sets it to GONE, so it takes no
    // space.
    if (entryType == ENTRY_TYPE_MAIN) {
      mView.findViewById<View>(R.id.view_temp).visibility = View.VISIBLE
      //设置距离顶部高度，及上边距
      //获取状态栏高度，并设置给view
      viewSetLayoutParamsMarginLinear(mView.findViewById(R.id.view_temp), 0, AppUtil.getStatusHeight(mContext), 0, 0)
    } else {
      mView.findViewById<View>(R.id.view_temp).visibility = View.GONE
    }
    mView.findViewById<TextViewApp>(R.id.temp_text).text = text
    mView.findViewById<TextViewApp>(R.id.temp_text).setOnClickListener {
      // A tap that AppUtil.isFastClick() flags is dropped before any login check or dialog.
      if (AppUtil.isFastClick()) return@setOnClickListener
      //判断是否登录，或跳转到登录界面
      if (mContext.isNoLoginToLogin()) {
        //显示确认退出账号对话框
        val appTipDialogFragment = AppTipDialogFragment.newInstance("确定退出当前账号吗？")
        appTipDialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
          // Login data is cleared before the login screen opens, and the host activity finishes
          // last.
          override fun onConfirmClick() {
            super.onConfirmClick()
            //清除登录信息
            LoginUtil.clearLoginInfo(mContext)
            //跳转登录界面
            LoginLayoutTaskActivity.newInstance(mContext, Constant.ENTRY_TYPE_LOGIN_BY_PWD, Constant.DEAL_TYPE_TO_FINISH_ALL)
            //关闭当前Activity
            mContext.finish()
          }

          // Cancelling leaves the login state and the activity untouched.
          override fun onDismissClick() {

          }
        }
        val fragmentManager = mContext.supportFragmentManager
        appTipDialogFragment.show(fragmentManager, AppTipDialogFragment::class.java.name)
      }
    }
  }

  /**
   * 初始化界面(布局)
   * @return 界面ID
   */
  override fun getLayoutId(): Int {
    return R.layout.temp_fragment_temp
  }

  companion object {
    /**
     * @param entryType ENTRY_TYPE_MAIN: 主入口 ENTRY_TYPE_NORMAL:普通入口
     * @param isDelayLoad  是否需要延迟加载数据
     */
    const val ENTRY_TYPE_NORMAL = 0
    const val ENTRY_TYPE_MAIN = 1
    /**
     * The defaults give a lazily loaded, main-entry fragment; the bundle keys must match those
     * read in onCreate.
     */
    fun newInstance(text: String, entryType: Int = ENTRY_TYPE_MAIN, isDelayLoad: Boolean = true) =
            TempFragment().apply {
              val bundle = Bundle()
              bundle.putString("text", text)
              bundle.putInt("entryType", entryType)
              bundle.putBoolean("isDelayLoad", isDelayLoad)
              arguments = bundle
            }
  }
}
