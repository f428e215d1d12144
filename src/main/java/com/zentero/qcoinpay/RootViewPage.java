/*
 * Builds a layered root view for a payment page: one FrameLayout stacking a content
 * RelativeLayout, a mask layer for dialogs and a loading layer, in that drawing order. A subclass
 * fills the content layer through initView, which init calls last. init must be called before any
 * other method, because the other methods use the layers it creates. showNewWindow puts a full
 * window over the content and hides it. showResultPage clears every layer and leaves only the
 * result page in the root.
 */
package com.zentero.qcoinpay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zentero.framework.LogUtil;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.payview.customview.ProgressLayout;
import com.zentero.qcoinpay.payview.page.ResultPage;

/**
 * 每个充值方式页面的抽象类
 */
public abstract class RootViewPage {
    /**
     * Log tag passed to every LogUtil call in this class.
     */
    private static final String TAG = "rootViewPage";
    public Activity mContext;
    private FrameLayout flayout_main;//最后返回的大的容器
    private RelativeLayout rlayout_content;//装组件的容器
    /**
     * Null until the first showNewWindow call; a later, different window replaces this one rather
     * than stacking on it.
     */
    private View mNewWindow;// 需要用户输入确认密码等状况时,
    // 会以一个新的页面覆盖模式展现给用户.
    // 默认是空 切加到frameLayout里
    private RelativeLayout coverPage;//用来做透明的Mask.提供一个大面积的拦截区,避免点到不该点的地方

    public static final String IS_PORT = "IS_PORT";// 竖屏标记
    public static final String IS_LAND = "IS_LAND";// 横屏标记

    /**
     * Set in init, so subclasses can use it inside initView.
     */
    protected LoadResource loadResource;
    /**
     * Created on the first showResultPage call and reused after that.
     */
    private ResultPage resultPage;//结果页面
    private ProgressLayout progressLayout;//转圈等待的layout

    public RootViewPage(Activity mContext) {
        super();
        this.mContext = mContext;
    }

    //隐藏覆盖层
    public void dismissCoverPage() {
        //为了让下面的层透出来，必须把coverPage隐藏
        if (coverPage != null) {
            coverPage.setVisibility(View.GONE);
        }
    }

    public void dismissNewWindow() {
        if (mNewWindow != null) {
            mNewWindow.setVisibility(View.GONE);
            // Brings back the content layer that showNewWindow hid.
            rlayout_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 取消转圈
     */
    public void dismissProgress() {
        // Only hides the layer; the touch listener and the last text set stay in place for the
        // next showProgress.
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * 拿到根视图
     */
    public FrameLayout getView() {
        return flayout_main;
    }

    /**
     * 初始组件
     */
    protected final void init() {
        loadResource = LoadResource.getInstance(mContext);

        // Children added later draw on top, so this order gives content below the mask and the
        // mask below the loading layer.
        flayout_main = new FrameLayout(mContext);//大框架,所有都加到这个上面
        rlayout_content = new RelativeLayout(mContext);
        flayout_main.addView(rlayout_content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        /*
		 * coverPage is for showing dialogs(or someOther else).
		 * While shown, the coverPage covers everything like a mask until it is hidden.
		 */
        coverPage = new RelativeLayout(mContext);
        flayout_main.addView(coverPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        coverPage.setVisibility(View.GONE);
        progressLayout = new ProgressLayout(mContext);
        // 默认只有一个loading的语义
        progressLayout.setContent(OutRes.getString(OutRes.string.process_loading));
        flayout_main.addView(progressLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        progressLayout.setVisibility(View.GONE);
        // Runs last, so the subclass fills the content layer after all the other layers exist.
        initView(rlayout_content);
    }

    /**
     * 初始界面
     */
    protected abstract void initView(RelativeLayout parent);

    /**
     * 当前页面是否正在显示loading
     */
    public boolean isProcessing() {
        // The loading state is read from the layer's visibility; there is no separate flag.
        return progressLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 是否在结果界面
     */
    public boolean isResultPageShown() {
        // Stays false until showResultPage has run at least once; isShown also needs the view's
        // ancestors to be visible.
        return (resultPage != null && resultPage.getView().isShown());
    }

    /**
     * 当前是否显示着覆盖页面
     */
    public boolean isShowCovering() {
        return (coverPage.getVisibility() == View.VISIBLE);
    }

    /**
     * 弹出覆盖层,将传入的view放在一个遮住下面内容的层上.<br>
     * 如果view没有LayoutParams,则居中显示,宽度为较短边的3/4.
     *
     * @param view
     * @param choice
     *               <br> true 点击覆盖层不做处理
     *               <br> false 点击覆盖层(抬起时)使其消失
     */
    @SuppressWarnings("deprecation")
    public void showCoverPage(View view, boolean choice) {
        // Both branches use the same background and differ only in touch handling. Returning true
        // consumes every touch, so nothing under the mask receives it.
        if (choice) {//半透明黑色
            coverPage.setBackgroundColor(0x88000000);
            coverPage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.d(TAG, "I catch it");
                    return true;
                }
            });
        } else {
            coverPage.setBackgroundColor(0x88000000);
            coverPage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Dismisses only on ACTION_UP, so a full tap closes the mask; the DOWN and
                    // MOVE events are still consumed.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        LogUtil.d(TAG, "not catch it -- ACTION_UP");
                        dismissCoverPage();
                    }
                    return true;
                }
            });
        }
        // If the view already has layout params, they must be RelativeLayout.LayoutParams for this
        // cast to work.
        RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (viewParams == null) {
            int screenWidth = flayout_main.getWidth();
            int screenHeight = flayout_main.getHeight();
            // The width uses the shorter side of the root. Example: a 1920x1080 landscape root
            // gives 1080*3/4 = 810 px; a 1080x1920 portrait root gives the same 810.
            if (screenWidth > screenHeight) {
                viewParams = new RelativeLayout.LayoutParams(screenHeight * 3 / 4, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                viewParams = new RelativeLayout.LayoutParams(screenWidth * 3 / 4, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            viewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        // Only one view is shown on the mask at a time.
        coverPage.removeAllViews();//去掉之前所有的
        coverPage.addView(view, viewParams);//加上新的
        coverPage.setVisibility(View.VISIBLE);
    }

    /**
     * 展现一个新的充值窗口 <br>
     * 当继续调用这个方法时  如果是同一view 那么不会做任何变化, 否则切换成新的
     *
     * @param window
     */
    public void showNewWindow(View window) {
        // The first call adds the window. A different window replaces the old one. Passing the
        // same window again only shows it again.
        if (null == mNewWindow) {
            flayout_main.addView(window);
            mNewWindow = window;
        } else if (window != mNewWindow) {
            flayout_main.removeView(mNewWindow);
            // The window is appended on top of the mask and the loading layer, which is why
            // showProgress brings the loading layer back to the front.
            flayout_main.addView(window);
            mNewWindow = window;
        }
        rlayout_content.setVisibility(View.GONE);
        mNewWindow.setVisibility(View.VISIBLE);
    }

    /**
     * 展现出loading的界面,并拦截下面界面的点击
     */
    public void showProgress() {
        // Consuming every touch keeps the layers beneath from reacting while loading is shown.
        progressLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.w(TAG, "click progressLayout.");
                return true;
            }
        });
        progressLayout.setClickable(true);// 标记掉下面的东西不可用,使他有个全屏的效果
        progressLayout.setEnabled(true);
        // Needed because a window added later by showNewWindow would otherwise draw above the
        // loading layer.
        progressLayout.bringToFront();
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展现出loading的界面,并拦截下面界面的点击 <br>
     * 文字不为空时替换loading的说明文字
     *
     * @param loadingExplain
     */
    public void showProgress(String loadingExplain) {
        // With null or empty text, the previous text stays, and that may be a custom one set by an
        // earlier call, not the default loading text.
        if (!TextUtils.isEmpty(loadingExplain)) {
            progressLayout.setContent(loadingExplain);
        }
        progressLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.w(TAG, "click progressLayout.");
                return true;
            }
        });
        progressLayout.setClickable(true);// 标记掉下面的东西不可用,使他有个全屏的效果
        progressLayout.setEnabled(true);
        progressLayout.bringToFront();
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 结果页面.清空根视图后只add结果页面的界面,并传入是要显示什么信息
     *
     * @param orderId the order paid, shown on the result page
     */
    public void showResultPage(String orderId) {
        if (resultPage == null) {
            resultPage = new ResultPage(mContext);
        }
        LogUtil.w(TAG, "enter showResultPage.");
        resultPage.setPayMode(orderId, false);
        // Removes every layer, including content, mask, loading layer and any new window, so only
        // the result page remains in the root.
        flayout_main.removeAllViews();
        flayout_main.addView(resultPage.getView());
    }
}
