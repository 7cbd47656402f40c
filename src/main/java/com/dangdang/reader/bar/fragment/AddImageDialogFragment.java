/*
 * Builds the sheet in three steps. onCreate picks the dialog style, onCreateView inflates the
 * layout and wires its three rows, and onStart, once the dialog and its window exist, stretches
 * the window to full width and pins it to the bottom. The click listener is read only in
 * onCreateView, so it has to be in place by then.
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

/**
 * Bottom sheet that offers taking a photo or picking images from the album. Both options call the
 * single listener set by the caller, which dismisses the dialog; cancel only dismisses it.
 */
public class AddImageDialogFragment extends DialogFragment
{
    private View.OnClickListener clickListener;

    /**
     * Must be called before the view is created; a listener set later is never attached.
     */
    public void setOnClickListener(View.OnClickListener l)
    {
        clickListener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The style is set in onCreate because it must be chosen before the dialog is built;
        // setting it later has no effect on an existing dialog.
        setStyle(STYLE_NORMAL, R.style.WriteCommentDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflater comes from the application context, not the one passed in, so the views
        // take the application's theme. Inflating with a null parent drops the root element's
        // layout params.
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity().getApplicationContext());
        View rootView = layoutInflater.inflate(R.layout.dialog_add_image, null);
        // If no listener was set, clickListener is null and these two rows get no click action.
        rootView.findViewById(R.id.add_image_take_photo).setOnClickListener(clickListener);
        rootView.findViewById(R.id.add_image_select).setOnClickListener(clickListener);
        // Cancel gets its own listener, so it dismisses the sheet even when no caller listener was
        // set.
        rootView.findViewById(R.id.add_image_cancel).setOnClickListener(new View.OnClickListener()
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
        // getDialog returns null when the fragment is shown embedded rather than as a dialog, so
        // the window setup is skipped then.
        if (dialog != null)
        {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            // Touches outside the sheet cancel it, which closes it the same way as the cancel row.
            dialog.setCanceledOnTouchOutside(true);
        }
    }
}
