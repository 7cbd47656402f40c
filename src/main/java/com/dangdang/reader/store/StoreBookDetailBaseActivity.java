/*
 * Renders a store detail screen for one book, either an e-book (isEbook true, read from ebook,
 * bookExtra and sale) or a paper book (read from paperBook and paperBookDetail), and handles its
 * favorite, cart, share, praise and book-bar actions. bindBookInfo fills every section from those
 * fields, which must already be loaded, and delegates to bindAuthors, bindDescription,
 * updateActionButtons and bindBarInfo. Requests carry the shared handler, a DetailHandler made in
 * onCreateImpl. It routes each reply by message code and by the result's action string, updates
 * the book objects, and then rebinds the matching views.
 */
package com.dangdang.reader.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.BarArticleListActivity;
import com.dangdang.reader.bar.SearchAndCreateBarActivity;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.bar.domain.BarHolder;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDShareData;
import com.dangdang.reader.domain.DDShareParams;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.request.AppendShoppingCartRequest;
import com.dangdang.reader.request.DDReaderStoreUpCancelRequest;
import com.dangdang.reader.request.DDReaderStoreUpSaveRequest;
import com.dangdang.reader.request.PraiseCommentRequest;
import com.dangdang.reader.request.QueryBookDetailArticleListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.reader.search.SearchLauncher;
import com.dangdang.reader.shoppingcart.ShoppingCartActivity;
import com.dangdang.reader.store.domain.BookUserRecommendData;
import com.dangdang.reader.store.domain.ShoppingCartTotalCountHolder;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.store.domain.StorePaperBook;
import com.dangdang.reader.store.domain.StorePaperBookDetail;
import com.dangdang.reader.store.domain.StorePaperBookShipHolder;
import com.dangdang.reader.store.domain.StoreSale;
import com.dangdang.reader.store.domain.StoreSaleDetailHolder;
import com.dangdang.reader.store.view.AuthorChooseDialog;
import com.dangdang.reader.store.view.PaperBookCountDialog;
import com.dangdang.reader.store.view.StoreBookDetailBookBarListView;
import com.dangdang.reader.store.view.StoreBookDetailRecommendView;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.reader.utils.ShareManager;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.RecommendBooksView;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.view.StarRate;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DateUtil;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDTextView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class StoreBookDetailBaseActivity extends BaseReaderActivity {
	/**
	 * Assigned in onCreateImpl. Every request in this class and the delayed praise message are
	 * posted through it, so it must exist before any action runs.
	 */
	Handler handler;
	protected Activity hostActivity;
	protected boolean isEbook;
	protected RelativeLayout rootLayout;
	/**
	 * Sits in the same switch as MSG_REQUEST_SUCCESS and MSG_REQUEST_FAIL in DetailHandler, so its
	 * value must differ from both.
	 */
	private static final int MSG_SEND_PRAISE = 1;

	/**
	 * Reads only the object set that matches isEbook: ebook/bookExtra for e-books,
	 * paperBook/paperBookDetail for paper books. That set must be non-null. The views from
	 * findViews and rootLayout must already be set.
	 */
	protected void bindBookInfo(){
		// Only e-books get a transparent title bar; initTitleBar gives it the title_bg colour
		// first.
		if (isEbook) {
			titleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		scrollView.setVisibility(View.VISIBLE);
		scrollView.invalidate(); 
		
		//封面
		if(isEbook)
		{
			// E-book covers are requested at "168X240" through getBookCoverBySize. Paper covers
			// are requested at "200X200" through getPaperBookCoverBySize.
			ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(ebook.getCoverPic(), "168X240"), coverImage, R.drawable.default_cover);
		}
		else
		{
			String url = ImageConfig.getPaperBookCoverBySize(paperBook.getCoverPic(), "200X200");
			ImageManager imageManager = ImageManager.getInstance();
			imageManager.dislayImage(url, coverImage, R.drawable.default_cover);
		}
		
		// The listener is set for both kinds, but only e-books react. A paper book cover tap does
		// nothing.
		coverImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				if(isEbook)
				{
					try{
						// The large cover opens in the image gallery.
						LaunchUtils.launchImageSwitchActivity(StoreBookDetailBaseActivity.this,
								new String[] { ebook.getCoverPicMax() }, ebook.getCoverPicMax(), null);
						// Any exception from the launch is swallowed, so a bad cover URL leaves
						// the user on this screen.
						overridePendingTransition(R.anim.fade_in, 0);
					}catch(Exception e){
					
					}
				}
			}
			
		});

		// Only paper books get a tag image, and isPresale picks the presale icon or the plain one.
		if (!isEbook) {
			//标签
			ImageView tagIv = (ImageView) findViewById(R.id.book_tag_iv);
			if (isPresale()) {
				tagIv.setImageResource(R.drawable.icon_presell_paper_book_tag);
			} else {
				tagIv.setImageResource(R.drawable.icon_paper_book_tag);
			}
		}
		
		//书名
		TextView bookNameTv = (TextView) findViewById(R.id.book_name_tv);
		String bookName = isEbook ? ebook.getTitle() : paperBook.getTitle();
		bookNameTv.setText(bookName);
		// A title longer than two lines is cut to two lines, and its last endFlagLength characters
		// are kept as a suffix. Example: flag length 4, and the second line ends at offset 40. If
		// the tail equals the try-read or hard-cover flag, removeLength is 7, and the text becomes
		// the first 33 chars + "..." + the tail. Otherwise it becomes the first 36 chars + "..." +
		// the tail.
		if (!TextUtils.isEmpty(bookName) && bookNameTv.getLineCount() > 2) {
			bookNameTv.setLines(2);
			int endFlagLength = getString(R.string.store_book_setail_try_read_flag).length();
			String endFlag = bookName.substring(bookName.length() - endFlagLength, bookName.length());
			int removeLength = endFlagLength;
			if (getString(R.string.store_book_setail_try_read_flag).equals(endFlag)
					|| getString(R.string.store_book_setail_hard_cover_flag).equals(endFlag)) {
				removeLength = 7;
			}
			// getLineEnd(1) is the character offset just after the second visible line. It needs
			// the layout built by setText above.
			int endPostion2 = bookNameTv.getLayout().getLineEnd(1);
			// If the cut point would be zero or negative, the full title is left as set.
			if (endPostion2 - removeLength > 0) {
				CharSequence newBookName = bookNameTv.getText().subSequence(0, endPostion2 - removeLength) + "...";
				StringBuilder sbs = new StringBuilder(newBookName);
				sbs.append(endFlag);
				bookNameTv.setText(sbs);
			}
		}
		
		//评分
		int score = (int) (isEbook ? ebook.getScore() : paperBook.getScore());
		StarRate bookStarTv = (StarRate) findViewById(R.id.book_star_rate_tv);
		bookStarTv.setStar(score);
		
		//作者
		bindAuthors();
		
		//简介
		bindDescription(false);
		
		//目录
		TextView catalogTv = (TextView) findViewById(R.id.catalog_tv);
		// Media type 4 counts chapters with "话", and other e-books use "章". Paper books show no
		// count.
		if(isEbook){
			if (ebook.getMediaType() == 4) {
				catalogTv.setText("目录(" + ebook.getChapterCnt() + "话)");
			}else{
				catalogTv.setText("目录(" + ebook.getChapterCnt() + "章)");
			}
		}else{
			catalogTv.setText("目录");
		}
		
		
		//收藏
		TextView collectTv = (TextView) findViewById(R.id.collect_tv);
		int isStore = isEbook ? ebook.getIsStore() : paperBook.getIsStore();
		// Only the selected state is set here. updateActionButtons sets it again and also sets the
		// text.
		collectTv.setSelected(isStore == 1 ? true : false);
		
		//出版社
		TextView publishingTv = (TextView) findViewById(R.id.publishing_tv);
		String publishing = null;
		if (isEbook) {
			if (ebook.getMediaType() == 1 || ebook.getMediaType() == 4) {
				publishing = TextUtils.isEmpty(ebook.getCpShortName()) ? "版权提供：" : "版权提供：" + ebook.getCpShortName();
			} else {
				publishing = TextUtils.isEmpty(ebook.getPublisher()) ? "出版社：" : "出版社：" + ebook.getPublisher();
			}
		} else {
			publishing = TextUtils.isEmpty(paperBook.getPublisher()) ? "出版社：" : "出版社：" + paperBook.getPublisher();
		}
		publishingTv.setText(publishing);
		
		//出版时间
		TextView publishingDataTv = (TextView) findViewById(R.id.publishing_data_tv);
		if (isEbook) {
			if (ebook.getMediaType() == 1 || ebook.getMediaType() == 4) {
				publishingDataTv.setVisibility(View.GONE);
			} else {
				// publishDate is a string parsed to a long by StringParseUtil and then formatted
				// as yyyy-MM-dd.
				publishingDataTv.setText("出版时间：" + DateUtil.dateFormat(StringParseUtil.parseLong(ebook.getPublishDate()), "yyyy-MM-dd"));
			}
		} else {
			publishingDataTv.setText("出版时间：" + DateUtil.dateFormat(StringParseUtil.parseLong(paperBook.getPublishDate()), "yyyy-MM-dd"));
		}
		
		//isbn
		TextView isbnTv = (TextView) findViewById(R.id.isbn_tv);
		if (isEbook) {
			if (ebook.getMediaType() == 1 || ebook.getMediaType() == 4) {
				isbnTv.setVisibility(View.GONE);
			} else {
				isbnTv.setText(TextUtils.isEmpty(ebook.getIsbn()) ? "ISBN：" : "ISBN：" + ebook.getIsbn());
			}
		} else {
			isbnTv.setText(TextUtils.isEmpty(paperBook.getIsbn()) ? "ISBN：" : "ISBN：" + paperBook.getIsbn());
		}
		
		//字数/价格
		TextView wordCountTv = (TextView) findViewById(R.id.words_count_tv);
		String wordCountStr = null;
		if (isEbook) {
			if(ebook.getMediaType() == 1 || ebook.getMediaType() == 4){
				String priceStr="价格：";
				// The per-book price is used only when the book is full and supports full
				// purchase. Otherwise the unit price is shown, per "话" for type 4 and per "千字" for
				// others. A zero price shows "免费".
				if(ebook.getIsFull() == 1 && ebook.getIsSupportFullBuy() == 1){
					if(ebook.getMediaType() == 4){
						priceStr+=(ebook.getPrice() == 0 ? "免费" : (Utils.getNewNumber(ebook.getPrice(),false)+ "铃铛/本"));
					}else{
						priceStr+=(ebook.getPrice() == 0 ? "免费" : (Utils.getNewNumber(ebook.getPrice(),false) + "铃铛/本"));
					}
				}else{
					if(ebook.getMediaType() == 4){
						priceStr+=(ebook.getPriceUnit() == 0 ? "免费" : (Utils.getNewNumber(ebook.getPriceUnit(),false)+ "铃铛/话"));
					}else{
						priceStr+=(ebook.getPriceUnit() == 0 ? "免费" : (Utils.getNewNumber(ebook.getPriceUnit(),false)+ "铃铛/千字"));
					}
				}
				wordCountStr=priceStr;
			}else{
				// Counts above 10000 are shown in units of 万 with one decimal. For example, 123456
				// gives 12.3456 and shows "12.3万字". A count of exactly 10000 shows "10000字".
				wordCountStr=ebook.getWordCnt()>10000?"字数："+new DecimalFormat("#0.0").format(ebook.getWordCnt()/10000f)+"万字":"字数："+ebook.getWordCnt()+"字";
			}
		} else {
			// Paper books show the raw getPaperWordCnt value with no unit conversion.
			wordCountStr = "字数："+paperBook.getPaperWordCnt();
		}
		wordCountTv.setText(wordCountStr);
		
		//大小
		TextView fileSizeTv = (TextView) findViewById(R.id.file_size_tv);
		if(isEbook){
			if (ebook.getMediaType() == 1 || ebook.getMediaType() == 4) {
				fileSizeTv.setVisibility(View.GONE);
			} else {
				fileSizeTv.setText("大小：" + Utils.formatMB(ebook.getFileSize()));
			}
		}else{
			// File size never appears for paper books.
			fileSizeTv.setVisibility(View.GONE);
		}
		
		//按钮区域
		updateActionButtons();

		// 加载加入书吧、书评列表
		bindBarInfo();
		
		// 加载推荐图书
		String mediaId2 = isEbook ? ebook.getMediaId() : paperBook.getProductId();
		// E-books pass 2. Paper books pass 3 when hasEbook is 0, and 2 otherwise.
		int productMediaType = isEbook ? 2 : paperBook.getHasEbook() == 0 ? 3 : 2;
		RecommendBooksView recommendBooksView = new RecommendBooksView(StoreBookDetailBaseActivity.this, rootLayout, mediaId2, productMediaType);
		recommendBooksView.init();
		
		StoreBookDetailRecommendView recommendView = (StoreBookDetailRecommendView) findViewById(R.id.book_recommend_rl);
		View recommendDivideView = findViewById(R.id.book_recommend_divider);
		ArrayList<BookUserRecommendData> recommendList = null;
		String editorRecommend = null;
		if (isEbook) {
			recommendList = bookExtra.getRecommendList();
			editorRecommend = ebook.getEditorRecommend();
		} else {
			recommendList = paperBookDetail.getRecommendList();
			editorRecommend = paperBook.getEditorRecommend();
		}
		// The recommend block and its divider are hidden only when the editor text is empty and
		// the list is null or empty. A visible block gets the mediaId and productId fields, not
		// mediaId2.
		if (TextUtils.isEmpty(editorRecommend) && (recommendList == null || recommendList.size() == 0)) {
			recommendView.setVisibility(View.GONE);
			recommendDivideView.setVisibility(View.GONE);
		} else {
			recommendView.setVisibility(View.VISIBLE);
			recommendDivideView.setVisibility(View.VISIBLE);
			recommendView.setData(mediaId, productId, editorRecommend, recommendList);
			recommendView.initUi();
		}
	}

	/***** 加载图书作者姓名 begin *****/
	private void bindAuthors() {
		LinearLayout authorLayout = (LinearLayout) findViewById(R.id.book_author_ll);
		final String authors = isEbook ? ebook.getAuthorPenname() : paperBook.getAuthorPenname();
		if (TextUtils.isEmpty(authors)) {
			return;
		}
		
		String[] authorArray = authors.split(",");
		// split never returns null, but a string of only commas such as "," yields an empty array
		// and returns here.
		if (authorArray == null || authorArray.length == 0) {
			return;
		}
		authorLayout.removeAllViews();
		for (int i = 0; i < authorArray.length; i++) {
			DDTextView authorTv = new DDTextView(StoreBookDetailBaseActivity.this);
			authorTv.setTextColor(getResources().getColor(R.color.blue_2390ec));
			authorTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			authorTv.setPadding(0, 0, UiUtil.dip2px(StoreBookDetailBaseActivity.this, 5), 0);
			authorTv.setText(authorArray[i]);
			authorTv.setSingleLine();
			authorTv.setTag(authorArray[i]);
			authorTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAuthorClicked(authors);
				}
			});
			authorLayout.addView(authorTv);
		}
	}

	// 多个作者时弹出选择框，否则直接按作者搜索
	private void onAuthorClicked(String authors) {
		// Two or more names open AuthorChooseDialog with all of them. A single name, or a string
		// that splits to one element such as "A,", searches with the unsplit string.
		if (!TextUtils.isEmpty(authors)) {
			String[] authorArray = authors.split(",");
			if (authorArray != null && authorArray.length > 1) {
				if (authorArray != null && authorArray.length != 0) {
					new AuthorChooseDialog(context, authorArray).showDialog();
				}
			} else {
				SearchLauncher.launch(context, authors);
			}
		}
	}
	/***** 加载图书作者姓名 end *****/

	private void bindDescription(boolean isExpand) {
		// With isExpand false, the text is clamped to at most 4 lines; with true, it shows every
		// line. Literal backslash-r-backslash-n sequences in the data become real line breaks, and
		// the text then passes through StringUtil.ToDBC before display.
		String descs = null;
		if (isEbook) {
			descs = ebook.getDescs();
		} else {
			descs = paperBook.getDescs();
		}
		TextView bookDescTv = (TextView) findViewById(R.id.book_desc_tv);
		TextView spreadTv = (TextView) findViewById(R.id.book_desc_spread_tv);
		
		if(!TextUtils.isEmpty(descs))
		{
			descs = descs.replace("\\r\\n", "\r\n");
			descs = StringUtil.ToDBC(descs);
			
			bookDescTv.setText(descs);
			
			//设置简介是否展开和收起

			if(bookDescTv.getLineCount() > 4){
				// The expand/collapse label appears only when the text runs past 4 lines.
				spreadTv.setVisibility(View.VISIBLE);
			}else{
				spreadTv.setVisibility(View.GONE);
			}
			
			if (isExpand) {
				bookDescTv.setLines(bookDescTv.getLineCount());	
				spreadTv.setText(R.string.store_pick_up);
				spreadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up_grey, 0);
			} else {
				// For example, a 2-line text keeps 2 lines and a 7-line text is held to 4.
				bookDescTv.setLines(bookDescTv.getLineCount() < 4 ? bookDescTv.getLineCount() : 4);
				spreadTv.setText(R.string.store_spread);
				spreadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_grey, 0);
			}
		}
		else
		{
			// An empty description shows the default text with no toggle.
			bookDescTv.setText(R.string.default_book_desc);
			spreadTv.setVisibility(View.GONE);
		}
	}

	/**
	 * An e-book that does not support this device only shows a toast. Other e-books go straight to
	 * appendShoppingCart(0). Paper books open PaperBookCountDialog, which receives stockQuantity
	 * (set by updateActionButtons) narrowed to int.
	 */
	protected final void onBuyClicked() {
		if (isEbook && ebook.getIsSupportDevice() != 1) {
			UiUtil.showToast(context, R.string.store_book_detail_not_support_device);
		} else {
			if (isEbook) {
				appendShoppingCart(0);
			} else {
				PaperBookCountDialog dialog = new PaperBookCountDialog(context, 0, 1, (int) stockQuantity, null);
				dialog.show();
			}
		}
	}

	/**
	 * 是否为预售纸书
	 */
	protected final boolean isPresale() {
		// Always false for e-books or when paperBookDetail is null. When the detail has a ship
		// holder, its presale flag decides; otherwise paperBook's flag decides.
		return !isEbook && paperBookDetail != null
				&& (paperBookDetail.getStorePaperBookShipHolder() != null ? paperBookDetail.getStorePaperBookShipHolder().getIsPresale() == 1
						: paperBookDetail != null && paperBook.getIsPresale() == 1);
	}

	/**
	 * Read when MSG_SEND_PRAISE fires to build the request, and again in onPraiseResult to find
	 * the matching article.
	 */
	private ArticleListItem pendingPraiseItem;
	/**
	 * Copies in the last paper append, kept so onAddedToCart can add them to the paper total.
	 */
	protected int appendCount;
	/**
	 * Stock used as the count dialog's limit, refreshed in updateActionButtons.
	 */
	protected long stockQuantity;

	// 点赞
	public void dealPraise(ArticleListItem item, TextView praiseNum, ImageView likeCheck) {
		// Only the passed views change here: the count shows getPraiseNum()+1 and the heart is
		// selected. The item itself is updated in onPraiseResult after the server confirms. A
		// failure calls bindBarInfo, which redraws from the unchanged model.
		if (!isLogin()) {
			jumpToDangLoginActivity();
		} else {
			if (item.isPraise()) {
				showToast(R.string.has_liked);
			} else {
				if (NetUtils.isNetworkConnected(context)) {
					if (praiseNum != null) {
						praiseNum.setText("" + (item.getPraiseNum() + 1));
					}
					if (likeCheck != null) {
						likeCheck.setSelected(true);
						Animation animation = AnimationUtils.loadAnimation(this, R.anim.find_like_right);
						likeCheck.startAnimation(animation);
					}
					pendingPraiseItem = item;
					// Defers the network call by one second after the optimistic UI update. Only
					// the last item is kept in pendingPraiseItem, so a second praise within the
					// delay replaces the first.
					handler.sendEmptyMessageDelayed(MSG_SEND_PRAISE, 1000);
				} else {
					showToast(R.string.error_no_net);
				}
			}
		}
	}

	/**
	 * Needs login. With no bar holder nothing happens. A holder without bar info goes to bar
	 * creation; otherwise the article list opens in posting mode. Both paths use request code 200,
	 * which onActivityResult answers by reloading the bar list.
	 */
	public void dealPosted() {
		if (!isLogin()) {
			jumpToDangLoginActivity();
		} else {
			BarHolder barHolder = isEbook ? bookExtra.getBarHolder() : paperBookDetail.getBarHolder();
			if (barHolder != null) {
				BarInfo barInfo = isEbook ? bookExtra.getBarHolder().getBarInfo() : paperBookDetail.getBarHolder().getBarInfo();
				if (barInfo == null) {
					dealNewBar();
				} else {
				  launchBarArticleList(barInfo.getBarId(), true);
				}
			}
		}
	}

	/**
	 * Uses request code 200, so returning from bar creation reloads the bar list through
	 * onActivityResult.
	 */
	public void dealNewBar() {
		String bookName = isEbook ? ebook.getTitle() : paperBook.getTitle();
		String bookId = isEbook ? ebook.getMediaId() : paperBook.getProductId();
		int mediaType = isEbook ? ebook.getMediaType() : paperBook.getMediaType();
		SearchAndCreateBarActivity.launch(this, bookName, bookId, mediaType, 200);
	}

	/**
	 * E-books identify themselves by mediaId and paper books by productId. Request code 200
	 * triggers a bar reload on return.
	 */
	private void launchBarArticleList(String barId, boolean isForPost) {
		String mediaId2 = isEbook ? mediaId : productId;
		BarArticleListActivity.launch(this,barId,  mediaId2, 200, isForPost);
	}
	
	protected View titleLayout;
	protected ScrollView scrollView;
	protected ImageView coverImage;
	
	/**
	 * Covers only the fixed controls. The share, collect, cart, bar name and comment links get
	 * clickListener later, in updateActionButtons and bindBarInfo.
	 */
	protected void bindClickListeners()
	{
		findViewById(R.id.common_back).setOnClickListener(clickListener);
		findViewById(R.id.common_menu_btn).setOnClickListener(clickListener);

		findViewById(R.id.book_desc_spread_tv).setOnClickListener(clickListener);

		findViewById(R.id.catalog_tv).setOnClickListener(clickListener);
		findViewById(R.id.change_batch_tv).setOnClickListener(clickListener);
	}
	
	/**
	 * Must run before bindBookInfo and initTitleBar, both of which dereference these fields.
	 */
	protected void findViews() {
		titleLayout = findViewById(R.id.title_layout);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		coverImage = (ImageView) findViewById(R.id.book_cover_iv);
	}
	
	/**
	 * In one-key-buy mode the result is the cart id, and it opens order settlement. The flag is
	 * cleared only here, on success. A normal append shows a toast and updates the local cart
	 * state.
	 */
	private void onAppendSuccess(RequestResult result) {
		if (isOneKeyBuy) {
			isOneKeyBuy = false;
			String cartId = (String) result.getResult();
			Intent intent = new Intent(context, StoreOrderSettleAccountsActivity.class);
			intent.putExtra("one_key_buy_cart_id", cartId);
			startActivity(intent);
		} else {
			UiUtil.showToast(context, "商品已加入购物车");
			onAddedToCart();
		}
	}

	/** The book went into the cart (here or from the pay dialog): the counts, the buttons and the badge follow. */
	protected final void onAddedToCart() {
		ShoppingCartTotalCountHolder cartCount = mAppInfo.getShoppingCartTotalCountHolder();
		// An e-book adds one to the e-book count and appends its media id to the comma list, e.g.
		// "" becomes "m1", then "m1,m2". updateActionButtons searches that list. A paper book adds
		// appendCount to the paper total.
		if (isEbook) {
			cartCount.seteBooksCount(cartCount.geteBooksCount() + 1);
			if (TextUtils.isEmpty(cartCount.getMediaIds())) {
				cartCount.setMediaIds(ebook.getMediaId());
			} else {
				cartCount.setMediaIds(cartCount.getMediaIds() + "," + ebook.getMediaId());
			}
		} else {
			cartCount.setPaperBooksAllCount(cartCount.getPaperBooksAllCount() + appendCount);
		}
		mAppInfo.setShoppingCartTotalCountHolder(cartCount);
		updateActionButtons();
		updateCartBadge(true);
	}
	
	/**
	 * The default text depends on isOneKeyBuy. A non-empty server error message replaces it.
	 */
	private void showAppendError(RequestResult result) {
		ResultExpCode expCode = result.getExpCode();
		String toastMsg =  isOneKeyBuy ? "购买失败" : "添加购物车失败";
		if (expCode != null && !TextUtils.isEmpty(expCode.errorMessage)) {
			toastMsg = expCode.errorMessage;
		}
		UiUtil.showToast(context, toastMsg);
	}

	/**
	 * Marks the article whose digest id matches pendingPraiseItem and adds one to its count. The
	 * reward toast appears only when experience plus integral is non-zero, e.g. 2 and 0 shows it
	 * and 0 and 0 does not. The list is rebound even if no article matched.
	 */
	private void onPraiseResult(RequestResult result) {
		BarHolder barHolder = isEbook ? bookExtra.getBarHolder() : paperBookDetail.getBarHolder();
		if (barHolder == null || barHolder.getArticleList() == null || barHolder.getArticleList().size() == 0) {
			return;
		}
		for (ArticleListItem articleListItem : barHolder.getArticleList()) {
			if (articleListItem.getMediaDigestId().equals(pendingPraiseItem.getMediaDigestId())) {
				articleListItem.setIsPraise(true);
				articleListItem.setPraiseNum(articleListItem.getPraiseNum() + 1);
				Bundle bundle = (Bundle) result.getResult();
				int experience = bundle.getInt("experience");
				int integral = bundle.getInt("integral");
				if (experience + integral != 0) {
					showToast(getString(R.string.praise_comment_success, experience, integral));
				}
				break;
			}
		}
		bindBarInfo();
	}
	
	/**
	 * The reply arrives as "queryArticleListV2" and replaces the stored bar holder. E-books send
	 * mediaId and paper books send productId with the given bookId.
	 */
	public void getBarList(boolean isShowLoading, String bookId){
		if (isShowLoading) {
			showGifLoadingByUi(rootLayout, -1);
		}
		 String mediaId2 = isEbook ? mediaId : productId;
		 QueryBookDetailArticleListRequest articleListRequest = new QueryBookDetailArticleListRequest(bookId, mediaId2, handler);
		 sendRequest(articleListRequest);
	}

	/**
	 * Holds the activity through a WeakReference, so messages still queued, such as the one-second
	 * praise delay, are dropped once the activity is collected. Each handled message first hides
	 * the loading view. Any exception inside is caught and printed instead of propagating out of
	 * handleMessage.
	 */
	private static final class DetailHandler extends Handler {
		private final WeakReference<StoreBookDetailBaseActivity> activityRef;

		DetailHandler(StoreBookDetailBaseActivity activity) {
			activityRef = new WeakReference<StoreBookDetailBaseActivity>(activity);
		}

		@Override
		public final void handleMessage(Message msg) {
			StoreBookDetailBaseActivity activity = activityRef.get();
			if (activity != null) {
				try {
					// Runs for every message, including MSG_SEND_PRAISE, which hides any loading
					// view shown by another request.
					activity.hideGifLoadingByUi(activity.rootLayout);
					switch (msg.what) {
					case MSG_SEND_PRAISE:
						// Uses pendingPraiseItem as it is when the delay ends, so only the last
						// item praised within the second is sent.
						PraiseCommentRequest praiseCommentRequest = new PraiseCommentRequest(activity.pendingPraiseItem.getMediaDigestId(), 1, 1000, 0, activity.handler);
						activity.sendRequest(praiseCommentRequest);
						break;
					// The action string names the request that produced the RequestResult.
					case MSG_REQUEST_SUCCESS:
						if (msg.obj != null && msg.obj instanceof RequestResult) {
							RequestResult requestResult = (RequestResult) msg.obj;
							if(requestResult != null) {
								String action = requestResult.getAction();
								// "appendShoppingCart" and "appendCart" take the same path here
								// and in the failure branch.
								if ("appendShoppingCart".equals(action)) {
									activity.onAppendSuccess(requestResult);
								} else if ("appendCart".equals(action)){
									activity.onAppendSuccess(requestResult);
								} else if ("dDReaderStoreUpSave".equals(action)) {
									// A saved favor sets isStore to 1 on the current book and
									// broadcasts it under the e-book or paper-book action. It then
									// refreshes the collect button.
									if (activity.isEbook) {
										activity.ebook.setIsStore(1);
										activity.sendBroadcast(new Intent("ACTION_FAVOR_EBOOK").putExtra("EXTRA_FAVOR_STATE_EBOOK",
												activity.ebook));
									} else {
										activity.paperBook.setIsStore(1);
										Intent intent = new Intent("ACTION_FAVOR_PAPERBOOK").putExtra("EXTRA_FAVOR_STATE_PAPERBOOK",
												activity.paperBook);
										activity.sendBroadcast(intent);
									}
									activity.updateActionButtons();
								} else if ("dDReaderStoreUpCancel".equals(action)) {
									if (activity.isEbook) {
										activity.ebook.setIsStore(0);
										activity.sendBroadcast(new Intent("ACTION_FAVOR_EBOOK").putExtra("EXTRA_FAVOR_STATE_EBOOK",
												activity.ebook));
									} else {
										activity.paperBook.setIsStore(0);
										Intent intent = new Intent("ACTION_FAVOR_PAPERBOOK").putExtra("EXTRA_FAVOR_STATE_PAPERBOOK",
												activity.paperBook);
										activity.sendBroadcast(intent);
									}
									activity.updateActionButtons();
								} else if ("praiseComment".equals(action)) {
									activity.onPraiseResult(requestResult);
								}else if("queryArticleListV2".equals(action)){
									BarHolder barHolder = (BarHolder) requestResult.getResult();
									if (activity.isEbook) {
										activity.bookExtra.setBarHolder(barHolder);
									}else{
										activity.paperBookDetail.setBarHolder(barHolder);
									}
									activity.bindBarInfo();
								}
							}
						}
						break;
					// Each failure shows the server error message if there is one, else a fixed
					// default. A failed "queryArticleListV2" only hides the loading view.
					case MSG_REQUEST_FAIL:
						if (msg.obj != null && msg.obj instanceof RequestResult) {
							RequestResult requestResult = (RequestResult) msg.obj;
							if(requestResult != null) {
								String action = requestResult.getAction();
								if ("appendShoppingCart".equals(action)) {
									activity.showAppendError(requestResult);
								} else if ("appendCart".equals(action)){
									activity.showAppendError(requestResult);
								} else if ("dDReaderStoreUpSave".equals(action)) {
									String toastMsg = "收藏失败";
									ResultExpCode expCode = requestResult.getExpCode();
									if (expCode != null && !TextUtils.isEmpty(expCode.errorMessage)) {
										toastMsg = expCode.errorMessage;
									}
									UiUtil.showToast(activity.context, toastMsg);
								} else if ("dDReaderStoreUpCancel".equals(action)) {
									String toastMsg = "取消收藏失败";
									ResultExpCode expCode = requestResult.getExpCode();
									if (expCode != null && !TextUtils.isEmpty(expCode.errorMessage)) {
										toastMsg = expCode.errorMessage;
									}
									UiUtil.showToast(activity.context, toastMsg);
								} else if ("praiseComment".equals(action)) {
									// After the toast, bindBarInfo redraws the list from the model
									// that dealPraise left unchanged, undoing the optimistic
									// count.
									String toastMsg = "点赞失败";
									ResultExpCode expCode = requestResult.getExpCode();
									if (expCode != null && !TextUtils.isEmpty(expCode.errorMessage)) {
										toastMsg = expCode.errorMessage;
									}
									UiUtil.showToast(activity.context, toastMsg);
									activity.bindBarInfo();
								} 
							}
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/***** 书吧评论 begin *****/
	private void bindBarInfo() {
		// Fills the bar section from the bar holder of the current book kind. With no holder or no
		// bar info, it shows zero counts and hides the comment links.
		ImageView postedAward = (ImageView) findViewById(R.id.posted_award_iv);
		StoreBookDetailBookBarListView comLayout = (StoreBookDetailBookBarListView) findViewById(R.id.book_bar_list_ll);
		TextView barArticleList = (TextView) findViewById(R.id.look_book_comment_tv);
		TextView barAttendNum = (TextView)findViewById(R.id.bar_attend_num_tv);
		TextView barName = (TextView)findViewById(R.id.book_bar_name_tv);
		TextView addPosted = (TextView) findViewById(R.id.add_posted_tv);
		TextView commentNum = (TextView) findViewById(R.id.look_book_comment_num_tv);
		LinearLayout barCommentLayout = (LinearLayout) findViewById(R.id.bar_comment_ll);
		
		BarHolder barHolder = isEbook ? bookExtra.getBarHolder() : paperBookDetail.getBarHolder();

		if (barHolder != null && barHolder.getBarInfo() != null) {
			// The span starts at index 2, just after the two-character "书吧" prefix, so only the
			// bar name is coloured.
			String title = "书吧" + barHolder.getBarInfo().getBarName();
			SpannableStringBuilder sb = new SpannableStringBuilder(title);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_2c92e9));
			sb.setSpan(foregroundColorSpan, 2, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			barName.setText(sb);
			barName.setOnClickListener(clickListener);
		} else {
			barName.setText("书吧");
		}

		// A missing holder or bar info shows "(0)".
		int articleNum = barHolder==null||barHolder.getBarInfo()==null?0:barHolder.getBarInfo().getArticleNum();
		((TextView)findViewById(R.id.book_comment_count_tv)).setText("(" + articleNum + ")");

		int memberNum = 0;
		if(barHolder!=null && barHolder.getBarInfo()!=null)
			memberNum = barHolder.getBarInfo().getMemberNum();
		// Only the digits are coloured, e.g. 25 colours characters 0 to 2. Below 10 members the
		// line is hidden.
		String title = memberNum +"个书友正在吧里热烈讨论这本书";
		SpannableStringBuilder sb = new SpannableStringBuilder(title);
		String memberNumStr = String.valueOf(memberNum);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff4e4e"));
		sb.setSpan(foregroundColorSpan, 0, memberNumStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		barAttendNum.setText(sb);
		
		if(memberNum<10){
			barAttendNum.setVisibility(View.GONE);
		}else{
			barAttendNum.setVisibility(View.VISIBLE);
		}
		
		// The post button and award appear whenever a holder exists, even without bar info, in
		// which case dealPosted starts bar creation.
		if (barHolder == null) {
			postedAward.setVisibility(View.GONE);
			addPosted.setVisibility(View.GONE);
		} else {
			postedAward.setVisibility(View.VISIBLE);
			addPosted.setVisibility(View.VISIBLE);
			addPosted.setOnClickListener(clickListener);
		}
		
		comLayout.setData(barHolder);
		comLayout.initUi();
		if(barHolder!=null&&barHolder.getBarInfo()!=null){
			// The full-list links show only at 4 or more articles. For example, 3 articles hide
			// them and 4 show "4条".
			if(barHolder.getBarInfo().getArticleNum()<4){
				barCommentLayout.setVisibility(View.GONE);
				barArticleList.setVisibility(View.GONE);
				commentNum.setVisibility(View.GONE);
			}else{
				barCommentLayout.setVisibility(View.VISIBLE);
				barArticleList.setVisibility(View.VISIBLE);
				commentNum.setVisibility(View.VISIBLE);
				
				commentNum.setText(""+barHolder.getBarInfo().getArticleNum()+"条");
				
				barArticleList.setOnClickListener(clickListener);
				commentNum.setOnClickListener(clickListener);
			}
		}else{
			// The list divider is hidden in this branch and not set visible in the other.
			findViewById(R.id.book_bar_list_divider).setVisibility(View.GONE);
			barCommentLayout.setVisibility(View.GONE);
			barArticleList.setVisibility(View.GONE);
			commentNum.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the login screen without a request code, so nothing here runs when it returns.
	 */
	public void jumpToDangLoginActivity() {
		startActivity(new Intent(context, DangLoginActivity.class));

	}
	/***** 书吧评论 end *****/
	
	/***** 分享 begin *****/
	ShareManager shareHelper;

	/**
	 * Runs only if the object matching isEbook is non-null. Both kinds build the cover URL with
	 * getBookCoverBySize at "168X240". The ids are serialized with JSON.toJSONString into the
	 * share params.
	 */
	private void share() {
		if ((!isEbook || ebook != null) && (isEbook || paperBook != null)) {
			DDShareData shareData = new DDShareData();
			shareData.setBookName(isEbook ? ebook.getTitle() : paperBook.getTitle());
			shareData.setPicUrl(ImageConfig.getBookCoverBySize(isEbook ? ebook.getCoverPic() : paperBook.getCoverPic(), "168X240"));
			shareData.setDesc(isEbook ? ebook.getDescs() : paperBook.getDescs());
			shareData.setShareType(0);
			shareData.setTargetUrl(DDShareData.DDREADER_BOOK_DETAIL_LINK);
			shareData.setWxType(2);
			shareData.setMediaType(isEbook ? ebook.getMediaType() : paperBook.getMediaType());
			DDShareData.DDStatisticsData statisticsData = new DDShareData.DDStatisticsData(0);
			DDShareParams params = new DDShareParams();
			params.setSaleId(saleId);
			params.setMediaId(mediaId);
			params.setProductId(productId);
			shareData.setParams(JSON.toJSONString(params));
			// Created on first share and reused. onDestroyImpl clears it.
			if (shareHelper == null) {
				shareHelper = new ShareManager(StoreBookDetailBaseActivity.this);
			}
			shareHelper.share(shareData, statisticsData, null);
		}
	}
	/***** 分享 end *****/
	
	@Override
	protected void onCreateImpl(Bundle savedInstanceState)
	{
		// Only creates the handler. The book fields and views are set elsewhere before binding.
		handler = new DetailHandler(this);
	}

	/**
	 * The cart opens on tab 1 for paper books and tab 0 for e-books.
	 */
	private void launchShoppingCart() {
		Intent intent = new Intent(context, ShoppingCartActivity.class);
		intent.putExtra("EXTRA_TAB", !isEbook ? 1 : 0);
		startActivity(intent);
	}

	// 已收藏则取消收藏，否则收藏
	private void toggleFavor() {
		// The loading view is hidden by DetailHandler when the reply arrives.
		showGifLoadingByUi(rootLayout, -1);
		int isStore = isEbook ? ebook.getIsStore() : paperBook.getIsStore();
		// The favor id is the e-book media id or the paper product id. The save request uses the
		// type "media" for both kinds.
		String favorId = isEbook ? ebook.getMediaId() : paperBook.getProductId();
		sendRequest(isStore == 1 ? new DDReaderStoreUpCancelRequest(favorId, handler)
				: new DDReaderStoreUpSaveRequest("media", favorId, handler));
	}

	private void toggleDescription() {
		TextView spreadTv = (TextView) findViewById(R.id.book_desc_spread_tv);
		// The label text is the state. If it shows the "spread" string the text expands, otherwise
		// it collapses.
		bindDescription(getString(R.string.store_spread).equals(spreadTv.getText().toString()));
	}

	private void showCatalog() {
		// A paper book with empty content only shows a toast. E-books always open the directory,
		// with the sale and ebook extras.
		if (!isEbook && TextUtils.isEmpty(paperBook.getContent())) {
			showToast("该书暂无目录");
		} else {
			Intent intent = new Intent(context, StoreBookDirectoryActivity.class);
			if (isEbook) {
				intent.putExtra("sale", sale);
				intent.putExtra("ebook", ebook);
			} else {
				intent.putExtra("paper_book", paperBook);
			}
			startActivity(intent);
		}
	}
	
	/**
	 * One listener serves every control here and dispatches on the view id. The bar name and
	 * comment links open the article list in non-posting mode, and only when bar info exists.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.common_back) {
				finish();
			} else if (id == R.id.common_menu_btn) {
				launchShoppingCart();
			} else if (id == R.id.collect_ll) {
				toggleFavor();
			} else if (id == R.id.share_ll) {
				share();
			} else if (id == R.id.shopping_cart_ll) {
				onBuyClicked();
			} else if (id == R.id.book_desc_spread_tv) {
				toggleDescription();
			} else if (id == R.id.catalog_tv) {
				showCatalog();
			} else if (id == R.id.add_posted_tv) {
				dealPosted();
			} else if (id == R.id.book_bar_name_tv || id == R.id.look_book_comment_tv
					|| id == R.id.look_book_comment_num_tv) {
				BarHolder barHolder = isEbook ? bookExtra.getBarHolder() : paperBookDetail.getBarHolder();
				if (barHolder != null && barHolder.getBarInfo() != null) {
					launchBarArticleList(barHolder.getBarInfo().getBarId(), false);
				}
			}
		}
	};
	
	/***** order & shopping cart begin *****/
	protected final void updateCartBadge(boolean isAnimation) {
		// The badge shows e-book count plus paper count. It is hidden at zero or below and capped
		// as "99+", e.g. 150 shows "99+".
		ShoppingCartTotalCountHolder shoppingCartCount = mAppInfo.getShoppingCartTotalCountHolder();
		int count = shoppingCartCount.geteBooksCount() + shoppingCartCount.getPaperBooksAllCount();
		TextView shoppingCartCountTv = (TextView)findViewById(R.id.shopping_cart_count_tv);
		if(count <= 0){
			shoppingCartCountTv.setVisibility(View.GONE);
		}else{
			shoppingCartCountTv.setVisibility(View.VISIBLE);
		}
		if(count>99){
			shoppingCartCountTv.setText("99+");
		}else{
			shoppingCartCountTv.setText(String.valueOf(count));
		}
		
		if(isAnimation)
		{
			// Scales up to 1.1 over 100 ms around the centre, then back to 1 over the next 100 ms.
			// The start offset, not the order of addAnimation, sets the sequence.
			AnimationSet aniset=new AnimationSet(true);
			ScaleAnimation sama =new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			sama.setDuration(100);
			ScaleAnimation sama1 = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			sama1.setDuration(100);
			sama1.setStartOffset(100);
			aniset.addAnimation(sama1);
			aniset.addAnimation(sama);
			shoppingCartCountTv.startAnimation(aniset);
		}
	}

	/**
	 * The count is used only for paper books and is saved to appendCount. The local named
	 * paperBook holds the request payload and shadows the field, hence this.paperBook.
	 */
	public void appendShoppingCart(int count) {
		showGifLoadingByUi(rootLayout, -1);
		String paperBook = null;
		String cId = null;
		if (isEbook) {
			// For example, mediaId "m1" and cId "c" give
			// [{"productId":"m1","saleId":"m1","cId":"c"}], with mediaId in both id slots.
			paperBook = "\"productId\":\"" + mediaId +"\"" 
					+",\"saleId\":\"" + mediaId +"\""
					+ ",\"cId\":\"" + ebook.getcId() + "\"";
			paperBook = "[{" + paperBook + "}]";
			cId = ebook.getcId();
		} else {
			// A paper payload is productId.count, e.g. product "p1" with 2 copies gives "p1.2".
			appendCount = count;
			paperBook = productId + "." + count;
			cId = this.paperBook.getcId();
		}
		sendRequest(new AppendShoppingCartRequest(paperBook, !isEbook, isOneKeyBuy, cId, handler));
	}

	/**
	 * When true, a successful append goes to order settlement instead of the cart toast.
	 */
	protected boolean isOneKeyBuy;
	protected String productId;
	protected String mediaId;
	protected String bookId;
	protected String extraId;
	protected String saleId;
	protected StoreEBook ebook;
	protected StorePaperBook paperBook;
	protected StorePaperBookDetail paperBookDetail;
	protected StoreSaleDetailHolder bookExtra;
	protected StoreSale sale;

	/***** order & shopping cart end *****/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 106 and 200 reload the bar list without a loading view, passing an empty bookId.
		// 200 is the code used by the bar launches in this class.
		switch (requestCode) {
		case 106:
		case 200:
			getBarList(false,"");
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected final void initTitleBar()
	{
		// Sets the title_bg colour on titleLayout, so findViews must have run. bindBookInfo later
		// overrides it for e-books.
		initTitleLayout(R.id.title_layout);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.title_bg));
		((TextView)findViewById(R.id.common_title)).setText(R.string.store_detail);
		((ImageView)findViewById(R.id.common_menu_btn)).setImageResource(R.drawable.icon_shopping_cart_right);
	}
	
	/**
	 * Releases the share manager so a later share builds a new one.
	 */
	@Override
	protected void onDestroyImpl()
	{
		if (shareHelper != null) {
			shareHelper.clear();
		}
		shareHelper = null;
	}
	
	// 库存更新后调用，默认不做处理
	protected void onStockUpdated()
	{
	}
	
	/**
	 * 更新操作栏按钮
	 */
	protected final void updateActionButtons() {
		// Re-attaching share and collect on every call is harmless because the same listener
		// instance is set each time.
		findViewById(R.id.share_ll).setOnClickListener(clickListener);
		findViewById(R.id.collect_ll).setOnClickListener(clickListener);

		TextView collectTv = (TextView) findViewById(R.id.collect_tv);
		boolean isStore = isEbook ? ebook.getIsStore() == 1 : paperBook.getIsStore() == 1;
		collectTv.setSelected(isStore);
		collectTv.setText(isStore ? "已收藏" : "收藏");
		
		View divider = findViewById(R.id.shopping_cart_divider);
		View shoppingCartLl = findViewById(R.id.shopping_cart_ll);
		TextView shoppingCartTv = (TextView) findViewById(R.id.shopping_cart_tv);
		if (isEbook) {
			String mediaIds = mAppInfo.getShoppingCartTotalCountHolder().getMediaIds();
			// An e-book counts as already in the cart when its media id occurs within the comma
			// list built by onAddedToCart.
			boolean isExistOnCart = !TextUtils.isEmpty(mediaIds) && mediaIds.contains(ebook.getMediaId());
			// The button shows if the book can be added or is already in the cart. In the cart, it
			// is disabled, grey and has no listener; otherwise it is clickable.
			if (ebook.isCanAddShoppingCart() || isExistOnCart) {
				shoppingCartLl.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);

				if(isExistOnCart) {
					shoppingCartLl.setOnClickListener(null);
					shoppingCartTv.setText("已加入购物车");
					shoppingCartTv.setEnabled(false);
					shoppingCartTv.setTextColor(getResources().getColor(R.color.text_gray_999999));
				} else {
					shoppingCartLl.setOnClickListener(clickListener);
					shoppingCartTv.setText("加入购物车");
					shoppingCartTv.setEnabled(true);
					shoppingCartTv.setTextColor(getResources().getColor(R.color.text_gray_666666));
				}
			} else {
				shoppingCartLl.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}
		} else {
			StorePaperBookShipHolder storePaperBookShipHolder = paperBookDetail.getStorePaperBookShipHolder();
			// Stock comes from the ship holder unless the holder is null or its error code is
			// "11012", in which case paperBook's stock is used.
			if(storePaperBookShipHolder != null && !"11012".equals(storePaperBookShipHolder.getErrorCode()))
			stockQuantity = storePaperBookShipHolder.getStockQuantity();
			else
			stockQuantity = paperBook.getStockQuantity();
			
			// The stock hook is called only for paper books, after stockQuantity is updated.
			onStockUpdated();
		}
	}

}
