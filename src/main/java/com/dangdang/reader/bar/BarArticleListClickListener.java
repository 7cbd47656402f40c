/*
 * Handles taps on the circle page held by BarArticleListActivity: the title bar, the header
 * (description, admin, members, join, circle image), article rows (images, author, like) and the
 * three entries of the new-article dialog. Most branches start another screen with extras from the
 * activity's barId and barInfo or from tags on the tapped view. The other branches call activity
 * methods. Fast repeat taps are ignored.
 */
package com.dangdang.reader.bar;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.readactivity.NewReadArticleActivity;
import com.dangdang.reader.utils.FirstGuideManager;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class BarArticleListClickListener implements View.OnClickListener {
    final BarArticleListActivity activity;

    BarArticleListClickListener(BarArticleListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (ClickUtil.checkFastClick()) return;
        switch (v.getId()) {
            //返回
            case R.id.bar_info_title_back: {
                activity.finish();
                break;
            }
            //书单
            case R.id.bar_info_title_tv: {
                Intent intent = new Intent(activity, BarBookListActivity.class);
                intent.putExtra("barId", activity.barId);
                // barName is added only once barInfo has loaded; otherwise the book list gets
                // barId alone.
                if (activity.barInfo != null) {
                    intent.putExtra("barName", activity.barInfo.getBarName());
                }
                activity.startActivity(intent);
                break;
            }
            //分享
            case R.id.bar_info_title_share: {
                activity.shareBar();
                break;
            }
            //+
            case R.id.bar_info_title_new_article: {
                // Checks checkTokenValid rather than isLogin. Without a valid token, login opens
                // with request code 104. With one, the dialog opens only once barInfo has loaded.
                if (!activity.userManager.checkTokenValid()) {
                    activity.gotoLogin(104);
                } else if (activity.barInfo != null) {
                    activity.showNewArticleDialog();
                }
                break;
            }
            //引导图
            case R.id.bar_guide: {
                // Removes the guide overlay from rootLayout, drops the reference and stores false
                // for IS_FIRST_BAR_BOOK_GUIDE. The null check makes a second tap do nothing.
                if (activity.guideView != null) {
                    activity.rootLayout.removeView(activity.guideView);
                    activity.guideView = null;
                    System.gc();
                    FirstGuideManager.getInstance(activity).setFirstGuide(FirstGuideManager.FirstGuideTag.IS_FIRST_BAR_BOOK_GUIDE, false);
                }
                break;
            }
            //desc的伸展
            case R.id.bar_info_head_desc_expand: {
                activity.expandDesc();
                break;
            }
            //desc的收缩
            case R.id.bar_info_head_desc_collapse: {
                activity.collapseDesc();
                break;
            }
            //群主和管理员按钮
            case R.id.bar_info_head_admin_tv: {
                String pubCustId = (String) v.getTag(R.id.tag_1);
                String nickName = (String) v.getTag(R.id.tag_2);
                // An empty pubCustId in tag_1 leads to applyForAdmin; otherwise that admin's
                // profile opens with the nickname from tag_2.
                if (StringUtil.isEmpty(pubCustId)) {
                    activity.applyForAdmin();
                } else {
                    OtherPersonalActivity.launch(activity, pubCustId, nickName);
                }

                break;
            }
            //成员
            case R.id.bar_info_head_member_title:
            case R.id.bar_info_head_member_tv: {
                Intent intent = new Intent(activity, BarMemberListActivity.class);
                intent.putExtra("barId", activity.barId);
                activity.startActivity(intent);
                break;
            }
            //加入圈子
            case R.id.bar_info_head_join_tv: {
                // The tapped view is cast to TextView, so only a TextView may carry this id.
                activity.joinOrQuitBar((TextView) v);
                break;
            }
            //圈子头像
            case R.id.bar_info_head_image: {
                // Opens SetBarPicActivity (type 101, request code 100) only when the pubCustId in
                // barInfo's user info equals the logged-in user id. Each link of the chain is
                // null-checked first, and any other tap does nothing.
                if (activity.barInfo != null && activity.barInfo.getUserBaseInfo() != null && activity.barInfo.getUserBaseInfo().getPubCustId() != null &&
                        activity.userManager.getUserId() != null && activity.barInfo.getUserBaseInfo().getPubCustId().equals(activity.userManager.getUserId())) {
                    Intent intent = new Intent(activity, SetBarPicActivity.class);
                    intent.putExtra("barId", activity.barId);
                    intent.putExtra("type", 101);
                    intent.putExtra("barImgUrl", activity.barInfo.getBarImgUrl());
                    activity.startActivityForResult(intent, 100);
                }
                break;
            }
            //图片
            case R.id.vote_item_img1:
            case R.id.vote_item_img2:
            case R.id.vote_item_img3:
            case R.id.article_item_image1:
            case R.id.article_item_image2:
            case R.id.article_item_image3: {
                // tag_1 holds the image URL array and tag_2 the article id; with no array, nothing
                // happens.
                String[] images = (String[]) v.getTag(R.id.tag_1);
                String mediaDigestId = (String) v.getTag(R.id.tag_2);
                if (images != null) {
                    List<String> imageInfos = new ArrayList<String>();
                    imageInfos.addAll(Arrays.asList(images));
                    activity.showImage(v, images, mediaDigestId);
                }
                break;
            }
            //成员点击头像或者名字
            case R.id.article_item_user_avatar:
            case R.id.article_item_user_name: {
                // The row's default tag holds the ArticleListItem. Without user info, the profile
                // opens with empty id and name.
                ArticleListItem item = (ArticleListItem) v.getTag();
                String pubCustId = "";
                String nickName = "";
                if (item.getUserBaseInfo() != null) {
                    pubCustId = item.getUserBaseInfo().getPubCustId();
                    nickName = item.getUserBaseInfo().getNickName();
                }
                OtherPersonalActivity.launch(activity, pubCustId, nickName);
                break;
            }
            //点赞
            case R.id.article_item_like_tv:
            case R.id.article_item_like_iv: {
                activity.likeArticle(v);
                break;
            }
            //去书城看看
            case R.id.to_bookstore: {
                // Each dialog entry dismisses newArticleDialog before launching, so that dialog
                // must already exist. Request codes 107, 102 and 106 tell the returning screens
                // apart.
                activity.newArticleDialog.dismiss();
                NewReadArticleActivity.launch(activity, activity.barInfo, activity.barId, null, 107, true);
                break;
            }
            //本地导入
            case R.id.local_import: {
                activity.newArticleDialog.dismiss();
                NewArticleActivity.launch(activity, activity.barId, 102, activity.objectId, activity.barInfo);
                break;
            }
            //添加我已购买的书
            case R.id.add_has_buy_book_btn: {
                activity.newArticleDialog.dismiss();
                NewVoteArticleActivity.launch(activity, activity.barInfo, activity.barId, 106);
                break;
            }
        }
    }

}
