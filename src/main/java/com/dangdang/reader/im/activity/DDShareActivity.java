/*
 * Sends a share card, and an optional typed note, as IM messages to the one contact passed in the
 * intent. onCreateImpl checks for an IM user and a target roster, saves the roster through
 * RosterDao and fills the preview title, text and cover. Tapping send passes the share body and
 * then the note to sendBody, which stores each message locally as Loading and sends it with a
 * ShareMessageCallback. The screen then awards experience, broadcasts success, sets RESULT_OK and
 * closes with a fade.
 */
package com.dangdang.reader.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.ddim.convert.MessageConverter;
import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.ddim.domain.DDRoster;
import com.dangdang.ddim.domain.DDShareBody;
import com.dangdang.ddim.domain.DDTextBody;
import com.dangdang.ddim.domain.base.DDBaseBody;
import com.dangdang.ddim.manager.DDMessageManager;
import com.dangdang.login.activity.BitmapThumbnailUtil;
import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.handle.AddExperienceHandle;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.im.IMSessionManager;
import com.dangdang.reader.im.roster.RosterDao;
import com.dangdang.zframework.utils.UiUtil;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DDShareActivity extends BaseReaderActivity implements View.OnClickListener
{
    private View rootView;
    private TextView titleText,contentText, cancelText, sendText,sourceText;
    private EditText messageEdit;
    private ImageView coverImage;
    private View contentLayout;
    private DDShareBody shareBody;
    private DDRoster currentUser;
    private DDReaderRoster roster;
    @Override
    protected void onCreateImpl(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_ddshare);
        overridePendingTransition(R.anim.reader_fade_in, 0);
        rootView = findViewById(R.id.activity_ddshare_root_rl);
        // A tap on the dimmed root outside the card closes the screen.
        rootView.setOnClickListener(this);
        contentLayout = findViewById(R.id.activity_ddshare_content_ll);
        // Even a null listener makes the content clickable, so taps inside the card are consumed
        // and do not reach the root's close handler.
        contentLayout.setOnClickListener(null);
        titleText = (TextView) findViewById(R.id.activity_ddshare_title_tv);
        titleText.setMaxLines(2);
        coverImage = (ImageView) findViewById(R.id.activity_ddshare_cover_iv);
        contentText = (TextView) findViewById(R.id.activity_ddshare_content_tv);
        contentText.setMaxLines(3);
        messageEdit = (EditText) findViewById(R.id.activity_ddshare_message_et);
        cancelText = (TextView) findViewById(R.id.activity_ddshare_cancel_tv);
        sourceText = (TextView)findViewById(R.id.client_source);
        sourceText.setText("来自:"+getString(R.string.app_name));
        cancelText.setOnClickListener(this);
        sendText = (TextView) findViewById(R.id.activity_ddshare_send_tv);
        sendText.setOnClickListener(this);
        
        currentUser = IMSessionManager.getInstance().getCurrentUser(this);
        
        Intent intent = getIntent();
        roster = (DDReaderRoster) (intent.getSerializableExtra("intent_key_contact"));
        // The screen closes at once when no IM user is signed in (after a toast and a login
        // broadcast), when no contact was passed, or when the contact is the current user. Only
        // the last branch sets shareBody.
        if (currentUser == null)
        {
            UiUtil.showToast(this, getString(R.string.huanxin_login_error));
            sendBroadcast(new Intent("ACTION_LOGIN_IM"));
            finish();
        }
        else if(roster == null)
        {
        	finish();
        }
        else if(roster.getIMId().equals(currentUser.getIMId()))
        {
        	finish();
        }
        else
        {
            RosterDao roDao = RosterDao.getInstance(this);
            roDao.addOrUpdateRoster(roster, true);
            
            shareBody = (DDShareBody) (intent.getSerializableExtra("intent_key_sharebody"));
            titleText.setText(shareBody.getTitle());
            contentText.setMaxLines(3);
            contentText.setText(shareBody.getShareContent());
            
            String imageUrl = shareBody.getImageUrl();
            Bitmap bmp =null;
			// An empty URL falls back to a fixed remote icon. A URL that does not start with
			// "http" is read as a local path and decoded to a 50dp square thumbnail. If that gives
			// no bitmap, ImageLoader loads the same path.
			if(TextUtils.isEmpty(imageUrl))
			{
				bmp = null;
				imageUrl = "http://images.example/app/icon.png" ;
			}
			else if(!imageUrl.startsWith("http"))
			{
				bmp = BitmapThumbnailUtil.extractThumbNail(imageUrl, UiUtil.dip2px(this, 50), UiUtil.dip2px(this, 50), true);
			}
			
            if(bmp != null)
            {
            	coverImage.setImageBitmap(bmp);
            }
            else
            {
                ImageLoader.getInstance().displayImage(imageUrl, coverImage,new ShareImageLoadingListener(this));
            }
        }
    }

    @Override
    public boolean isSwipeBack()
    {
        return false;
    }

    protected final boolean useStatusBarCompat()
    {
        return false;
    }

    @Override
    protected final int getStatusBarColor()
    {
        return R.color.transparent;
    }
    
    @Override
    public void onClick(View v)
    {
        if (!ImMessageHelper.isFastDoubleClick())
        {
            switch (v.getId())
            {
                case R.id.activity_ddshare_root_rl:
                    finish();
                    break;
                case R.id.activity_ddshare_cancel_tv:
                    finish();
                    break;
                case R.id.activity_ddshare_send_tv:
                    // The share card is sent before the note, so both go in that order. The toast
                    // and the result follow without waiting for either send to finish.
                    sendBody(shareBody);
                    String sendMessage = messageEdit.getText().toString().trim();
                    
                    if(!TextUtils.isEmpty(sendMessage))
                    {
                        //用text body
                        int isOwner = ImMessageHelper.getCurrentUserChannelOwner();
                        int barLevel = ImMessageHelper.getCurrentUserBarLevel();
                        DDBaseBody messageBody = new DDTextBody(currentUser.getUserId(), currentUser.getUserPic(), currentUser.getNickName(), isOwner, barLevel);
                        ((DDTextBody)messageBody).setContent(sendMessage);
                        sendBody(messageBody);
                    }

                    showToast("分享成功!");
                    
                    AddExperienceHandle handle2 = new AddExperienceHandle();
                    handle2.setIsTips(false);
                    handle2.sendRequest(ImMessageHelper.shareData);
                    
                    sendBroadcast(new Intent("action_present_share_success")); 
                    
                    // RESULT_OK tells the starting screen that the share was sent.
                    setResult(RESULT_OK);
                    
                    finish();
                    
                    break;
            }
        }
    }

    private void sendBody(DDBaseBody messageBody)
    {
        if (messageBody == null) return;
        // Builds an empty EMMessage addressed to the contact, then converts it into the local
        // DDMessage form.
        EMMessage emMsg = ImMessageHelper.getEmtpyMsg(roster.getIMId(), messageBody);
        DDMessage message = MessageConverter.covertMsgV2(emMsg);
        //为了让DDMessage知道是哪个联系人的，此处需要补上上这一句。
        message.setImid(roster.getIMId());
        // The message is stored as Loading and read before the send. The callback receives both
        // the EMMessage and this stored DDMessage.
        message.setStatus(DDMessage.Status.Loading);
        message.setIsRead(1);
        DDMessageManager messageManager = DDMessageManager.getInstance(this);
        messageManager.addMessage(message);
        ImMessageHelper.sendEMMessage(roster.getIMId(), emMsg, new ShareMessageCallback(this, emMsg, message));
    }

    @Override
    public void finish()
    {
        super.finish();
        // The fade-out pairs with the fade-in set when the screen opens.
        overridePendingTransition(0, R.anim.reader_fade_out);
    }
    
    @Override
    public boolean isAnimation()
    {
        return false;
    }

    @Override
    protected void onDestroyImpl()
    {
    }
}
