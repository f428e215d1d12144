/*
 * Covers two UI helpers. OnSingleClickListener lets a quick second click pass without running the
 * action, and accepts clicks again once the main looper has moved a second ahead. WebViewClientEx
 * keeps http and https links in the WebView and hands any other scheme to an ACTION_VIEW activity.
 */
package com.zentero.framework.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zentero.framework.webview.WebViewClientEx;
import com.zentero.framework.webview.WebViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UiTest {

    @Test
    public void aDoubleTapRunsTheActionOnce() {
        int[] runs = {0};
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                runs[0]++;
            }
        });
        button.performClick();
        // The second click comes with no looper time in between, so it is swallowed.
        button.performClick();
        assertEquals(1, runs[0]);
        // Advancing the main looper clock a second makes the next click count again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
        assertEquals(2, runs[0]);
    }

    @Test
    public void webLinksLoadInPlaceAndOtherSchemesGoToActionView() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewEx web = new WebViewEx(app);
        WebViewClientEx client = new WebViewClientEx(web);
        web.setWebViewClient(client);

        assertFalse(client.shouldOverrideUrlLoading(web, "https://pay.example/bind"));
        // The scheme check ignores case, so "HTTP" also loads in place.
        assertFalse(client.shouldOverrideUrlLoading(web, "HTTP://pay.example/bind"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // true means the WebView does not load the link, and an ACTION_VIEW intent with the same
        // URL is started instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:10086", view.getDataString());
    }
}
