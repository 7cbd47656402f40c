/*
 * Shows the daily check-in page: user header, points total, today's check-in count, a seven-slot
 * footprint streak and a month calendar of signed days. loadIntegral fetches points and then
 * check-in status, and checkIn posts a check-in and then a follow-up request; each chain unwraps
 * the server status after every request, delivers on the main thread and stores its Subscription
 * so onDestroyImpl can cancel it. The static helpers take the fragment as a parameter and read its
 * fields integral and checkinResult, so those must be set before updateViews runs.
 */
package com.dangdang.reader.checkin;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.checkin.model.CheckinResult;
import com.dangdang.reader.checkin.network.DangApiManager;
import com.dangdang.reader.checkin.network.DangError;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.MyProgressLoadingView;
import com.dangdang.reader.view.SlipPButton;
import com.dangdang.reader.view.TitleBarDialog.TitleBar;
import com.dangdang.reader.view.TitleBarFragment.DefaultLoadingFailView;
import com.dangdang.reader.view.TitleBarFragment.LoadingFailView;
import com.dangdang.reader.view.TitleBarFragment.LoadingFragment;
import com.dangdang.reader.view.WeekCalendarView;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.UiUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import retrofit.RetrofitError;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CheckInFragment extends LoadingFragment {

    private WeekCalendarView calendarView;
    private TextView         yearMonthText;   // 年 / 月

    private SlipPButton      reminderSwitch;  // 签到提醒开关

    TextView                 todayCheckinNumText;

    HeaderView               header;
    TextView                 nickText;
    TextView                 integralText;

    /**
     * Seven streak slots built in onCreateView; index 6 is the gift slot, and updateViews writes
     * every index on each call.
     */
    FootPrint[]              footPrints;

    /**
     * Every request chain started here is added so onDestroyImpl can unsubscribe it.
     */
    private List<Subscription>     subscriptions = new ArrayList<Subscription>();
    TextView nextTipsText;
    TextView signinInfoText;
    TextView rulePageText;
    int integral;                                                                // 积分总额
    /**
     * Null until assigned; updateViews and refreshCalendar read it without a null check, while
     * onDestroyImpl checks first.
     */
    CheckinResult checkinResult;

    /**
     * Fills every view from the current user, integral and checkinResult, then rebuilds the streak
     * slots and the calendar. Needs onCreateView to have run and checkinResult to be set; the
     * today slot gets a SignInClickListener only when isSign is false.
     */
    static void updateViews(CheckInFragment fragment) {
        DangUserInfo userInfo = ShelfManager.getInstance(fragment.getActivity()).getCurrentUser();
        fragment.header.setHeader(UserBaseInfo.valueOf(userInfo));
        fragment.nickText.setText(userInfo.nameAll);
        fragment.integralText.setText(String.format("%d积分", Integer.valueOf(fragment.integral)));
        fragment.todayCheckinNumText.setText(String.format("今日已有%d人签到",
                Integer.valueOf(fragment.checkinResult.totalNum)));

        int continueDays = fragment.checkinResult.continueDays;
        boolean isSign = fragment.checkinResult.isSign;
        // 今天已签到时，今天的脚印单独处理，不计入之前的连续天数
        int checkedDays = Math.min(6, Math.max(0, continueDays - (!isSign ? 0 : 1)));
        for (int index = 0; index < checkedDays; index++) {
            fragment.footPrints[index].setState(FootPrint.State.CHECKED_IN);
        }
        // Resets the remaining slots so states from an earlier call are overwritten before today's
        // slot is set below.
        for (int index = checkedDays; index < 7; index++) {
            fragment.footPrints[index].setState(FootPrint.State.NOT_CHECKED_IN);
        }
        if (!isSign) {
            fragment.footPrints[checkedDays].setState(FootPrint.State.NOT_CHECKED_IN_TODAY);
            fragment.footPrints[checkedDays].setOnClickListener(new SignInClickListener(fragment));
        } else {
            fragment.footPrints[checkedDays].setState(FootPrint.State.CHECKED_IN);
            // Keeps checkedDays + 1 within 0..6; when today is the gift slot at index 6, no
            // tomorrow slot is marked.
            if (checkedDays <= 5) {
                fragment.footPrints[checkedDays + 1].setState(FootPrint.State.TOMORROW_CHECKED_IN_TODAY);
            }
        }

        SpannableString ruleText = new SpannableString("积分规则");
        // The span covers all four characters of the label; the LinkMovementMethod set below is
        // what routes taps to RulesClickableSpan.
        ruleText.setSpan(new RulesClickableSpan(fragment), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        fragment.rulePageText.setText(ruleText);
        fragment.rulePageText.setMovementMethod(LinkMovementMethod.getInstance());
        fragment.refreshCalendar();
        fragment.nextTipsText.setText(fragment.checkinResult.nextTips);
        if (fragment.checkinResult.isSign) {
            fragment.signinInfoText.setText(fragment.checkinResult.signinInfo);
        }
    }

    /**
     * Shows a long toast on the application context, so it needs no fragment. Retrofit errors are
     * split by kind, with HTTP adding the response status and reason; DangError shows its own
     * reason; anything else gets a generic message.
     */
    static void handleError(Throwable throwable) {
        DDApplication application = DDApplication.getApplication();
        String message = "";
        if (throwable instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) throwable;
            switch (error.getKind()) {
                case NETWORK:
                    message = "网络错误，请检查网络连接";
                    break;
                case CONVERSION:
                    message = "服务器数据格式错误";
                    break;
                case HTTP:
                    message = "服务器错误:" + error.getResponse().getStatus() + ":"
                            + error.getResponse().getReason();
                    break;
                case UNEXPECTED:
                    message = "未知网络错误";
                    break;
                default:
                    break;
            }
        } else {
            message = throwable instanceof DangError ? ((DangError) throwable).getmReason() : "未知错误";
        }
        UiUtil.showToast(application, message, Toast.LENGTH_LONG);
    }

    /**
     * Switches the base LoadingFragment to its failure state with a no-network message; retry runs
     * RetryClickListener for this fragment.
     */
    static void showLoadFailed(CheckInFragment fragment) {
        fragment.failView.setMessage("网络错误，请重试");
        fragment.failView.setImageResId(R.drawable.icon_error_no_net);
        fragment.failView.setOnRetryListener(new RetryClickListener(fragment));
        fragment.changeState(LoadingFragment.State.STATE_SHOW_LOADING_FAIL);
    }

    /**
     * Reloads points and status after a failed check-in, passing true so CheckinErrorAction
     * receives the animation flag.
     */
    static void handleCheckinFailure(CheckInFragment fragment) {
        fragment.loadIntegral(true);
    }

    /**
     * Sends check-in and then the follow-up request from CheckinAndIntegralFunc. The status is checked
     * after each step, so a bad status at either step goes to IntegralErrorAction. The loading
     * dialog is not cancelable.
     */
    static void checkIn(CheckInFragment fragment) {
        LoadingDialogUtil.show(fragment.getActivity(), "", false);
        Subscription subscription = DangApiManager.getService().checkin()
            .flatMap(DangApiManager.resultHandler)
            .flatMap(new CheckinAndIntegralFunc(fragment))
            .flatMap(DangApiManager.resultHandler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new RefreshIntegralAction(fragment), new IntegralErrorAction(fragment));
        // Kept so onDestroyImpl can unsubscribe if the page closes before the response arrives.
        fragment.subscriptions.add(subscription);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = super.onCreateView(inflater, container, savedInstanceState);

        header = (HeaderView) view.findViewById(R.id.avatar);
        nickText = (TextView) view.findViewById(R.id.nick);
        integralText = (TextView) view.findViewById(R.id.integral);
        yearMonthText = (TextView) view.findViewById(R.id.year_month);
        todayCheckinNumText = (TextView) view.findViewById(R.id.today_checkin_num);
        nextTipsText = (TextView) view.findViewById(R.id.hint_a);
        signinInfoText = (TextView) view.findViewById(R.id.hint_b);
        rulePageText = (TextView) view.findViewById(R.id.rule_page);

        calendarView = (WeekCalendarView) view.findViewById(R.id.calendar);

        reminderSwitch = (SlipPButton) view.findViewById(R.id.reminder_switch);
        DangUserInfo userInfo = ShelfManager.getInstance(getActivity()).getCurrentUser();
        // With no logged-in user the switch keeps its default state and gets no listener, since
        // the reminder setting is stored per user id.
        if (userInfo != null) {
            reminderSwitch.setChecked(CheckinReminderUtil.isUseAlarm(getActivity(), userInfo.id));
            reminderSwitch.SetOnChangedListener(new ReminderSwitchListener(this, userInfo));
        }


        // The order follows the seven-day streak: six normal slots, then the gift slot as day
        // seven. updateViews indexes 0..6.
        footPrints = new FootPrint[] {
            new CheckinFootPrint(view.findViewById(R.id.foot_print_1)),
            new CheckinFootPrint(view.findViewById(R.id.foot_print_2)),
            new CheckinFootPrint(view.findViewById(R.id.foot_print_3)),
            new CheckinFootPrint(view.findViewById(R.id.foot_print_4)),
            new CheckinFootPrint(view.findViewById(R.id.foot_print_5)),
            new CheckinFootPrint(view.findViewById(R.id.foot_print_6)),
            new GiftFootPrint(view.findViewById(R.id.foot_print_7)),
        };


        return view;
    }

    @Override
    protected final View createLoadingView(Context context) {
        return new MyProgressLoadingView(context).getLoadingView();
    }

    @Override
    protected final LoadingFailView createLoadingFailView(Context context) {
        return new DefaultLoadingFailView(context);
    }

    @Override
    public final void reload() {
        loadIntegral(false);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_checkin;
    }

    @Override
    protected final void setupTitleBar(final TitleBar titleBar) {
        titleBar.setTitle("每日签到");
        ImageButton backBtn = TitleBar.createImageButton(titleBar.getContext(), R.drawable.pindao_back);
        backBtn.setOnClickListener(new CheckInCloseListener(this));

        titleBar.setLeftButton(backBtn);
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onReady(){
    }

    /**
     * Requests the points and unwraps the status, then FetchStatusFunc issues the check-in status
     * request, whose status is unwrapped again; a failure at any step skips to CheckinErrorAction
     * with needAnimation. Both outcomes run on the main thread.
     */
    private void loadIntegral(final boolean needAnimation){
        Subscription subscription = DangApiManager.getService().getIntegral()
            // 1: status requestStatus
            .flatMap(DangApiManager.resultHandler)
            // 2: signin status
            .flatMap(new FetchStatusFunc(this))
            // 3: status requestStatus
            .flatMap(DangApiManager.resultHandler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CheckinStatusAction(this), new CheckinErrorAction(this, needAnimation));

        subscriptions.add(subscription);

    }

    @Override
    public void onDestroyImpl() {
        // Cancels every pending request so no callback touches views after destruction.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }

        // Leaving the page without signing today turns the message prompt flag off; if
        // checkinResult was never set, nothing changes.
        if(checkinResult != null && !checkinResult.isSign && CheckinReminderUtil.isCheckinMsgPrompt(getActivity())){
            CheckinReminderUtil.setCheckinMsgPrompt(getActivity());
        }
    }

    /**
     * Builds the set of signed days from checkinResult.signinCalendar and shows the server's
     * current month; needs checkinResult to be non-null.
     */
    final void refreshCalendar() {

        Set<Date> signinDate = new HashSet<Date>();

        // A null list is replaced with an empty one and written back into checkinResult, so the
        // loop and the adapter see no signed days.
        if (checkinResult.signinCalendar == null) {
            checkinResult.signinCalendar = new LinkedList<String>();
        }

        for (String string : checkinResult.signinCalendar) {

            // Each entry is read as eight digits: four for year, two for month, two for day, with
            // the month lowered by one to match the zero-based month. An entry shorter than eight
            // characters throws StringIndexOutOfBoundsException.
            Date date = new Date(Integer.valueOf(string.substring(0, 4)),
                    Integer.valueOf(string.substring(4, 6)) - 1,
                    Integer.valueOf(string.substring(6, 8)));
            signinDate.add(date);
            LogM.i("whm", "signinDate:" + date);
        }

        calendarView.setItemAdapter(new CheckinCalendarAdapter(signinDate));
        Calendar serverDate = ServerDateUtil.getServerDate();
        calendarView.setMonth(serverDate.get(Calendar.YEAR), serverDate.get(Calendar.MONTH));
        calendarView.setOnCalendarItemClickListener(new CalendarItemClickListener(this));
        // Calendar.MONTH is zero-based, so one is added for display: month index 2 shows as 3.
        yearMonthText.setText(serverDate.get(Calendar.YEAR) + "-" + (serverDate.get(Calendar.MONTH) + 1));
    }
}
