/*
 * Hosts the purchase page: a white root layout whose content is rebuilt for a pay mode, plus a
 * version label in the bottom-right corner. For the QCoin mode, the order's balance and password
 * flags choose which ModuleQCoin sub page appears, and that page is wrapped in a scroll view. The
 * constructor does not store its order argument. setInfo must be called before showTargetContent,
 * because the balance and password checks read mInfo.
 */
package com.zentero.qcoinpay.payview.mainpage;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.common.PayMode;
import com.zentero.qcoinpay.controller.PayClickController;
import com.zentero.qcoinpay.json.models.CreateOrderModel;
import com.zentero.qcoinpay.json.models.OrderModel;
import com.zentero.qcoinpay.payview.customview.CustomScrollView;
import com.zentero.qcoinpay.utils.Config;
import com.zentero.qcoinpay.utils.PPUtils;

public class ModuleBuyContainer {
    private Activity mContext;
    private RelativeLayout rlayout_main;
    public ModuleQCoin moduleQCoin;
    private PayClickController mController;
    private OrderModel mInfo;
    private CustomScrollView mScroll;
    private TextView tv_version;
    private RelativeLayout.LayoutParams param_version;
    /**
     * Holds the last mode shown. showTargetContent compares against it to skip rebuilding.
     */
    public String curMode;

    public ModuleBuyContainer(Activity context, CreateOrderModel info,
                              PayClickController controller) {
        super();
        mContext = context;
        mController = controller;
        initView();
    }

    public RelativeLayout getView() {
        return rlayout_main;
    }

    public boolean ifBalanceEnough() {
        // Both amounts are strings parsed as floats. An equal amount counts as enough: rec_amount
        // "10" against balance "10.00" gives 10.0 <= 10.0, which is true. A non-numeric string
        // throws NumberFormatException.
        return Float.parseFloat(mInfo.rec_amount) <= Float
                .parseFloat(mInfo.balance);
    }

    public boolean ifBalanceZero() {
        // Any spelling of zero, such as "0" or "0.00", parses to 0.0 and counts as zero.
        return Float.parseFloat(mInfo.balance) == 0;
    }

    public boolean ifHasMobilePwd() {

        return "Y".equals(mInfo.hasmobilepwd);
    }

    public boolean ifHasPayPwd() {

        return "Y".equals(mInfo.haspaypwd);
    }

    public boolean ifNoPwd() {

        // True only when neither flag equals "Y" exactly, so null or "y" counts as no password.
        return !("Y".equals(mInfo.haspaypwd))
                && !("Y".equals(mInfo.hasmobilepwd));
    }

    public void initView() {
        rlayout_main = new RelativeLayout(mContext);
        rlayout_main.setBackgroundColor(Color.WHITE);

        moduleQCoin = new ModuleQCoin(mContext, mController);

    }

    public void setInfo(OrderModel info) {
        mInfo = info;
    }

    public void showTargetContent(String targetContent) {
        // Asking for the mode already shown does nothing, so the page is not rebuilt or reset.
        if (this.curMode == null || !this.curMode.equals(targetContent)) {
            this.curMode = targetContent;

            // Clearing also removes the version label, which is added back at the end.
            rlayout_main.removeAllViews();
            RelativeLayout.LayoutParams qcoinLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (targetContent.equals(PayMode.QCOIN)) {
                moduleQCoin.initlayout(mInfo);
                // pick the QCoin sub page from balance and password state
                if (!ifBalanceZero()) {
                    // The no-password case is checked before the amount. A non-zero balance
                    // without any password leads to NOPAYPWD or NOMOBILEPWD even if it cannot
                    // cover the order.
                    if (ifNoPwd()) {
                        // With no password set, fsetpwdtype "2" chooses the mobile-password setup
                        // page, and any other value chooses the pay-password setup page.
                        if ("2".equals(mInfo.fsetpwdtype)) {
                            moduleQCoin.showTargetContent(ModuleQCoin.NOMOBILEPWD);
                        } else {
                            moduleQCoin
                                    .showTargetContent(ModuleQCoin.NOPAYPWD);
                        }
                    } else if (ifBalanceEnough()) {
                        // Example: balance "20", rec_amount "15", haspaypwd "Y" and hasmobilepwd
                        // "N". This is not the no-password case and the balance is enough, so it
                        // shows HASPAYPWD. A mobile password, when present, takes precedence.
                        if (ifHasMobilePwd()) {
                            moduleQCoin
                                    .showTargetContent(ModuleQCoin.HASMOBILEPWD);
                        } else {
                            moduleQCoin
                                    .showTargetContent(ModuleQCoin.HASPAYPWD);
                        }
                    } else {
                        // Example: balance "5", rec_amount "10" and haspaypwd "Y" fall through to
                        // NOMORE.
                        moduleQCoin
                                .showTargetContent(ModuleQCoin.NOMORE);
                    }
                } else {
                    moduleQCoin
                            .showTargetContent(ModuleQCoin.NOMORE);
                }
                // A new scroll view is made for each rebuild. Its content is wrapped to height so
                // it can scroll.
                mScroll = new CustomScrollView(mContext);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mScroll.addView(moduleQCoin.getView(), layoutParams);
                rlayout_main.addView(mScroll, qcoinLayoutParams);
                // 给内容页面设置滑动容器
                moduleQCoin.setScroll(mScroll);
            }

            // The version label is created once and reused across mode switches.
            if (null == tv_version) {
                tv_version = new TextView(mContext);
                tv_version.setId(PPUtils.getNextId());
                tv_version.setSingleLine();
                tv_version.setTextColor(0xff333333);
                tv_version.setTextSize(10f);
                tv_version.setText(OutRes.getString(OutRes.string.version_start)
                        + Config.OUT_VERSION);
                int rightMargin = PPUtils.dip2px(mContext, 15);
                param_version = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                param_version.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                        RelativeLayout.TRUE);
                param_version.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                        RelativeLayout.TRUE);
                param_version.rightMargin = rightMargin;
            }
            // The label is added back for every new mode, QCoin or not, because removeAllViews
            // cleared it.
            rlayout_main.addView(tv_version, param_version);

        }
    }


}
