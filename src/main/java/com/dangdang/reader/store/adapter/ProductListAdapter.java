/*
 * Shows the products of an order, one row each, with cover, type tag, name, price and count.
 * setData keeps the given list without refreshing, so the caller must call notifyDataSetChanged.
 * Product type selects both how the cover is loaded and which tag icon appears, and type 0 also
 * prints its price in a different form. Rows are recycled through a holder stored in the view tag.
 */
package com.dangdang.reader.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.store.domain.Product;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.zframework.network.image.ImageManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 产品列表适配器
 *
 */
public final class ProductListAdapter extends ShelfBaseAdapter {

	/**
	 * Null until setData; getCount then reports 0.
	 */
	private List<Product> products;

	public ProductListAdapter(Context context, Object parent) {
		super(context, parent);
	}

	public void setData(List<Product> products) {
		this.products = products;
	}

	@Override
	public int getCount() {
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView) {
		ProductItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.store_buy_product_list_item, null);
			holder = new ProductItemHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.book_cover_iv);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.book_type_iv);
			holder.name = (TextView) convertView.findViewById(R.id.book_name_tv);
			holder.author = (TextView) convertView.findViewById(R.id.book_author_tv);
			holder.price = (TextView) convertView.findViewById(R.id.price_tv);
			holder.count = (TextView) convertView.findViewById(R.id.count_tv);
			holder.divider = convertView.findViewById(R.id.divider_view);
			convertView.setTag(holder);
		}else {
			holder = (ProductItemHolder) convertView.getTag();
		}
		
		// The last row's divider is made INVISIBLE, which keeps its space in the layout, unlike
		// GONE.
		if (position == products.size() -1) {
			holder.divider.setVisibility(View.INVISIBLE);
		}
		else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		Product product = products.get(position);
		// Types 1 and 2 load the cover through ImageConfig.getPaperBookCoverBySize and differ only
		// in tag icon.
		if (product.getType() == 1) {
			String url = ImageConfig.getPaperBookCoverBySize(product.getImg(), "");
			ImageManager.getInstance().dislayImage(url, holder.cover, R.drawable.default_cover_small);

			holder.typeIcon.setVisibility(View.VISIBLE);
			holder.typeIcon.setImageResource(R.drawable.icon_paper_book_tag);
		}else if (product.getType() == 2) {
			String url = ImageConfig.getPaperBookCoverBySize(product.getImg(), "");
			ImageManager.getInstance().dislayImage(url, holder.cover, R.drawable.default_cover_small);

			holder.typeIcon.setVisibility(View.VISIBLE);
			holder.typeIcon.setImageResource(R.drawable.icon_shopping_cart_change_buy);
		}else {
			// Other types use the base displayCover and hide the tag icon, which recycled rows may
			// have shown.
			displayCover(holder.cover, product.getImg(), R.drawable.default_cover_small, "");
			holder.typeIcon.setVisibility(View.GONE);
		}
		holder.name.setText(product.getName());
		// Type 0 shows the price times 100, truncated to int, so 2.5 prints "250". Other types use
		// "#0.00", so 2.5 prints "2.50".
		if (product.getType() == 0) {
			holder.price.setText(((int)(product.getPrice()*100))+"");
		}
		else {
			holder.price.setText(""+new DecimalFormat("#0.00").format(product.getPrice()));
		}
		// The author field is looked up but not filled in here.
		holder.count.setText(""+product.getCount());
		return convertView;
	}

	final class ProductItemHolder {
		ImageView cover;
		ImageView typeIcon;
		TextView name;
		TextView author;
		TextView price;
		TextView count;
		View divider;
	}
}
