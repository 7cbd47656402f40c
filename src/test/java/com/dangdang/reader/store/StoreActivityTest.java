package com.dangdang.reader.store;

import static com.dangdang.reader.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.dangdang.reader.HostSupport;
import com.dangdang.reader.MainActivity;
import com.dangdang.reader.R;
import com.dangdang.reader.TestServer;
import com.dangdang.reader.store.fragment.StoreRecommendFragment;
import com.dangdang.stubserver.StubApiServer;
import com.dangdang.zframework.utils.DangDangParams;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The store tab asks the server for its channels (kept for the next start, as the app does),
 * shows the first channel's H5 page from the server, and the count of the user's cart.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    private static StubApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    private static StoreActivity openStore() throws Exception {
        HostSupport.prepareForActivityGroups();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_store).performClick();
        return (StoreActivity) main.getLocalActivityManager().getActivity(StoreActivity.class.getSimpleName());
    }

    @Test
    public void showsTheServersChannelsAndTheFirstChannelsPage() throws Exception {
        SharedPreferences settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences("shared_preference_store_settings", Context.MODE_PRIVATE);
        assertNotNull(openStore());
        assertTrue(idleUntil(300, () -> settings.contains("title")));

        StoreActivity store = openStore();
        StoreRecommendFragment first = (StoreRecommendFragment)
                ((FragmentPagerAdapter) store.getFragmentGroup().getPager().getAdapter()).getItem(0);
        assertTrue(idleUntil(300, () -> first.webView != null && shadowOf(first.webView).getLastLoadDataWithBaseURL() != null));

        RadioGroup nav = (RadioGroup) store.findViewById(R.id.rg_nav);
        String[] channels = { "Classics", "Short reads", "Free to read" };
        assertEquals(channels.length, nav.getChildCount());
        for (int i = 0; i < channels.length; i++) {
            assertEquals(channels[i], ((RadioButton) nav.getChildAt(i)).getText().toString());
        }
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(first.webView).getLastLoadDataWithBaseURL();
        assertEquals(server.url() + "/media/h5/ddreader50/channel-101.html", page.baseUrl);
        assertTrue(page.data.contains("The River Town"));
        assertFalse(page.data.contains("Stars Over the Desert"));
    }

    /** One API call, as the app's account and cart screens make it; answers its "data". */
    private static JSONObject api(String query) throws Exception {
        try (InputStream in = new URL(server.url() + "/media/api2.go?" + query).openStream()) {
            JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(answer.toJSONString(), "0", answer.getJSONObject("status").getString("code"));
            return answer.getJSONObject("data");
        }
    }

    @Test
    public void cartBadgeCountsTheUsersCart() throws Exception {
        String phone = "13900000011";
        api("action=sendSmsVcode&phoneNum=" + phone);
        api("action=registerV2&userName=" + phone + "&passWord=secret1&verifyCode=" + server.smsCode(phone));
        String token = api("action=ddLogin&userName=" + phone + "&passWord=secret1").getString("token");
        api("action=appendShoppingCart&token=" + token + "&productArray="
                + URLEncoder.encode("[{\"productId\":\"1001\",\"saleId\":\"1001\"}]", "UTF-8"));
        DangDangParams.setToken(token);
        try {
            StoreActivity store = openStore();
            TextView badge = (TextView) store.findViewById(R.id.shopping_cart_count_tv);
            assertTrue(idleUntil(300, () -> badge.getVisibility() == View.VISIBLE));
            assertEquals("1", badge.getText().toString());
        } finally {
            DangDangParams.setToken("");
        }
    }
}
