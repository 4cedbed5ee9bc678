/*
 * Shows one dialog at a time saying a permission is needed and offering to open this app's system
 * settings page. The dialog is kept in openAppDetDialog. showPermissionDialog closes a showing
 * dialog before building a new one, the dismiss listener clears the field, and dismiss() closes
 * the dialog from outside. requestPermissions only runs the two IPermissionResult callbacks in a
 * fixed order.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import hzy.app.networklibrary.R

object PermissionUtil {
    /**
     * Holds the dialog most recently built by showPermissionDialog, or null after it has been
     * dismissed.
     */
    private var openAppDetDialog: AlertDialog? = null
    fun showPermissionDialog(activity: Activity, str: String) {
        if (openAppDetDialog != null) {
            if (openAppDetDialog!!.isShowing) {
                openAppDetDialog?.dismiss()
                openAppDetDialog = null
            }
        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        // The app name and str are joined with no separator, so str must carry its own leading
        // text or spacing.
        builder.setMessage(activity.getString(R.string.app_name) + str)
        builder.setPositiveButton(
            activity.getString(R.string.dialog_qushezhi),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                // 打开本应用的系统设置页
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The "package" scheme with this app's package name points the settings intent at
                // this app's own details page.
                intent.data = Uri.fromParts("package", activity.packageName, null)
                activity.startActivity(intent)
            }
        )
        // The back key and outside touches do not close the dialog; only the two buttons or
        // dismiss() do.
        builder.setCancelable(false)
        builder.setOnDismissListener { dialog ->
            if (openAppDetDialog === dialog) {
                openAppDetDialog = null
            }
        }

        builder.setNegativeButton(
            activity.getString(R.string.dialog_zanbushezhi),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            }
        )

        openAppDetDialog = builder.create()
        // The button colors are set in the show listener because AlertDialog creates its buttons
        // when it is shown; before that getButton returns null.
        openAppDetDialog?.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface) {
                if (openAppDetDialog?.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    openAppDetDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
                        ?.setTextColor(activity.resources.getColor(R.color.main_color))
                }
                if (openAppDetDialog?.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                    openAppDetDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)
                        ?.setTextColor(activity.resources.getColor(R.color.gray_9))
                }
            }
        })
        if (openAppDetDialog != null) {
            if (!openAppDetDialog!!.isShowing) {
                openAppDetDialog?.show()
            }
        }
    }

    /**
     * The reference is cleared only when the dialog is showing. A dialog closed by its buttons
     * clears the reference itself when it is dismissed.
     */
    fun dismiss() {
        if (openAppDetDialog != null) {
            if (openAppDetDialog!!.isShowing) {
                openAppDetDialog?.dismiss()
                openAppDetDialog = null
            }
        }
    }

    fun requestPermissions(
        activity: Activity,
        permissionResult: IPermissionResult
    ) {
        // initAlivcVod runs first with the activity, then permissionResult; no system permission
        // prompt is made here.
        permissionResult.initAlivcVod(activity)
        permissionResult.permissionResult()
    }

    interface IPermissionResult {
        /**
         * The empty default body means implementers only have to supply permissionResult.
         */
        fun initAlivcVod(activity: Activity) {}

        /**
         * 请求权限结果回调
         */
        fun permissionResult()
    }
}
