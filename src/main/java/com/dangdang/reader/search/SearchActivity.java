/*
 * Hosts a search screen that stacks three fragments in one container: search result, input
 * suggestions and search history. It shows one at a time by hiding the others. The watcher and
 * listener classes in this package read and write its package-private fields (searchText,
 * keywordSet, the fragments) to drive the switching: typed text asks for suggestions, while a
 * keyword set in code or the confirm button runs a search. Hot words are requested at creation and
 * passed to the history fragment through onSuccess and onFail. Search-type changes arrive on the
 * default EventBus, which is registered in onCreate and unregistered in onDestroy.
 */
package com.dangdang.reader.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.data.SearchHistory;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.SearchHotWordsRequest;
import com.dangdang.reader.search.domain.SearchTypeChangedEvent;
import com.dangdang.reader.search.fragment.SearchHistoryFragment;
import com.dangdang.reader.search.fragment.SearchResultSubFragment;
import com.dangdang.reader.search.fragment.SearchSuggestFragment;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.statistics.agent.StatisticsAgent;
import com.dangdang.zframework.utils.StringUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends BaseReaderActivity {
    ImageView clearButton;
    EditText searchEdit;
    SearchResultSubFragment resultFragment;
    SearchHistoryFragment historyFragment;
    String searchText;
    SearchSuggestFragment suggestFragment;
    /** 搜索词是通过键盘输入的还是联想搜索过程中通过点击联想搜索推荐到填充输入框的 */
    boolean keywordSet;
    RelativeLayout rootLayout;

    private int from;
    /**
     * True until the first onResume, so the watcher is attached and the intent keyword filled in
     * only once.
     */
    private AtomicBoolean firstResumePending = new AtomicBoolean(true);
    private TextWatcher textWatcher = new SearchTextWatcher(this);
    private View.OnClickListener clickListener = new SearchClickListener(this);
    private TextView confirmButton, searchTypeText;
    private View searchTypeContainer;
    /**
     * Set only by onSearchTypeChanged, so it stays 0 until a type event arrives.
     */
    private int searchType;
    private String keyword;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        BuyBookStatisticsUtil.getInstance().setSearchWay("search");
        // Defaults to 1 when the caller passes no "from" extra. It is forwarded to the result
        // fragment as an argument.
        from = getIntent().getIntExtra("from", 1);
        keyword = getIntent().getStringExtra("keyword");
        BuyBookStatisticsUtil.getInstance().setWay("search");
        BuyBookStatisticsUtil.getInstance().setShowType("");
        BuyBookStatisticsUtil.getInstance().setShowTypeId("");
        /** 搜索结果 */
        resultFragment = new SearchResultSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        resultFragment.setArguments(bundle);
        addFragment(resultFragment, R.id.search_fragment_container);
        /** 输入联想词 */
        suggestFragment = new SearchSuggestFragment();
        addFragment(suggestFragment, R.id.search_fragment_container);
        /** 搜索历史 */
        historyFragment = new SearchHistoryFragment();
        addFragment(historyFragment, R.id.search_fragment_container);
        // The history shows first; the result and the suggestions wait hidden until a search or
        // typing switches to them.
        getSupportFragmentManager().beginTransaction().hide(resultFragment).hide(suggestFragment)
                .commitAllowingStateLoss();

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        adjustTitleBar(R.id.search_title);
        searchEdit = (EditText) findViewById(R.id.search_et);
        clearButton = (ImageView) findViewById(R.id.search_clear);
        confirmButton = (TextView) findViewById(R.id.search_confirm);
        confirmButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);

        searchTypeContainer = findViewById(R.id.search_type_container);
        searchTypeText = (TextView) findViewById(R.id.search_type);
        searchTypeContainer.setOnClickListener(new SearchTypeClickListener(this));

        showGifLoadingByUi();

        /** 初始化搜索热词 */
        sendRequest(new SearchHotWordsRequest(handler));

        // The keyboard is hidden only when a keyword was passed, because that keyword is searched
        // as soon as the activity first resumes.
        if (!StringUtil.isEmpty(keyword)) {
            // 窗口打开时隐藏软键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResumePending.get()) {
            firstResumePending.set(false);
            // The watcher is attached here, not in onCreateImpl, so setting the keyword below is
            // the first change it sees. keywordSet makes that change run a search rather than ask
            // for suggestions.
            searchEdit.addTextChangedListener(textWatcher);
            if (!StringUtil.isEmpty(keyword)) {
                keywordSet = true;
                searchEdit.setText(keyword);
                // The caret goes to the keyword's end, capped at 50. For example, a 30-char
                // keyword puts it at 30 and an 80-char one at 50.
                int len = keyword.length() <= 50 ? keyword.length() : 50;
                searchEdit.setSelection(len);
            }
        }
    }

    final void requestSuggest() {
        // The "VIP" type (6) asks for the same suggestions as the "电子书" type (1). Every other type
        // passes through unchanged.
        int type = searchType == 6 ? 1 : searchType;
        suggestFragment.getSearchSuggest(searchText, false, type);
    }

    /**
     * 开始搜索
     */
    public void sendSearchRequest() {
        // Both switches are needed because either the suggestions or the history may be showing.
        // switchContent hides "from" even when it is already hidden, so the result ends up the
        // only visible fragment.
        resultFragment.search(searchText, true);
        switchContent(R.id.search_fragment_container, suggestFragment, resultFragment);
        switchContent(R.id.search_fragment_container, historyFragment, resultFragment);
    }

    @Override
    public void onSuccess(Message msg) {
        RequestResult result = (RequestResult) msg.obj;
        // Only the hot-word request's "block" action is handled here. Any other action is ignored,
        // on success and on failure alike.
        if (result.getAction().equals("block")) {
            String characters = (String) result.getResult();
            historyFragment.handleHotWordsResult(characters);
        }
    }

    @Override
    public void onFail(Message msg) {
        RequestResult result = (RequestResult) msg.obj;
        if (result.getAction().equals("block")) {
            historyFragment.handleGetHotWordsFail();
        }
    }

    @Override
    public void finish() {
        // Clears the search way set in onCreateImpl, so purchase statistics after leaving no
        // longer count as search.
        BuyBookStatisticsUtil.getInstance().setSearchWay("");
        // RESULT_OK is set only when the result fragment reports a download, so the caller can
        // react to it.
        if (resultFragment != null && resultFragment.isDownload()) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onDestroyImpl() {
        // An exception while removing the watcher is only printed, so destruction continues.
        // Clearing the field drops the activity's reference to it.
        try {
            searchEdit.removeTextChangedListener(textWatcher);
            textWatcher = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setKeyword(CharSequence keyword) {
        // Raised before setText so the watcher runs a search at once instead of asking for
        // suggestions. The caret then moves to the end, and the suggestions are swapped for the
        // result.
        this.keywordSet = true;
        searchEdit.setText(keyword);
        searchEdit.setSelection(searchEdit.getText().toString().length());
        switchContent(R.id.search_fragment_container, suggestFragment, resultFragment);
    }

    public void saveKeyWord() {
        // Saves the raw field text, untrimmed, whereas searchText holds the trimmed text.
        SearchHistory.addHistoryList(searchEdit.getText().toString());
    }

    @Override
    protected void onRetryClick() {
        // Retries with the current searchText after removing the error view from the root layout.
        hideErrorView(rootLayout);
        sendSearchRequest();
    }

    @Override
    protected void onStatisticsResume() {
        StatisticsAgent.onResume(this);
    }

    @Override
    protected void onStatisticsPause() {
        StatisticsAgent.onPause(this);
    }

    public String getKeyword() {
        // Returns the raw field text, not the trimmed searchText.
        return searchEdit.getText().toString();
    }

    @Subscribe
    public void onSearchTypeChanged(SearchTypeChangedEvent event) {
        int type = event.getSearchType();
        // The local searchType shadows the field and holds the same value as type. The field
        // changes only at the assignment below.
        int searchType = event.getSearchType();
        // A value outside 1 to 6 shows "unknow" as the label, but it is still stored and used for
        // suggestions.
        String name = "unknow";
        switch (searchType) {
            case 1:
                name = "电子书";
                break;
            case 2:
                name = "频道";
                break;
            case 3:
                name = "文章";
                break;
            case 4:
                name = "书吧";
                break;
            case 5:
                name = "纸书";
                break;
            case 6:
                name = "VIP";
                break;
            default:
                break;
        }
        this.searchType = type;
        searchTypeText.setText(name);
        // Suggestions are refreshed for the new type, using whatever searchText currently holds.
        requestSuggest();
    }

    /**
     * Hides one of the stacked fragments and shows another in the same container.
     */
    public void switchContent(int containerId, Fragment from, Fragment to) {
        // Switching a fragment to itself does nothing. Otherwise "to" is added if needed, and
        // "from" is hidden and "to" shown in one transaction. commitAllowingStateLoss lets this
        // run after state is saved, though the change may then be lost on restore.
        if (from == to) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            ft.add(containerId, to);
        }
        ft.hide(from).show(to).commitAllowingStateLoss();
    }

    public static void launch(Context context, int from) {
        SearchLauncher.launch(context, from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole life and paired with the unregister in onDestroy, so
        // the bus keeps no reference after destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
