/*
 * Decides whether a newer build is available and walks the user through updating. checkAndroidO
 * compares the server's softType with the installed versionCode. If the server's value is higher,
 * it shows an update dialog whose confirm callbacks check install permission, start MyService and
 * begin the download. Otherwise, and only when asked, it shows an up-to-date dialog. Both branches
 * share one dialog reference, which blocks a second dialog while one is showing and is cleared
 * when the dialog is destroyed.
 */
package cymetec.hzy.app.common

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import cymetec.hzy.app.R
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.download.DownloadAppUtils2
import hzy.app.networklibrary.download.MyService
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast

object UpdateAppOperateUtil {
    /**
     * Request code for the unknown-sources settings screen; the activity's result for that screen
     * comes back under this value.
     */
    const val REQUEST_INSTALL_CODE = 10012

    /**
     * Only one prompt at a time: a non-null, showing dialog here makes later calls return early,
     * and onDestroy resets it to null.
     */
    private var updateAppTipDialogFragment: UpdateAppTipDialogFragment? = null

    /*
    检测是否是  android 8.0
     */
    fun checkAndroidO(mContext: BaseActivity,info:UpgradeInfoBean,isShowToast:Boolean=false) {
        Log.e("version","softType----"+info.softType+"\n"+"versionCode----"+mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionCode)
        // Strictly greater only. With softType 12 and versionCode 11 the update prompt opens; with
        // 11 against 11 control falls to the up-to-date branch.
        if (info.softType >mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionCode){
            //提示框正在显示
            if (updateAppTipDialogFragment?.dialog != null && updateAppTipDialogFragment?.dialog?.isShowing == true) {
                return
            }
            // A null or empty description falls back to the same version line used as the title.
            val content = if (info.description.isNullOrEmpty()) {
                "有新版本可更新：V${info.version}"
            } else {
                info.description
            }
            // The prompt can be cancelled only when isMandatory equals 0; any other value makes it
            // non-cancellable.
            updateAppTipDialogFragment = UpdateAppTipDialogFragment.newInstance(false, content, "有新版本可更新：V${info.version}",isCancel = info.isMandatory==0)
            updateAppTipDialogFragment?.mOnDismissListener= object :BaseDialogFragment.OnDismissListener{
                override fun onConfirmClick() {
                    // Below Android O there is no per-app install permission to query, so the code
                    // treats it as granted.
                    val haveInstallPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.packageManager.canRequestPackageInstalls()
                    } else {
                        true
                    }
                    if (haveInstallPermission) {//有权限
                        if (info.downloadUrl.isNullOrEmpty()) {//下载地址为空
                            mContext.showToast("下载地址为空")
                            return
                        }
                        // MyService is started only if it is not already running, in foreground
                        // mode on O and later.
                        if (!AppUtil.isServiceRunning(mContext, MyService::class.java.name)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mContext.startForegroundService(Intent(mContext, MyService::class.java))
                            } else {
                                mContext.startService(Intent(mContext, MyService::class.java))
                            }
                        }
                        //安装
                        DownloadAppUtils2.download(mContext, info.downloadUrl, info.version ?: "")
                    } else {//没有权限
                        updateAppTipDialogFragment?.setClearAlpha(false)//取消背景透明
                        //弹窗 跳转去到设置开启权限
                        var appTipDialogFragment = AppTipDialogFragment.newInstance("升级新版本安装应用需要打开未知来源权限，请去设置中开启权限","升级提示",titleColor = R.color.gray_3,isHideCancel =false,isCancel = !info.isForceUpdating)
                        appTipDialogFragment.mOnDismissListener= object : BaseDialogFragment.OnDismissListener{
                            override fun onConfirmClick() {
                                val packageURI =Uri.parse("package:"+mContext.packageName)
                                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                                // This only opens the settings screen; nothing here starts the
                                // download after the user returns.
                                mContext.startActivityForResult(intent, REQUEST_INSTALL_CODE)
                            }
                        }
                        appTipDialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                    }
                }

                // The typed confirm variant goes straight to downloadForWebView and skips the
                // permission check and the service start.
                override fun onConfirmClick(type: Int) {
                    if (info.downloadUrl.isNullOrEmpty()) {//下载地址为空
                        mContext.showToast("下载地址为空")
                        return
                    }
                    DownloadAppUtils2.downloadForWebView(mContext, info.downloadUrl)
                }

                override fun onDismissClick() {
                }

                override fun onDestroy() {
                    // Dropping the reference lets the next call build a fresh dialog.
                    updateAppTipDialogFragment = null
                }
            }
            updateAppTipDialogFragment?.show(mContext.supportFragmentManager, UpdateAppTipDialogFragment::class.java.name)
        }else{//已是最新版本
            // Background checks pass false, so an up-to-date result shows nothing.
            if (isShowToast) {
                //提示框正在显示
                if (updateAppTipDialogFragment?.dialog != null && updateAppTipDialogFragment?.dialog?.isShowing == true) {
                    return
                }
                // A first argument of true selects the up-to-date form, with empty content and
                // title and always cancellable.
                updateAppTipDialogFragment = UpdateAppTipDialogFragment.newInstance(true, "", "", isCancel = true)
                updateAppTipDialogFragment?.mOnDismissListener= object :BaseDialogFragment.OnDismissListener{
                    override fun onDestroy() {
                        updateAppTipDialogFragment = null
                    }
                }
                updateAppTipDialogFragment?.show(mContext.supportFragmentManager, UpdateAppTipDialogFragment::class.java.name)
            }

        }
    }
}
