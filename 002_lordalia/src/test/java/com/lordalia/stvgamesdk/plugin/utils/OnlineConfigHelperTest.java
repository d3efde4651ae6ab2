package com.lordalia.stvgamesdk.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The online parameters of the config answer: text values as they came, object values as JSON text for the
 * callers to parse, absent ones null, and a new config replaces the old.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigHelperTest {

    @Test
    public void keepsTheParamsOfTheLatestConfig() throws Exception {
        OnlineConfigHelper helper = OnlineConfigHelper.getInstance();
        helper.init("{\"nonsupportPay\":\"1\",\"exitGame\":{\"tv\":{\"imgUrl\":\"http://x/a.png\"}},\"floatBox\":null}");
        assertEquals("1", helper.getOnlineConfigParams("nonsupportPay"));
        assertEquals("http://x/a.png", new JSONObject(helper.getOnlineConfigParams("exitGame"))
                .getJSONObject("tv").getString("imgUrl"));
        assertNull(helper.getOnlineConfigParams("floatBox"));

        helper.init("{\"floatBox\":\"{\\\"status\\\":1}\"}");
        assertNull(helper.getOnlineConfigParams("nonsupportPay"));
        assertEquals("{\"status\":1}", helper.getOnlineConfigParams("floatBox"));
    }
}
