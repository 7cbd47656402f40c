/*
 * Hosts the reader's top "more" popup and owns its single text-to-speech button. After inflation
 * the button is looked up and given a click handler built from this view, while the host supplies
 * its own listener through setButtonClickListener. The other methods let the host read the
 * button's top margin, run or cancel its closing animation, and hide it for PDF books.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.view.DDImageView;

public class TopMorePopView extends RelativeLayout {
    private DDImageView mTTS;
    /**
     * Stored by setButtonClickListener and left package-visible; nothing in this class reads it.
     */
    View.OnClickListener mReaderListener;
    private View.OnClickListener mListener = new TopMoreClickListener(this);

    public TopMorePopView(Context context) {
        super(context);
    }

    public TopMorePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        mReaderListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The button must exist in the inflated layout, because every later method here
        // dereferences mTTS without a null check.
        mTTS = (DDImageView) findViewById(R.id.read_top_tts_iv);

        mTTS.setOnClickListener(mListener);

        updateNightMode();
    }


    public void updateNightMode() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateToolbarStatus();
    }

    private void updateToolbarStatus() {
    }

    /**
     * Any failure returns 0, such as calling this before inflation or when the button's layout
     * params are not RelativeLayout params.
     */
    public int getTTSReleY() {
        int t = 0;
        try {
            t = ((RelativeLayout.LayoutParams) mTTS.getLayoutParams()).topMargin;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public int getTTSPaddingRight() {
        return getPaddingRight();
    }

    public void startTTSAnim(Animation.AnimationListener listener) {
        // The animation is loaded fresh on each call, and its listener is attached before it
        // starts so the listener also sees the start event.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.tts_guide_anim_close);
        anim.setAnimationListener(listener);
        mTTS.startAnimation(anim);
    }

    public void stopTTSAnim() {
        Animation anim = mTTS.getAnimation();
        if (null != anim) {
            anim.cancel();
        }
    }

    /**
     * GONE rather than INVISIBLE, so for PDF books the button also gives up its space in the
     * layout.
     */
    public void initIsPdf(boolean isPdf) {
        if (isPdf) {
            mTTS.setVisibility(View.GONE);
        } else {
            mTTS.setVisibility(View.VISIBLE);
        }

    }

    protected void pringLog(String log) {
        LogM.i(getClass().getSimpleName(), log);
    }
}
