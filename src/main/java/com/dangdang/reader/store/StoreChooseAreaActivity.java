/*
 * Lets the user pick a delivery region one level at a time: level 0 lists provinces under the
 * address's country id, level 1 cities, level 2 towns and level 3 quarters. launch passes the
 * starting level and a ReceivingAddress. requestAreaList fetches the children of the parent id
 * stored in that address for the current level, and ChooseAreaHandler receives both the fetch
 * results and tapped areas (what 3). The handler writes each chosen id and name into the address
 * and advances currentType. Each level's list is cached, so stepping back needs no refetch. When
 * no deeper level remains, hideAreaList slides the list out and a delayed message finishes the
 * screen, returning the edited address only if a choice was made.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.GetAddressListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.store.adapter.AreaListAdapter;
import com.dangdang.reader.store.domain.Area;
import com.dangdang.reader.store.domain.ReceivingAddress;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StoreChooseAreaActivity extends BaseReaderActivity {
    /**
     * Level the screen opened at. Back navigation never goes below it, and reaching it again hides
     * the back button.
     */
    int initialType;
    /**
     * Level currently shown, from 0 to 3. It is advanced before the next fetch, so requestAreaList
     * and the success handler both work on the new level.
     */
    int currentType;
    private Context context = this;
    /**
     * Edited in place as levels are chosen and returned in the result intent. All level logic
     * assumes it is non-null, which launch enforces.
     */
    private ReceivingAddress address;
    /**
     * Per-level caches. A deeper cache is cleared whenever its parent selection changes, so it
     * never shows children of an old parent.
     */
    private ArrayList<Area> provinces = new ArrayList<Area>();
    private ArrayList<Area> cities = new ArrayList<Area>();
    private ArrayList<Area> towns = new ArrayList<Area>();
    private ArrayList<Area> quarters = new ArrayList<Area>();
    private RelativeLayout rootLayout;
    private View backButton, titleLayout;
    private ListView listView;
    private AreaListAdapter adapter;
    /**
     * One listener shared by the close icon, the back button and bg_view.
     */
    private View.OnClickListener clickListener = new ChooseAreaClickListener(this);
    private Handler handler;
    /**
     * Set only when a quarter is tapped or a fetch returns no children. Only then does message 4
     * return RESULT_OK with the address.
     */
    private boolean areaChosen;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_choose_area_activity);
        // Paired with the fade-out that finish applies.
        overridePendingTransition(R.anim.reader_fade_in, 0);
        handler = new ChooseAreaHandler(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra starts at level 0, the province list.
            initialType = intent.getIntExtra("choose_area_type", 0);
            currentType = initialType;
            address = (ReceivingAddress) intent.getSerializableExtra("address");
        }

        rootLayout = (RelativeLayout) findViewById(R.id.root_rl);
        listView = (ListView) findViewById(R.id.listview);
        titleLayout = findViewById(R.id.title_layout);
        backButton = findViewById(R.id.common_back);

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        initTitleBar(R.id.title_layout);
        TextView titleTtv = (TextView) findViewById(R.id.common_title);
        titleTtv.setText("配送至");

        ImageView menuImg = (ImageView) findViewById(R.id.common_menu_btn);
        menuImg.setVisibility(View.VISIBLE);
        menuImg.setImageResource(R.drawable.icon_store_choose_area_close);
        menuImg.setOnClickListener(clickListener);

        // Runs before any list loads, so the back button stays hidden on the starting level.
        updateBackButton();
        backButton.setOnClickListener(clickListener);
        findViewById(R.id.bg_view).setOnClickListener(clickListener);

        adapter = new AreaListAdapter(context, handler);
        listView.setAdapter(adapter);

        // First fetch for the starting level. The list is filled once the handler gets
        // MSG_REQUEST_SUCCESS.
        requestAreaList();
    }

    @Override
    protected void onDestroyImpl() {
    }

    // ///////////////////////////////////////////////////////////////////////////
    // public===================================================================
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back climbs one level using the cached list without a new request. For example, opened
        // at 1 and now at 3, back shows the cached towns at level 2. At the starting level, back
        // slides the list out and closes.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentType > initialType) {
                currentType--;
                showAreaList(false);
                updateBackButton();
            } else {
                hideAreaList();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        // Repeats the fetch for whatever level failed, since currentType was not rolled back.
        requestAreaList();
    }

    public static void launch(Activity activity, ReceivingAddress receivingAddress, int type, int requestCode) {
        // Only levels 0 to 2 can be opened directly, and a null address is rejected.
        if (receivingAddress == null || type < 0 || type > 2) {
            return;
        }

        Intent intent = new Intent(activity, StoreChooseAreaActivity.class);
        intent.putExtra("choose_area_type", type);
        // country_id未设置时给个默认值
        if (type == 0 && receivingAddress.getCountry_id() == 0) {
            receivingAddress.setCountry_id(9000);
        }
        intent.putExtra("address", receivingAddress);

        // With a positive requestCode the edited address comes back through onActivityResult.
        // Otherwise the result is dropped.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // private==================================================================
    // ///////////////////////////////////////////////////////////////////////////
    private static final class ChooseAreaHandler extends Handler {
        /**
         * Holds the activity weakly so a pending delayed message does not keep a finished activity
         * alive. Messages arriving after collection are ignored.
         */
        private final WeakReference<StoreChooseAreaActivity> activityRef;

        ChooseAreaHandler(StoreChooseAreaActivity activity) {
            activityRef = new WeakReference<StoreChooseAreaActivity>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            StoreChooseAreaActivity activity = activityRef.get();
            if (activity == null) return;

            // Every message clears the loading spinner, including taps that trigger no request.
            activity.hideGifLoadingByUi(activity.rootLayout);

            switch (msg.what) {
                // Posted by hideAreaList once the slide-out has started. The address is returned
                // only if areaChosen was set.
                case 4:
                    if (activity.areaChosen) {
                        Intent intent = new Intent();
                        intent.putExtra("address", activity.address);
                        activity.setResult(Activity.RESULT_OK, intent);
                    }
                    activity.finish();
                    break;
                // A tapped Area for the current level. Tapping the same parent again while its
                // children are cached reuses them. Any other tap stores the choice, clears deeper
                // caches and refetches.
                case 3:
                    Area area = (Area) msg.obj;
                    if (activity.currentType == 0) {
                        activity.currentType = 1;
                        // Example: province 5 is stored, cities are cached and 5 is tapped again,
                        // so cities are shown with no request.
                        if (activity.address.getProvince_id() == area.getId() && activity.cities.size() > 0) {
                            activity.showAreaList(false);
                        } else {
                            // A different province invalidates the old city, town and quarter, so
                            // their ids and names are reset rather than left pointing into another
                            // province.
                            if (activity.address.getProvince_id() != area.getId()) {
                                activity.address.setCity_id(0);
                                activity.address.setCity_name("");
                                activity.address.setTown_id(0);
                                activity.address.setTown_name("");
                                activity.address.setQuarter_id(0);
                                activity.address.setQuarter_name("");
                            }
                            activity.address.setProvince_id(area.getId());
                            activity.address.setProvince_name(area.getName());
                            // Cleared before the fetch so a later back step cannot show children
                            // of the previous province.
                            activity.cities.clear();
                            activity.towns.clear();
                            activity.quarters.clear();
                            activity.requestAreaList();
                        }
                    } else if (activity.currentType == 1) {
                        activity.currentType = 2;
                        if (activity.address.getCity_id() == area.getId() && activity.towns.size() > 0) {
                            activity.showAreaList(false);
                        } else {
                            activity.address.setCity_id(area.getId());
                            activity.address.setCity_name(area.getName());
                            if (activity.address.getCity_id() != area.getId()) {
                                activity.address.setTown_id(0);
                                activity.address.setTown_name("");
                                activity.address.setQuarter_id(0);
                                activity.address.setQuarter_name("");
                            }
                            activity.towns.clear();
                            activity.quarters.clear();
                            activity.requestAreaList();
                        }
                    } else {
                        if (activity.currentType == 2) {
                            activity.currentType = 3;
                            if (activity.address.getTown_id() == area.getId() && activity.quarters.size() > 0) {
                                activity.showAreaList(false);
                            } else {
                                activity.address.setTown_id(area.getId());
                                activity.address.setTown_name(area.getName());
                                if (activity.address.getTown_id() != area.getId()) {
                                    activity.address.setQuarter_id(0);
                                    activity.address.setQuarter_name("");
                                }
                                activity.quarters.clear();
                                activity.requestAreaList();
                            }
                        }
                        else if (activity.currentType == 3) {
                            activity.address.setQuarter_id(area.getId());
                            activity.address.setQuarter_name(area.getName());
                            activity.areaChosen = true;
                            activity.hideAreaList();
                        }
                    }

                    // Runs after every tap, so the back button appears once the level rises above
                    // initialType.
                    activity.updateBackButton();
                    break;
                case MSG_REQUEST_SUCCESS:
                    // The request constants come from the base activity. Only RequestResult
                    // payloads are handled.
                    if (msg.obj == null || !(msg.obj instanceof RequestResult)) break;

                    RequestResult requestResult = (RequestResult) msg.obj;
                    if (requestResult == null) break;

                    // Clears any error view left by an earlier failed fetch.
                    activity.hideErrorView(activity.rootLayout);

                    if ("getAddressList".equals(requestResult.getAction())) {
                        ArrayList<Area> dataList = (ArrayList<Area>) requestResult.getResult();
                        // An empty list means the selected parent has no children, so the
                        // selection so far is final. Example: a city with no towns has already
                        // moved currentType to 2, so town and quarter are reset and the screen
                        // closes with RESULT_OK.
                        if (dataList.size() == 0) {
                            activity.areaChosen = true;
                            if (activity.currentType == 2) {
                                activity.address.setTown_id(0);
                                activity.address.setTown_name("");
                                activity.address.setQuarter_id(0);
                                activity.address.setQuarter_name("");
                            } else if (activity.currentType == 3) {
                                activity.address.setQuarter_id(0);
                                activity.address.setQuarter_name("");
                            }
                            activity.hideAreaList();
                        } else {
                            // Compared before the list is shown, so the slide-in plays only for
                            // the first list, not when moving to deeper levels.
                            boolean isFirstLoad = (activity.currentType == activity.initialType);
                            if (activity.currentType == 0) {
                                activity.provinces.clear();
                                activity.provinces.addAll(dataList);
                            } else if (activity.currentType == 1) {
                                activity.cities.clear();
                                activity.cities.addAll(dataList);
                            } else if (activity.currentType == 2) {
                                activity.towns.clear();
                                activity.towns.addAll(dataList);
                            } else if (activity.currentType == 3) {
                                activity.quarters.clear();
                                activity.quarters.addAll(dataList);
                            }

                            activity.showAreaList(isFirstLoad);
                        }
                    }
                    break;
                case MSG_REQUEST_FAIL:
                    if (msg.obj == null || !(msg.obj instanceof RequestResult)) break;

                    RequestResult requestResult2 = (RequestResult) msg.obj;
                    if (requestResult2 == null) break;

                    // Hides the title and list and shows the base error view. Its retry leads back
                    // to onRetryClick.
                    if ("getAddressList".equals(requestResult2.getAction())) {
                        activity.titleLayout.setVisibility(View.GONE);
                        activity.listView.setVisibility(View.GONE);
                        activity.showErrorView(activity.rootLayout, requestResult2);
                    }
                    break;
            }
        }
    }

    /**
     * Picks the parent id for the current level: country for provinces, province for cities, city
     * for towns, town for quarters. The spinner stays up until the handler receives the result.
     */
    private void requestAreaList() {
        showGifLoadingByUi(rootLayout, -1);

        int id = 0;
        if (currentType == 0) {
            id = address.getCountry_id();
        } else if (currentType == 1) {
            id = address.getProvince_id();
        } else if (currentType == 2) {
            id = address.getCity_id();
        } else if (currentType == 3) {
            id = address.getTown_id();
        }

        sendRequest(new GetAddressListRequest(id, handler));
    }

    /**
     * Gives the adapter the current level's selected id and cached list, then scrolls to the
     * selected row.
     */
    void showAreaList(boolean isShowAnim) {
        titleLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);

        if (currentType == 0) {
            adapter.setData(address.getProvince_id(), provinces);
        } else if (currentType == 1) {
            adapter.setData(address.getCity_id(), cities);
        } else if (currentType == 2) {
            adapter.setData(address.getTown_id(), towns);
        } else if (currentType == 3) {
            adapter.setData(address.getQuarter_id(), quarters);
        }
        adapter.notifyDataSetChanged();

        // Stays 0 when no row matches. If several rows share the id, the last match wins.
        int index = 0;
        if (currentType == 0) {
            for (int i = 0; i < provinces.size(); i++) {
                if (address.getProvince_id() == provinces.get(i).getId()) {
                    index = i;
                }
            }
        } else if (currentType == 1) {
            for (int i = 0; i < cities.size(); i++) {
                if (address.getCity_id() == cities.get(i).getId()) {
                    index = i;
                }
            }
        } else if (currentType == 2) {
            for (int i = 0; i < towns.size(); i++) {
                if (address.getTown_id() == towns.get(i).getId()) {
                    index = i;
                }
            }
        } else if (currentType == 3) {
            for (int i = 0; i < quarters.size(); i++) {
                if (address.getQuarter_id() == quarters.get(i).getId()) {
                    index = i;
                }
            }
        }
        // Keeps the selection within the adapter's rows, falling back to the top.
        if (adapter.getCount() <= index) {
            index = 0;
        }
        listView.setSelection(index);

        // Slides the list and title in from the right over 200 ms, starting one screen width
        // across and ending at a 90dp offset.
        if (isShowAnim) {
            int displayWidth = DeviceUtil.getInstance(context).getDisplayWidth();
            float transDistance = UiUtil.dip2px(context, 90);
            TranslateAnimation anim = new TranslateAnimation(displayWidth, transDistance, 0,
                    0);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(200);
            listView.startAnimation(anim);
            titleLayout.startAnimation(anim);
        }
    }

    /**
     * Runs the reverse slide with fillAfter so the views stay off screen, then posts message 4
     * after 150 ms. If the list was never shown, 4 is posted with no delay.
     */
    final void hideAreaList() {
        int ms = 0;
        if (listView.getVisibility() == View.VISIBLE) {
            ms = 150;

            int displayWidth = DeviceUtil.getInstance(context).getDisplayWidth();
            float transDistance = UiUtil.dip2px(context, 90);
            TranslateAnimation anim = new TranslateAnimation(transDistance, displayWidth, 0,
                    0);
            anim.setFillAfter(true);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(200);
            listView.startAnimation(anim);
            titleLayout.startAnimation(anim);
        }

        handler.sendEmptyMessageDelayed(4, ms);
    }

    /**
     * The back button appears only when there is a shallower level to return to.
     */
    final void updateBackButton() {
        if (currentType > initialType) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the exit uses the fade-out matching the fade-in from
        // onCreateImpl.
        overridePendingTransition(R.anim.reader_fade_out, 0);
    }

    @Override
    protected boolean isAnimation() {
        return false;
    }
}
