/*
 * Adapter for phone contact search results. Each row shows a portrait loaded from the contact's
 * uri when there is one, the contact name, and the number with the search key highlighted. The key
 * is set separately through setKey and takes effect for rows bound after it changes. getItem
 * returns null and getItemId returns 0, so callers identify rows by position.
 */
package com.dangdang.reader.im.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.common.domain.PhoneBean;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;

import java.util.List;

public final class PhoneResultAdapter extends ShelfBaseAdapter
{
    /**
     * Held by reference, so the row count follows whatever the caller puts in this list.
     */
    private List<PhoneBean> phoneBeans;
    private String key;

    public PhoneResultAdapter(Context context, List<PhoneBean> phoneBeans)
    {
        super(context, "PhoneResultAdapter");
        this.phoneBeans = phoneBeans;
    }

    public final void setKey(String key)
    {
        this.key = key;
    }

    @Override
    public final int getCount()
    {
        return this.phoneBeans.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return null;
    }

    @Override
    public final long getItemId(int i)
    {
        return 0;
    }

    @Override
    public final View getView(int i, View convertView)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = View.inflate(this.context, R.layout.item_phone_result, null);
            holder = new ViewHolder();
            holder.portrait = (ImageView) convertView.findViewById(R.id.item_phone_result_portrait_iv);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_phone_result_name_tv);
            holder.numberText = (TextView) convertView.findViewById(R.id.item_phone_result_number_tv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        PhoneBean phone = this.phoneBeans.get(i);
        // A contact with no uri shows the default circle portrait. Otherwise the uri string goes
        // to the base class's cover loader, with the same default drawable passed in.
        if(phone.uri != null){
            String cover = phone.uri.toString();
            this.displayCover(holder.portrait, cover, R.drawable.user_default_circle, "");
        }else{
            holder.portrait.setImageResource(R.drawable.user_default_circle);
        }
        holder.nameText.setText(phone.phoneName);
        // Only the first occurrence of the key is colored: key "12" in "5551234" colors characters
        // 3 up to 5, end excluded.
        if (!TextUtils.isEmpty(key))
        {
            SpannableString sp = new SpannableString(phone.phoneNumber);
            int firstIndex = phone.phoneNumber.indexOf(key);
            int lastIndex = firstIndex + key.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_2390ec));
            sp.setSpan(colorSpan, firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.numberText.setText(sp);
        }
        else
        {
            // An empty or null key shows the plain number, which also clears any highlight left on
            // a recycled row.
            holder.numberText.setText(phone.phoneNumber);
        }
        return convertView;
    }

    private static final class ViewHolder
    {
        ImageView portrait;
        TextView nameText;
        TextView numberText;
    }
}
