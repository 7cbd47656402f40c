/*
 * Status panel that inflates the tip_view layout, which holds a message TextView and a button, and
 * lets callers set the message, an icon above it and an ErrType.
 */
package com.dangdang.reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;

public class TipView extends LinearLayout {
	private ErrType errType;
	private TextView messageView;
	private Button errButton;

	public TipView(Context context) {
		super(context);
		initView(context);
	}

	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with a null root ignores the layout params on the XML root, so the child gets
		// default LinearLayout params when it is added.
		View view = LayoutInflater.from(context).inflate(R.layout.tip_view,
				null);
		messageView = (TextView) view.findViewById(R.id.tv);
		errButton = (Button) view.findViewById(R.id.btn);
		addView(view);
	}

	public ErrType getType() {
		return errType;
	}

	public Button getErrBtn() {
		return errButton;
	}

	public void setType(ErrType type) {
		errType = type;
		// A null type throws a NullPointerException here, after errType has already been set to
		// null.
		switch (type) {
		case NO_NET:
			break;
		case ERROR:

			break;
		case EMPTY:

			break;

		default:
			break;
		}
	}

	public void setType(ErrType type, String str) {
		setType(type);
		// A null or empty string keeps the message that is already shown.
		if (!TextUtils.isEmpty(str))
			messageView.setText(str);
	}

	public void setInfo(int resid, int dlid) {
		// The drawable goes in the top slot at its intrinsic size, so the icon sits above the
		// text.
		Drawable d = getResources().getDrawable(dlid);
		messageView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		messageView.setText(resid);
	}

	public void setInfo(String errorMsg, int dlid) {
		Drawable d = getResources().getDrawable(dlid);
		messageView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		messageView.setText(errorMsg);
	}

	public void setInfo(String str) {
		messageView.setText(str);
	}

	public static enum ErrType {
		NO_NET, ERROR, EMPTY, NET_404
	};
}
