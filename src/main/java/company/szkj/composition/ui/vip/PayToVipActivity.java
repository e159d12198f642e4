/*
 * Lets a logged-in user buy one of four membership plans with WeChat Pay. The checked radio button
 * gives an index into parallel arrays of price, days and name. payVip saves that plan and a new
 * order number under the PAY_VIP_ keys, shows a loading dialog and starts the payment through
 * WX_Pay.
 */
package company.szkj.composition.ui.vip;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.utils.TimeUtils;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.common.NameData;
import company.szkj.composition.wxapi.OnFailedListener;
import company.szkj.composition.wxapi.WX_Pay;

/**
 * 描述：开通会员界面，选择套餐后用微信支付.
 * 下单时把套餐（金额、天数、订单号）存到 "composition" 里，支付结果由 wxapi.WXPayEntryActivity 读取.
 */
public class PayToVipActivity extends ABaseActivity {

    /**
     * Keys in the shared "composition" preferences; whatever reads the payment result must use the
     * same names.
     */
    public static final String PAY_VIP_MONEY = "pay_vip_money";
    public static final String PAY_VIP_DAY = "pay_vip_day";
    public static final String PAY_VIP_ORDER_NO = "pay_vip_order_no";
    public static final String PAY_VIP_SUBJECT = "pay_vip_subject";

    // 与 vip_service_price0..3 的文字一致：金额（元）和会员天数
    private final int[] vipMoneys = {8, 20, 36, 60};
    /**
     * Index i of vipMoneys, vipDays and vipNames describes one plan, so the three arrays must keep
     * the same length and order; for example, index 2 is 36 yuan for 186 days.
     */
    private final int[] vipDays = {31, 93, 186, 365};
    private final int[] vipNames = {R.string.vip_service_price0, R.string.vip_service_price1,
            R.string.vip_service_price2, R.string.vip_service_price3};

    @ViewInject(R.id.rgVipPrice)
    private RadioGroup rgVipPrice;
    @ViewInject(R.id.rbVipPrice0)
    private RadioButton rbVipPrice0;
    @ViewInject(R.id.rbVipPrice1)
    private RadioButton rbVipPrice1;
    @ViewInject(R.id.rbVipPrice2)
    private RadioButton rbVipPrice2;
    @ViewInject(R.id.rbVipPrice3)
    private RadioButton rbVipPrice3;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_pay_to_vip);
        initHeaderView();
        enableBack();
        setTitle("开通会员");
        rbVipPrice0.setText(resources.getString(vipNames[0]));
        rbVipPrice1.setText(resources.getString(vipNames[1]));
        rbVipPrice2.setText(resources.getString(vipNames[2]));
        rbVipPrice3.setText(resources.getString(vipNames[3]));
    }

    @OnClick({R.id.btnPayVip})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPayVip:
                // checkUserLoginStatus gates the purchase; when it returns false, no order is
                // made.
                if (userSystemUtils.checkUserLoginStatus(mActivity)) {
                    payVip(getSelectedIndex());
                }
                break;
        }
    }

    private int getSelectedIndex() {
        switch (rgVipPrice.getCheckedRadioButtonId()) {
            case R.id.rbVipPrice1:
                return 1;
            case R.id.rbVipPrice2:
                return 2;
            case R.id.rbVipPrice3:
                return 3;
            default:
                // No checked button and rbVipPrice0 both give plan 0.
                return 0;
        }
    }

    private void payVip(int index) {
        String subject = resources.getString(vipNames[index]);
        // The order number is the current time as digits followed by the result of
        // getRandomNumber(10000), joined as text.
        String orderNo = TimeUtils.getCurTimeAllInt() + "" + NameData.getInstance().getRandomNumber(10000);
        // Saved before the payment starts, so the values are already there when the result
        // arrives.
        spUtils.putInt(PAY_VIP_MONEY, vipMoneys[index]);
        spUtils.putInt(PAY_VIP_DAY, vipDays[index]);
        spUtils.putString(PAY_VIP_ORDER_NO, orderNo);
        spUtils.putString(PAY_VIP_SUBJECT, subject);
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在下单...");
        new WX_Pay(mActivity).pay(vipMoneys[index], subject, orderNo, new OnFailedListener() {
            @Override
            public void loadFailed() {
                LogUtil.e("TXT", "下单失败");
            }
        });
    }
}
