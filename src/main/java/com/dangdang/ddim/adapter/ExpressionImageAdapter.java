/*
 * Supplies square image cells for one page of the expression grid. Each item string is a drawable
 * name that is resolved to a resource at display time.
 */
package com.dangdang.ddim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dangdang.ddim.R;
import com.dangdang.ddim.convert.SmileUtils;

import java.util.List;

// ImageAdapter
public final class ExpressionImageAdapter extends ArrayAdapter<String> {

    private int imageSize = 0;

    public ExpressionImageAdapter(Context context, List<String> data) {
        super(context, 0, data);
        // The cell edge is the screen width divided by SmileUtils.columns, minus columns pixels.
        // With a 1080-pixel screen and 5 columns that is 216 - 5 = 211. It is read once here, so
        // SmileUtils.initExpression must run before the adapter is built.
        imageSize = context.getResources().getDisplayMetrics().widthPixels / SmileUtils.columns - SmileUtils.columns;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled view to reuse.
            convertView = View.inflate(getContext(), R.layout.view_expression_image, null);
        }
        convertView.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
        ImageView imageView = (ImageView) convertView.findViewById(R.id.view_expression_iv);
        String pics = getItem(position);
        // getIdentifier returns 0 when no drawable has this name.
        int drawableId = getContext().getResources().getIdentifier(pics, "drawable", getContext().getPackageName());
        imageView.setImageResource(drawableId);
        return convertView;
    }
}
