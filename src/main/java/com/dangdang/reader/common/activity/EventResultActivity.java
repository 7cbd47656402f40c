/*
 * Claims a reward for one activity id as soon as the screen opens, then shows the outcome.
 * onCreateImpl binds the views and starts the request. The reply comes back on RewardHandler. For
 * most replies the handler fills the icon, tip and two buttons with a granted or refused layout.
 * For the no-network and timeout codes it instead shows a prompt, whose button calls onClick to
 * retry. The rewardGranted flag set by the handler decides where the left button leads.
 */
package com.dangdang.reader.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.GetBellRewardRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.utils.LaunchUtils;

import java.lang.ref.WeakReference;

public class EventResultActivity extends BaseReaderActivity
  implements View.OnClickListener
{
  /**
   * Set only by RewardHandler and false until a reply marks the reward as granted, so a left tap
   * before any reply opens the bar square.
   */
  private boolean rewardGranted;
  private String activityId;
  private ImageView iconView;
  private TextView tipsView;
  private TextView leftButton;
  private TextView rightButton;
  private Handler handler;

  protected void onCreateImpl(Bundle savedInstanceState)
  {
    setContentView(R.layout.activity_event_result);
    findViewById(R.id.common_back).setOnClickListener(this);
    ((TextView)findViewById(R.id.common_title)).setText("领取结果");
    this.iconView = ((ImageView)findViewById(R.id.icon));
    this.tipsView = ((TextView)findViewById(R.id.tips));
    this.leftButton = ((TextView)findViewById(R.id.left));
    this.rightButton = ((TextView)findViewById(R.id.right));
    this.leftButton.setOnClickListener(this);
    this.rightButton.setOnClickListener(this);
    // Must exist before requestReward runs, because the request is built with this handler as its
    // reply target.
    this.handler = new EventResultActivity.RewardHandler(this);
    // Null when the launching intent carries no such extra; it is handed to the request as is.
    this.activityId = getIntent().getStringExtra("INTENT_KEY_ACTIVITY_ID");
    // Runs once on create; later attempts come only from the retry prompt's button.
    requestReward();
  }

  private void requestReward()
  {
    showGifLoadingByUi();
    sendRequest(new GetBellRewardRequest(this.handler, this.activityId, "personal"));
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.left:
      // Granted outcomes send this button to the bell screen; refused outcomes, or no reply yet,
      // send it to the bar square.
      if (this.rewardGranted)
      {
        LaunchUtils.launchBell(this, 1);
        return;
      }
      LaunchUtils.launchBarSquare(this);
      return;
    case R.id.right:
      LaunchUtils.launchStore(this);
      return;
    case R.id.common_back:
      finish();
      return;
    // Reached from the retry button of the prompt shown by showErrorView, which registers this
    // activity as its click listener.
    case R.id.prompt_btn:
      hidePromptView((RelativeLayout)rootView);
      requestReward();
      return;
    default:
      return;
    }
  }

  protected void onDestroyImpl()
  {
  }

  private void showErrorView(ResultExpCode expCode)
  {
    int iconRes = R.drawable.icon_error_no_net;
    // A null code or an empty error code shows no prompt, leaving the screen as it was once
    // loading was hidden.
    if ((expCode != null) && (!TextUtils.isEmpty(expCode.errorCode)))
    {
      setTitleBarId(R.id.activity_add_roster_title_ll);
      int messageRes;
      // Example: code "408" keeps the no-network icon but uses the timeout message; any other code
      // switches both icon and message to the server-error pair.
      if ("9998".equals(expCode.errorCode))
      {
        messageRes = R.string.error_no_net;
      }
      else if ("408".equals(expCode.errorCode))
      {
        messageRes = R.string.error_net_time_out;
      }
      else
      {
        iconRes = R.drawable.icon_error_server;
        messageRes = R.string.error_server;
      }
      // Passing this activity as the listener routes the refresh button back to onClick.
      showPromptView((RelativeLayout)this.rootView, iconRes, messageRes, R.string.refresh, this, 0);
    }
  }

  private static final class RewardHandler extends Handler
  {
    /**
     * Weak so a pending reply does not keep a finished activity alive; replies arriving after it
     * is collected stop at the null check.
     */
    private final WeakReference<EventResultActivity> activityRef;

    RewardHandler(EventResultActivity activity)
    {
      this.activityRef = new WeakReference(activity);
    }

    /**
     * The loading indicator is hidden first for every message, including unhandled ones.
     */
    public final void handleMessage(Message msg)
    {
      EventResultActivity activity = this.activityRef.get();
      if (activity == null)
        return;
      activity.hideGifLoadingByUi(activity.rootView);
      RequestResult result = (RequestResult)msg.obj;
      switch (msg.what)
      {
      default:
        return;
      case MSG_REQUEST_SUCCESS:
        activity.leftButton.setText("翻钱包");
        activity.rightButton.setText("逛书城");
        activity.iconView.setImageResource(R.drawable.lqcg);
        activity.rewardGranted = true;
        activity.tipsView.setText("领取成功！可以愉快的去花钱啦~");
        return;
      case MSG_REQUEST_FAIL:
        // Code "100034" gets the same granted layout and flag as success, but the tip shows the
        // server's message instead of the fixed text.
        if ("100034".equals(result.getExpCode().errorCode))
        {
          activity.leftButton.setText("翻钱包");
          activity.rightButton.setText("逛书城");
          activity.iconView.setImageResource(R.drawable.lqcg);
          activity.rewardGranted = true;
          activity.tipsView.setText(result.getExpCode().errorMessage);
          return;
        }
        // Only these two codes lead to the retry prompt; the icon, tips and buttons keep their
        // current content behind it.
        if (("9998".equals(result.getExpCode().errorCode)) || ("408".equals(result.getExpCode().errorCode)))
        {
          activity.showErrorView(result.getExpCode());
          return;
        }
        // Every other failure code shows the refused layout; with rewardGranted false, the left
        // button opens the bar square.
        activity.leftButton.setText("去发帖");
        activity.rightButton.setText("逛书城");
        activity.iconView.setImageResource(R.drawable.lqsb);
        activity.rewardGranted = false;
        activity.tipsView.setText(result.getExpCode().errorMessage);
      }
    }
  }
}
