/*
 * Click handler for one book cell in the plan book chooser. It captures the adapter and the
 * Training that cell shows. On a click it drops fast repeats and hides the keyboard. It then
 * refuses the book with a toast if the book already belongs to an unquit plan or is on the
 * adapter's cannot-add list. Otherwise it toggles the book's selection on whichever of the two
 * chooser activities owns the adapter.
 */
package com.dangdang.reader.readerplan.list;

import android.view.View;

import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.readerplan.ChoosePlanActivity;
import com.dangdang.reader.readerplan.ReadPlanManager;
import com.dangdang.reader.readerplan.UserDefinedPlanSearchActivity;
import com.dangdang.reader.readerplan.domain.Training;
import com.dangdang.reader.readerplan.domain.TrainingReadInfo;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

final class BookClickListener implements View.OnClickListener
{
    /**
     * Package-level access to the adapter's context, planManager, cannotAddMediaIds and isChosen
     * is what lets this class do its checks.
     */
    final ChosenBookAdapter adapter;
    final Training training;

    BookClickListener(ChosenBookAdapter adapter, Training training)
    {
        this.adapter = adapter;
        this.training = training;
    }

    @Override
    public final void onClick(View view)
    {
        // Ignores a click that ClickUtil reports as too fast, so a double tap cannot add and then
        // remove the same book.
        if (!ClickUtil.checkFastClick())
        {
            UiUtil.hideInput(this.adapter.context);
            // The toast and both chooser activities need a BaseReaderActivity context; with any
            // other context the click does nothing beyond hiding input.
            if ((this.adapter.context instanceof BaseReaderActivity))
            {
                // Looks up read info by mtId; that info then decides whether the book already sits
                // in a plan the user has not quit.
                TrainingReadInfo trainingReadInfo = this.adapter.planManager.getTrainingReadInfoByTrainingId(this.training.getMtId());
                boolean inOtherPlan = ReadPlanManager.getInstance(this.adapter.context).isCurrentUserUnQuitTraining(trainingReadInfo);
                // A null cannot-add list means no book is blocked this way; matching is by
                // mediaId.
                boolean cannotAdd = (this.adapter.cannotAddMediaIds != null) && (this.adapter.cannotAddMediaIds.contains(this.training.getMediaId()));
                // Either reason gives the same toast, which tells the user the book is already in
                // another plan and to choose again.
                if (inOtherPlan || cannotAdd)
                    ((BaseReaderActivity)this.adapter.context).showToast("本书已经加入到其他计划中，请重新选择！");
                else if ((this.adapter.context instanceof ChoosePlanActivity))
                {
                    // Toggles selection: a book already chosen (same mediaId) is removed,
                    // otherwise it is added; the activity owns the chosen list.
                    if (this.adapter.isChosen(this.training))
                        ((ChoosePlanActivity)this.adapter.context).removeChooseUserDefinePlanTraining(this.training);
                    else
                        ((ChoosePlanActivity)this.adapter.context).addChooseUserDefinePlanTraining(this.training);
                }
                else if ((this.adapter.context instanceof UserDefinedPlanSearchActivity))
                {
                    // Same toggle for the search screen; a context that is neither chooser
                    // activity gets no action.
                    if (this.adapter.isChosen(this.training))
                        ((UserDefinedPlanSearchActivity)this.adapter.context).removeChooseUserDefinePlanTraining(this.training);
                    else
                        ((UserDefinedPlanSearchActivity)this.adapter.context).addChooseUserDefinePlanTraining(this.training);
                }
            }
        }
    }
}
