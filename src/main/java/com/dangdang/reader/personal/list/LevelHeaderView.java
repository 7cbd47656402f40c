/*
 * Shows the user's level header. The constructor inflates the level_header_view layout into this
 * RelativeLayout, and handleLevel fills it from a PersonalIntegralHolder: current experience,
 * experience still needed, the previous and next honor tiles, and a progress bar. handleLevel only
 * ever hides the side tiles and their lines and never shows them again. A side tile hidden by one
 * call therefore stays hidden on later calls with new data.
 */
package com.dangdang.reader.personal.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.custom.ProgressView;
import com.dangdang.reader.personal.domain.PersonalIntegralHolder;
import com.dangdang.reader.utils.Utils;

public final class LevelHeaderView extends RelativeLayout {

    private Context context;

    private View levelView;

    private int paddingValue = 0;

    public LevelHeaderView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater.from(getContext()).inflate(R.layout.level_header_view, this);
        levelView = findViewById(R.id.level);
    }

    public void handleLevel(PersonalIntegralHolder holder) {
        levelView.setVisibility(View.VISIBLE);

        int currentGrade = holder.currentGrade;
        // current task
        View tmpView = findViewById(R.id.level_task_current);
        // The current and next task views reuse the same child ids, so each child lookup goes
        // through its parent tile found just before; the left and right honor tiles work the same
        // way.
        TextView levelTV = (TextView) tmpView.findViewById(R.id.personal_level);
        levelTV.setText(holder.accountExperienceTotal + "");
        TextView expTV = (TextView) tmpView.findViewById(R.id.personal_level_experience);
        expTV.setText(R.string.personal_current_level_flag);

        // next task
        tmpView = findViewById(R.id.level_task_next);
        levelTV = (TextView) tmpView.findViewById(R.id.personal_level);
        // Experience still needed for the next level, clamped at 0. For example, 1000 next-level
        // experience and a total of 1200 shows 0 rather than -200.
        long needTask = holder.nextHonorLevelExperience - holder.accountExperienceTotal;
        if (needTask < 0) {
            needTask = 0;
        }

        // A nextHonorLevel of 0 makes the needed-experience number invisible but keeps its space;
        // its text is still set below.
        if (holder.nextHonorLevel == 0) {
            levelTV.setVisibility(View.INVISIBLE);
        } else {
            levelTV.setVisibility(View.VISIBLE);
        }
        levelTV.setText(String.valueOf(needTask));
        expTV = (TextView) tmpView.findViewById(R.id.personal_level_experience);
        expTV.setText(R.string.personal_next_level_flag);

        // level left
        tmpView = findViewById(R.id.level_task_left);
        // The previous-level tile is always drawn at 40% opacity.
        tmpView.setAlpha(0.4f);
        // For grades 0, 1 and 2 the left tile and its connecting line are hidden, though the
        // tile's contents are still filled in below.
        if (currentGrade == 0 || currentGrade == 1 || currentGrade == 2) {
            tmpView.setVisibility(View.INVISIBLE);
            findViewById(R.id.line_left).setVisibility(View.INVISIBLE);
        }
        ImageView honorIcon = (ImageView) tmpView.findViewById(R.id.honor_icon);
        honorIcon.setImageResource(Utils.getHonor(holder.preHonorLevel));
        TextView honorTitle = (TextView) tmpView.findViewById(R.id.honor_title);
        honorTitle.setText(holder.preHonorTitle);
        TextView expTotal = (TextView) tmpView.findViewById(R.id.personal_honor_experience);
        expTotal.setText(holder.preHonorLevelExperience + "");

        // level right
        tmpView = findViewById(R.id.level_task_right);
        // At grade 50, or when nextHonorLevel is 0, the right tile and its line are hidden.
        if (currentGrade == 50 || holder.nextHonorLevel == 0) {
            tmpView.setVisibility(View.INVISIBLE);
            findViewById(R.id.line_right).setVisibility(View.INVISIBLE);
        }
        honorIcon = (ImageView) tmpView.findViewById(R.id.honor_icon);
        honorIcon.setImageResource(Utils.getHonor(holder.nextHonorLevel));
        honorTitle = (TextView) tmpView.findViewById(R.id.honor_title);
        honorTitle.setText(holder.nextHonorTitle);
        expTotal = (TextView) tmpView.findViewById(R.id.personal_honor_experience);
        expTotal.setText(holder.nextHonorLevelExperience + "");

        // progress
        ProgressView progress = (ProgressView) findViewById(R.id.progress);
        // degree is the percentage of the level span still left to earn. With
        // nextHonorLevelExperience 1000, currentExperience 500 and a total of 700, it is
        // (1000-700)/(1000-500)*100 = 60, so the bar shows 100-60 = 40.
        float degree = (float)(holder.nextHonorLevelExperience - holder.accountExperienceTotal) / (float)(holder.nextHonorLevelExperience - holder.currentExperience) * 100.0f;
        // A nextGrade of 0 hides both side tiles and both lines and forces degree to 0, which
        // fills the bar completely.
        if (holder.nextGrade == 0) {
            findViewById(R.id.level_task_left).setVisibility(View.INVISIBLE);
            findViewById(R.id.level_task_right).setVisibility(View.INVISIBLE);
            findViewById(R.id.line_left).setVisibility(View.INVISIBLE);
            findViewById(R.id.line_right).setVisibility(View.INVISIBLE);
            degree = 0;
        }
        // The value is capped at 100 so the bar never goes below 0, and floored at 0 so the bar
        // never goes past 100.
        progress.setProgress(100 - (degree > 100 ? 100 : (degree < 0 ? 0 : degree)), true);

        // level icon
        ((ImageView) findViewById(R.id.current_honor)).setImageResource(Utils.getHonor(holder.currentGrade));
        ((TextView) findViewById(R.id.honor)).setText(holder.honor);
    }

}
