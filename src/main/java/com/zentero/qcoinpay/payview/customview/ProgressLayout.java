/*
 * Builds a dimmed overlay with a centred message, a looping spinner above it, and a confirm button
 * below it. The button starts hidden. setBtnVisiable switches between a busy state (spinner shown)
 * and a done state (button shown), while the message stays visible in both. Callers attach the
 * button action with setBtnClickListener and update the message with setContent.
 */
package com.zentero.qcoinpay.payview.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.utils.PPUtils;

public class ProgressLayout extends RelativeLayout {
    private TextView tv_title;
    private Button btn;
    private ProgressBar probar;

    public ProgressLayout(Activity context) {
        super(context);
        // An alpha of 0x88 (136 of 255, about 53%) dims whatever lies behind the overlay without
        // fully hiding it.
        setBackgroundColor(0x88000000);

        tv_title = new TextView(context);
        // An id is required because the spinner and the button are placed ABOVE and BELOW this
        // view by id.
        tv_title.setId(PPUtils.getNextId());
        tv_title.setTextSize(16f);
        tv_title.setTextColor(Color.WHITE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        addView(tv_title, layoutParams);

        probar = new ProgressBar(context);
        LoadResource resource = LoadResource.getInstance(context);
        AnimationDrawable ad = new AnimationDrawable();

        // twelve consecutive loading animation frames
        for (int i = 1; i < 13; i++) {
            // Uses the same twelve 75 ms frames as the loading layout, which gives a 900 ms loop.
            ad.addFrame(resource.getResourceDrawable(1073741849 + i),
                    75);
        }

        ad.setOneShot(false);
        probar.setIndeterminateDrawable(ad);
        int width = PPUtils.dip2px(context, 32.5f);
        LayoutParams propar_param = new LayoutParams(width, width);
        propar_param.addRule(CENTER_HORIZONTAL, TRUE);
        propar_param.addRule(ABOVE, tv_title.getId());
        addView(probar, propar_param);

        btn = new Button(context);
        btn.setTextColor(0xff333333);
        btn.setTextSize(16f);
        btn.setText(OutRes.getString(OutRes.string.confirm));
        // Hidden at first, so a new overlay shows only the spinner and the message.
        btn.setVisibility(View.GONE);
        // normal, pressed, normal button backgrounds
        resource.loadViewBackgroundDrawable(btn,
                1073741825,
                1073741826,
                1073741825);
        RelativeLayout.LayoutParams params_btn = new RelativeLayout.LayoutParams(
                PPUtils.dip2px(context, 105.5f), PPUtils.dip2px(context, 39.5f));
        params_btn.addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
        params_btn.addRule(RelativeLayout.BELOW, tv_title.getId());
        params_btn.topMargin = PPUtils.dip2px(context, 20);
        // The button is 105.5dp by 39.5dp and sits 20dp below the message.
        addView(btn, params_btn);
    }

    public void setBtnClickListener(OnSingleClickListener singleClickListener) {
        btn.setOnClickListener(singleClickListener);
    }

    /**
     * After each call, exactly one of the button and the spinner is visible.
     */
    public void setBtnVisiable(boolean isVisiable) {
        if (isVisiable) {
            btn.setVisibility(View.VISIBLE);
            probar.setVisibility(View.GONE);
        } else {
            probar.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
        }
    }

    public void setContent(String content) {
        tv_title.setText(content);
    }
}
