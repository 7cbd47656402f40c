/*
 * Handles every click on StrategyBookRecommendWordsActivity. Back and the menu button do nothing
 * while uploading is set. The menu button copies the edited title, content and uploaded images
 * into the activity's strategyBook and returns it as the result. The image controls open the
 * add-image dialog, start the camera or the picker, or delete one image, matched by its local
 * path, from both coverUploads and the grid.
 */
package com.dangdang.reader.strategy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.strategy.cache.StrategyBookCache;
import com.dangdang.reader.strategy.domain.BookCoverUpload;

import java.io.Serializable;

final class RecommendWordsClickListener
    implements android.view.View.OnClickListener
{
    final StrategyBookRecommendWordsActivity activity;

    RecommendWordsClickListener(StrategyBookRecommendWordsActivity strategybookrecommendwordsactivity)
    {
        activity = strategybookrecommendwordsactivity;
    }

    public final void onClick(View view)
    {
        switch (view.getId())
        {
        default:
            return;

        case R.id.common_back: 
            // While an upload is running the screen cannot be closed from here.
            if (!activity.uploading)
            {
                activity.finish();
            }
            return;

        case R.id.common_menu_tv: 
            if (!activity.uploading)
            {
                activity.updateMenuTextColor();
                activity.strategyBook.setRecommendContent(activity.contentEdit.getText().toString());
                activity.strategyBook.setRecommendTitle(activity.titleEdit.getText().toString());
                activity.strategyBook.setRecommendImg(activity.coverUploads);
                Intent intent = new Intent();
                // The caller gets the book under the extra key strategyBook. The cached strategy
                // book is then cleared before the screen finishes.
                intent.putExtra("strategyBook", (Serializable) activity.strategyBook);
                activity.setResult(Activity.RESULT_OK, intent);
                StrategyBookCache.clearStrategyBook();
                activity.finish();
                return;
            }
            break;

        case R.id.add_image_take_photo: 
            activity.addImageDialog.dismiss();
            activity.takePhoto();
            return;

        case R.id.add_image_select: 
            activity.addImageDialog.dismiss();
            activity.pickImages();
            return;

        case R.id.new_article_img: 
            // A slot with no tag holds no picture yet, so tapping it offers the add-image dialog.
            // Tapping a tagged slot does nothing.
            if ((String)view.getTag() == null)
            {
                activity.showAddImageDialog();
                return;
            }
            break;

        case R.id.new_article_img_del: 
            // The tag carries the original local path. The loop removes only the first upload with
            // an equal path and leaves i at its index.
            String s = (String)view.getTag();
            int i = 0;
            do
            {
                if (i >= activity.coverUploads.size())
                {
                    break;
                }
                BookCoverUpload bookcoverupload = activity.coverUploads.get(i);
                if (bookcoverupload.getOrigLocalPath() != null && bookcoverupload.getOrigLocalPath().equals(s))
                {
                    activity.coverUploads.remove(bookcoverupload);
                    break;
                }
                i++;
            } while (true);
            // i is the index of the removed upload: deleting the second of three images removes
            // grid view 1. When nothing matched, i has reached coverUploads.size().
            activity.imageAdapter.removeView(activity.imageGrid, i);
            activity.refreshImageViews(false);
            return;
        }
    }
}
