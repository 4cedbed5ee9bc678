/*
 * Shows a tip dialog with a text body and a close button, and it can be set to be cancelable or
 * not. newInstance puts the content, entry type, object id and cancel flag into the arguments
 * bundle. When it is given a DataInfoBean, it also posts that object as a sticky WuliuInfoEvent,
 * which eventInfo stores in info. onCreate reads the bundle back, and initView applies the cancel
 * flag and fills in the text. onStart then clears sticky events and sets the dialog height to a
 * value between two fractions of the display height.
 */
package cymetec.hzy.app.good

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import cymetec.hzy.app.R

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WuliuTipDialogFragment : BaseDialogFragment() {
    companion object {

        const val ENTRY_TYPE_WULIU = 0

        fun newInstance(
            content:String,
            entryType:Int = 0,
            info: DataInfoBean? = null,
            objectId:Int = 0,
            isCancel:Boolean = true):WuliuTipDialogFragment{
            // Only a non-null info is posted. The object travels on the event bus, not in the
            // bundle, so re-creating the fragment from its arguments does not bring it back.
            if (info != null) {
                val wuliuInfoEvent = WuliuInfoEvent()
                wuliuInfoEvent.info = info
                EventBusUtil.postSticky(wuliuInfoEvent)
            }
            val newInstance = WuliuTipDialogFragment()
            val bundle = Bundle()
            bundle.putString("content",content)
            bundle.putInt("objectId",objectId)
            bundle.putInt("entryType",entryType)
            bundle.putBoolean("isCancel",isCancel)
            newInstance.arguments = bundle
            return newInstance
        }
    }

    class WuliuInfoEvent {
        var info:DataInfoBean? = null
    }

    private var info:DataInfoBean? = null

    private var objectId = 0

    private var entryType = 0

    private var content = ""

    private var isCancel = true

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // Without arguments the field defaults stay: empty content, cancelable, zero ids. A null
        // content string also falls back to empty.
        if (arguments != null) {
            isCancel = arguments.getBoolean("isCancel")
            objectId = arguments.getInt("objectId")
            entryType = arguments.getInt("entryType")
            content = arguments.getString("content") ?: ""
        }
    }


    /**
     * Runs on the main thread and receives the sticky event posted by newInstance once this
     * fragment is registered with the bus.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public fun eventInfo(event: WuliuInfoEvent){
        this.info = event.info
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the view exists there is nothing to build. After that, the root is built only the
        // first time the page becomes visible with no root built yet.
        if(!isInitView()){
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        // isCancel controls outside touches. The key listener below handles the key with code 4:
        // returning true consumes it, so a non-cancelable dialog ignores that key and a cancelable
        // one lets default handling go ahead.
        dialog?.setCanceledOnTouchOutside(isCancel)
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener{
            override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
                if(i == 4){
                    return !isCancel
                }
                return false
            }
        })
        val contentText = mView.findViewById<TextViewApp>(R.id.content_text)
        contentText.text = content


        val closeImg = mView.findViewById<ImageButton>(R.id.close_img)
        // The close button dismisses the dialog even when isCancel is false.
        closeImg.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // All sticky events are cleared once the dialog starts, so a payload posted for this
        // dialog is not delivered again to a later subscriber.
        EventBusUtil.removeAllSticky()
        // measure(0,0) passes unspecified specs, which gives the content's natural height. That
        // height is then clamped with integer maths: on a 2000 px display the bounds are 1600 and
        // 1333, so content of 800 gives 1333 and content of 1800 gives 1600.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0,0)
        setDialogHeight(Math.max(Math.min(AppUtil.getDisplayH()*4/5,mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight),
            AppUtil.getDisplayH()*2/3))
    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot()){
            return
        }
    }

    private fun initData(){

    }

    override fun getLayoutId(): Int {
        return R.layout.good_fragment_wuliu_tip_dialog
    }

}
