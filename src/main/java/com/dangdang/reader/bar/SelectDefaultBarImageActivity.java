/*
 * Shows a grid of default background images. The request that fills it depends on the "from"
 * extra, so the same screen serves bars, channels and book lists. A loading view covers rootLayout
 * while the request runs, a failure shows an error view, and its retry calls loadImages again.
 * Item taps and the confirm button go to separate listener classes, and selectedPath holds the
 * chosen image.
 */
package com.dangdang.reader.bar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.adapter.SelectDefaultImageAdapter;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.GetBackgroundImgListRequest;
import com.dangdang.reader.request.QueryBarDefImgRequest;
import com.dangdang.reader.request.RequestResult;

import java.util.ArrayList;

public class SelectDefaultBarImageActivity extends BaseReaderActivity {

    private GridView gridView;
    ImageView previewImage;
    private SelectDefaultImageAdapter imageAdapter;
    private String from;
    private RelativeLayout rootLayout;
    /**
     * Package-visible, with no assignment in this class.
     */
    String selectedPath;

    private View.OnClickListener clickListener = new SelectDefaultBarImageClickListener(this);

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_default_bar_image);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        initTitleBar(R.id.top);
        findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
        ((TextView) findViewById(R.id.common_title)).setText(R.string.set_pics);
        findViewById(R.id.common_back).setOnClickListener(clickListener);

        gridView = (GridView) findViewById(R.id.bar_default_bg_grid);
        // Over-scroll, fading edges and the selector highlight are all turned off for a flat grid.
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setHorizontalFadingEdgeEnabled(false);
        gridView.setVerticalFadingEdgeEnabled(false);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        Button confirmButton = (Button) findViewById(R.id.bar_default_bg_confirm);

        imageAdapter = new SelectDefaultImageAdapter(this);
        gridView.setOnItemClickListener(new DefaultBarImageItemClickListener(this));
        gridView.setAdapter(imageAdapter);
        confirmButton.setOnClickListener(clickListener);

        loadImages();
    }

    private void loadImages() {
        showGifLoadingByUi(rootLayout, -1);
        // "from_channel" asks for list 0 and "from_booklist" for list 1. Any other value, null
        // included, uses QueryBarDefImgRequest, and the literal-first equals keeps a null from
        // throwing.
        sendRequest("from_channel".equals(from) ? new GetBackgroundImgListRequest(0, handler)
                : "from_booklist".equals(from) ? new GetBackgroundImgListRequest(1, handler)
                : new QueryBarDefImgRequest(handler));
    }

    @Override
    protected void onRetryClick() {
        loadImages();
    }

    @Override
    public void onSuccess(Message msg) {
        hideGifLoadingByUi();
        RequestResult result = (RequestResult) msg.obj;
        // The result is a list of image names, which replaces the adapter's data.
        ArrayList<String> imageName = (ArrayList<String>) result.getResult();
        imageAdapter.setData(imageName);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(Message msg) {
        hideGifLoadingByUi();
        RequestResult result = (RequestResult) msg.obj;
        // The error view is placed on rootLayout, the same view that held the loading.
        showErrorView(rootLayout, result);
    }

    @Override
    protected void onDestroyImpl() {

    }

    public static void launch(Activity activity, String from, int requestCode) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, SelectDefaultBarImageActivity.class);
        intent.putExtra("from", from);

        // Any positive requestCode starts for a result, but always with request code 2.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, 2);
        } else {
            activity.startActivity(intent);
        }
    }
}
