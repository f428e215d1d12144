package com.zentero.qcoinpay;

import android.app.Application;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.TextView;

import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.utils.PPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The packed images the pages draw, and the risk parameters the signed requests carry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackAndRiskTest {

    @Test
    public void packedImagesAreReadAtTheScreensDensity() {
        LoadResource pack = LoadResource.getInstance(RuntimeEnvironment.getApplication());
        // the clear button of CustomEditText: 30 px at 240 dpi, so 20 px at 160
        Drawable clear = pack.getResourceDrawable(1073741880);
        assertTrue(clear instanceof BitmapDrawable);
        assertEquals(20, clear.getIntrinsicWidth());
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        pack.loadCompoundTextView(text, 1073741880, 0, 0, 0);
        assertEquals(20, text.getCompoundDrawables()[0].getBounds().width());
        // the dialog panel: a nine-patch whose content keeps 6 px (240 dpi) off its sides
        Drawable panel = pack.getResourceDrawable(0xC000002C);
        assertTrue(panel instanceof NinePatchDrawable);
        Rect padding = new Rect();
        assertTrue(panel.getPadding(padding));
        assertEquals(4, padding.left);
    }

    @Test
    public void theSecureStringCarriesTheRiskParameters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", "t1");
        params.put("os_version", "9");
        String key = "0123456789abcdefFEDCBA9876543210";
        String secure = PPUtils.getSecureString(app, params, key);
        assertEquals(Collections.singletonMap("token", "t1"), params);
        String risk = Pages.decrypt(secure, key);
        // the device's own values (ip, imei) where it has them, then the rest
        assertTrue(risk, risk.endsWith("phone_type=robolectric&os_version=9&version=1.0.0&location=&citycode="));
    }
}
