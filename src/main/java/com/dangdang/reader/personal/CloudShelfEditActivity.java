/*
 * Shows the cloud shelf's books in a grid in edit mode so the user can pick books. Item taps go
 * through handleItemClick to the inherited toggleBookSelect, and the select-all text goes to
 * toggleSelectAll. The overrides setActionEnabled, refreshList and isOrderedByTime give the base
 * class the action button, the grid and the ordering it selects by. The book list is read once,
 * when the activity is created, and the selection is cleared when it is destroyed.
 */
package com.dangdang.reader.personal;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dangdang.reader.personal.adapter.CloudShelfAdapter;
import com.dangdang.reader.view.ShelfGridView;
import com.dangdang.xingkong.R;
import com.dangdang.zframework.log.LogM;

public class CloudShelfEditActivity extends ShelfEditBaseActivity implements View.OnClickListener{
	// Called by the grid's item click listener; failures are only logged.
	static void handleItemClick(CloudShelfEditActivity activity, View view, int position) {
		try {
			activity.toggleBookSelect(view, position);
		} catch (Exception e) {
			LogM.e(activity.logTag, e.toString());
		}
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shelf_cloud_edit);

		findViewById(R.id.common_back).setOnClickListener(this);

		findViewById(R.id.common_menu_btn).setVisibility(View.INVISIBLE);
		// The menu button is hidden, and this text takes its place as the select-all toggle,
		// handled in onClick.
		menuTextView = (TextView)findViewById(R.id.common_menu_tv);
		menuTextView.setText(R.string.select_all);
		menuTextView.setOnClickListener(this);

		titleView = (TextView)findViewById(R.id.common_title);

		actionButton = (Button)findViewById(R.id.btn);
		actionButton.setOnClickListener(this);

		// The same list object is handed to the adapter below, so the grid and the inherited
		// selection work on one list.
		shelfBooks = ShelfManager.getInstance(this).getCloudShelfList(false);
		gridView = (ShelfGridView)findViewById(R.id.grid);
		gridView.setOverScrollMode(ShelfGridView.OVER_SCROLL_NEVER);
		gridView.setHorizontalFadingEdgeEnabled(false);
		gridView.setVerticalFadingEdgeEnabled(false);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new CloudShelfAdapter(this,shelfBooks,logTag);
		gridView.setAdapter(adapter);
		adapter.setEdit(true);
		gridView.setOnItemClickListener(new ShelfItemClickListener(this));

		// Runs last, after the list and adapter exist, so the title starts from the loaded books.
		updateSelectionTitle();
	}
	
	private Button actionButton;
	private CloudShelfAdapter adapter;

	@Override
	protected void onDestroyImpl() {
		// Drops the inherited selection when the screen closes.
		clearSelection();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_back:
			finish();
			break;
		case R.id.common_menu_tv:
			toggleSelectAll();
			break;
		}
	}

	@Override
	protected final void setActionEnabled(boolean enabled) {
		actionButton.setEnabled(enabled);
	}

	@Override
	protected final void refreshList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected final boolean isOrderedByTime() {
		// Always true, so the base class selects from the flat book list, not from groups.
		return true;
	}
}
