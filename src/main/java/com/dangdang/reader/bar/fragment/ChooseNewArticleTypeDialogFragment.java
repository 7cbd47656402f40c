/*
 * A dialog pinned to the bottom of the screen that offers two new-article choices, both reported
 * to one click listener supplied by the caller. The listener must be set with setOnClickListener
 * before the view is created, because onCreateView attaches whatever is stored at that moment to
 * both option views. The caller tells the two choices apart by view id. onCreate applies the
 * dialog style; onStart, once the window exists, stretches it to full width, anchors it at the
 * bottom and lets a touch outside cancel it.
 */
package com.dangdang.reader.bar.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dangdang.reader.R;

public class ChooseNewArticleTypeDialogFragment extends DialogFragment
{
    private View.OnClickListener clickListener;
    
    public void setOnClickListener(View.OnClickListener l)
    {
        clickListener = l;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setStyle(STYLE_NORMAL, R.style.WriteCommentDialog);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity().getApplicationContext());
        View rootView = layoutInflater.inflate(R.layout.dialog_choose_new_article_type, null);
        rootView.findViewById(R.id.type_sub_tv).setOnClickListener(clickListener);
        rootView.findViewById(R.id.type_vote_tv).setOnClickListener(clickListener);
        return rootView;
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is embedded rather than shown as a dialog; the
        // window is only adjusted in the dialog case.
        if (dialog != null)
        {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            dialog.setCanceledOnTouchOutside(true);
        }
    }
}
