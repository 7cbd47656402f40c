/*
 * Shows a PDF book's bookmarks grouped under outline headings, and lets the user jump to a
 * bookmark or delete it. The view is built once; on that first build a background thread loads the
 * marks and assigns each to an outline entry through findNavIndex. It then inserts header rows and
 * posts message 0 to MarkHandler, which installs the adapter or shows the empty layout on the UI
 * thread. The marks list is shared by that thread and the click handlers.
 */
package com.dangdang.reader.dread.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.adapter.MarkAdapter;
import com.dangdang.reader.dread.data.BookMark2;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.pdf.PdfApp;
import com.dangdang.reader.dread.jni.OutlineItem;
import com.dangdang.reader.dread.service.BookMarkDao;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDEditText;
import com.dangdang.zframework.view.DDTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 书签Fragment
 */
public class PdfMarkFragment extends BaseReadFragment {

	private View contentView;
	private ListView markListView;
	private View emptyLayout;// 没数据显示的布局

	BookMarkDao markService;
	/**
	 * Rows in display order with header rows mixed in; set by the loader thread and later edited
	 * by the delete and rename handlers.
	 */
	ArrayList<BookMark2> marks;
	Handler handler;
	MarkAdapter markAdapter;
	/**
	 * Positions in marks where a new outline group starts; filled by findNavIndex during loading
	 * and cleared once the headers are inserted.
	 */
	ArrayList<Integer> navIndexes = new ArrayList<Integer>();

	/**
	 * Handler 消息处理
	 */
	private final static class MarkHandler extends Handler {
		/**
		 * Held weakly so a queued message does not keep the fragment alive; once the fragment is
		 * collected, messages are ignored.
		 */
		private final WeakReference<PdfMarkFragment> fragmentRef;

		MarkHandler(PdfMarkFragment fragment) {
			this.fragmentRef = new WeakReference<PdfMarkFragment>(fragment);
		}

		@Override
		public final void handleMessage(Message msg) {
			PdfMarkFragment fragment = this.fragmentRef.get();
			if (fragment == null) {
				return;
			}
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 0:
					// Message 0 is the only one sent, by the loader thread once marks and headers
					// are ready.
					if (fragment.marks.isEmpty()) {
						fragment.showEmptyView();
					} else {
						fragment.markAdapter = new MarkAdapter(
								fragment.getActivity(), fragment.marks);
						fragment.markListView.setAdapter(fragment.markAdapter);
					}
					break;
				}
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void reload() {

	}

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.pdf_mark_list, container, false);

			markListView = (ListView) contentView.findViewById(R.id.read_dmn_mark_listview);
			emptyLayout = contentView.findViewById(R.id.read_dmn_empty_layout);
			markService = PdfApp.getPdfApp().getMarkService();

			markListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Header rows do nothing on tap; a bookmark row sends its page back as the
					// string extra "result_code" and closes the activity.
					if (!marks.get(position).isHeader) {
						Intent intent = new Intent();
						intent.putExtra("result_code", String.valueOf(marks.get(position).page));
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.reader_base_push_right_in,
								R.anim.reader_base_push_left_out);

					}
				}
			});

			markListView.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> a, View v, final int position, long id) {
					// A long press on a header does nothing but still consumes the event, because
					// true is returned either way.
					if (!marks.get(position).isHeader) {
						final BookMark2 mark = marks.get(position);
						final Dialog bookOperationDialog = getBookOperationDialog();
						bookOperationDialog.show();
						DDTextView bookName = (DDTextView) bookOperationDialog
								.findViewById(R.id.bookshelf_book_name);
						bookName.setText(getActivity().getResources().getString(R.string.menu_bookmark));
						View bookDeleteTV = bookOperationDialog.findViewById(R.id.bookshelf_book_delete);
						DDTextView bookRetypeTV = (DDTextView) bookOperationDialog
								.findViewById(R.id.bookshelf_book_retype);
						bookRetypeTV.setText(getActivity().getResources().getString(R.string.read_turn));
						DDTextView bookShortTV = (DDTextView) bookOperationDialog
								.findViewById(R.id.bookshelf_book_short);
						// The edit entry is hidden here, so the rename flow below does not appear
						// in this dialog as shown.
						bookShortTV.setVisibility(View.GONE);
						bookShortTV.setText(R.string.shopping_cart_edit);
						bookShortTV.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								bookOperationDialog.dismiss();
								final Dialog dialog = getMarkEditDialog();
								final DDEditText text = (DDEditText) dialog.findViewById(R.id.pdf_mark_edit);
								dialog.show();
								dialog.findViewById(R.id.make_cancle).setOnClickListener(
										new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
								dialog.findViewById(R.id.make_sure).setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										String title = text.getText().toString().trim();
										boolean result = false;
										// Blank or whitespace-only titles are rejected with a
										// toast and the dialog stays open.
										if (title.length() == 0) {
											UiUtil.showToast(getActivity(),
													R.string.input_bookmark_title);
										} else {
											marks.get(position).title = title;
											BookMark2 mark = marks.get(position + 1);
											markService.updateBookMark(PdfApp.getPdfApp()
													.getReadInfo().getProductId(), mark.page, title);
											markAdapter.notifyDataSetChanged();
											result = true;
										}
										if (result) {
											dialog.dismiss();
										}
									}
								});
							}
						});
						bookDeleteTV.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The header is dropped when the deleted bookmark is its only
								// child: the row before is a header and the row after is a header
								// or absent. Example: in [H, A, H, B], deleting A at 1 removes
								// rows 1 and 0, leaving [H, B].
								boolean firstIsNavTitle = false;
								if (position > 0) {
									BookMark2 mark = marks.get(position - 1);
									if (position < marks.size() - 1) {
										if (mark.isHeader && marks.get(position + 1).isHeader) {
											firstIsNavTitle = true;
										}
									} else {
										if (mark.isHeader) {
											firstIsNavTitle = true;
										}
									}
								}
								// The bookmark row is removed first, so its header still sits at
								// position - 1 for the second removal.
								marks.remove(position);
								if (firstIsNavTitle) {
									marks.remove(position - 1);
								}
								markAdapter.notifyDataSetChanged();
								if (marks.isEmpty()) {
									showEmptyView();
								}
								// The controller receives the page of the long-pressed bookmark
								// captured above; the removals before it only change the in-memory
								// list.
								PdfApp.getPdfApp().getController().addOrDeleteMark(false, mark.page);
								bookOperationDialog.dismiss();
							}
						});
						bookRetypeTV.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("result_code", String.valueOf(mark.page));
								getActivity().setResult(Activity.RESULT_OK, intent);
								getActivity().finish();
								getActivity().overridePendingTransition(R.anim.reader_base_push_right_in,
										R.anim.reader_base_push_left_out);
								bookOperationDialog.dismiss();
							}
						});
					}
					return true;
				}
			});

			handler = new MarkHandler(this);
			// Loading runs off the UI thread; the list gets its adapter only when message 0
			// arrives.
			new Thread() {
				@Override
				public void run() {
					marks = markService.getBookMarkList(PdfApp.getPdfApp().getReadInfo().getProductId());
					List<Book.BaseNavPoint> baseNavPoints = PdfApp.getPdfApp().getPdfBook().getNavPointList();
					HashSet<Integer> navIndexSet = new HashSet<Integer>();
					int currentIndex = 0;
					// The outline scan resumes from the index the previous mark returned, so each
					// search only looks forward; this relies on marks arriving in ascending page
					// order.
					for (int i = 0; i < marks.size(); i++) {
						currentIndex = findNavIndex(marks.get(i), navIndexSet, baseNavPoints, currentIndex, i);
					}
					// 在每组书签前插入导航标题
					for (int i = navIndexes.size() - 1; i >= 0; i--) {
						// Walking groups from last to first keeps the stored positions valid,
						// because each insertion shifts only later rows. Example: with groups
						// starting at 0 and 3, inserting at 3 first and then at 0 puts both
						// headers in place.
						int index = navIndexes.get(i);
						BookMark2 mark = marks.get(index);
						BookMark2 navMark = new BookMark2();
						navMark.isHeader = true;
						navMark.navIndex = mark.navIndex;
						// The header takes the group's first mark title, which findNavIndex filled
						// from the outline if it was blank. With no usable title, the no-directory
						// string is used.
						if (mark.title != null && mark.title.length() > 0) {
							navMark.title = mark.title;
						} else {
							navMark.title = getString(R.string.no_dir);
						}
						// The header's page comes from the outline entry when navIndex is in
						// range; otherwise navIndex itself is stored as the page.
						if (baseNavPoints != null && mark.navIndex >= 0 && mark.navIndex < baseNavPoints.size()) {
							navMark.page = ((OutlineItem) baseNavPoints.get(mark.navIndex)).page;
						} else {
							navMark.page = mark.navIndex;
						}
						marks.add(index, navMark);
					}
					// Cleared so these group positions are not carried into any later pass.
					navIndexes.clear();
					handler.sendEmptyMessage(0);
				}
			}.start();
		} else {
			// A view can have only one parent, so the cached view is detached from its previous
			// container before being returned for reattachment.
			ViewGroup viewGroup = (ViewGroup) contentView.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(contentView);
			}
		}

		return contentView;
	}

	@Override
	public void onDestroyImpl() {

	}

	/**
	 * 显示没有数据的布局
	 */
	final void showEmptyView() {
		markListView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 寻找书签(导航标题)
	 */
	final int findNavIndex(BookMark2 mark, HashSet<Integer> navIndexSet,
			List<Book.BaseNavPoint> baseNavPoints, int currentIndex, int nowIndex) {
		// Picks the last outline entry whose page is at or before the mark's page. With outline
		// pages [1, 10, 20], mark page 15 stops at i=2 (20 > 15) and takes index 1. Page 25 runs
		// off the end and takes index 2, and page 0 stops at i=0 and keeps 0.
		String title = mark.title;
		// With no outline, navIndex keeps whatever the mark already held and a blank title stays
		// blank.
		if (baseNavPoints != null && !baseNavPoints.isEmpty()) {
			int i;
			for (i = currentIndex; i < baseNavPoints.size(); i++) {
				OutlineItem outlineItem = (OutlineItem) baseNavPoints.get(i);
				if (outlineItem.page == mark.page) {
					currentIndex = i;
					break;
				} else if (outlineItem.page > mark.page) {
					currentIndex = i > 0 ? i - 1 : i;
					break;
				}
			}
			// Reaching the end without a break means the last outline entry covers the mark.
			if (i == baseNavPoints.size()) {
				currentIndex = baseNavPoints.size() - 1;
			}
			mark.navIndex = currentIndex;
			if (title == null || title.length() == 0) {
				mark.title = ((OutlineItem) baseNavPoints.get(currentIndex)).title;
			}
		}
		// The first mark seen for each outline index records its list position as a group start;
		// later marks in that group get isHeader cleared. The returned index lets the next call
		// resume its scan here.
		if (!navIndexSet.contains(mark.navIndex)) {
			navIndexSet.add(mark.navIndex);
			navIndexes.add(nowIndex);
		} else {
			mark.isHeader = false;
		}
		return currentIndex;

	}

}
