// Stands in for BasePopup (razerdp.basepopup.BasePopupWindow): the base of a popup that shows its content at the bottom
// of the activity's window, over the screen, until dismissed.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context context;
    private final PopupWindow popupWindow;

    public BasePopupWindow(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background is transparent and nothing dims the screen behind the popup. BasePopup by
        // default draws a translucent dark mask behind its popups.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public Context getContext() {
        return context;
    }

    public void setContentView(int layoutResID) {
        popupWindow.setContentView(LayoutInflater.from(context).inflate(layoutResID, new FrameLayout(context), false));
    }

    public View getContentView() {
        return popupWindow.getContentView();
    }

    public <T extends View> T findViewById(int id) {
        return popupWindow.getContentView().findViewById(id);
    }

    public void showPopupWindow() {
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
