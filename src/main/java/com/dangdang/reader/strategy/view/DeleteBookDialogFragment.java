/*
 * Dialog fragment that builds its view in onCreateView and sizes its window in onStart, which runs
 * once the dialog exists. The caller has to set the arguments before the dialog is shown, because
 * onCreateView reads them without a null check. The caller sets the listener separately with
 * setOnClickListener.
 */
package com.dangdang.reader.strategy.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dangdang.reader.R;

/**
 * Bottom confirmation dialog for removing a book from a strategy. The arguments hold the book
 * ("strategyBook") and its position ("position"); confirm hands both to the caller's listener as
 * the tag_1 and tag_2 tags of the clicked view. Either button closes the dialog.
 */
public class DeleteBookDialogFragment extends DialogFragment
{
    /**
     * Nullable; without a listener, confirm only closes the dialog. It is not kept across
     * re-creation, so a restored dialog has no listener until one is set again.
     */
    private View.OnClickListener clickListener;

    public void setOnClickListener(View.OnClickListener l)
    {
        clickListener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.WriteCommentDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity().getApplicationContext());
        // Inflated without a parent, so the root's own layout size is ignored and onStart sets the
        // window size instead.
        View rootView = layoutInflater.inflate(R.layout.custom_dialog, null);

        TextView titleView = (TextView) rootView.findViewById(R.id.title_tv);
        titleView.setText(R.string.delete_strategy_book_tip);

        View confirmView = rootView.findViewById(R.id.confirm_tv);
        confirmView.setTag(R.id.tag_1, getArguments().getSerializable("strategyBook"));
        // position is stored boxed as an Integer. A missing "position" argument gives 0, and a
        // missing book gives a null tag.
        confirmView.setTag(R.id.tag_2, getArguments().getInt("position"));
        confirmView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickListener != null)
                {
                    // The listener runs first and the dialog is then dismissed, whatever the
                    // listener did.
                    clickListener.onClick(v);
                }
                dismiss();
            }
        });
        rootView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog is null when the fragment is used as a plain embedded view, and the sizing is
        // skipped then.
        if (dialog != null)
        {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            dialog.setCanceledOnTouchOutside(true);
        }
    }
}
