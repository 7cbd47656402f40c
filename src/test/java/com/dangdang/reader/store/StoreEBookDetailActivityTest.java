/*
 * Opens the e-book detail screen with fixed sale and media IDs against a stub API server started
 * fresh for each test. It pumps the main looper until the screen's `ebook` field is filled from
 * the server's answer, then checks the title view.
 */
package com.dangdang.reader.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.stubserver.StubApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The e-book detail screen asks the API server for the book it is opened with and shows its
 * title and price.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreEBookDetailActivityTest {

    private StubApiServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick any free port, and `url()` reports the port actually bound.
        server = StubApiServer.start(0);
        // Points the app's host setting at the stub server before the activity is built.
        System.setProperty(DangdangConfig.HOST_PROPERTY, server.url());
        // in case another test loaded the config first
        DangdangConfig.SERVER_MEDIA_API2_URL = server.url() + "/media/api2.go?";
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(DangdangConfig.HOST_PROPERTY);
    }

    @Test
    public void showsTheBookTheServerDescribes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreEBookDetailActivity.class);
        intent.putExtra("sale_id", "1001");
        intent.putExtra("media_id", "1001");
        StoreEBookDetailActivity activity = Robolectric.buildActivity(StoreEBookDetailActivity.class, intent)
                .setup().get();

        TextView nameTv = (TextView) activity.findViewById(R.id.book_name_tv);
        long end = System.currentTimeMillis() + 60000;
        // The answer arrives on a background thread and is delivered via the main looper, so the
        // loop idles it every 10 ms for up to 60 s. If time runs out with `ebook` still null, the
        // assertion below throws a NullPointerException rather than failing cleanly.
        while (activity.ebook == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }

        // The media ID comes back from the server's answer, and the name view must show the title
        // the server gave for book 1001.
        assertEquals("1001", activity.ebook.getMediaId());
        assertEquals("The River Town", nameTv.getText().toString());
    }
}
