/*
 * List adapter that lays out plan books in rows of three for choosing books for a user-defined
 * plan. Callers hand it the book list, the currently chosen books and a list of media ids that
 * cannot be added. It keeps references to those lists, so later changes show once rows are
 * rebuilt. getCount turns the book count into a row count. getView fills each row with up to three
 * cells: cover, title, author, price, day and minute texts, and a select icon. Each cell gets its
 * own BookClickListener, which uses isChosen, planManager and the cannot-add list.
 */
package com.dangdang.reader.readerplan.list;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChosenBookAdapter extends ShelfBaseAdapter
{
    /**
     * Kept by reference; isChosen reads it on every row build, so selection icons follow whatever
     * the owning activity has put in this list.
     */
    private ArrayList<Training> chosenTrainings;
    /**
     * Package-private so BookClickListener can check it; may be null.
     */
    ArrayList<String> cannotAddMediaIds;
    /**
     * A field initializer runs after the superclass constructor returns, so it sees the context
     * that constructor stored.
     */
    ReadPlanManager planManager = ReadPlanManager.getInstance(this.context);
    private ArrayList<Training> trainings;

    public ChosenBookAdapter(Context context)
    {
        super(context, "UserDefinedPlanChooseBookListAdapter");
    }

    public final void setCannotAddList(ArrayList<String> cannotAddMediaIds)
    {
        this.cannotAddMediaIds = cannotAddMediaIds;
    }

    public final void setChooseTrainingList(ArrayList<Training> chosenTrainings)
    {
        this.chosenTrainings = chosenTrainings;
    }

    public final void setData(ArrayList<Training> trainings)
    {
        this.trainings = trainings;
    }

    // three books per row
    @Override
    public final int getCount()
    {
        // Rounds up to whole rows: 7 books give (2+7)/3 = 3 rows with one book in the last, 6 give
        // 2, and an empty list gives 0.
        return this.trainings == null ? 0 : (2 + this.trainings.size()) / 3;
    }

    @Override
    public final Object getItem(int position)
    {
        // Rows have no single item, so callers must take books from the data list, not from
        // getItem.
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    protected final View getView(int position, View convertView)
    {
        ItemHolder holder;
        // A recycled row keeps its holder in the view tag, so only new rows inflate the layout and
        // look up the container.
        if (convertView == null)
        {
            convertView = View.inflate(this.context, R.layout.rp_recommend_plan_can_choose_book_list_item, null);
            holder = new ItemHolder();
            holder.container = (LinearLayout)convertView.findViewById(R.id.book_item_ll);
            convertView.setTag(holder);
        }
        else
            holder = (ItemHolder)convertView.getTag();
        // A recycled row still holds the cells of the row it showed before, so they are cleared
        // before new cells are added.
        holder.container.removeAllViews();
        // Takes up to three books starting at index position*3 and stops at the list end; for
        // example row 2 of 7 books shows only index 6.
        for (int i = 0; (i < 3) && (this.trainings.size() > position * 3 + i); i++)
        {
            Training training = this.trainings.get(i + position * 3);
            LinearLayout container = holder.container;
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.rp_recommend_plan_list_item_book, null);
            RelativeLayout itemLayout = (RelativeLayout)itemView.findViewById(R.id.book_item_rl);
            // Each cell is a third of the display width; the height wraps its content.
            int j = DeviceUtil.getInstance(this.context).getDisplayWidth() / 3;
            itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(j, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // Column 0 aligns left, column 2 right and column 1 center.
            if (i % 3 == 0)
            {
                itemLayout.setGravity(Gravity.LEFT);
            }
            else
            {
                // Because i is below 3, k % 3 == 0 only when i is 2, giving right alignment; i of
                // 1 centers.
                int k = i + 1;
                if (k % 3 == 0)
                    itemLayout.setGravity(Gravity.RIGHT);
                else
                    itemLayout.setGravity(Gravity.CENTER);
            }
            // A new listener per cell, bound to this cell's Training, so a click acts on the right
            // book even after the row view is reused.
            itemLayout.setOnClickListener(new BookClickListener(this, training));
            ImageView coverView = (ImageView)itemView.findViewById(R.id.book_cover_iv);
            // Asks for a size-adjusted cover URL and uses the default cover drawable as the
            // placeholder.
            ImageManager.getInstance().dislayImage(ImageConfig.getBookCoverBySize(training.getCoverPic(), "168X240"), coverView, R.drawable.default_cover);
            ((ImageView)itemView.findViewById(R.id.book_tag_iv)).setVisibility(View.GONE);
            ImageView selectView = (ImageView)itemView.findViewById(R.id.select_iv);
            selectView.setVisibility(View.VISIBLE);
            ImageView disableView = (ImageView)itemView.findViewById(R.id.disable_iv);
            TextView disableText = (TextView)itemView.findViewById(R.id.disable_tv);
            // INVISIBLE hides the disabled marks but keeps their space in the cell.
            disableView.setVisibility(View.INVISIBLE);
            disableText.setVisibility(View.INVISIBLE);
            selectView.setVisibility(View.VISIBLE);
            // The icon reflects the chosen list at build time; it changes only when the row is
            // built again.
            if (isChosen(training))
                selectView.setImageResource(R.drawable.icon_rp_training_select);
            else
                selectView.setImageResource(R.drawable.icon_rp_training_unselect);
            ((TextView)itemView.findViewById(R.id.book_name_tv)).setLines(2);
            ((TextView)itemView.findViewById(R.id.book_name_tv)).setText(training.getTitle());
            ((TextView)itemView.findViewById(R.id.book_author_tv)).setText(training.getAuthorName());
            TextView priceView = (TextView)itemView.findViewById(R.id.book_price_tv);
            // A price of 0 shows the free label; any other price goes through Utils.getFormatPrice
            // after the yuan sign.
            if (training.getTrainingPrice() == 0)
                priceView.setText("价格：免费");
            else
                priceView.setText("价格：￥" + Utils.getFormatPrice(training.getTrainingPrice()));
            ((TextView)itemView.findViewById(R.id.days_tv)).setText(getTimeDescription(training));
            ((TextView)itemView.findViewById(R.id.minutes_tv)).setText(getMinuetsDescription(training));
            container.addView(itemView);
        }
        return convertView;
    }

    /**
     * Matches by mediaId, not by object identity, with a linear scan; a null or empty chosen list
     * or a null training gives false.
     */
    final boolean isChosen(Training training)
    {
        if ((this.chosenTrainings == null) || (this.chosenTrainings.size() == 0) || (training == null))
            return false;
        Iterator<Training> iterator = this.chosenTrainings.iterator();
        while (iterator.hasNext())
        {
            if (iterator.next().getMediaId().equals(training.getMediaId()))
                return true;
        }
        return false;
    }

    //在SpannableString特定元素上添加特定颜色
    private CharSequence getMinuetsDescription(Training training)
    {
        CharSequence description;
        if (training == null)
            description = "";
        else
        {
            ArrayList spans = new ArrayList();
            //读多久，给用户一个合理的估计
            String str = "**" + training.getDayMinute() + "**";
            spans.add(new ForegroundColorSpan(this.context.getResources().getColor(R.color.red_ff4e4e)));
            description = StringUtil.colorToText("每天" + str + "分钟", spans, "**");
        }
        return description;
    }

    //在SpannableString特定元素上添加特定颜色
    private CharSequence getTimeDescription(Training training)
    {
        CharSequence description;
        if (training == null)
            description = "";
        else
        {
            ArrayList spans = new ArrayList();
            //读多久，给用户一个合理的估计
            String str = "**" + training.getTotalFinishTime() + "**";
            spans.add(new ForegroundColorSpan(this.context.getResources().getColor(R.color.red_ff4e4e)));
            description = StringUtil.colorToText("预计" + str + "天读完", spans, "**");
        }
        return description;
    }
    //静态类
    private static final class ItemHolder
    {
        /**
         * The row's horizontal layout that the three book cells are added to.
         */
        LinearLayout container;
    }
}
