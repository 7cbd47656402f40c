/*
 * Starts SquareActivity on tap with a plain intent that carries no extras, using the context of
 * the BarView it was created for.
 */
package com.dangdang.reader.find.view;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.bar.SquareActivity;

final class SquareClickListener implements View.OnClickListener {
    final BarView barView;

    SquareClickListener(BarView barView) {
        this.barView = barView;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(barView.getContext(), SquareActivity.class);
        barView.getContext().startActivity(intent);
    }
}
