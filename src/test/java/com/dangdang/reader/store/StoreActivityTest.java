/*
 * Drives the real store tab through the main activity against a shared stub API server, which
 * outlives the test methods. The store tab's pages, the searches it starts, the detail screen a
 * page link opens, and the cart badge are all checked. `openStore` rebuilds the main activity and
 * taps the store tab. `shownPage` then waits for the current pager fragment to load its H5 page.
 * The first test relies on call order: the first `openStore` stores the server's pages and the
 * chosen tab in shared preferences, and the second start reads them back.
 */
package com.dangdang.reader.store;

import static com.dangdang.reader.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
import com.dangdang.reader.base.BaseReaderHtmlFragment;
import com.dangdang.reader.search.SearchActivity;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The store tab asks the server for its pages (kept for the next start, as the app does), shows
 * their H5 pages from the server, whose links open books, and the count of the user's cart.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    /**
     * Shared by both tests, so accounts and carts created by one test stay on the server for the
     * other.
     */
    private static StubApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    /**
     * Each call builds a fresh main activity; the store tab lives inside it as an embedded
     * activity, so it is fetched from the local activity manager rather than started.
     */
    private static StoreActivity openStore() throws Exception {
        HostSupport.prepareForActivityGroups();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_store).performClick();
        // The store activity is registered under its simple class name, so that name is the key
        // used to look it up.
        return (StoreActivity) main.getLocalActivityManager().getActivity(StoreActivity.class.getSimpleName());
    }

    /** The current page of the store tab, once its H5 page is shown. */
    private static StoreRecommendFragment shownPage(StoreActivity store) throws Exception {
        // Takes the fragment shown at the pager's current index, then polls the looper until that
        // fragment has a web view and the view has received HTML with a base URL.
        StoreRecommendFragment page = (StoreRecommendFragment) ((FragmentPagerAdapter) store.getFragmentGroup()
                .getPager().getAdapter()).getItem(store.getFragmentGroup().getPager().getCurrentItem());
        assertTrue(idleUntil(300, () -> page.webView != null && shadowOf(page.webView).getLastLoadDataWithBaseURL() != null));
        return page;
    }

    @Test
    public void theStoresPagesOnAFirstAndASecondStartTheirSearchAndTheirLinks() throws Exception {
        // These are the same preferences the store writes its server answer and last-chosen page
        // into, so the first test can wait on them.
        SharedPreferences settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences("shared_preference_store_settings", Context.MODE_PRIVATE);
        // Expected nav labels in order; both starts must show five buttons.
        String[] pages = { "推荐", "出版", "原创", "分类", "榜单" };

        // first start: the built-in pages; the server's answer comes meanwhile and is kept
        StoreActivity first = openStore();
        RadioGroup nav = (RadioGroup) first.findViewById(R.id.rg_nav);
        assertEquals(pages.length, nav.getChildCount());
        // The server's answer arrives asynchronously, so the test waits for the "title" key before
        // tapping. Otherwise the tap below could happen before anything is persisted.
        assertTrue(idleUntil(300, () -> settings.contains("title")));
        // Chooses the fifth page (index 4). The second start must come up on this page, which is
        // why its base URL is the rank-list page.
        nav.getChildAt(4).performClick();
        first.findViewById(R.id.search_iv).performClick();
        // The search icon only starts an activity, so the started intent is enough to confirm the
        // search screen was targeted.
        Intent search = shadowOf(first).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        // second start: the server's pages, the one chosen last shown
        StoreActivity second = openStore();
        nav = (RadioGroup) second.findViewById(R.id.rg_nav);
        assertEquals(pages.length, nav.getChildCount());
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], ((RadioButton) nav.getChildAt(i)).getText().toString());
        }
        StoreRecommendFragment page = shownPage(second);
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(page.webView).getLastLoadDataWithBaseURL();
        assertEquals(server.url() + "/media/h5/ddreader50/ranklist-page.html", shown.baseUrl);

        // a tap on the link of "Stars Over the Desert" runs its onclick: a call of the page bridge
        Matcher link = Pattern.compile("ddreader\\.invoke\\('([^']*)','([^']*)'\\)\">Stars Over the Desert")
                .matcher(shown.data.replace("&quot;", "\""));
        // The page's HTML escapes the onclick quotes as &quot;, so they are turned back into
        // quotes before matching. Group 1 and group 2 are then the two string arguments the
        // bridge's invoke receives.
        assertTrue(shown.data, link.find());
        ((BaseReaderHtmlFragment.JsBridge) shadowOf(page.webView).getJavascriptInterface("ddreader"))
                .invoke(link.group(1), link.group(2));
        // The bridge call may post its work to the looper, so the test idles until an activity
        // start is queued before reading it.
        assertTrue(idleUntil(50, () -> shadowOf(second).peekNextStartedActivity() != null));
        Intent detail = shadowOf(second).getNextStartedActivity();
        assertEquals(StoreEBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("media_id"));
    }

    /** One API call, as the app's account and cart screens make it; answers its "data". */
    private static JSONObject api(String query) throws Exception {
        // Builds a GET against the same API endpoint the app uses and reads the whole UTF-8 body.
        // Any status code other than "0" fails the test, with the full answer as the message.
        try (InputStream in = new URL(server.url() + "/media/api2.go?" + query).openStream()) {
            JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(answer.toJSONString(), "0", answer.getJSONObject("status").getString("code"));
            return answer.getJSONObject("data");
        }
    }

    @Test
    public void cartBadgeCountsTheUsersCart() throws Exception {
        String phone = "13900000011";
        // Registering needs the code from the preceding SMS request, which the stub server exposes
        // by phone number. So these calls must run in this order: send code, register, log in,
        // fill cart.
        api("action=sendSmsVcode&phoneNum=" + phone);
        api("action=registerV2&userName=" + phone + "&passWord=secret1&verifyCode=" + server.smsCode(phone));
        String token = api("action=ddLogin&userName=" + phone + "&passWord=secret1").getString("token");
        // The product list is a JSON array passed as a single URL-encoded query value.
        api("action=appendShoppingCart&token=" + token + "&productArray="
                + URLEncoder.encode("[{\"productId\":\"1001\",\"saleId\":\"1001\"}]", "UTF-8"));
        // The store reads the token from this global setting when it asks for the cart count, so
        // it must be set before the store opens.
        DangDangParams.setToken(token);
        try {
            StoreActivity store = openStore();
            TextView badge = (TextView) store.findViewById(R.id.shopping_cart_count_tv);
            assertTrue(idleUntil(300, () -> badge.getVisibility() == View.VISIBLE));
            assertEquals("1", badge.getText().toString());
        } finally {
            // Runs even when an assertion fails, so the logged-in token does not carry over into
            // other tests in the same JVM.
            DangDangParams.setToken("");
        }
    }
}
