/*
 * Builds an avatar widget: a full-size image view, either circular or rounded-corner as chosen by
 * XML attributes, with a small badge image pinned to its bottom-right corner. Every constructor
 * runs applyAttributes once to create both children. The setHeader overloads then fill the image
 * from a user's image URL, a resource id or a bitmap, and show or hide the badge from a
 * channel-owner flag. getHeaderView hands out the inner image so callers can change it directly.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.view.roundedimageview.RoundedImageView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.StringUtil;
import com.dangdang.zframework.view.CircularImage;
import com.dangdang.zframework.view.DDImageView;

public class HeaderView extends RelativeLayout
{
    private ImageView headerImage;
    private ImageView channelBadge;
    
    public HeaderView(Context context)
    {
        super(context);
        applyAttributes(null);
    }

    public HeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyAttributes(attrs);
    }
    
    public HeaderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }
    
    /**
     * When attrs is null (the view is built in code), the defaults below hold: a circular shape,
     * no background, no source, no padding and the default badge icon. The TypedArray is read by
     * position 0 to 5, so these reads depend on the order of attributes in the HeaderView
     * styleable.
     */
    private void applyAttributes(AttributeSet attrs)
    {
        boolean isCyclic = true;
        int headerBgId = -1;
        int headerSrc = -1;
        float cornerRadius = 0;
        int padding = -1;
        int channelBadgeRes = R.drawable.icon_user_tag_channel_v_24;
        if (attrs != null)
        {
            Context context = getContext().getApplicationContext();
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderView);
            isCyclic = a.getBoolean(0, true);
            headerBgId = a.getResourceId(1, -1);
            headerSrc = a.getResourceId(2, -1);
            // An unset radius falls back to -1, so the > 0 check below leaves the rounded view's
            // own radius in place.
            cornerRadius = (float) a.getDimensionPixelSize(3, -1);
            padding = a.getDimensionPixelSize(4, -1);
            channelBadgeRes = a.getResourceId(5, R.drawable.icon_user_tag_channel_v_24);
            // The array is released to its pool here and must not be read after this call.
            a.recycle();
        }
        
        // The corner radius is used only by the rounded variant; a circular image ignores it.
        if(isCyclic) {
            headerImage = new CircularImage(getContext());
        } else {
            headerImage = new RoundedImageView(getContext());
            if(cornerRadius > 0) {
                ((RoundedImageView) headerImage).setCornerRadius(cornerRadius);
            }
        }
        
        // A padding of 0 or an unset padding (-1) leaves the image's padding untouched.
        if (padding > 0) {
            headerImage.setPadding(padding, padding, padding, padding);
        }

        // A value of -1 means the attribute was absent, so no resource is applied.
        if (headerBgId != -1)
        {
            headerImage.setBackgroundResource(headerBgId);
        }
        if (headerSrc != -1)
        {
            headerImage.setImageResource(headerSrc);
        }
        
        // The image is added before the badge, so the badge is drawn on top of it.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(headerImage, layoutParams);

        channelBadge = new DDImageView(getContext());
        // The badge starts INVISIBLE, which keeps its layout space, until a setHeader call decides
        // whether to show it.
        channelBadge.setVisibility(INVISIBLE);
        channelBadge.setImageResource(channelBadgeRes);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        addView(channelBadge, layoutParams);
    }

    public void setHeader(UserBaseInfo user)
    {
        setHeader(user, -1);
    }
    
    /**
     * A negative defaultResId, such as the -1 from the one-argument overload, becomes
     * user_default. The image is loaded only when the user has a non-empty image URL; otherwise
     * the current image stays. Non-owners get a GONE badge here, while setHeader(int, int) uses
     * INVISIBLE.
     */
    public void setHeader(UserBaseInfo user, int defaultResId)
    {
        if (defaultResId < 0)
        {
            defaultResId = R.drawable.user_default;
        }

        if (user != null && !StringUtil.isEmpty(user.getCustImg()))
        {
            ImageManager.getInstance().dislayImage(user.getCustImg(), headerImage, defaultResId);
        }
        if (user != null && user.getChannelOwner() == 1)
        {
            channelBadge.setVisibility(VISIBLE);
        }
        else
        {
            channelBadge.setVisibility(GONE);
        }
    }

    /**
     * A defaultResId of 0 or below leaves the image as it is. Only a channelOwner value of exactly
     * 1 shows the badge.
     */
    public void setHeader(int defaultResId, int channelOwner)
    {
        if (defaultResId > 0)
        {
            headerImage.setImageResource(defaultResId);
        }
        if (channelOwner == 1)
        {
            channelBadge.setVisibility(VISIBLE);
        }
        else
        {
            channelBadge.setVisibility(INVISIBLE);
        }
    }
    
    public void setHeader(Bitmap bitmap)
    {
        // A null or recycled bitmap is skipped, because drawing a recycled bitmap throws at draw
        // time.
        if(bitmap != null && !bitmap.isRecycled())
        {
            headerImage.setImageBitmap(bitmap);
        }
    }
    
    public ImageView getHeaderView()
    {
        return headerImage;
    }
}
