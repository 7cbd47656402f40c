/*
 * Lets the user pick one report reason from a list and send a report about a target described by
 * intent extras. ReportOptionAdapter renders the reasons and keeps the selected index.
 * ReportOptionClickListener updates that index on each tap. The send button reads the index to
 * look up the paired code and label. ReportHandler receives the reply, closing the screen on
 * success and showing the server message as a toast on failure.
 */
package com.dangdang.reader.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.common.adapter.ReportOptionAdapter;
import com.dangdang.reader.request.AddReportRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.log.LogM;

import java.lang.ref.WeakReference;

public class ReportActivity extends BaseReaderActivity
  implements View.OnClickListener
{
  public static final String ARTICLE = "ARTICLE";
  public static final String CHAPTER = "CHAPTER";
  public static final String COMMENT = "COMMENT";
  public static final String BAR_HOST = "BAR_HOST";
  public static final String USER = "USER";
  private Handler handler;
  private ListView listView;
  /**
   * Shown by the adapter and also sent with the report next to the matching code.
   */
  private String[] reasonLabels = { "违规内容", "广告", "版权", "淫秽色情", "政治反动", "其他" };
  // Codes sent to the server, one per entry of reasonLabels at the same index
  private String[] reasonCodes = { "WGNR", "GG", "BQ", "YHSQ", "ZZFD", "QT" };
  /**
   * Built in a field initializer, so it holds this activity before onCreateImpl runs; it touches
   * adapter only on a click, after onCreateImpl has set it.
   */
  private AdapterView.OnItemClickListener itemClickListener = new ReportOptionClickListener(this);
  /**
   * Package-private so ReportOptionClickListener can reach it from outside this class.
   */
  ReportOptionAdapter adapter;

  protected void onCreateImpl(Bundle savedInstanceState)
  {
    setContentView(R.layout.activity_report);
    this.handler = new ReportHandler(this);
    findViewById(R.id.activity_report_title_ll).setBackgroundResource(R.color.title_bg);
    findViewById(R.id.common_back).setOnClickListener(this);
    ((TextView)findViewById(R.id.common_title)).setText("选择原因");
    TextView sendButton = (TextView)findViewById(R.id.common_menu_tv);
    sendButton.setText("发送");
    sendButton.setOnClickListener(this);
    this.listView = ((ListView)findViewById(R.id.activity_report_content_lv));
    this.adapter = new ReportOptionAdapter(this.context, this.reasonLabels);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(this.itemClickListener);
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
    default:
      return;
    case R.id.common_back:
      onBackPressed();
      return;
    // This case has no return, so it drops out of the switch into the send code below; no other
    // path reaches that code.
    case R.id.common_menu_tv:
    }
    // The report target comes entirely from extras; any that are missing arrive as null and are
    // passed on as null.
    Intent intent = getIntent();
    String targetType = intent.getStringExtra("targetType");
    String targetId = intent.getStringExtra("targetId");
    String targetContent = intent.getStringExtra("targetContent");
    // The adapter starts at index 0, so sending without tapping a row reports the first reason.
    String reasonCode = this.reasonCodes[this.adapter.getSelected()];
    String reasonLabel = this.reasonLabels[this.adapter.getSelected()];
    String targetCustId = intent.getStringExtra("targetCustId");
    // Each tap of the send button sends one more request; the activity closes only after a
    // successful reply.
    sendRequest(new AddReportRequest(this.handler, reasonCode, reasonLabel, "", targetType, targetId, targetContent, targetCustId));
  }

  protected void onDestroyImpl()
  {
  }

  private static final class ReportHandler extends Handler
  {
    private final WeakReference<ReportActivity> activityRef;

    ReportHandler(ReportActivity activity)
    {
      this.activityRef = new WeakReference(activity);
    }

    /**
     * Replies after the activity is gone are dropped. Success shows a confirmation toast and closes
     * the screen.
     */
    public final void handleMessage(Message msg)
    {
      ReportActivity activity = this.activityRef.get();
      if (activity == null)
        return;
      super.handleMessage(msg);
      try
      {
        switch (msg.what)
        {
        default:
          return;
        case MSG_REQUEST_SUCCESS:
          activity.showToast("举报已接收，我们会尽快核实！");
          activity.finish();
          return;
        case MSG_REQUEST_FAIL:
        }
        // A failure with a null result shows nothing and leaves the screen open.
        RequestResult result = (RequestResult)msg.obj;
        if (result != null)
        {
          activity.showToast(result.getExpCode().errorMessage);
          return;
        }
      }
      catch (Exception e)
      {
        // Exceptions thrown while handling the reply are logged under the activity's tag instead
        // of leaving the message loop.
        LogM.e(activity.logTag, e.toString());
      }
    }
  }
}
