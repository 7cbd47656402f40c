/*
 * Shows a full-screen preview of a share picture. The image file path arrives in the launching
 * intent under PIC_URL_KEY and is decoded straight into an image view, whose clicks go to
 * SharePreviewClickListener. Finishing always reports RESULT_OK, and ShareToSinaWeiboActivity
 * starts this screen with PREVIEW_REQUEST_CODE.
 */
package com.dangdang.reader.dread;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseStatisActivity;
import com.dangdang.zframework.view.DDImageView;

public class ShareImagePreviewActivity extends BaseStatisActivity
{
	public static int PREVIEW_REQUEST_CODE = 0;
	public static String PIC_URL_KEY = "share_picurl";
	private DDImageView 	previewImage;
	private String picPath;
	
	private View.OnClickListener clickListener = new SharePreviewClickListener(this);
	
	@Override
	public void onCreateImpl(Bundle savedInstanceState)
	{
		setContentView(R.layout.share_to_sinaweibo_image_preview);
		previewImage = (DDImageView) findViewById(R.id.share_image_preview);
		previewImage.setOnClickListener(clickListener);
		picPath=getIntent().getStringExtra(PIC_URL_KEY);
		previewImage.setImageBitmap(BitmapFactory.decodeFile(picPath));
	}
	@Override 
	public void finish()
	{
		setResult(RESULT_OK);
		super.finish();
	}
	@Override
	protected void onDestroyImpl() 
	{
	}
}
