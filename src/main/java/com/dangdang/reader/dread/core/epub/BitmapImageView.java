/*
 * Shows a bitmap and hands each non-null one to a PdfBitmapHolder, so releaseBitmap can later drop
 * it through that holder.
 */
package com.dangdang.reader.dread.core.epub;

import android.content.Context;
import android.graphics.Bitmap;

import com.dangdang.reader.dread.format.pdf.PdfBitmapHolder;
import com.dangdang.zframework.view.DDImageView;

public final class BitmapImageView extends DDImageView{
	
	private PdfBitmapHolder bitmapHolder = new PdfBitmapHolder();

	public BitmapImageView(Context context) {
		super(context);
	}
	
	@Override
	public final void setImageBitmap(Bitmap bitmap){
		// A null bitmap clears the view but leaves the holder's bitmap as it was.
		if(bitmap != null){
			bitmapHolder.setBm(bitmap);
		}
		super.setImageBitmap(bitmap);
	}
	
	public final void releaseBitmap(){
		bitmapHolder.drop();
	}
	
}
