/*
 * Shows one book's notes in a paged pull-to-refresh list, under a header with the book's cover,
 * title, author, note count and a read button. onCreateImpl reads productId and noteCount from the
 * intent and calls loadNotes, which sends a page request. onSuccess merges each returned page into
 * noteInfos and hands it to the adapter, while onFail rolls the page number back. Pull-down
 * restarts at page 1 and replaces the list, and pull-up asks for the next page until allLoaded is
 * set. Deleting a note first posts the note state to the cloud, and only a successful reply
 * removes it from the local note service and the list.
 */
package com.dangdang.reader.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.dread.holder.AnnotationServiceHolder;
import com.dangdang.reader.dread.service.NoteService;
import com.dangdang.reader.personal.adapter.NoteDetailAdapter;
import com.dangdang.reader.personal.domain.PersonalBookNoteHolder;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.utils.NoteDialogUtil;
import com.dangdang.reader.database.DDStatisticsService;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.reader.request.GetPersonalBookNoteInfoRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.UpdateBookCloudReadInfoRequest;
import com.dangdang.reader.store.StoreEBookDetailActivity;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.CoverUrlUtil;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.download.DownloadConstant;
import com.dangdang.zframework.view.DDButton;
import com.dangdang.zframework.view.DDTextView;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记列表
 */
public class PersonalBookNoteDetailActivity extends BasePersonalActivity implements PullToRefreshBase.OnRefreshListener{

	/**
	 * Set only from the intent; sent with every page request and used to find the book on the
	 * shelf.
	 */
	String productId = null;
	/**
	 * Last page reply; supplies the title, author, cover and product id used by the header and by
	 * sharing.
	 */
	PersonalBookNoteHolder.PersonalBookNote bookNote;
	private NoteDetailAdapter adapter;
	private MyPullToRefreshListView pullListView;
	private ListView listView;
	private View decorView, headerView;
	private RelativeLayout mBottomLl;
	private ImageView bookIconIv;
	private DDTextView bookTitleTv, bookAuthorTv, noteCountTv;

	/**
	 * Created on the first share and cleared in onDestroyImpl.
	 */
	ShareManager shareManager;
	/**
	 * All rows loaded so far across pages; emptied only when a pull-down reply arrives.
	 */
	List<PersonalBookNoteHolder.PersonalBookNoteInfo> noteInfos = null;
	/**
	 * The note the delete reply acts on; deleteNote does not set it, so it must already hold the
	 * deleted note when that request's reply arrives.
	 */
	PersonalBookNoteHolder.PersonalBookNoteInfo selectedNote;
	private boolean deleted;
	private AnnotationServiceHolder readHolder;

	/**
	 * 5 when the book is on the shelf and fully downloaded, 6 otherwise; bindReadButton picks the
	 * button label from it.
	 */
	int bookStatus;
	NoteService noteService;
	/**
	 * Count passed in by the caller; compared with the server total to decide whether the main
	 * screen needs refreshing.
	 */
	private int noteCount;
	private int noteTotal = 0;
	/**
	 * Header text and cover are filled only from the first successful page.
	 */
	private boolean firstLoad = true;
	/**
	 * Set once the loaded rows match the server count; pull-up then stops sending requests.
	 */
	private boolean allLoaded;
	/**
	 * True while a note page request is outstanding.
	 */
	private boolean requesting;
	/**
	 * True for a pull-down reload, false for pull-up paging; decides the page number, whether the
	 * list is cleared, and the onFail rollback.
	 */
	private boolean refreshing;

	/**
	 * Handed to the adapter, so row actions come back through this handler.
	 */
	final Handler handler = new BookNoteDetailHandler(this);
	final View.OnClickListener clickListener = new BookNoteDetailClickListener(this);

	/**
	 * Share type is 1 with only the marked text when the note text is empty, and 2 with the note
	 * text otherwise; the statistics record follows the same split. The book's product id is used
	 * as both the sale id and the media id, serialized to JSON.
	 */
	void shareNote(int position){
		if(shareManager==null){
			shareManager = new ShareManager(this);
		}
		ShareManager manager = shareManager;
		PersonalBookNoteHolder.PersonalBookNoteInfo info = noteInfos.get(position);
		DDShareData shareData = new DDShareData();
		if(TextUtils.isEmpty(info.getNoteInfo())){
			shareData.setShareType(1);
		}else{
			shareData.setShareType(2);
			shareData.setNote(info.getNoteInfo());
		}
		shareData.setLineationContent(info.getCallOutInfo());
		shareData.setTitle(bookNote.getBookTitle());
		shareData.setAuthor(bookNote.getBookAuthor());
		shareData.setBookName(bookNote.getBookTitle());
		// One 140X200 cover URL serves as both the share picture and the book cover.
		String coverUrl = ImageConfig.getBookCoverBySize(bookNote.getBookCoverPic(), "140X200");
		shareData.setPicUrl(coverUrl);
		shareData.setBookCover(coverUrl);
		shareData.setNoteTime(info.getModifyTime());
		shareData.setTargetUrl(DDShareData.DDREADER_BOOK_DETAIL_LINK);
		DDShareParams params = new DDShareParams();
		params.setSaleId(bookNote.getProductId());
		params.setMediaId(bookNote.getProductId());
		shareData.setParams(JSON.toJSONString(params));
		DDShareData.DDStatisticsData statisticsData;
		if(TextUtils.isEmpty(info.getNoteInfo())){
			statisticsData = new DDShareData.DDStatisticsData(1);
		}else{
			statisticsData = new DDShareData.DDStatisticsData(2);
			statisticsData.setNote(info.getNoteInfo());
		}
		statisticsData.setProductId(bookNote.getProductId());
		statisticsData.setBookName(bookNote.getBookTitle());
		statisticsData.setLineationContent(info.getCallOutInfo());
		manager.share(shareData, statisticsData, new BookNoteDetailShareListener(this));
	}

	/**
	 * Passes null to the dialog when no notes are loaded, so an empty list is never indexed.
	 */
	void showDeleteNoteDialog(int position, Handler dialogHandler){
		NoteDialogUtil.showDeleteNoteDialog(this,
				noteInfos != null && noteInfos.size() > 0 ? noteInfos.get(position) : null, dialogHandler);
	}

	/**
	 * Sends the user's unsynced note state to the cloud, stamped with this note's modify time; the
	 * local delete waits for the success reply in onSuccess.
	 */
	void deleteNote(PersonalBookNoteHolder.PersonalBookNoteInfo info){
		String userId = accountManager.getUserId();
		String notesString = noteService.getNotSyncBookNotes(info, userId).getNotesString();
		long noteModifyTime = info.getModifyTime();
		sendRequest(new UpdateBookCloudReadInfoRequest(userId, "", notesString, noteModifyTime, "personal"));
	}

	void openBookDetail(String bookId){
		// Tags the store visit as coming from notes before the detail page opens; the book id is
		// passed as both ids.
		BuyBookStatisticsUtil.getInstance().setShowType("note");
		BuyBookStatisticsUtil.getInstance().setShowTypeId("");
		StoreEBookDetailActivity.launch(this, bookId, bookId, "");
	}

	/**
	 * Opens the reader when the book is on the shelf; otherwise it rechecks the download status
	 * and relabels the button instead.
	 */
	void startRead(){
		DDStatisticsService.getDDStatisticsService(this).addData("readDetailNote", "operateTime", "" + System.currentTimeMillis());
		ShelfManager shelfManager = ShelfManager.getInstance(this);
		if(getShelfBook()!=null){
			shelfManager.startReadActivity(getShelfBook(), "personal", this);
		}else{
			updateDownloadStatus();
			bindReadButton();
		}
	}

	@Override
	protected void onCreateImpl(Bundle savedInstanceState) {
		setContentView(R.layout.personal_note_detail_fragment);
		Intent intent = getIntent();
		if(intent!=null){
			productId = intent.getStringExtra("productId");
			noteCount = intent.getIntExtra("noteCount", 0);
		}
		
		decorView = getWindow().getDecorView();
		// Must run before bindReadButton so that the button label matches the shelf state.
		updateDownloadStatus();
		findViewById(R.id.top).setBackgroundColor(Utils.getColorResource(context, R.color.title_bg));
		mBottomLl = (RelativeLayout) findViewById(R.id.root_rl);
		adjustTitleBar(R.id.top);
		initTitleBar();
		
		pullListView = (MyPullToRefreshListView) decorView.findViewById(R.id.note_listview);
		pullListView.setRefreshMode(3);
    	pullListView.init(this);
		listView = pullListView.getRefreshableView();
		
		headerView = getLayoutInflater().inflate(R.layout.personal_note_detail_list_header, null);
		bookTitleTv = (DDTextView) headerView.findViewById(R.id.book_title_tv);
		bookAuthorTv = (DDTextView) headerView.findViewById(R.id.book_author);
		noteCountTv = (DDTextView) headerView.findViewById(R.id.note_count_tv);
		bookIconIv = (ImageView) headerView.findViewById(R.id.book_icon_iv);
		bindReadButton();
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		adapter = new NoteDetailAdapter(context, handler);
		listView.setAdapter(adapter);
		// First page request, shown with the loading animation.
		loadNotes(true);
		
		readHolder = new AnnotationServiceHolder(this);
		noteService = readHolder.getNoteService();
		noteInfos = new ArrayList<PersonalBookNoteHolder.PersonalBookNoteInfo>();
	}
	
	@Override
	public void onSuccess(Message msg) {
		super.onSuccess(msg);
		hideGifLoadingByUi((ViewGroup) decorView);
		RequestResult requestResult = (RequestResult) msg.obj;
		if(requestResult!=null){
			if(GetPersonalBookNoteInfoRequest.ACTION.equals(requestResult.getAction())){
				bookNote = (PersonalBookNoteHolder.PersonalBookNote) requestResult.getResult();
				requesting = false;
				pullListView.onRefreshComplete();
				// A non-null reply with no cover on a non-refresh load is shown as an empty note
				// list.
				if(bookNote!=null&&Utils.isStringEmpty(bookNote.getBookCoverPic())&&(!refreshing))
					showErrorView(mBottomLl, R.drawable.icon_empty_note, R.string.card_empty4, -1);
				else{
					// A null reply shows the timeout view with a retry button.
					if(bookNote==null)
						showErrorView(mBottomLl, R.drawable.icon_error_server, R.string.time_out_tip, R.string.menu_jump);
					else{
						// A pull-down reply replaces the list; a paging reply is appended to it.
						if(refreshing)
							noteInfos.clear();
						noteInfos.addAll(bookNote.getNoteInfoList());
						// An empty merged list while the adapter still holds rows is shown as a
						// server error and returns early.
						if((noteInfos==null||noteInfos.size()==0)&&adapter.getCount()>0){
							showErrorView(mBottomLl, R.drawable.icon_error_server, R.string.time_out_tip, R.string.menu_jump);
							return;
						}
						// Example: with a server count of 12, there are 10 rows after one page and
						// 12 after the next, so the second reply sets allLoaded.
						if(noteInfos!=null&&noteInfos.size()==bookNote.getCount())
							allLoaded = true;
						pullListView.onRefreshComplete();
						adapter.setData(noteInfos);
						LogM.d("refresh count:"+bookNote.getCount());
						// The server total replaces the local count; for example, a launch with
						// noteCount 3 and a server count of 2 sets the main-screen refresh flag
						// below.
						noteTotal = bookNote.getCount();
						if(firstLoad){
							firstLoad = false;
							bookTitleTv.setText(bookNote.getBookTitle());
							bookAuthorTv.setText(bookNote.getBookAuthor() + "  著");
							String picUrl = CoverUrlUtil.getPicUrl(bookNote.getProductId(),bookNote.getBookCoverPic(),"182X260");
							ImageManager.getInstance().dislayImage(picUrl, bookIconIv, R.drawable.rect_cover);
	                    }
						noteCountTv.setText(noteTotal+"条笔记");
						if(noteTotal!=noteCount)//如果有改动，刷新书架
							DDApplication.getApplication().setRefreshMain(true);
						// Saved so that it is sent with the next page request.
						modifyTime = bookNote.getModifyTime();
						requesting = false;
					}
				}
				
			}else if(UpdateBookCloudReadInfoRequest.ACTION.equals(requestResult.getAction())){
				// Server accepted the delete: the main screen is flagged for refresh, then the
				// note is removed from local storage, the header count and the adapter, all keyed
				// on selectedNote.
				DDApplication.getApplication().setRefreshMain(true);
				LogM.d(requestResult.getResult().toString());
    			noteService.deleteBookNote(String.valueOf(selectedNote.getProductId()),1, 
    					selectedNote.getChaptersIndex(), selectedNote.getCharacterStartIndex(), selectedNote.getCharacterEndIndex());
       			setmIsDelete(true);
       			if(ismIsDelete()){
    				// The header count drops by one for each delete.
    				noteTotal --;
    				DDTextView tv = (DDTextView) headerView.findViewById(R.id.note_count_tv);
    		    	tv.setText(noteTotal+"条笔记");
        		}
       			adapter.removeNote(selectedNote);
			}
		}
	}
	
	/**
	 * Page sent with each request, counted from 1: reset to 1 on refresh, incremented before each
	 * paging request, so the first load sends 1 too.
	 */
	int pageIndex = 0;

	@Override
	public void onFail(Message msg) {
		super.onFail(msg);
		RequestResult result = (RequestResult) msg.obj;
		if(result!=null){
			if(GetPersonalBookNoteInfoRequest.ACTION.equals(result.getAction())){
				// Clears the guard so that a retry or a pull can send again.
				requesting = false;
				// A failed paging request rolls pageIndex back so the same page is asked for
				// again; for example, if page 2 fails the index returns to 1, and the next request
				// sends 2.
				if(!refreshing)
					pageIndex--;
				pullListView.onRefreshComplete();
				showErrorView(mBottomLl, result);
			}
			else if(UpdateBookCloudReadInfoRequest.ACTION.equals(result.getAction())){
				if(result!=null){
					// Error code 9998 shows the no-network toast; any other code shows the generic
					// delete-failure toast.
					if("9998".equals(result.getExpCode().getResultErrorCode())){
				        showToast(R.string.personal_del_note_no_net);
					}else{
						showToast(R.string.personal_del_note_fail);
					}
				}
			}
		}
		hideGifLoadingByUi((ViewGroup) decorView);
	}
	
	@Override
	public void onDestroyImpl() {
		if(shareManager!=null){
			shareManager.clear();
		}
		shareManager = null;
		if(bookNote!=null)
			bookNote = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	public void setPersonalBookNote(PersonalBookNoteHolder.PersonalBookNote bookNote){
		// A null argument is ignored and the current book is kept.
		if(bookNote!=null)
			this.bookNote = bookNote;
	}
	
	public boolean hideMenu(){
		return false;
	}
    
	/**
	 * The download status check can throw; bookStatus then keeps its previous value.
	 */
	final void updateDownloadStatus(){
    	if(getShelfBook()==null)
    		bookStatus = 6;
    	else{
    		try {
    			if(getShelfBook().getDownloadStatus()==DownloadConstant.Status.FINISH)
    				bookStatus = 5;
    			else	
    				bookStatus = 6;
    		} catch (Exception e){
    			LogM.e(logTag, e.toString());
    		}
    	}
    }
    
    final void bindReadButton(){
    	DDButton readBtn = (DDButton) headerView.findViewById(R.id.read_btn);
    	if(bookStatus==5)
    		readBtn.setText(R.string.book_begin_read);
    	else
    		readBtn.setText(R.string.detail);
    	readBtn.setVisibility(View.VISIBLE);
    	readBtn.setOnClickListener(clickListener);
    }
    
    private long modifyTime = 0;
    /**
     * The requesting flag drops overlapping calls; it is cleared when a note request returns.
     */
    private void loadNotes(boolean bShowDialog) {
    	if(requesting)
    		return;
    	requesting = true;
    	if(bShowDialog)
    		showGifLoadingByUi((ViewGroup) decorView, -1);
    	if(refreshing)
    		pageIndex = 1;
    	else
    		pageIndex++;
    	// modifyTime is the value saved from the last successful reply, and 0 before the first
    	// one.
    	GetPersonalBookNoteInfoRequest request = new GetPersonalBookNoteInfoRequest(super.handler, productId, pageIndex, modifyTime, 10, "personal");
    	sendRequest(request);
    }

	@Override
	public void onPullDownRefresh() {
		// Marks the next reply as a full reload.
		refreshing = true;
		loadNotes(false);
	}

	@Override
	public void onPullUpRefresh() {
		// When everything is loaded, this only closes the pull and shows the end marker, with no
		// request.
		refreshing = false;
		if(allLoaded){
			pullListView.onRefreshComplete();
			pullListView.showFinish();
		}
		else
			loadNotes(false);
	}
	
	@Override
	protected void onRetryClick(){
		// After a failed paging request pageIndex was rolled back, so this resends the same page.
		loadNotes(true);
		super.onRetryClick();
	}
	
	public boolean ismIsDelete() {
		return deleted;
	}

	public void setmIsDelete(boolean mIsDelete) {
		this.deleted = mIsDelete;
	}

	final ShelfBook getShelfBook(){
		// Null when the book is not on the shelf; startRead and updateDownloadStatus branch on
		// that.
		return ShelfManager.getInstance(this).getShelfBookFromList(productId);
	}

	/**
	 * 根据book id，打开笔记详情页面
	 */
	public static void launch(Context context, String productId){
		// A count of 0 means any non-zero server total flags the main screen for refresh.
		launch(context, productId, 0);
	}

	public static void launch(Context context, String productId, int noteCount){
		// A null context or an empty product id starts nothing.
		if(context == null || TextUtils.isEmpty(productId)){
			return;
		}
		Intent intent = new Intent(context, PersonalBookNoteDetailActivity.class);
		intent.putExtra("productId", productId);
		intent.putExtra("noteCount", noteCount);
		context.startActivity(intent);
	}
}
