/*
 * Loads one page of borrowed books and posts them to a Handler. The query holds the last borrow
 * authority id seen, a fixed page size of 12 and gzip. getList maps each "borrowList" entry onto a
 * ShelfBook marked BORROW_FULL, and the list goes out as message 101. A failed request posts 102
 * with the inherited result untouched.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.GroupType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.LinkedList;
import java.util.List;

public class GetBorrowListRequest extends BaseStringRequest {

	private final int			pageSize	= 12;

	private Handler				handler;

	private String				id;

	public GetBorrowListRequest(Handler handler, String id) {
		this.handler = handler;
		this.id = id;
	}

	@Override
	public String getAction() {
		return "getBorrowAuthorityList";
	}

	@Override
	public void appendParams(StringBuilder url) {
		// The key is always sent, and an empty or null id leaves it blank for the first page, e.g.
		// "&lastBorrowAuthorityId=&pageSize=12&gzip=yes".
		url.append("&lastBorrowAuthorityId=");
		if(!TextUtils.isEmpty(id)){
			url.append(id);
		}
		url.append("&pageSize=").append(pageSize);
		url.append("&gzip=yes");
	}



	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject errorResult) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			msg.obj = this.result;
			handler.sendMessage(msg);
		}

	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject result) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			this.result.setResult(getList(result));
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

	private List<ShelfBook> getList(JSONObject json) {
		List<ShelfBook> list = new LinkedList<ShelfBook>();
		JSONObject item = null;
		// Any exception, including a missing "borrowList", stops parsing but keeps the books
		// already added, so the result is never null and may be partial.
		try {
			JSONArray array = json.getJSONArray("borrowList");
			for (int i = 0; i < array.size(); i++) {
				item = array.getJSONObject(i);
				ShelfBook book = new ShelfBook();
				book.setAuthorPenname(item.getString("authorName"));
				book.setTitle(item.getString("bookName"));
				book.setCoverPic(item.getString("coverPic"));
				book.setSaleId(item.getString("saleId"));
				book.setMediaId(item.getString("productId"));
				book.setDescs(item.getString("descs"));
				book.setBorrowStartTime(item.getLongValue("creationDate"));
				// Stored as a duration: creationDate 1000 and deadline 5000 give 4000, in whatever
				// unit the server uses.
				book.setBorrowTotalTime(item.getLongValue("deadline") - book.getBorrowStartTime());
				book.setAuthorityId(item.getString("borrowAuthorityId"));
				book.setTryOrFull(ShelfBook.TryOrFull.BORROW_FULL);

				String id = item.getString("categorysId");
				// Missing categories become "", so the group type below gets a non-null name.
				if (id == null) {
					id = "";
				}
				book.setCategoryIds(id);

				String name = item.getString("categorys");
				if (name == null) {
					name = "";
				}
				book.setCategorys(name);

				GroupType gt = new GroupType();
				gt.setName(book.getCategorys());
				book.setGroupType(gt);

				list.add(book);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
