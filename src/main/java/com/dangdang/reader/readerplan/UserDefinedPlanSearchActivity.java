/*
 * Lets the user search for books (trainings) and add them to or remove them from a user-defined
 * plan. The intent brings in the books already chosen and a list of ids that cannot be added, and
 * ChosenBookAdapter gets both lists plus the search results. searchTraining sends the current
 * keyword, and onSuccess either shows an empty state or swaps in the new results. The public add
 * and remove methods keep two lists in step: chosenTrainings holds every choice, and
 * pickedTrainings holds only the books added on this screen. The select button works only while
 * pickedTrainings is non-empty, and it returns chosenTrainings to the caller.
 */
package com.dangdang.reader.readerplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.readerplan.list.ChosenBookAdapter;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.SearchTrainingRequest;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;

public class UserDefinedPlanSearchActivity extends BaseReaderActivity implements View.OnClickListener
{
    ChosenBookAdapter trainingAdapter;

    RelativeLayout     emptyLayout;                              // 空
    LinearLayout       initialLayout;                            // 初始
    /**
     * Replaced by each non-empty response list and cleared in place on an empty one.
     */
    ArrayList<Training> searchResults = new ArrayList<Training>(); // 匹配
    private EditText          searchEditText;                           // 输入框
    private ListView           resultListView;
    /**
     * Replaced in onCreateImpl by the caller's list; the 5-book limit is counted on this list, so
     * it includes books chosen before this screen.
     */
    private ArrayList<Training> chosenTrainings = new ArrayList<Training>();
    private ArrayList<String>   cannotAddTrainings = new ArrayList<String>();
    /**
     * Holds only books added here; its size alone decides whether the select button works.
     */
    private ArrayList<Training> pickedTrainings =  new ArrayList<Training>();
    private TextView           selectButton;
    /**
     * searchTraining sends whatever this field holds at the time of the call.
     */
    String keyword;
    
    @SuppressWarnings({ "unchecked" })
    @Override
    protected void onCreateImpl(Bundle savedState)
    {
        setContentView(R.layout.user_defined_plan_search);
        Intent intent = getIntent();
        // The same key is used by launch and by the result intent, so the caller's list comes back
        // to it with this screen's additions and removals.
        chosenTrainings = (ArrayList<Training>) intent.getSerializableExtra("userChooseTrainingList");
        cannotAddTrainings = intent.getStringArrayListExtra("cannotAddTrainingList");
        ImageView searchClearIv = (ImageView) findViewById(R.id.search_clear);
        searchClearIv.setOnClickListener(this);
		findViewById(R.id.search_cancel).setOnClickListener(this);
        initialLayout = (LinearLayout) findViewById(R.id.initial_ll);
        searchEditText = (EditText) findViewById(R.id.search_et);
		UiUtil.showSoftInput(searchEditText);
		searchEditText.addTextChangedListener(new SearchTextWatcher(this, searchClearIv));
        // Binds the adapter to the still-empty results before any search, so the list view is
        // ready when the first response arrives.
        refreshTrainingList();
        // If the field already holds text, the clear button is shown and a search starts at once.
        keyword = searchEditText.getText().toString().trim();
        if(!TextUtils.isEmpty(keyword)){
        	searchClearIv.setVisibility(View.VISIBLE);
        	searchTraining();
        }
        // The button is looked up here, so updateSelectButton must run only after this line.
        selectButton = (TextView) findViewById(R.id.select_tv);
        selectButton.setOnClickListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.search_empty_rl);
        updateSelectButton();
    }
   
    final void searchTraining()
    {
        showGifLoadingByUi(rootView, -1);
        // The loading view on rootView is hidden again in onSuccess or onFail.
        sendRequest(new SearchTrainingRequest(keyword, 0, 98, handler));
    }
    
    /**
     * Finds the list view and creates the adapter once, then passes all three lists to the adapter
     * on every call. The adapter is attached on the first call and told the data changed on later
     * calls.
     */
    private void refreshTrainingList()
    {
        if (resultListView == null)
        {
            resultListView = (ListView) findViewById(R.id.training_search_list);
        }
        resultListView.setOnTouchListener(new SearchTouchListener(this));
        if (trainingAdapter == null)
        {
            trainingAdapter = new ChosenBookAdapter(this);
        }
        trainingAdapter.setChooseTrainingList(chosenTrainings);
        trainingAdapter.setData(searchResults);
        trainingAdapter.setCannotAddList(cannotAddTrainings);
        if (resultListView.getAdapter() == null)
        {
            resultListView.setAdapter(trainingAdapter);
        }
        else
        {
            trainingAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onFail(android.os.Message msg)
    {
        super.onFail(msg);
        hideGifLoadingByUi(rootView);
        // A failure hides the initial hint, keeps any earlier results and shows the server's
        // message, or a default "search failed" text.
        initialLayout.setVisibility(View.GONE);
        if (msg.obj != null && msg.obj instanceof RequestResult)
        {
            RequestResult rq = (RequestResult) msg.obj;
            String errorMessage = "搜索失败";
            if (rq.getExpCode() != null && !TextUtils.isEmpty(rq.getExpCode().errorMessage))
            {
                errorMessage = rq.getExpCode().errorMessage;
            }
            showToast(errorMessage);
        }
    }
    
    @SuppressWarnings({ "unchecked" })
    @Override
    public void onSuccess(android.os.Message msg)
    {
        super.onSuccess(msg);
        emptyLayout.setVisibility(View.GONE);
        initialLayout.setVisibility(View.GONE);
        hideGifLoadingByUi(rootView);
        if (msg.obj != null && msg.obj instanceof RequestResult)
        {
            RequestResult rq = (RequestResult) msg.obj;
            ArrayList<Training> list = (ArrayList<Training>) rq.getResult();
            // A null or empty result shows the empty view and hides the select button even if
            // books were picked. It empties the list last passed to the adapter in place instead
            // of passing a new one.
            if (list == null || list.size() == 0)
            {
                emptyLayout.setVisibility(View.VISIBLE);
                selectButton.setVisibility(View.GONE);
                if (searchResults != null)
                {
                    searchResults.clear();
                    if (trainingAdapter != null)
                    {
                        trainingAdapter.notifyDataSetChanged();
                    }
                }
            }
            else
            {
                emptyLayout.setVisibility(View.GONE);
                selectButton.setVisibility(View.VISIBLE);
                // The new list object is handed to the adapter through refreshTrainingList.
                searchResults = list;
                refreshTrainingList();
            }
        }
    }
    
    /**
     * Removes the first book with the same media id from both lists. Breaking right after the
     * remove ends the for-each loop before it could move on over a changed list, which would throw
     * ConcurrentModificationException. A book chosen before this screen exists only in
     * chosenTrainings, so removing it leaves the select button state unchanged.
     */
    public void removeChooseUserDefinePlanTraining(Training msg)
    {
        if (msg == null)
        {
            return;
        }
        for(Training train : pickedTrainings){
            if(train.getMediaId().equals(msg.getMediaId())){
                pickedTrainings.remove(train);
                break;
            }
        }
        for(Training train : chosenTrainings){
            if(train.getMediaId().equals(msg.getMediaId())){
                chosenTrainings.remove(train);
                break;
            }
        }
        trainingAdapter.setChooseTrainingList(chosenTrainings);
        trainingAdapter.notifyDataSetChanged();
        updateSelectButton();
    }
    
    public void addChooseUserDefinePlanTraining(Training msg)
    {
        if (msg == null)
        {
            return;
        }
        // The limit counts every chosen book; for example, 3 chosen before plus 2 picked here
        // blocks the next add with a toast. Nothing here checks for duplicates.
        if (chosenTrainings.size() == 5)
        {
            showToast("自定义计划最多只能选5本书!");
            return;
        }
        pickedTrainings.add(msg);
        chosenTrainings.add(msg);
        trainingAdapter.setChooseTrainingList(chosenTrainings);
        trainingAdapter.notifyDataSetChanged();
        updateSelectButton();
    }
    
    private void updateSelectButton()
    {
        // With nothing picked, the button turns gray and loses its listener, so taps do nothing;
        // after a pick it turns red and handles taps again.
        if (pickedTrainings == null || pickedTrainings.size() == 0)
        {
            selectButton.setBackgroundColor(getResources().getColor(R.color.text_gray_999999));
            selectButton.setOnClickListener(null);
        }
        else
        {
            selectButton.setBackgroundColor(getResources().getColor(R.color.red_ff4e4e));
            selectButton.setOnClickListener(this);
        }
    }
    
    @Override
    protected void onDestroyImpl()
    {
    }
    
    @Override
    public void onClick(View v)
    {
    	if (ClickUtil.checkFastClick())
    	{
    		return;
    	}
        switch (v.getId())
        {
            case R.id.search_cancel:
                finish();
                break;
            case R.id.search_clear:
                if (searchEditText != null)
                {
                    // Clearing the text changes neither list, so the button keeps its state.
                    searchEditText.setText("");
                }
                updateSelectButton();
                break;
            case R.id.select_tv:
                Intent intent = new Intent();
                // Returns the full chosen list, including books chosen before this screen, under
                // the key the caller passed it with.
                intent.putExtra("userChooseTrainingList", chosenTrainings);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
    @Override
    protected void onRetryClick(){
    	super.onRetryClick();
    	searchTraining();
    }
    
    /**
     * Always starts for a result, which comes back under "userChooseTrainingList" when the select
     * button is tapped.
     */
    public static void launch(Activity activity, int requestCode, ArrayList<Training> chosenTrainings, ArrayList<String> cannotAddTrainings)
    {
        Intent intent = new Intent(activity, UserDefinedPlanSearchActivity.class);
        intent.putExtra("userChooseTrainingList", chosenTrainings);
        intent.putExtra("cannotAddTrainingList", cannotAddTrainings);
        activity.startActivityForResult(intent, requestCode);
    }
}
