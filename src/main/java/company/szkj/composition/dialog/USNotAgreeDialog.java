/*
 * Shows a non-cancelable prompt for when the privacy policy and registration agreement have not
 * been accepted. Two text links open those pages through PageJumpUtils. The cancel and OK buttons
 * notify OnSelectedListener and close the dialog. One shared instance is handed out by Ins through
 * double-checked locking, and the listener set on it is replaced by each new call.
 */
package company.szkj.composition.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yljt.platform.widget.dailog.BaseDialog;

import company.szkj.composition.R;
import company.szkj.composition.common.PageJumpUtils;

/**
 * 未同意隐私政策和注册协议时的提示对话框
 */
public class USNotAgreeDialog extends BaseDialog {


    /**
     * The listener is stored before the view is built so that the button handlers created there
     * can use it.
     */
    public void showDialog(Context context,OnSelectedListener onSelectedListener) {
        setOnSelectedListener(onSelectedListener);
        showDialog(context);
    }


    @Override
    public void showDialog(final Context mContext) {

        // A fresh PageJumpUtils is made for each showing, bound to the context passed in.
        pageJumpUtils = new PageJumpUtils(mContext);

        init(mContext, R.layout.us_first_not_agree_dialog);


        final Button cancelView = alertDialog.findViewById(R.id.cancelView);
        final Button okView = alertDialog.findViewById(R.id.okView);
        TextView tv_first_agree_ysxz = alertDialog.findViewById(R.id.tvFirstAgreeYSZC);
        TextView tv_first_agree_zcxy = alertDialog.findViewById(R.id.tvFirstAgreeZCXY);

        TextView dialog_title =  alertDialog.findViewById(R.id.dialog_title);
        TextView dialog_content =  alertDialog.findViewById(R.id.dialog_content);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {

                    // Cancel maps to onSelectRight, and OK maps to onSelectLeft.
                    case R.id.cancelView:
                        if (onSelectedListener != null) {

                            onSelectedListener.onSelectRight();
                        }

                        closeLDialog();
                        break;
                    case R.id.okView:
                        if (onSelectedListener != null) {

                            onSelectedListener.onSelectLeft();
                        }

                        closeLDialog();
                        break;

                    // The link taps open a page and leave the dialog open.
                    case R.id.tvFirstAgreeYSZC:
                        pageJumpUtils.jumpToH5Web("http://www.app-vendor.example/AppHtml/kszwAppYscl.html","隐私政策");
                        break;

                    case R.id.tvFirstAgreeZCXY:
                        pageJumpUtils.jumpToH5Web("http://www.app-vendor.example/AppHtml/kszwAppYhzcxy.html","注册协议");
                        break;
                }
            }
        };

        tv_first_agree_ysxz.setOnClickListener(clickListener);
        tv_first_agree_zcxy.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
        okView.setOnClickListener(clickListener);

        // Back presses and outside touches cannot close the dialog, so only the two buttons
        // dismiss it.
        alertDialog.setCancelable(false);

        showDialog();
    }

    /**
     * volatile makes a thread that sees a non-null reference also see the fully constructed
     * object, which double-checked locking in Ins relies on.
     */
    private volatile static USNotAgreeDialog instance = null;

    private USNotAgreeDialog() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static USNotAgreeDialog Ins() {

        if (instance == null) {
            synchronized (USNotAgreeDialog.class) {
                if (instance == null)
                    instance = new USNotAgreeDialog();
            }
        }

        return instance;

    }

    /**跳转页面的工具类**/
    private PageJumpUtils pageJumpUtils;

    /**
     * Held on the shared instance, so the most recent showDialog or setOnSelectedListener call
     * decides who is notified.
     */
    private OnSelectedListener onSelectedListener;


    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }


    public interface OnSelectedListener {

        void onSelectRight();

        void onSelectLeft();
    }
}
