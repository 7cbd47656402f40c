/*
 * Keeps the covered amount as its own top padding, offset, which runs from 0 (header covered) to
 * maxOffset (uncovered) and starts uncovered. onInterceptTouchEvent takes over a vertical move
 * past the touch slop when the content can shift that way. onTouchEvent then moves offset with the
 * finger and, on release, snaps to the nearer end. setOffset is the one place that clamps offset
 * and updates padding, header alpha and the anchor. The listener is told only on close and
 * release, never during the drag.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A layout laid over a header of height maxOffset (its top padding). Dragging the content up,
 * while its list is at the top, slides it over the header until the header is covered; dragging
 * down uncovers it again. When the content settles covered or uncovered, the listener is told.
 * With alpha on, the header fades as it is covered; the anchor view shows only while covered.
 */
public class MyLinearLayout extends LinearLayout {

	/** Told when the content has settled covering or uncovering the header. */
	public interface OnDragChangeListener {
		void OnDragStateChange();
	}

	/** A list page that is told of the drag. */
	public interface ListScrollCallback extends OnDragChangeListener {
	}

	/** A page that is told when the header (menu) is covered or uncovered. */
	public interface MenuStateListener extends OnDragChangeListener {
	}

	private final int maxOffset;
	private final View header;
	private final View anchorView;
	private final int touchSlop;
	private AbsListView list;
	private View contentView;
	private OnDragChangeListener listener;
	private boolean alphable = true;
	private int offset;
	private float lastY;
	private boolean dragging;

	public MyLinearLayout(Context context, int maxOffset, View header, View anchorView) {
		super(context);
		this.maxOffset = maxOffset;
		this.header = header;
		this.anchorView = anchorView;
		this.offset = maxOffset;
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		updateAnchor();
	}

	/**
	 * The list whose being at the top allows the drag, and who is told of it.
	 */
	public void setList(AbsListView list, OnDragChangeListener listener) {
		// Setting a list drops any view set before, and setView does the same the other way round.
		// setView leaves the listener as it was.
		this.list = list;
		this.contentView = null;
		this.listener = listener;
	}

	/**
	 * A view (not a list) whose being at the top allows the drag.
	 */
	public void setView(View view) {
		this.contentView = view;
		this.list = null;
	}

	public void setAlphable(boolean alphable) {
		this.alphable = alphable;
		if (!alphable && header != null) {
			header.setAlpha(1f);
		}
	}

	/**
	 * Covers the header.
	 */
	public void close() {
		setOffset(0);
		notifyState();
	}

	private boolean isContentAtTop() {
		if (list != null) {
			// An empty list counts as at the top; otherwise the first item must be shown, with its
			// top not above the list's padding.
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		// With neither a list nor a view set, the content always counts as at the top.
		return contentView == null || contentView.getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				if (Math.abs(dy) > touchSlop) {
					boolean up = dy < 0;
					// Dragging up may start whenever the header is not yet fully covered, however
					// far the list has scrolled. Dragging down needs the content at its top and
					// the header not fully shown.
					if ((up && offset > 0) || (!up && offset < maxOffset && isContentAtTop())) {
						dragging = true;
						// lastY is reset here so the distance used up by the slop is not applied
						// as a jump on the first move.
						lastY = ev.getY();
						return true;
					}
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				setOffset(offset + (int) (ev.getY() - lastY));
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				// Snaps to the nearer end: with maxOffset 200, an offset of 120 goes back to 200,
				// while exactly 100 goes to 0.
				setOffset(offset > maxOffset / 2 ? maxOffset : 0);
				notifyState();
				break;
			default:
				break;
		}
		return true;
	}

	private void setOffset(int newOffset) {
		offset = Math.max(0, Math.min(newOffset, maxOffset));
		setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
		if (alphable && header != null && maxOffset > 0) {
			// The header's opacity follows the uncovered share: an offset of 50 out of 200 gives
			// 0.25.
			header.setAlpha(offset / (float) maxOffset);
		}
		updateAnchor();
	}

	private void updateAnchor() {
		if (anchorView != null) {
			// INVISIBLE rather than GONE, so the anchor keeps its place in the layout.
			anchorView.setVisibility(offset == 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void notifyState() {
		if (listener != null) {
			listener.OnDragStateChange();
		}
	}
}
