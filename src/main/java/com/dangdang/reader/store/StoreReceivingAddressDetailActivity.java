/*
 * Screen for creating or editing one ReceivingAddress: onCreateImpl takes the address from the
 * intent extra "address" (a missing extra means a new one), fills the form, and wires clicks to
 * one shared AddressClickListener. Region rows are picked in StoreChooseAreaActivity under request
 * code 100, and onActivityResult redraws them from the returned address. saveAddress validates the
 * form, copies fields into address and sends an add or modify request, while deleteAddress sends a
 * delete request. Request outcomes reach AddressHandler, which either finishes with RESULT_OK or
 * toasts the server's error message.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.AddCustAddressRequest;
import com.dangdang.reader.request.DeleteCustAddressRequest;
import com.dangdang.reader.request.ModifyCustAddressRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.store.adapter.ReceivingAddressAdapter;
import com.dangdang.reader.store.domain.ReceivingAddress;
import com.dangdang.reader.utils.CustomDialogHelper;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;

public class StoreReceivingAddressDetailActivity extends BaseReaderActivity {
	private Context context = this;

    RelativeLayout rootLayout;
    EditText consigneeEdit;
	EditText addressDetailEdit;  
	EditText postcodeEdit;  
	EditText mobilePhoneEdit; 
	EditText lineTelephoneEdit; 
    ImageView setDefaultImage;
    Handler handler;
    
    ReceivingAddress address;
    /**
     * True unless the intent carried an existing address; it picks the add versus modify request
     * and, when true, makes saveAddress check and copy every field regardless of the edited flags.
     */
    boolean isNewAddress = true;

	CustomDialogHelper dialogHelper;

	/**
	 * Set by markAddressEdited, markMobileEdited and markTelephoneEdited. For an existing address
	 * saveAddress copies the detail address, mobile and telephone back only when the matching flag
	 * is set, so text prefilled through the ReceivingAddressAdapter display helpers is not written
	 * over the stored value unless edited.
	 */
	boolean addressEdited;
	boolean mobileEdited;
	boolean telephoneEdited;
	
    /**
     * One listener instance serves the back, save, region, default, delete and dialog button
     * views.
     */
    View.OnClickListener clickListener = new AddressClickListener(this);

    /**
     * Static nested class holding the activity weakly, so queued request results do not keep a
     * finished activity alive; a message arriving after the activity is collected is dropped.
     */
    private static final class AddressHandler extends Handler {
        private final WeakReference<StoreReceivingAddressDetailActivity> activityRef;

        AddressHandler(StoreReceivingAddressDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            StoreReceivingAddressDetailActivity activity = activityRef.get();
            if (activity == null) return;
            // The loading view is hidden for every message, including unrecognised ones.
            activity.hideGifLoadingByUi(activity.rootLayout);
            switch (msg.what) {
                // Success of any of the three address actions sets RESULT_OK and finishes; a
                // result with another action or a non-RequestResult payload leaves the screen
                // open.
                case MSG_REQUEST_SUCCESS:
                    if (msg.obj != null && msg.obj instanceof RequestResult) {
                        RequestResult rst = (RequestResult) msg.obj;
                        String action = rst.getAction();
                        if ("addCustAddress".equals(action)) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        } else if ("modifyCustAddress".equals(action)) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        } else if ("deleteCustAddress".equals(action)) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                    break;
                // Failures of the same three actions show the server's errorMessage as a toast
                // when one is present; otherwise the failure is silent and the form stays
                // editable.
                case MSG_REQUEST_FAIL:
                    if (msg.obj != null && msg.obj instanceof RequestResult) {
                        RequestResult rst = (RequestResult) msg.obj;
                        String action = rst.getAction();
                        if ("addCustAddress".equals(action)) {
                            ResultExpCode expCode = rst.getExpCode();
                            if (expCode != null) {
                                if (!TextUtils.isEmpty(expCode.errorMessage)) {
                                    UiUtil.showToast(activity.context, expCode.errorMessage);
                                }
                            }
                        } else if ("modifyCustAddress".equals(action)) {
                            ResultExpCode expCode = rst.getExpCode();
                            if (expCode != null) {
                                if (!TextUtils.isEmpty(expCode.errorMessage)) {
                                    UiUtil.showToast(activity.context, expCode.errorMessage);
                                }
                            }
                        } else if ("deleteCustAddress".equals(action)) {
                            ResultExpCode expCode = rst.getExpCode();
                            if (expCode != null) {
                                if (!TextUtils.isEmpty(expCode.errorMessage)) {
                                    UiUtil.showToast(activity.context, expCode.errorMessage);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
 
    /**
     * Builds the form: an existing address hides the per-field title views and uses hints instead,
     * shows the delete button, and has its stored values prefilled.
     */
    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        setContentView(R.layout.store_receiving_address_detail_activity);
        // Created before any request can be sent, since saveAddress and deleteAddress pass this
        // handler to their requests.
        handler = new AddressHandler(this);

		// The extra becomes the working object that saveAddress later mutates and sends; with no
		// extra a blank ReceivingAddress is used and isNewAddress stays true.
		Intent intent = getIntent();
		if (intent != null) {
			address = (ReceivingAddress) intent.getSerializableExtra("address");
			if (address != null) {
				isNewAddress = false;
			} else {
				address = new ReceivingAddress();
			}
		}
		
        rootLayout = findViewById(R.id.root_rl);
        consigneeEdit = findViewById(R.id.consignee_et);
        addressDetailEdit = findViewById(R.id.address_detail_et);
        postcodeEdit = findViewById(R.id.postcode_et);
        mobilePhoneEdit = findViewById(R.id.mobile_phone_et);
        lineTelephoneEdit = findViewById(R.id.line_telephone_et);
        setDefaultImage = findViewById(R.id.set_default_iv);
        
        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        ((TextView) findViewById(R.id.common_title)).setText(isNewAddress ? "新增收货人信息" : "修改收货人信息");
        TextView commonMenuTv = findViewById(R.id.common_menu_tv);
        commonMenuTv.setText(R.string.personal_save);
        commonMenuTv.setTextColor(getResources().getColor(R.color.blue_2390ec));
        
		findViewById(R.id.common_back).setOnClickListener(clickListener);
		findViewById(R.id.common_menu_tv).setOnClickListener(clickListener);
		  
    	TextView consigneeTitleTv = findViewById(R.id.consignee_title_tv);
        if (isNewAddress) {
        	consigneeTitleTv.setVisibility(View.VISIBLE);
        } else {
        	consigneeTitleTv.setVisibility(View.GONE);
        	consigneeEdit.setHint("收货人姓名");
        }
        
        if (TextUtils.isEmpty(address.getShip_name())) {
        	consigneeEdit.setText("");
        } else {
            consigneeEdit.setText(address.getShip_name());
        }

		showProvince();
		showCity();
		showArea();
		showStreet();
		
        
    	TextView addressDetailTitleTv = findViewById(R.id.address_detail_title_tv);
        if (isNewAddress) {
        	addressDetailTitleTv.setVisibility(View.VISIBLE);
        } else {
        	addressDetailTitleTv.setVisibility(View.GONE);
        	addressDetailEdit.setHint("详细地址");
        }
        
        if (TextUtils.isEmpty(address.getShip_address())) {
        	addressDetailEdit.setText("");
        } else {
        	// Stored address, mobile and telephone values pass through ReceivingAddressAdapter's
        	// display helpers rather than being shown raw, which is why saveAddress copies them
        	// back only when edited.
        	addressDetailEdit.setText(ReceivingAddressAdapter.getDisplayShipAddr(address.getShip_address()));
        }
        addressDetailEdit.setOnFocusChangeListener(
			new AddressDetailFocusListener(this));

    	if (isNewAddress) {
    		findViewById(R.id.postcode_title_tv).setVisibility(View.VISIBLE);
        } else {
        	findViewById(R.id.postcode_title_tv).setVisibility(View.GONE);
        	postcodeEdit.setHint("邮编");
        }
        
        if (TextUtils.isEmpty(address.getShip_zip())) {
        	postcodeEdit.setText("");
        } else {
        	postcodeEdit.setText(address.getShip_zip());
        }
		
        if (isNewAddress) {
        	findViewById(R.id.mobile_phone_title_tv).setVisibility(View.VISIBLE);
        } else {
        	findViewById(R.id.mobile_phone_title_tv).setVisibility(View.GONE);
        	mobilePhoneEdit.setHint("手机号码");
        }
        
        if (TextUtils.isEmpty(address.getShip_mb())) {
        	mobilePhoneEdit.setText("");
        } else {
        	mobilePhoneEdit.setText(ReceivingAddressAdapter.getDisplayShipMobStr(address.getShip_mb()));
        }
        mobilePhoneEdit.setOnFocusChangeListener(
        	new AddressPhoneFocusListener(this));

        if (isNewAddress) {
        	findViewById(R.id.line_telephone_title_tv).setVisibility(View.VISIBLE);
        } else {
        	findViewById(R.id.line_telephone_title_tv).setVisibility(View.GONE);
        	lineTelephoneEdit.setHint("固定电话");
        }
        
        if (TextUtils.isEmpty(address.getShip_tel())) {
        	lineTelephoneEdit.setText("");
        } else {
        	lineTelephoneEdit.setText(ReceivingAddressAdapter.getDisplayShipTel(address.getShip_tel()));
        }
        lineTelephoneEdit.setOnFocusChangeListener(
        	new AddressNameFocusListener(this));
        
        if (isNewAddress) {
        	findViewById(R.id.warm_prompt_tv).setVisibility(View.VISIBLE);
        } else {
        	findViewById(R.id.warm_prompt_tv).setVisibility(View.GONE);
        }
        
        // The default-address row is always shown and clickable; its image starts selected when
        // the stored status is 1.
        findViewById(R.id.set_default_rl).setVisibility(View.VISIBLE);
        findViewById(R.id.set_default_rl).setOnClickListener(clickListener);
        
        setDefaultImage.setSelected(address.getStatus() == 1);
        
        if (!isNewAddress) {
        	findViewById(R.id.delete_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.delete_tv).setOnClickListener(clickListener);
        } else {
        	findViewById(R.id.delete_tv).setVisibility(View.GONE);
        }
            
    }

	/**
	 * Request code 100 matches the one chooseArea passes to StoreChooseAreaActivity; a non-null
	 * returned address replaces the working address and only the four region rows are redrawn,
	 * leaving the edit fields as typed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
			ReceivingAddress addr = (ReceivingAddress)data.getSerializableExtra("address");
			if (addr != null) {
				address = addr;
		        showProvince();
		        showCity();
		        showArea();
		        showStreet();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Like the other region helpers, reads only the working address and isNewAddress, so it can be
	 * rerun after a new area is chosen.
	 */
	private void showProvince() {
		TextView provinceTitleTv = findViewById(R.id.province_tv);
        if (isNewAddress) {
        	provinceTitleTv.setVisibility(View.VISIBLE);
        } else {
        	provinceTitleTv.setVisibility(View.GONE);
        }
        TextView provinceNameTv = findViewById(R.id.province_name_tv);
        if (TextUtils.isEmpty(address.getProvince_name())) {
        	provinceNameTv.setText("");
        } else {
        	provinceNameTv.setText(address.getProvince_name());
        }
        findViewById(R.id.province_rl).setOnClickListener(clickListener);
	}

	/**
	 * When no city name is set but a province is, the province name is shown in the city row; with
	 * both empty the text is cleared.
	 */
	private void showCity() {
		TextView cityTitleTv = findViewById(R.id.city_tv);
        if (isNewAddress) {
        	cityTitleTv.setVisibility(View.VISIBLE);
        } else {
        	cityTitleTv.setVisibility(View.GONE);
        }
        TextView cityNameTv = findViewById(R.id.city_name_tv);
        if (TextUtils.isEmpty(address.getCity_name())
			&& TextUtils.isEmpty(address.getProvince_name())) {
        	cityNameTv.setText("");
        } else {
        	if (TextUtils.isEmpty(address.getCity_name())) {
        		cityNameTv.setText(address.getProvince_name());
        	} else {
        		cityNameTv.setText(address.getCity_name());
        	}
        }
        findViewById(R.id.city_rl).setOnClickListener(clickListener);
	}

	/**
	 * The area row is hidden only when a province is set and the town name is empty; before any
	 * province is chosen the row is visible and clickable.
	 */
	private void showArea() {
        View areaRl = findViewById(R.id.area_rl);
        if (TextUtils.isEmpty(address.getTown_name())
			&& !TextUtils.isEmpty(address.getProvince_name())) {
        	areaRl.setVisibility(View.GONE);
        } else {
        	areaRl.setVisibility(View.VISIBLE);
        	areaRl.setOnClickListener(clickListener);
        }

		TextView areaTitleTv = findViewById(R.id.area_tv);
        if (isNewAddress) {
        	areaTitleTv.setVisibility(View.VISIBLE);
        } else {
        	areaTitleTv.setVisibility(View.GONE);
        }
        TextView areaNameTv = findViewById(R.id.area_name_tv);
        if (TextUtils.isEmpty(address.getTown_name())) {
        	areaNameTv.setText("");
        } else {
        	areaNameTv.setText(address.getTown_name());
        }
	}

	/**
	 * The street row is hidden when a province id is set but the quarter id is 0, or when a
	 * non-zero quarter id equals the town id; e.g. province 5 with quarter 0 hides it, town 7 with
	 * quarter 7 hides it, and all ids 0 shows it.
	 */
	private void showStreet() {
		View streetRl = findViewById(R.id.street_rl);
        if ((address.getQuarter_id() == 0 && address.getProvince_id() != 0)
			|| (address.getQuarter_id() != 0 && address.getQuarter_id() == address.getTown_id())) {
        	streetRl.setVisibility(View.GONE);
        } else {
        	streetRl.setVisibility(View.VISIBLE);
        	streetRl.setOnClickListener(clickListener);
        }

		TextView streetTitleTv = findViewById(R.id.street_tv);
        if (isNewAddress) {
        	streetTitleTv.setVisibility(View.VISIBLE);
        } else {
        	streetTitleTv.setVisibility(View.GONE);
        }
        TextView streetNameTv = findViewById(R.id.street_name_tv);
        if (TextUtils.isEmpty(address.getQuarter_name())) {
        	streetNameTv.setText("");
        } else {
        	streetNameTv.setText(address.getQuarter_name());
        }
	}

	/**
	 * Opens StoreChooseAreaActivity on the current address with request code 100, which
	 * onActivityResult checks; type is passed through unchanged.
	 */
	static void chooseArea(StoreReceivingAddressDetailActivity activity, int type) {
    	StoreChooseAreaActivity.launch(activity, activity.address, type, 100);
    }

	/**
	 * Records that the detail address field was edited; the constant true return carries no other
	 * information.
	 */
	static boolean markAddressEdited(StoreReceivingAddressDetailActivity activity) {
		activity.addressEdited = true;
		return true;
	}

	/**
	 * Same as markAddressEdited, for the mobile field.
	 */
	static boolean markMobileEdited(StoreReceivingAddressDetailActivity activity) {
		activity.mobileEdited = true;
		return true;
	}

	/**
	 * Same again, for the line telephone field.
	 */
	static boolean markTelephoneEdited(StoreReceivingAddressDetailActivity activity) {
		activity.telephoneEdited = true;
		return true;
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own toast: consignee name,
	 * province, detail address (new or edited only, Utils.getStrSize at least 8), postcode of at
	 * least 6 characters, at least one of mobile or line telephone, and a mobile of at least 11
	 * characters when new or edited and non-empty.
	 */
	static void saveAddress(StoreReceivingAddressDetailActivity activity) {
		if (TextUtils.isEmpty(activity.consigneeEdit.getText().toString())) {
			activity.showToast("请填写收货人姓名");
			return;
		} else  if (TextUtils.isEmpty(activity.address.getProvince_name())) {
			activity.showToast("请选择省份");
			return;
		} else  if ((activity.isNewAddress || activity.addressEdited)
            && (TextUtils.isEmpty(activity.addressDetailEdit.getText().toString())
		    || Utils.getStrSize(activity.addressDetailEdit.getText().toString()) < 8)) {
			activity.showToast("请详细填写街道地址，不少于4个汉字");
			return;
		} else if (TextUtils.isEmpty(activity.postcodeEdit.getText().toString())) {
			activity.showToast("请输入邮编");
			return;
		} else if (activity.postcodeEdit.getText().toString().length() < 6) {
			activity.showToast("邮编不能少于6位数");
			return;
		} else if (TextUtils.isEmpty(activity.mobilePhoneEdit.getText().toString())
			&& TextUtils.isEmpty(activity.lineTelephoneEdit.getText().toString())) {
			activity.showToast("手机或固定电话请至少填写一项");
			return;
		} else if ((activity.isNewAddress || activity.mobileEdited)
			&& !TextUtils.isEmpty(activity.mobilePhoneEdit.getText().toString())
			&& activity.mobilePhoneEdit.getText().toString().length() < 11) {
			// The mobile length check is skipped for an existing address whose mobile field was
			// never edited, so a prefilled display value of any length passes.
			activity.showToast("手机号码不能少于11位数");
			return;
		}
		// The address is mutated only after every check passes; name and postcode are always
		// copied, while the detail address, mobile and telephone are copied only for a new address
		// or when their edited flag is set.
		activity.address.setShip_name(activity.consigneeEdit.getText().toString());
		if (activity.isNewAddress || activity.addressEdited) {
			activity.address.setShip_address(activity.addressDetailEdit.getText().toString());
		}
		activity.address.setShip_zip(activity.postcodeEdit.getText().toString());
		if (activity.isNewAddress || activity.mobileEdited) {
			activity.address.setShip_mb(activity.mobilePhoneEdit.getText().toString());
		}
		if (activity.isNewAddress || activity.telephoneEdited) {
			activity.address.setShip_tel(activity.lineTelephoneEdit.getText().toString());
		}
		// The loading view shown here is hidden by AddressHandler when the request reports back.
		activity.showGifLoadingByUi(activity.rootLayout, -1);
		// isNewAddress decides add versus modify; both requests carry the same mutated address
		// object and reply to handler.
		if (activity.isNewAddress) {
			activity.sendRequest(new AddCustAddressRequest(activity.address, activity.handler));
		} else {
			activity.sendRequest(new ModifyCustAddressRequest(activity.address, activity.handler));
		}
	}

	/**
	 * The dialog helper is created on first use and then reused; its confirm and cancel buttons
	 * report to clickListener, the same listener as the form's views.
	 */
	static void confirmDelete(StoreReceivingAddressDetailActivity activity) {
		if (activity.dialogHelper == null) {
			activity.dialogHelper = new CustomDialogHelper(activity);
		}
		activity.dialogHelper.showCustomDialog("确定要删除这条收货地址？",
			"确定", "取消", activity.clickListener);
	}

	/**
	 * Sends only the address id; a null address does nothing and shows no loading view.
	 */
	static void deleteAddress(StoreReceivingAddressDetailActivity activity) {
		if (activity.address != null) {
			activity.showGifLoadingByUi(activity.rootLayout, -1);
			activity.sendRequest(new DeleteCustAddressRequest(activity.address.getAddr_id(), activity.handler));
		}
	}

    /**
     * Dismisses any open delete dialog and drops the helper, so confirmDelete would build a fresh
     * one.
     */
    @Override
    protected void onDestroyImpl() {
		if (dialogHelper != null) {
			dialogHelper.dismiss();
		}
		dialogHelper = null;
    }

}
