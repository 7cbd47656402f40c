/*
 * Builds font rows from a FontItem list in one of two modes, chosen by whether a checked-change
 * listener has been set. With one, rows show a radio button checked for checkedId; without one,
 * they show a price and a buy button wired to the click listener. Both branches set every
 * visibility and listener, so a recycled row carries nothing over from the other mode. The buttons
 * carry the row position as their tag, so listeners can find the item through getItem. setDatas
 * only swaps the list; the ListView shows it after notifyDataSetChanged.
 */
package com.dangdang.reader.dread.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.data.FontItem;

import java.util.List;

/**
 * Rows of fonts. With a buy listener a row shows the price and a buy button (fonts for sale);
 * with a checked listener it shows a radio button, checked for the font in use (the user's fonts).
 * The buy button and the radio button carry the row's position as their tag.
 */
public class FontListAdapter extends BaseAdapter {

	private final Context context;
	private List<FontItem> datas;
	private final ListView listView;
	private View.OnClickListener listener;
	private CompoundButton.OnCheckedChangeListener checkedListener;
	/**
	 * Compared with each item's productId; a null productId never matches.
	 */
	private String checkedId;
	/**
	 * One instance, created with this adapter, shared by every row in radio mode.
	 */
	private final View.OnClickListener itemClickListener = new FontItemClickListener(this);

	public FontListAdapter(Context context, List<FontItem> datas, ListView listView) {
		this.context = context;
		this.datas = datas;
		this.listView = listView;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedListener) {
		this.checkedListener = checkedListener;
	}

	/** The product id of the font in use. */
	public void setCheckedId(String checkedId) {
		this.checkedId = checkedId;
	}

	public void setDatas(List<FontItem> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.fragment_font_item, null);
		}
		FontItem item = datas.get(position);
		((TextView) convertView.findViewById(R.id.fragment_font_item_name)).setText(item.getProductname());
		TextView priceView = (TextView) convertView.findViewById(R.id.fragment_font_item_price);
		Button buyButton = (Button) convertView.findViewById(R.id.fragment_font_item_buy);
		RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.fragment_font_item_radiobtn);
		if (checkedListener != null) {
			priceView.setVisibility(View.GONE);
			buyButton.setVisibility(View.GONE);
			radioButton.setVisibility(View.VISIBLE);
			// Detached before setChecked so that restoring a recycled row's state does not fire
			// checkedListener as if the user had picked this font.
			radioButton.setOnCheckedChangeListener(null);
			radioButton.setChecked(item.productId != null && item.productId.equals(checkedId));
			// The position tag lets checkedListener look up the FontItem the button belongs to.
			radioButton.setTag(position);
			radioButton.setOnCheckedChangeListener(checkedListener);
			// In radio mode a tap anywhere on the row goes to itemClickListener.
			convertView.setOnClickListener(itemClickListener);
		} else {
			radioButton.setVisibility(View.GONE);
			priceView.setVisibility(View.VISIBLE);
			priceView.setText(item.getSalePrice());
			buyButton.setVisibility(View.VISIBLE);
			buyButton.setTag(position);
			buyButton.setOnClickListener(listener);
			// Removed in buy mode so that a row recycled from radio mode does not keep
			// itemClickListener; here only the buy button reacts.
			convertView.setOnClickListener(null);
		}
		return convertView;
	}
}
