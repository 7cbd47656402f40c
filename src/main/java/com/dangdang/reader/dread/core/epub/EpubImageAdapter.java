/*
 * Gallery adapter over image paths. Each getView decrypts the image at its path through DrmWarp,
 * decodes the bytes to a bitmap and shows it in a new or recycled BitmapImageView. With caching
 * on, the decrypted bytes are kept per position for getBitmapData; clear drops the cache and the
 * path list.
 */
package com.dangdang.reader.dread.core.epub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dangdang.reader.dread.jni.DrmWarp;
import com.dangdang.zframework.log.LogM;

import java.util.List;

public final class  EpubImageAdapter extends BaseAdapter implements GalleryAdapter{
	private List<String> items;
	private Context context;
	private boolean cacheEnabled;
	/**
	 * One slot per item, made only when caching is on and the list is non-empty.
	 */
	private byte[][] bitmapCache;
	
	public EpubImageAdapter(Context context, List<String> items, boolean cacheEnabled){
		this.context = context;
		this.items = items;
		this.cacheEnabled = cacheEnabled;

		if(this.cacheEnabled){
			if(items != null && items.size() > 0){
				bitmapCache = new byte[items.size()][];
			}
		}
	}

	@Override
	public final int getCount(){
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int index){
		return items == null ? null : items.get(index);
	}

	@Override
	public final long getItemId(int index){
		return index;

	}
	
	public final byte[] getBitmapData(int position){
		// Null when there is no cache or that position has not been decoded yet.
		return bitmapCache == null ? null : bitmapCache[position];
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent){
		BitmapImageView imageView = convertView == null ? new BitmapImageView(context) : (BitmapImageView) convertView;
		imageView.setTag(Integer.valueOf(position));
		// Decoding runs on every call; if it fails, a recycled view keeps showing its previous
		// image.
		Bitmap bmp = decodeImage(items.get(position), position);
		if(bmp == null){
			LogM.e(getClass().getSimpleName(), " loadImage bmp == null ");
		} else {
			imageView.setImageBitmap(bmp);
		}
		return imageView;
	}
	
	private Bitmap decodeImage(String path, int index){
		Bitmap bitmap;
		if(path == null || path.equals("")){
			bitmap = null;
		}else{
			 DrmWarp drmWarp = DrmWarp.getInstance();
			 // The decrypted bytes are read back from the shared instance, so this call must come
			 // first.
			 drmWarp.deCryptPic(path, getBookType());
			 byte[] afterData = drmWarp.getDeCryptAfterData();
			 if(afterData != null && afterData.length > 0){
				 try {
					 bitmap = BitmapFactory.decodeByteArray(afterData, 0, afterData.length);
					 if(cacheEnabled && bitmapCache != null){
						 bitmapCache[index] = afterData;
					 }
				 } catch (OutOfMemoryError e) {
					 e.printStackTrace();
					 bitmap = null;
				 }catch (Exception e) {
					 e.printStackTrace();
					 bitmap = null;
				 }
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	private static int getBookType(){
		// Falls back to type 2 if reading the app's read info throws.
		int bookType = 2;
		try{
			bookType = ReaderApp.getApp().getReadInfo().getEBookType();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return bookType;
	}
	
	public final void clear(){
		bitmapCache = null;
		if(items != null && items.size() > 0){
			items = null;
		}
	}
	
}
