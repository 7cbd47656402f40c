/*
 * A vertical popup menu. addItems inflates one row per MenuItem2 and appends a main button as the
 * last child. expand and close animate the rows in from the bottom and back out again. Each step
 * is chained through delayed MenuHandler messages: expand slides the rows in and then fades each
 * row's text in; close fades the texts out, slides the rows down, then sends MSG_CLOSE to report
 * the chosen item to OnCloseMenuListener. The animating flag refuses overlapping runs and is
 * cleared only by the last message of a sequence. addItems must run before expand, close or
 * setMainId.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class MenuView extends LinearLayout {
	private List<MenuItem2> items;
	private ImageView mainButton;
	private boolean animating = false;
	private OnCloseMenuListener closeListener;
	private final static int MSG_CLOSE = 0;
	private final static int MSG_SHOW_TEXT = 1;
	private final static int MSG_SHOW_TEXT_FINISH = 2;
	private final static int MSG_CLOSE_TEXT = 3;
	/**
	 * Milliseconds of slide time for each row-height of distance.
	 */
	private final static int DUR = 150;
	private Handler handler;
	private int itemHeight;

	public MenuView(Context context) {
		super(context);
		initView();
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void setOnCloseMenuListener(OnCloseMenuListener listener) {
		closeListener = listener;
	}

	private void initView() {
		setOrientation(VERTICAL);
		itemHeight = UiUtil.dip2px(getContext(), 45);
		// The handler holds the view only weakly, so delayed messages still pending do not keep a
		// detached menu alive.
		handler = new MenuHandler(this);
	}

	public void addItems(List<MenuItem2> items) {
		this.items = items;

		// Old rows are cleared so a repeat call replaces them. Child index i then matches item
		// index i, which expand and the handler rely on through getChildAt.
		removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			final MenuItem2 item = items.get(i);
			View view = LayoutInflater.from(getContext()).inflate(R.layout.menu_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.img);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			iv.setImageResource(item.iconResId);
			iv.setContentDescription(item.title);
			tv.setText(item.title);
			view.setOnClickListener(new MenuItemClickListener(this, iv, item, i));
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);

			addView(view, para);
		}

		// The main button is always the last child, at index items.size(), after all item rows.
		mainButton = new DDImageView(getContext());
		mainButton.setScaleType(ImageView.ScaleType.FIT_END);
		mainButton.setOnClickListener(new MenuCloseClickListener(this));
		LinearLayout.LayoutParams self = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
		this.addView(mainButton, self);
	}

	public void setMainId(int resId) {
		mainButton.setImageResource(resId);
	}

	/**
	 * An index of -1 is out of range, so MSG_CLOSE reports a null item.
	 */
	public void close() {
		animateClose(-1);
	}

	public void expand() {
		if (animating) {
			return;
		}
		animating = true;
		for (int i = 0; i < items.size(); i++) {

			// Row i starts (size - i) of its own heights below its place and slides up. With three
			// items, row 0 moves 3 heights in 450 ms and row 2 moves 1 height in 150 ms, so every
			// row travels at the same speed.
			TranslateAnimation ta = new TranslateAnimation( //
					Animation.ABSOLUTE, 0
					, Animation.ABSOLUTE, 0
					, Animation.RELATIVE_TO_SELF, items.size() - i
					, Animation.RELATIVE_TO_SELF, 0);
			ta.setDuration(DUR * (items.size() - i));
			ta.setFillAfter(true);

			getChildAt(i).startAnimation(ta);

			Message msg = handler.obtainMessage(MSG_SHOW_TEXT);
			msg.arg1 = i;
			// arg2 = 1 marks row 0, whose slide is longest, so its text finishing last is what
			// ends the expand.
			if (i == 0) {
				msg.arg2 = 1;
			} else {
				msg.arg2 = 0;
			}
			// The start offset is 0, so the text fade-in is scheduled exactly when the row's slide
			// ends.
			handler.sendMessageDelayed(msg, ta.getStartOffset() + ta.getDuration());
		}
	}

	final void animateClose(int item) {
		if (animating) {
			return;
		}
		animating = true;
		// Each text fade-out starts 100 ms after the previous row's.
		for (int i = 0; i < items.size(); i++) { // 最上面的动画最慢因为最上面一个到最下面一个距离差距最大
			Animation am = AnimationUtils.loadAnimation(getContext(), R.anim.menu_item_out);
			am.setStartOffset(i * 100);
			am.setFillAfter(true);
			View tv = getChildAt(i).findViewById(R.id.tv);
			tv.setVisibility(View.INVISIBLE);
			tv.startAnimation(am);

			Message msg = handler.obtainMessage(MSG_CLOSE_TEXT);
			msg.arg1 = i;
			if (i == items.size() - 1) {
				msg.arg2 = 1;
			} else {
				msg.arg2 = 0;
			}
			// Once a row's text has faded, MSG_CLOSE_TEXT starts that row's downward slide.
			handler.sendMessageDelayed(msg, am.getStartOffset() + am.getDuration());
		}
		// Only MSG_CLOSE clears animating for a close, after size * 200 ms (600 ms for three
		// rows); expand is refused until then.
		Message msg = handler.obtainMessage(MSG_CLOSE);
		msg.arg1 = item;
		// 延迟至动画结束后call回调方法
		handler.sendMessageDelayed(msg, items.size() * 200);
	}

	private static final class MenuHandler extends Handler {
		private final WeakReference<MenuView> viewRef;

		MenuHandler(MenuView view) {
			viewRef = new WeakReference<MenuView>(view);
		}

		@Override
		public final void handleMessage(Message msg) {
			// If the menu has already been collected, the message is dropped.
			MenuView view = viewRef.get();
			if(view == null) {
				return;
			}
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case MSG_CLOSE: {
					int idx = msg.arg1;
					if (view.closeListener != null) {
						// An index outside the items, including the -1 from close(), is reported
						// with a null item.
						if (view.items == null || idx < 0 || idx >= view.items.size()) {
							view.closeListener.onCloseMenu(idx, null);
						} else {
							view.closeListener.onCloseMenu(idx, view.items.get(idx));
						}
					}
					view.animating = false;
					break;
				}
				case MSG_SHOW_TEXT: {
					int idx = msg.arg1;
					int last = msg.arg2;
					// Any failure to find the row or its text for a stale index is caught by the
					// catch below and printed.
					Animation albpha = AnimationUtils.loadAnimation(view.getContext(), R.anim.menu_item_in);

					View tv = view.getChildAt(idx).findViewById(R.id.tv);
					tv.startAnimation(albpha);

					Message pMsg = view.handler.obtainMessage(MSG_SHOW_TEXT_FINISH);
					pMsg.arg1 = idx;
					pMsg.arg2 = last;
					// After the fade-in, MSG_SHOW_TEXT_FINISH makes the text truly VISIBLE and
					// clears both animations, dropping the fill-after state.
					view.handler.sendMessageDelayed(pMsg, albpha.getDuration());
					break;
				}
				case MSG_SHOW_TEXT_FINISH: {
					int idx = msg.arg1;

					View view2 = view.getChildAt(idx);
					View tv = view2.findViewById(R.id.tv);
					tv.setVisibility(View.VISIBLE);
					tv.clearAnimation();

					view2.setVisibility(View.VISIBLE);
					view2.clearAnimation();

					// Only row 0's message, which carries arg2 = 1, ends the expand.
					if (msg.arg2 == 1) {
						view.animating = false;
					}
					break;
				}
				case MSG_CLOSE_TEXT: {
					int idx = msg.arg1;
					int last = msg.arg2;
					// This mirrors expand: the row slides from its place down (size - idx) heights
					// over DUR for each height.
					TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0
							, Animation.ABSOLUTE, 0
							, Animation.RELATIVE_TO_SELF, 0
							, Animation.RELATIVE_TO_SELF, view.items.size() - idx);
					ta.setDuration(DUR * (view.items.size() - idx));
					ta.setFillAfter(true);

					view.getChildAt(idx).startAnimation(ta);
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static interface OnCloseMenuListener {
		void onCloseMenu(int pos, MenuItem2 op);
	}
}
