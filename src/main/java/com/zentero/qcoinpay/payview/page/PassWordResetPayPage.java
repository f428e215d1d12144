/*
 * Builds, in code, the screen for resetting the payment password, in one of two modes fixed at
 * construction. If a bound phone number is given, the user verifies with an SMS code; otherwise
 * they answer a security question. The confirm button checks that every field is filled, checks
 * the code or takes the answer, runs PPUtils.checkQCoinPWD, and hands the result to the
 * PayClickController. SMS code requests go out through the controller. The AfterRequestSMSCode
 * callbacks are forwarded to a RequestSMSCodeUtil, which is given the code input, its status text
 * and the get-code button. The caller places the view returned by getView.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.common.PayMode;
import com.zentero.qcoinpay.controller.PayClickController;
import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.paymodel.RequestSMSCode.AfterRequestSMSCode;
import com.zentero.qcoinpay.payview.customview.CustomCircleLine;
import com.zentero.qcoinpay.payview.customview.CustomTitlebar;
import com.zentero.qcoinpay.utils.LayoutConfig;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.qcoinpay.utils.RequestSMSCodeUtil;
import com.zentero.qcoinpay.utils.ToastUtil;

/**
 * Implements AfterRequestSMSCode only to relay each callback to the SMS helper, which exists only
 * in phone mode.
 */
public class PassWordResetPayPage implements AfterRequestSMSCode
{
  private static final String TAG = "PassWordResetPayPage";
  /**
   * The get-code button, code input and status text are created only in phone mode and stay null
   * in question mode.
   */
  private TextView mGetIdentify;
  private EditText mIdentify;
  private TextView mIdentifyState;
  Activity mContext;
  PayClickController mController;
  private RelativeLayout mMain;
  private TextView mPay;
  String mName;
  /**
   * Whether this is empty selects the mode everywhere in the class: constructor, initView, submit
   * handler and goBack all test it the same way.
   */
  String mBindPhone;
  private String mBindPhoneTip;
  /**
   * Stays null when an empty question id is passed; it is sent unchanged with the answer in
   * question mode.
   */
  String mQuestionID;
  private String mQuestionDesc;
  /**
   * Created only when a bound phone is present, so it is null in question mode.
   */
  RequestSMSCodeUtil mRequestSMSCodeUtil;
  private LoadResource mLoadResource;
  EditText mSetPwd;
  EditText mSurePwd;
  /**
   * Answer input; it is created only in question mode.
   */
  EditText mAnswer;
  public static final int handle_time = 1;
  
  public PassWordResetPayPage(Activity activity, String name, String bindPhone, String questionID, String questionDesc, PayClickController controller)
  {
    this.mContext = activity;
    this.mController = controller;
    this.mLoadResource = LoadResource.getInstance(this.mContext);
    this.mName = name;
    this.mBindPhone = bindPhone;
    // Needs at least 11 characters, since it keeps indexes 0 to 2 and 7 to 10: abcdefghijk shows
    // as abc****hijk. A shorter non-empty value makes substring throw here.
    if (!TextUtils.isEmpty(this.mBindPhone)) {
      // Mask the middle digits of the bound phone number
      this.mBindPhoneTip = (this.mBindPhone.substring(0, 3) + "****" + this.mBindPhone.substring(7, 11));
    }
    if (!TextUtils.isEmpty(questionID)) {
      this.mQuestionID = questionID;
    }
    if (!TextUtils.isEmpty(questionDesc)) {
      this.mQuestionDesc = questionDesc;
    }
    // initView must run first, because it creates the code input, status text and button that
    // initSendSMSCodeUtil hands to the helper. In question mode those views are never made, so the
    // helper is skipped.
    initView();
    if (!TextUtils.isEmpty(this.mBindPhone)) {
      initSendSMSCodeUtil();
    }
  }
  
  private void initSendSMSCodeUtil()
  {
    // The null check means a second call keeps the existing helper instead of building another.
    if (this.mRequestSMSCodeUtil == null)
    {
      LogUtil.w(TAG, "init SendSMSCodeUtil.");
      try
      {
        this.mRequestSMSCodeUtil = new RequestSMSCodeUtil(this.mIdentify, this.mIdentifyState, this.mGetIdentify);
        this.mRequestSMSCodeUtil.setGetIdentifyClickListener(new OnSingleClickListener()
        {
          @Override
          public void onSingleClick(View view)
          {
            // Requests a code in QCOIN_RESET mode for the full, unmasked number, not the masked
            // tip.
            PassWordResetPayPage.this.mController.clickRequestSMSCode(PayMode.QCOIN_RESET, PassWordResetPayPage.this.mBindPhone);
            PassWordResetPayPage.this.mRequestSMSCodeUtil.set_identify_nocan_click();
          }
        });
        // The helper gets the masked form for display.
        this.mRequestSMSCodeUtil.setBindPhoneTip(this.mBindPhoneTip);
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  private void initView()
  {
    // The inner padding of every input field is 3 dp.
    int inputPadding = PPUtils.dip2px(this.mContext, 3.0F);
    int contentPadding;
    // Uses one twelfth of the shorter window side, so the padding does not change on rotation. For
    // example, a 1080 by 1920 window gives 1080 / 12 = 90 in either orientation, and integer
    // division drops any remainder.
    if (LayoutConfig.getWindowWidth(this.mContext) > LayoutConfig.getWindowHeight(this.mContext)) {
      contentPadding = LayoutConfig.getWindowHeight(this.mContext) / 12;
    } else {
      contentPadding = LayoutConfig.getWindowWidth(this.mContext) / 12;
    }
    int itemMargin = PPUtils.dip2px(this.mContext, 8.0F);
    int tipMargin = PPUtils.dip2px(this.mContext, 12.0F);
    
    this.mMain = new RelativeLayout(this.mContext);
    
    LinearLayout rootLayout = new LinearLayout(this.mContext);
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    // One params object is shared by the top and bottom circle lines: full width, 2 dp tall, with
    // an 8 dp top margin.
    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PPUtils.dip2px(this.mContext, 2.0F));
    lineParams.topMargin = itemMargin;
    
    TextView backView = new TextView(this.mContext);
    this.mLoadResource.loadViewBackgroundDrawable(backView, -1073741813, -1073741812, -1073741813);
    backView.setTextColor(Color.WHITE);
    backView.setTextSize(13.0F);
    backView.setGravity(Gravity.CENTER);
    backView.setText(OutRes.getString(OutRes.string.goback));
    backView.setLayoutParams(new RelativeLayout.LayoutParams(PPUtils.dip2px(this.mContext, 55.5F), PPUtils.dip2px(this.mContext, 32.5F)));
    CustomTitlebar titlebar = new CustomTitlebar(this.mContext, backView, null);
    titlebar.setId(PPUtils.getNextId());
    titlebar.setLeftClickListener(new OnSingleClickListener()
    {
      @Override
      public void onSingleClick(View view)
      {
        // The title bar's back control takes the same path as goBack, including the SMS helper
        // reset.
        PassWordResetPayPage.this.goBack();
      }
    });
    rootLayout.addView(titlebar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PPUtils.dip2px(this.mContext, 48.5F)));
    
    ImageView dividerImage = new ImageView(this.mContext);
    dividerImage.setScaleType(ImageView.ScaleType.FIT_XY);
    dividerImage.setImageDrawable(this.mLoadResource.getResourceDrawable(1073741849));
    rootLayout.addView(dividerImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    
    LinearLayout contentLayout = new LinearLayout(this.mContext);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
    
    TextView nameView = new TextView(this.mContext);
    nameView.setSingleLine();
    nameView.setTextColor(0xff333333);
    nameView.setTextSize(16.0F);
    // The label text is followed directly by the raw login name.
    nameView.setText(OutRes.getString(OutRes.string.tip_logname) + this.mName);
    contentLayout.addView(nameView);
    CustomCircleLine topCircleLine = new CustomCircleLine(this.mContext);
    contentLayout.addView(topCircleLine, lineParams);
    // Empty bound phone means question mode: the question text, an answer field and a
    // forgotten-answer hint are shown instead of the SMS code row.
    if (TextUtils.isEmpty(this.mBindPhone))
    {
      TextView questionTipView = new TextView(this.mContext);
      questionTipView.setTextColor(0xff333333);
      questionTipView.setTextSize(16.0F);
      questionTipView.setText(OutRes.getString(OutRes.string.tip_setsafe_question));
      LinearLayout.LayoutParams questionTipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      questionTipParams.topMargin = itemMargin;
      contentLayout.addView(questionTipView, questionTipParams);
      
      TextView questionView = new TextView(this.mContext);
      questionView.setBackgroundDrawable(this.mLoadResource.getResourceDrawable(-1073741816));
      questionView.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
      questionView.setTextColor(0xff333333);
      questionView.setTextSize(14.0F);
      questionView.setGravity(Gravity.CENTER_VERTICAL);
      questionView.setText(this.mQuestionDesc);
      LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PPUtils.dip2px(this.mContext, 33.5F));
      questionParams.topMargin = itemMargin;
      contentLayout.addView(questionView, questionParams);
      
      TextView answerTipView = new TextView(this.mContext);
      answerTipView.setTextColor(0xff333333);
      answerTipView.setTextSize(16.0F);
      answerTipView.setText(OutRes.getString(OutRes.string.tip_setsafe_answer));
      LinearLayout.LayoutParams answerTipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      answerTipParams.topMargin = itemMargin;
      contentLayout.addView(answerTipView, answerTipParams);
      
      this.mAnswer = new EditText(this.mContext);
      this.mAnswer.setSingleLine();
      this.mAnswer.setTextColor(0xff333333);
      this.mAnswer.setTextSize(14.0F);
      this.mAnswer.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
      this.mAnswer.setBackgroundDrawable(this.mLoadResource.getResourceDrawable(-1073741820));
      LinearLayout.LayoutParams answerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PPUtils.dip2px(this.mContext, 33.5F));
      answerParams.topMargin = itemMargin;
      contentLayout.addView(this.mAnswer, answerParams);
      
      TextView forgetAnswerView = new TextView(this.mContext);
      forgetAnswerView.setTextColor(Color.GRAY);
      forgetAnswerView.setTextSize(12.0F);
      forgetAnswerView.setText(OutRes.getString(OutRes.string.tip_forget_answer));
      LinearLayout.LayoutParams forgetAnswerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      forgetAnswerParams.topMargin = tipMargin;
      contentLayout.addView(forgetAnswerView, forgetAnswerParams);
    }
    else
    {
      TextView bindPhoneView = new TextView(this.mContext);
      StringBuilder bindPhoneText = new StringBuilder();
      // Only the masked tip is shown, never the full number.
      bindPhoneText.append(OutRes.getString(OutRes.string.bind_phone)).append(this.mBindPhoneTip);
      bindPhoneView.setTextColor(0xff333333);
      bindPhoneView.setTextSize(16.0F);
      bindPhoneView.setText(bindPhoneText);
      
      LinearLayout.LayoutParams bindPhoneParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      bindPhoneParams.topMargin = itemMargin;
      contentLayout.addView(bindPhoneView, bindPhoneParams);
      
      RelativeLayout identifyLayout = new RelativeLayout(this.mContext);
      // The SMS row reuses the bound-phone params, so it gets the same full width and 8 dp top
      // margin.
      contentLayout.addView(identifyLayout, bindPhoneParams);
      this.mGetIdentify = new TextView(this.mContext);
      this.mLoadResource.loadViewBackgroundDrawable(this.mGetIdentify, 1073741825, 1073741826, 1073741825);
      // An id is needed so the code input can be laid out to the left of this button.
      this.mGetIdentify.setId(PPUtils.getNextId());
      this.mGetIdentify.setSingleLine();
      this.mGetIdentify.setTextColor(0xff333333);
      this.mGetIdentify.setGravity(Gravity.CENTER);
      this.mGetIdentify.setTextSize(13.0F);
      this.mGetIdentify.setText(OutRes.getString(OutRes.string.get_identify));
      RelativeLayout.LayoutParams getIdentifyParams = new RelativeLayout.LayoutParams(PPUtils.dip2px(this.mContext, 105.5F), PPUtils.dip2px(this.mContext, 42.5F));
      // The button is pinned to the right edge and centred vertically. The input then fills
      // whatever width remains.
      getIdentifyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      getIdentifyParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      identifyLayout.addView(this.mGetIdentify, getIdentifyParams);
      
      this.mIdentify = new EditText(this.mContext);
      this.mIdentify.setSingleLine();
      this.mIdentify.setTextColor(0xff333333);
      this.mIdentify.setTextSize(14.0F);
      // Input is capped at 6 characters and limited to digits.
      this.mIdentify.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
      this.mIdentify.setHint(OutRes.getString(OutRes.string.enter_identify));
      this.mIdentify.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
      this.mIdentify.setBackgroundDrawable(this.mLoadResource.getResourceDrawable(-1073741820));
      this.mIdentify.setInputType(InputType.TYPE_CLASS_NUMBER);
      RelativeLayout.LayoutParams identifyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PPUtils.dip2px(this.mContext, 33.5F));
      identifyParams.rightMargin = PPUtils.dip2px(this.mContext, 2.5F);
      // The input stretches up to the get-code button and stops 2.5 dp before it.
      identifyParams.addRule(RelativeLayout.LEFT_OF, this.mGetIdentify.getId());
      identifyParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      identifyLayout.addView(this.mIdentify, identifyParams);
      
      this.mIdentifyState = new TextView(this.mContext);
      this.mIdentifyState.setTextColor(Color.GRAY);
      this.mIdentifyState.setTextSize(12.0F);
      this.mIdentifyState.setText(OutRes.getString(OutRes.string.identify_ori));
      LinearLayout.LayoutParams identifyStateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      identifyStateParams.topMargin = itemMargin;
      contentLayout.addView(this.mIdentifyState, identifyStateParams);
    }
    CustomCircleLine bottomCircleLine = new CustomCircleLine(this.mContext);
    contentLayout.addView(bottomCircleLine, lineParams);
    
    this.mSetPwd = new EditText(this.mContext);
    this.mSetPwd.setSingleLine();
    this.mSetPwd.setTextColor(0xff333333);
    this.mSetPwd.setTextSize(14.0F);
    // Capped at 18 characters; the password input type masks the text.
    this.mSetPwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
    this.mSetPwd.setHintTextColor(Color.GRAY);
    this.mSetPwd.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
    this.mSetPwd.setBackgroundDrawable(this.mLoadResource.getResourceDrawable(-1073741820));
    this.mSetPwd.setHint(OutRes.getString(OutRes.string.tip_setpay_pwd));
    this.mSetPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    LinearLayout.LayoutParams setPwdParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PPUtils.dip2px(this.mContext, 33.5F));
    setPwdParams.topMargin = itemMargin;
    contentLayout.addView(this.mSetPwd, setPwdParams);
    
    this.mSurePwd = new EditText(this.mContext);
    this.mSurePwd.setSingleLine();
    this.mSurePwd.setTextColor(0xff333333);
    this.mSurePwd.setTextSize(14.0F);
    // The confirm field has the same 18-character cap and masking as the first password field.
    this.mSurePwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
    this.mSurePwd.setHintTextColor(Color.GRAY);
    this.mSurePwd.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
    this.mSurePwd.setBackgroundDrawable(this.mLoadResource.getResourceDrawable(-1073741820));
    this.mSurePwd.setHint(OutRes.getString(OutRes.string.tip_surepay_pwd));
    this.mSurePwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    LinearLayout.LayoutParams surePwdParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PPUtils.dip2px(this.mContext, 33.5F));
    surePwdParams.topMargin = itemMargin;
    contentLayout.addView(this.mSurePwd, surePwdParams);
    
    TextView pwdDescView = new TextView(this.mContext);
    pwdDescView.setTextColor(Color.GRAY);
    pwdDescView.setTextSize(12.0F);
    pwdDescView.setText(OutRes.getString(OutRes.string.tip_pwd_des_new));
    LinearLayout.LayoutParams pwdDescParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    pwdDescParams.topMargin = itemMargin;
    contentLayout.addView(pwdDescView, pwdDescParams);
    
    // The confirm button; its click handler validates all input and then starts the reset through
    // the controller.
    this.mPay = new TextView(this.mContext);
    this.mPay.setGravity(Gravity.CENTER);
    this.mPay.setTextSize(16.0F);
    this.mPay.setTextColor(Color.WHITE);
    this.mLoadResource.loadViewBackgroundDrawable(this.mPay, -1073741811, -1073741810, -1073741811);
    this.mPay.setText(OutRes.getString(OutRes.string.tip_sure_commit));
    this.mPay.setOnClickListener(new OnSingleClickListener()
    {
      @Override
      public void onSingleClick(View view)
      {
        // Both passwords are trimmed, so leading or trailing spaces never reach the check or the
        // controller.
        String password = PassWordResetPayPage.this.mSetPwd.getText().toString().trim();
        String surePassword = PassWordResetPayPage.this.mSurePwd.getText().toString().trim();
        String identify = "";
        String answer = "";
        if (!TextUtils.isEmpty(PassWordResetPayPage.this.mBindPhone))
        {
          // In phone mode the code is read through the helper rather than from the input directly.
          identify = PassWordResetPayPage.this.mRequestSMSCodeUtil.getIdentify();
          // Any empty field, whether password, confirmation or code, gives the same "none" toast
          // and stops before the code check runs.
          if ((TextUtils.isEmpty(password)) || (TextUtils.isEmpty(surePassword)) || (TextUtils.isEmpty(identify)))
          {
            ToastUtil.showAtBottom(PassWordResetPayPage.this.mContext, OutRes.getString(OutRes.string.error_set_pwd_none));
            return;
          }
          // checkIdentify is the helper's own test of the entered code. Failing it shows the
          // identify error and nothing is sent.
          if ((PassWordResetPayPage.this.mRequestSMSCodeUtil != null) && (!PassWordResetPayPage.this.mRequestSMSCodeUtil.checkIdentify()))
          {
            ToastUtil.showAtBottom(PassWordResetPayPage.this.mContext, OutRes.getString(OutRes.string.error_set_identify));
            return;
          }
        }
        else
        {
          // In question mode the trimmed answer must be non-empty; the question id itself is not
          // checked here.
          answer = PassWordResetPayPage.this.mAnswer.getText().toString().trim();
          if ((TextUtils.isEmpty(password)) || (TextUtils.isEmpty(surePassword)) || (TextUtils.isEmpty(answer)))
          {
            ToastUtil.showAtBottom(PassWordResetPayPage.this.mContext, OutRes.getString(OutRes.string.error_set_pwd_none));
            return;
          }
        }
        // The check takes both passwords and the login name. A non-empty result is treated as an
        // error message to show, and nothing is sent.
        String error = PPUtils.checkQCoinPWD(password, surePassword, PassWordResetPayPage.this.mName, null);
        if (!TextUtils.isEmpty(error)) {
          ToastUtil.showAtBottom(PassWordResetPayPage.this.mContext, error);
        } else if (!TextUtils.isEmpty(PassWordResetPayPage.this.mBindPhone)) {
          PassWordResetPayPage.this.mController.clickResetPwd(password, identify);
        } else {
          PassWordResetPayPage.this.mController.clickResetPwd(password, PassWordResetPayPage.this.mQuestionID, answer);
        }
      }
    });
    LinearLayout.LayoutParams payParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PPUtils.dip2px(this.mContext, 40.5F));
    // A 20 dp gap separates the confirm button from the hint above, wider than the 8 dp used
    // between other items.
    payParams.topMargin = PPUtils.dip2px(this.mContext, 20.0F);
    contentLayout.addView(this.mPay, payParams);
    
    // Only the content scrolls; the title bar and divider stay fixed above it.
    ScrollView scrollView = new ScrollView(this.mContext);
    scrollView.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    rootLayout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    this.mMain.addView(rootLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
  }
  
  /**
   * Each of these four callbacks dereferences the helper, so they are only valid in phone mode.
   */
  @Override
  public void RequestSMSCodeFail()
  {
    this.mRequestSMSCodeUtil.RequestSMSCodeFail();
  }
  
  @Override
  public void RequestSMSCodeSucc()
  {
    this.mRequestSMSCodeUtil.RequestSMSCodeSucc();
  }
  
  @Override
  public void SetIdentify(String identify)
  {
    this.mRequestSMSCodeUtil.SetIdentify(identify);
  }
  
  @Override
  public void StartRequestSMSCode()
  {
    this.mRequestSMSCodeUtil.StartRequestSMSCode();
  }
  
  /**
   * Disabling turns the confirm button off until enablePayBtn is called.
   */
  public void disablePayBtn()
  {
    this.mPay.setEnabled(false);
  }
  
  public void enablePayBtn()
  {
    this.mPay.setEnabled(true);
  }
  
  /**
   * Trimmed the same way as in the submit handler, so callers see exactly the password that was
   * sent.
   */
  public String getPassWord()
  {
    return this.mSetPwd.getText().toString().trim();
  }
  
  public TextView getPayBtn()
  {
    return this.mPay;
  }
  
  public RelativeLayout getView()
  {
    return this.mMain;
  }
  
  /**
   * Reports this page's class name and 200 to the controller, then resets the SMS helper's state
   * when in phone mode.
   */
  public void goBack()
  {
    this.mController.goBack(PassWordResetPayPage.class.getName(), 200);
    if ((!TextUtils.isEmpty(this.mBindPhone)) && (this.mRequestSMSCodeUtil != null)) {
      this.mRequestSMSCodeUtil.resetState();
    }
  }
  
  /**
   * Forwards to the helper; like the callbacks, it needs phone mode.
   */
  public void requestSMSAuto()
  {
    this.mRequestSMSCodeUtil.requestSMSAuto();
  }
  
  public void setIdentifyLength(int length)
  {
    this.mRequestSMSCodeUtil.setIdentifyLength(length);
  }
}
