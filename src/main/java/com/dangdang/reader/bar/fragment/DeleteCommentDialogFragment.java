/*
 * A bottom-anchored confirmation dialog for deleting a comment. onCreateView copies four strings
 * from the arguments bundle into fields, and both the confirm and cancel buttons go to one
 * DeleteCommentClickListener built with this fragment. onStart then widens the window and lets a
 * touch outside cancel it.
 */
package com.dangdang.reader.bar.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dangdang.reader.R;

public class DeleteCommentDialogFragment extends DialogFragment
{
    /**
     * These fields and the handler are package-visible, so the click listener built with this
     * fragment can reach them.
     */
    String mediaDigestId;
    String commentId;
	String commentParentId;

	String targetSource;

	Handler handler;

    /**
     * The listener is created when the fragment is constructed, so it already exists when
     * onCreateView attaches it to both buttons.
     */
    private View.OnClickListener clickListener = new DeleteCommentClickListener(this);

    /**
     * Must be called before a button is tapped if the click listener is to have a handler to use.
     */
    public void setHandler(Handler handler)
    {
        this.handler = handler;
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

		// getArguments must not be null here, so callers have to supply an arguments bundle; a
		// missing key leaves its field null.
		mediaDigestId = getArguments().getString("mediaDigestId");
		commentId = getArguments().getString("commentId");

		commentParentId = getArguments().getString("commentParentId");
		targetSource = getArguments().getString("targetSource");

        View rootView = layoutInflater.inflate(R.layout.custom_dialog, null);

        TextView titleView= (TextView) rootView.findViewById(R.id.title_tv);
        titleView.setText(R.string.delete_comment_tip);

        rootView.findViewById(R.id.confirm_tv).setOnClickListener(clickListener);
        rootView.findViewById(R.id.cancel_tv).setOnClickListener(clickListener);

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        
        Dialog dialog = getDialog();
        // Skipped when the fragment is embedded rather than shown as a dialog, since getDialog
        // then returns null.
        if (dialog != null)
        {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            dialog.setCanceledOnTouchOutside(true);
        }
    }
}
