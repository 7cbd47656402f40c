/*
 * Lets the user choose the shipment type, delivery date and payment method for one order of a
 * settlement. loadOptions fetches payment options only for ebook orders, whose single shipment row
 * is built from the order's current type, and fetches both lists for other orders. In parallel, a
 * text block is fetched for the warm-prompt area. Every tap sends a save request. On success,
 * SendAndPayHandler copies the choice into the shared order, sets changed and re-renders
 * everything from optionsHolder. finish reports RESULT_OK when anything changed.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.BlockContainHtmlTagRequest;
import com.dangdang.reader.request.GetPaymentOptionsRequest;
import com.dangdang.reader.request.MultiGetShipTypeAndPayTypeRequest;
import com.dangdang.reader.request.MultiSaveShipmentRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.request.SavePaymentRequest;
import com.dangdang.reader.store.domain.PaymentOptions;
import com.dangdang.reader.store.domain.SettleAccounts;
import com.dangdang.reader.store.domain.SettleAccountsOrder;
import com.dangdang.reader.store.domain.ShipDate;
import com.dangdang.reader.store.domain.ShipmentAndPaymentOptionsHolder;
import com.dangdang.reader.store.domain.ShipmentOptions;
import com.dangdang.reader.view.ObservableScrollView;
import com.dangdang.zframework.utils.UiUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StoreChooseSendAndPayTypeActivity extends BaseReaderActivity
{
	/**
	 * Holds the activity itself; it is used for inflating rows and for toasts from the handler.
	 */
	private Context                context	= 	this;

	Handler							handler;
	/**
	 * Supplies the cart id for every request sent from this screen.
	 */
	SettleAccounts					settleAccounts;
	/**
	 * Updated in place as saves succeed. renderOptions marks the selected rows by comparing its
	 * ship type, date type and pay id.
	 */
	SettleAccountsOrder				order;

	// 选中的快递信息
	ShipmentOptions					selectedShipment;
	// 选中的付款方式
	PaymentOptions					selectedPayment;
	// 选中的收货时间
	ShipDate						selectedShipDate;

	RelativeLayout					rootLayout;
	/**
	 * Set by applyOptions; after a shipment save, its payment list contents may be replaced in
	 * place.
	 */
	private ShipmentAndPaymentOptionsHolder	optionsHolder;
	/**
	 * Set after any successful shipment or payment save and read by finish.
	 */
	private boolean					changed;
	private ObservableScrollView scrollView;

	@Override
	protected void onCreateImpl(Bundle savedInstanceState)
	{
		setContentView(R.layout.store_choose_send_and_pay_type_activity);

		// Created first because both requests sent from onCreateImpl reply to it.
		handler = new SendAndPayHandler(this);
		Intent intent = getIntent();
		if(intent!=null)
		{
			settleAccounts = (SettleAccounts)intent.getSerializableExtra("settle_accounts");
			order = (SettleAccountsOrder) intent.getSerializableExtra("order");
		}

		rootLayout = (RelativeLayout)findViewById(R.id.root_rl);
		scrollView = (ObservableScrollView)findViewById(R.id.scrollView);

		findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.title_bg));
        initTitleBar(R.id.title_layout);
		((TextView)findViewById(R.id.common_title)).setText(R.string.store_send_and_pay);

		findViewById(R.id.common_back).setOnClickListener(clickListener);
		loadOptions();
		// Runs alongside loadOptions; its text fills the warm-prompt area, and an empty or failed
		// reply falls back to the default prompt.
		BlockContainHtmlTagRequest request = new BlockContainHtmlTagRequest(handler, "send_pay_msg");
		sendRequest(request);
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			switch (id)
			{
				case R.id.common_back:
				// The confirm button's listener is attached only in renderOptions, so confirming
				// works only after the options have been drawn.
				case R.id.ensure_tv:
					finish();
					break;
				default:
					break;
			}
		}
	};

	private static final class SendAndPayHandler extends Handler
	{
		/**
		 * A weak reference keeps pending replies from holding a finished activity; late replies
		 * are dropped.
		 */
		private final WeakReference<StoreChooseSendAndPayTypeActivity> activityRef;

		SendAndPayHandler(StoreChooseSendAndPayTypeActivity activity)
		{
			activityRef = new WeakReference<StoreChooseSendAndPayTypeActivity>(activity);
		}

		@Override
		public final void handleMessage(Message msg)
		{
			StoreChooseSendAndPayTypeActivity activity = activityRef.get();
			if (activity == null)
			{
				return;
			}
			switch (msg.what)
			{
				// 请求成功
				case 101:
				{
					if(msg.obj != null && msg.obj instanceof RequestResult)
					{
						RequestResult requestResult = (RequestResult)msg.obj;
						if(requestResult == null)
							activity.hideGifLoadingByUi(activity.rootLayout);
						else
						{
							String action = requestResult.getAction();
							// The block request runs alongside the options load, so its reply must
							// not hide the indicator or error view that belong to the other request.
							if(!"block".equals(action))
							{
								activity.hideErrorView(activity.rootLayout);
                                activity.hideGifLoadingByUi(activity.rootLayout);
							}
							if("multiAction".equals(action))
							{
								// The combined-options reply and the payment-only reply share
								// applyOptions.
								activity.applyOptions(requestResult);
							}
							else if("savePayment".equals(action))
							{
								// 需要重新渲染
								activity.changed = true;
								// Copies the chosen payment into the order, so the re-render marks
								// it as selected.
								activity.order.setPayId(activity.selectedPayment.getPay_id());
								activity.order.setPayType(activity.selectedPayment.getPay_type());
                                activity.order.setPayTypeName(activity.selectedPayment.getName());
								activity.renderOptions();
							}
							else if("getPaymentOptions".equals(action))
							{
								activity.applyOptions(requestResult);
							}
							else if("block".equals(action))
							{
								// Any non-string result leaves this empty, which makes
								// setWarmPrompt show the default text.
								String warmPrompt = "";
								if(requestResult!=null)
								{
									if(requestResult.getResult() instanceof String)
									{
										warmPrompt = (String)requestResult.getResult();
									}
								}
								activity.setWarmPrompt(warmPrompt);
							}
						}
					}
					break;
				}
				// 请求失败
				case 102:
				{
					if(msg.obj != null && msg.obj instanceof RequestResult)
					{
						RequestResult requestResult = (RequestResult)msg.obj;
						if(requestResult == null)
							activity.hideGifLoadingByUi(activity.rootLayout);
						else
						{
							String action = requestResult.getAction();
                            if(!"block".equals(action))
                                activity.hideGifLoadingByUi(activity.rootLayout);
							if("multiAction".equals(action))
							{
								// Load failures show the error view; its retry reruns loadOptions.
								activity.onOptionsLoadFailed(requestResult);
							}
							else if("savePayment".equals(action))
							{
								ResultExpCode resultExpCode = requestResult.getExpCode();
								String message = null;
								if(resultExpCode != null && !TextUtils.isEmpty(resultExpCode.errorMessage))
								{
									message = resultExpCode.errorMessage;
								}
								else
								{
									// Prefers the server's message and otherwise uses a fixed
									// payment-save failure text.
									message = "保存付款方式失败";
								}
								UiUtil.showToast(activity.context, message);
							}
							else if("getPaymentOptions".equals(action))
							{
								activity.onOptionsLoadFailed(requestResult);
							}
							else if("block".equals(action))
							{
								activity.setWarmPrompt("");
							}
						}
					}
					break;
				}
				// 保存送货方式成功
				case 109:
					if(msg.obj != null && msg.obj instanceof RequestResult)
					{
						RequestResult requestResult = (RequestResult)msg.obj;
						activity.hideGifLoadingByUi(activity.rootLayout);
						// 需要重新渲染
						activity.changed = true;
						// A null result means only the shipment fields change. A non-null result
						// is taken as a new payment option list that replaces the holder's list
						// before re-rendering.
						if(requestResult.getResult() == null)
						{
							activity.order.setShipType(activity.selectedShipment.getShip_type());
							activity.order.setShipName(activity.selectedShipment.getType_name());
							// The date is null when the shipment row itself was tapped, so the
							// order keeps its previous date type.
							if(activity.selectedShipDate!=null)
							{
								activity.order.setShipDateType(activity.selectedShipDate.getKey());
							}
							activity.renderOptions();
						}
						else
						{
							ArrayList<PaymentOptions> list = (ArrayList<PaymentOptions>)requestResult.getResult();
							activity.order.setShipType(activity.selectedShipment.getShip_type());
							activity.order.setShipName(activity.selectedShipment.getType_name());
							if(activity.selectedShipDate!=null)
							{
								activity.order.setShipDateType(activity.selectedShipDate.getKey());
							}
							// If the holder has no payment list, the returned list is discarded.
							if(activity.optionsHolder.getPaymentOptions()!=null && list!=null)
							{
								activity.optionsHolder.getPaymentOptions().clear();
								activity.optionsHolder.getPaymentOptions().addAll(list);
							}
							activity.renderOptions();
						}
					}
					break;
				// 保存送货方式失败
				case 110:
					if(msg.obj != null && msg.obj instanceof RequestResult)
					{
						RequestResult requestResult = (RequestResult)msg.obj;
						// A failed shipment save leaves the order untouched and does not
						// re-render; only a toast is shown.
						activity.hideGifLoadingByUi(activity.rootLayout);
						ResultExpCode resultExpCode = requestResult.getExpCode();
						String message = null;
						if(resultExpCode != null && !TextUtils.isEmpty(resultExpCode.errorMessage))
						{
							message = resultExpCode.errorMessage;
						}
						else
						{
							message = "保存送货方式失败";
						}
						UiUtil.showToast(activity.context, message);
					}
					break;
				default:
					break;
			}
		}
	}

	// result为要显示的提示,为空时显示默认提示"1、未及时支付的订单可在我的订单详情页面支付。"
	private void setWarmPrompt(String result)
	{
		TextView warmPrompt = (TextView)findViewById(R.id.warm_prompt_msg_tv);
		// Used when the result is null or empty; the text is rendered through Html.fromHtml, so
		// tags in the block text are applied as formatting.
		String text = "1、未及时支付的订单可在我的订单详情页面支付。";
		if(!TextUtils.isEmpty(result))
			text = result;
		warmPrompt.setText(Html.fromHtml(text));
	}

	private void loadOptions()
	{
		// With no order, nothing is requested and the loading indicator never appears.
		if(order!=null)
		{
			showGifLoadingByUi(rootLayout, -1);
			// Ebook orders ask only for payment options; applyOptions then adds their single
			// shipment row.
			if(order.isEbookOrder())
			{
				GetPaymentOptionsRequest request = new GetPaymentOptionsRequest(settleAccounts.getCartId(), order, handler);
				sendRequest(request);
			}
			else
			{
				MultiGetShipTypeAndPayTypeRequest request = new MultiGetShipTypeAndPayTypeRequest(settleAccounts.getCartId(), order, handler);
				sendRequest(request);
			}
		}
	}

	private void renderOptions()
	{
		// With no options loaded yet, nothing is drawn or made visible.
		if(optionsHolder != null)
		{
			scrollView.setVisibility(View.VISIBLE);
			if(optionsHolder.getShipmentOptions() != null && optionsHolder.getShipmentOptions().size() != 0)
			{
				LinearLayout layout = (LinearLayout)findViewById(R.id.send_type_ll);
				ArrayList<ShipmentOptions> shipmentOptions = optionsHolder.getShipmentOptions();
				// Both sections are rebuilt from scratch on every render, so the selection marks
				// always follow the order's current values.
				layout.removeAllViews();
				for(final ShipmentOptions shipment : shipmentOptions)
				{
					View view = LayoutInflater.from(context).inflate(R.layout.store_order_settle_accounts_send_type_item, null);
					// Ebook shipment rows get no click listener, since their shipment is fixed.
					if(!order.isEbookOrder())
					{
						View sendTypeLayout = view.findViewById(R.id.send_type_rl);
						sendTypeLayout.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Tapping the shipment row clears any chosen date, so only the
								// type is saved.
								selectedShipment = shipment;
								selectedShipDate = null;
								showGifLoadingByUi(rootLayout, -1);
								MultiSaveShipmentRequest request = new MultiSaveShipmentRequest(settleAccounts.getCartId(), order, selectedShipment, selectedShipDate, handler);
								sendRequest(request);
							}
						});
					}
					ImageView imageView = (ImageView)view.findViewById(R.id.select_iv);
					// 如果是选中的设置为true
					imageView.setSelected(order.getShipType() == shipment.getShip_type());
					TextView textView = (TextView)view.findViewById(R.id.send_type_tv);
					textView.setText(shipment.getType_name());
					TextView promptTv = (TextView)view.findViewById(R.id.send_type_prompt_tv);
					if(TextUtils.isEmpty(shipment.getCod_desc()))
					{
						promptTv.setVisibility(View.GONE);
					}
					else
					{
						promptTv.setVisibility(View.VISIBLE);
						promptTv.setText(shipment.getCod_desc());
					}

					// Date choices are shown only under the currently selected shipment type. For
					// example, if the order has type 1 and rows 1 and 2 both carry dates, only row
					// 1 shows its list.
					if(shipment.getShip_date() != null && shipment.getShip_date().size()>0)
					{
						LinearLayout layoutLinear = (LinearLayout)view.findViewById(R.id.send_date_ll);
						if(order.getShipType() == shipment.getShip_type())
						{
							layoutLinear.setVisibility(View.VISIBLE);
						}
						else
						{
							layoutLinear.setVisibility(View.GONE);
						}
						layoutLinear.removeAllViews();
						for(final ShipDate shipDate : shipment.getShip_date())
						{
							View view1 = LayoutInflater.from(context).inflate(R.layout.store_order_settle_accounts_send_date_item, null);
							View shipDateItemRl = view1.findViewById(R.id.send_date_rl);
							shipDateItemRl.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// Tapping a date also selects its parent shipment, so both are
									// saved together.
									selectedShipDate = shipDate;
									selectedShipment = shipment;
									showGifLoadingByUi(rootLayout, -1);
									MultiSaveShipmentRequest request = new MultiSaveShipmentRequest(settleAccounts.getCartId(), order, selectedShipment, selectedShipDate, handler);
									sendRequest(request);
								}

							});
							ImageView imageViewSelect = (ImageView)view1.findViewById(R.id.select_iv);
							// A date row is marked when its key equals the order's saved date
							// type.
							imageViewSelect.setSelected(order.getShipDateType() == shipDate.getKey());
							TextView textViewShipDate = (TextView)view1.findViewById(R.id.send_date_tv);
							textViewShipDate.setText(shipDate.getValue());
							layoutLinear.addView(view1);
						}
					}
					layout.addView(view);
				}
			}

			if(optionsHolder.getPaymentOptions() != null && optionsHolder.getPaymentOptions().size() != 0)
			{
				LinearLayout layout = (LinearLayout)findViewById(R.id.pay_type_ll);
				ArrayList<PaymentOptions> paymentOptions = optionsHolder.getPaymentOptions();
				layout.removeAllViews();
				for(final PaymentOptions paymentOption : paymentOptions)
				{
					// Payment rows reuse the shipment row layout, with its prompt line always
					// hidden.
					View view = LayoutInflater.from(context).inflate(R.layout.store_order_settle_accounts_send_type_item, null);
					View sendTypeLayout = view.findViewById(R.id.send_type_rl);
					sendTypeLayout.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							selectedPayment = paymentOption;
							showGifLoadingByUi(rootLayout, -1);
							SavePaymentRequest request = new SavePaymentRequest(settleAccounts.getCartId(), order, selectedPayment, handler);
							sendRequest(request);
						}
					});
					ImageView imageView = (ImageView)view.findViewById(R.id.select_iv);
					// 如果是选中的设置为true
					imageView.setSelected(order.getPayId() == paymentOption.getPay_id());
					TextView textView = (TextView)view.findViewById(R.id.send_type_tv);
					textView.setText(paymentOption.getName());

					View promptTv = view.findViewById(R.id.send_type_prompt_tv);
					promptTv.setVisibility(View.GONE);
					layout.addView(view);
				}
			}
			// Attached on every render; before the first render, the confirm button has no
			// listener from this class.
			findViewById(R.id.ensure_tv).setOnClickListener(clickListener);
		}
	}

	private void onOptionsLoadFailed(RequestResult requestResult)
    {
		// The result is passed on so the error view can present it, and the view's retry calls
		// onRetryClick.
		showErrorView(rootLayout, requestResult);
    }

	private void applyOptions(RequestResult requestResult)
	{
		hideErrorView(rootLayout);
		// A null holder leaves renderOptions drawing nothing.
		optionsHolder = (ShipmentAndPaymentOptionsHolder)requestResult.getResult();
		// Ebook results get one shipment option built from the order's own type and name, so
		// exactly one marked row is shown.
		if(order.isEbookOrder() && optionsHolder != null)
		{
			ArrayList<ShipmentOptions> list = new ArrayList<ShipmentOptions>();
			ShipmentOptions temp = new ShipmentOptions();
			temp.setShip_type(order.getShipType());
			temp.setType_name(order.getShipTypeName());
			list.add(temp);
			optionsHolder.setShipmentOptions(list);
		}
		renderOptions();
	}

	@Override
	public void finish()
	{
		// RESULT_OK carries no data; the caller only learns that the order was changed. With no
		// change, no result is set here.
		if(changed)
		{
			// 表示有修改
			setResult(Activity.RESULT_OK);
		}
		super.finish();
	}

	@Override
	protected void onRetryClick()
	{
		super.onRetryClick();
		// A retry reloads only the options; the warm-prompt block is not requested again.
		loadOptions();
	}

	@Override
	protected void onDestroyImpl()
	{
	}
}
