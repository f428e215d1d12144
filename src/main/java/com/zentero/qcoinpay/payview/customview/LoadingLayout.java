/*
 * Shows a "loading" label centred in a RelativeLayout, with a looping frame-animated spinner
 * placed to its left. Only the Activity constructor builds this content. The Context constructor
 * leaves the layout empty.
 */
package com.zentero.qcoinpay.payview.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.utils.PPUtils;

public class LoadingLayout extends RelativeLayout {

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Activity context) {
        super(context);
        LoadResource resource = LoadResource.getInstance(context);
        TextView textView = new TextView(context);
        // The label needs an id because the spinner is placed relative to it with LEFT_OF below.
        textView.setId(PPUtils.getNextId());
        textView.setTextColor(Color.WHITE);
        textView.setText(OutRes.getString(OutRes.string.dialog_loading));
        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        addView(textView, textViewLayoutParams);

        ProgressBar progressBar = new ProgressBar(context);
        AnimationDrawable ad = new AnimationDrawable();

        // twelve consecutive loading animation frames
        for (int i = 1; i < 13; i++) {
            // i runs from 1 to 12, so the frames are the twelve consecutive resource ids after the
            // base. Each frame shows for 75 ms, so one full cycle takes 900 ms.
            ad.addFrame(resource.getResourceDrawable(1073741849 + i),
                    75);
        }

        // With oneShot false, the frames repeat for as long as the spinner is shown.
        ad.setOneShot(false);
        progressBar.setIndeterminateDrawable(ad);
        // The spinner is a 32.5dp square, converted to pixels for the current screen density.
        int width = PPUtils.dip2px(context, 32.5f);
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
                width, width);
        progressLayoutParams.addRule(RelativeLayout.LEFT_OF, textView.getId());
        addView(progressBar, progressLayoutParams);
    }
}
