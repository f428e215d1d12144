/*
 * Main payment page. Under a title bar it stacks a deal-information strip, a divider image and a
 * buy module built from the created order and the click controller. The title bar's back button
 * hides the soft keyboard and asks the controller to show the exit popup. When order details are
 * available, showOrderDetail passes them to both the deal strip and the buy module.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.DefaultViewPage;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.controller.PayClickController;
import com.zentero.qcoinpay.json.models.CreateOrderModel;
import com.zentero.qcoinpay.json.models.OrderModel;
import com.zentero.qcoinpay.payview.customview.CustomTitlebar;
import com.zentero.qcoinpay.payview.mainpage.ModuleBuyContainer;
import com.zentero.qcoinpay.payview.mainpage.ModuleDealInfo;
import com.zentero.qcoinpay.utils.PPUtils;

public class PayMainPage
  extends DefaultViewPage
{
  public ModuleDealInfo dealInfo;
  public ModuleBuyContainer moduleBuyContainer;
  protected CreateOrderModel mCreateInfo;
  protected PayClickController mController;
  
  /**
   * The order info and controller are stored before init() so that they are already set when
   * initContentView uses them to build the buy module.
   */
  public PayMainPage(Activity activity, CreateOrderModel createInfo, PayClickController controller)
  {
    super(activity);
    this.mCreateInfo = createInfo;
    this.mController = controller;
    init();
  }
  
  /**
   * Wraps the buy module's view in two full-size RelativeLayouts inside a vertical LinearLayout.
   * moduleBuyContainer must already be built.
   */
  private LinearLayout initPaylayout()
  {
    LinearLayout payLayout = new LinearLayout(this.mContext);
    payLayout.setOrientation(LinearLayout.VERTICAL);
    RelativeLayout outerLayout = new RelativeLayout(this.mContext);
    payLayout.addView(outerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    RelativeLayout containerLayout = new RelativeLayout(this.mContext);
    RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    containerLayout.addView(this.moduleBuyContainer.getView(), containerParams);
    outerLayout.addView(containerLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    return payLayout;
  }
  
  /**
   * Configuration changes are ignored; the layout is not rebuilt.
   */
  @Override
  public void configChanged(Configuration configuration) {}
  
  @Override
  protected void handleExitSDK() {}
  
  @Override
  public void initContentView(RelativeLayout layout, Configuration configuration)
  {
    // The deal-info strip is a fixed 35.5 dp tall at the top of the content area.
    RelativeLayout.LayoutParams dealInfoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PPUtils.dip2px(this.mContext, 35.5F));
    this.dealInfo = new ModuleDealInfo(this.mContext);
    LinearLayout dealInfoView = this.dealInfo.getDealInfoView();
    // An id is needed so the divider can be placed below this view.
    dealInfoView.setId(PPUtils.getNextId());
    layout.addView(dealInfoView, dealInfoParams);
    ImageView dividerImage = new ImageView(this.mContext);
    // An id is needed so the pay layout can be placed below this divider.
    dividerImage.setId(PPUtils.getNextId());
    dividerImage.setScaleType(ImageView.ScaleType.FIT_XY);
    dividerImage.setImageDrawable(this.loadResource.getResourceDrawable(1073741844));
    RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    dividerParams.addRule(RelativeLayout.BELOW, dealInfoView.getId());
    layout.addView(dividerImage, dividerParams);
    // The buy module must be created before initPaylayout, which reads its view.
    this.moduleBuyContainer = new ModuleBuyContainer(this.mContext, this.mCreateInfo, this.mController);
    this.moduleBuyContainer.getView().setId(PPUtils.getNextId());
    LinearLayout payLayout = initPaylayout();
    RelativeLayout.LayoutParams payParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // The pay layout fills all space below the divider.
    payParams.addRule(RelativeLayout.BELOW, dividerImage.getId());
    layout.addView(payLayout, payParams);
  }
  
  @Override
  protected CustomTitlebar initTileBar()
  {
    TextView backView = new TextView(this.mContext);
    this.loadResource.loadViewBackgroundDrawable(backView, -1073741813, -1073741812, -1073741813);
    backView.setTextColor(Color.WHITE);
    backView.setTextSize(13.0F);
    backView.setGravity(Gravity.CENTER);
    backView.setId(PPUtils.getNextId());
    backView.setText(OutRes.getString(OutRes.string.goback));
    backView.setLayoutParams(new RelativeLayout.LayoutParams(PPUtils.dip2px(this.mContext, 55.5F), PPUtils.dip2px(this.mContext, 32.5F)));
    CustomTitlebar titlebar = new CustomTitlebar(this.mContext, backView, null);
    titlebar.setId(PPUtils.getNextId());
    titlebar.setLeftClickListener(new OnSingleClickListener()
    {
      @Override
      public void onSingleClick(View view)
      {
        // The soft keyboard is hidden first so it does not stay over the exit popup.
        PPUtils.hideInputNotAlways(PayMainPage.this.mContext);
        PayMainPage.this.mController.showExitPop();
      }
    });
    return titlebar;
  }
  
  /**
   * Valid only after initContentView has created both modules; before that both fields are null.
   */
  public void showOrderDetail(OrderModel model)
  {
    this.dealInfo.setInfo(model);
    this.moduleBuyContainer.setInfo(model);
  }
}
