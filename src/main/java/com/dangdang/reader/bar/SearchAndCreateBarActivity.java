/*
 * Searches bars by name as the user types and offers to create a bar when the search result calls
 * for it. searchBar skips any name equal to the last one sent, and onSuccess replaces the shown
 * list and decides from msg.arg1 whether the create button appears. A book name from the intent is
 * cut to 20 characters and put in the field. A child result with request code 100 and RESULT_OK is
 * passed on up before the activity finishes.
 */
package com.dangdang.reader.bar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.adapter.BarSearchAdapter;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.request.QueryBarListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.utils.StringUtil;

import java.util.ArrayList;

public class SearchAndCreateBarActivity extends BaseReaderActivity {

    EditText nameEdit;
    RelativeLayout createBarButton;
    BarSearchAdapter barAdapter;
    ArrayList<BarListItem> barList;
    /**
     * The last name sent to the server, used to drop repeated searches.
     */
    String keyword;
    private TextView createBarText;
    private String bookName;
    private View.OnClickListener clickListener = new SearchAndCreateBarClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new SearchBarItemClickListener(this);

    void searchBar(String name) {
        // The first call always sends, since keyword starts null. Calling again with "abc" after
        // "abc" sends nothing.
        if (keyword == null || !keyword.equals(name)) {
            keyword = name;
            sendRequest(new QueryBarListRequest(handler, name));
        }
    }

    void hideSoftInput() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    void gotoLogin() {
        DangLoginActivity.gotoLogin(this);
    }

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_bar);
        Intent intent = getIntent();
        if (intent != null) {
            bookName = intent.getStringExtra("book_name");
        }

        findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.title_bg));
        ((TextView) findViewById(R.id.common_title)).setText(R.string.create_bar_title);
        findViewById(R.id.common_back).setOnClickListener(clickListener);

        // 按吧名查找，吧列表
        ListView searchList = (ListView) findViewById(R.id.create_bar_search_list);
        barAdapter = new BarSearchAdapter(this);
        // Starts as an empty list, to be replaced by each successful search.
        barList = new ArrayList<BarListItem>();
        searchList.setAdapter(barAdapter);
        searchList.setOnItemClickListener(itemClickListener);

        createBarButton = (RelativeLayout) findViewById(R.id.create_bar_btn);
        createBarText = (TextView) findViewById(R.id.create_bar_tv);
        createBarButton.setOnClickListener(clickListener);

        nameEdit = (EditText) findViewById(R.id.create_bar_name_et);
        findViewById(R.id.create_bar_clear).setOnClickListener(clickListener);
        nameEdit.addTextChangedListener(new SearchBarTextWatcher(this));

        if (!StringUtil.isEmpty(bookName)) {
            if (bookName.length() > 20) { // 吧的名字限制最多20个字
                bookName = bookName.substring(0, 20);
            }
            // The cursor is put at the end of the prefilled name.
            nameEdit.setText(bookName);
            nameEdit.setSelection(nameEdit.length());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled; this activity then reports RESULT_OK
        // and closes.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onSuccess(Message msg) {
        RequestResult result = (RequestResult) msg.obj;
        // This local shadows the field and is then assigned to it.
        ArrayList<BarListItem> barList = (ArrayList<BarListItem>) result.getResult();

        // An arg1 of 1 hides the create button. Any other value shows it, labelled with the text
        // now in the field.
        boolean readyToCreate = msg.arg1 == 1;

        this.barList = barList;

        if (readyToCreate) {
            createBarButton.setVisibility(View.GONE);
        } else {
            createBarButton.setVisibility(View.VISIBLE);
            String name = nameEdit.getText().toString();
            createBarText.setText(getString(R.string.create_bar_tv, name));
        }

        barAdapter.setData(barList);
        barAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(Message msg) {
        // Any failed search hides the loading view and shows the server's message.
        hideGifLoadingByUi();

        RequestResult result = (RequestResult) msg.obj;
        showToast(result.getExpCode().getErrorMessage());
    }

    @Override
    protected void onDestroyImpl() {

    }

    public static void launch(Activity activity, String bookName, String mediaId, int mediaType, int requestCode) {
        // A null activity starts nothing; a positive requestCode starts for a result.
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, SearchAndCreateBarActivity.class);
        intent.putExtra("book_name", bookName);
        intent.putExtra("media_id", mediaId);
        intent.putExtra("media_type", mediaType);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
