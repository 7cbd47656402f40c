/*
 * Routes taps on the article screen to actions on the ViewArticleActivity it holds, switching on
 * the tapped view's id. Each branch reads the activity's package-visible state (articleInfo,
 * mediaDigestId, planId, rootLayout, requestHandler) and then either opens another screen or
 * builds a request and passes it to activity.sendRequest, with the reply going to requestHandler.
 * Actions that need an account first check userManager.isLogin(). If the user is not logged in,
 * they open login with getRefreshRequestCode() as the request code. Fast repeat taps are dropped
 * before any branch runs.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.reader.personal.OtherPersonalActivity;
import com.dangdang.reader.readactivity.ReadActivityMemberRankListActivity;
import com.dangdang.reader.readerplan.PlanBuyHelper;
import com.dangdang.reader.readerplan.PlanDetailActivity;
import com.dangdang.reader.readerplan.UnJoinPlanDetailActivity;
import com.dangdang.reader.readerplan.domain.ReaderPlan;
import com.dangdang.reader.request.BarVoteRequest;
import com.dangdang.reader.request.DDReaderStoreUpCancelRequest;
import com.dangdang.reader.request.DDReaderStoreUpSaveRequest;
import com.dangdang.reader.request.JoinFreeReadPlanRequest;
import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.zframework.utils.ClickUtil;

final class ArticleClickListener implements View.OnClickListener {
    /**
     * Screen whose fields and methods every branch uses; set once in the constructor.
     */
    final ViewArticleActivity activity;

    ArticleClickListener(ViewArticleActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {

        // When ClickUtil reports a fast repeat, the tap is ignored for every id, the back button
        // included.
        if (ClickUtil.checkFastClick()) return;

        switch (v.getId()) {
            case R.id.common_back: {
                activity.finish();
                break;
            }
            case R.id.common_menu_btn: {
                activity.showOrHideMenu();
                break;
            }
            case R.id.common_menu_btn2: {
                // Toggles the favorite state. If articleInfo.isStoreUp() is true, a cancel request
                // is sent; otherwise a save request is sent with "post" as its first argument.
                // While articleInfo is still null nothing happens, and no loading indicator is
                // shown.
                if (activity.userManager.isLogin()) {
                    if (activity.articleInfo != null) {
                        activity.showGifLoadingByUi(activity.rootLayout, -1);
                        if (activity.articleInfo.isStoreUp()) {
                            DDReaderStoreUpCancelRequest request = new DDReaderStoreUpCancelRequest(activity.mediaDigestId, activity.requestHandler);
                            activity.sendRequest(request);
                        } else {
                            DDReaderStoreUpSaveRequest request = new DDReaderStoreUpSaveRequest("post", activity.mediaDigestId, activity.requestHandler);
                            activity.sendRequest(request);
                        }
                    }
                } else {
                    activity.gotoLogin(activity.getRefreshRequestCode());
                }
                break;
            }
            //写评论
            case R.id.view_article_write_comment:
            case R.id.view_article_comment_pic: {
                // All-null arguments open the dialog for a comment on the article itself;
                // ArticleReplyClickListener.onTextClick uses the same method with a target
                // comment.
                activity.showWriteCommentDialog(null, null, null, null);
                break;
            }
            //点赞
            case R.id.view_article_like: {
                if (!activity.userManager.isLogin()) {
                    activity.gotoLogin(activity.getRefreshRequestCode());
                    return;
                }
                // Liking needs login, while sharing below does not.
                activity.praiseArticle();
                break;
            }
            //分享
            case R.id.view_article_share: {
                activity.shareArticle();
                break;
            }
            //参与
            case R.id.attend_btn: {
                if (activity.userManager.isLogin()) {
                    // getPlanActivityInfo() is used without a null check, so the plan info must
                    // already be loaded before this button is tapped.
                    ReadActivityInfo info = activity.articleInfo.getPlanActivityInfo();
                    // Quit status 1 blocks rejoining and shows only the toast.
                    if (info.getIsQuitPlanStatus() == 1) {
                        activity.showToast(activity.getString(R.string.ra_quit_join_toast));
                        return;
                    }
                    // Not yet in the plan (isJoinPlan 0), so a ReaderPlan is built from the
                    // activity info. The numeric plan id becomes a string by concatenation with
                    // "", e.g. 42 becomes "42".
                    if (info.getIsJoinPlan() == 0) {
                        ReaderPlan plan = new ReaderPlan();
                        plan.setPlanId(info.getPlanId() + "");
                        plan.setPlanPrice(info.getPlanPrice());
                        plan.setName(info.getPlanName());
                        plan.setIsFree(info.getIsFree());
                        plan.setTrainings(info.getTrainings());
                        if (info.getIsFree() == 1) { // 免费阅读计划
                            activity.showGifLoadingByUi(activity.rootLayout, -1);
                            JoinFreeReadPlanRequest request = new JoinFreeReadPlanRequest(plan.getPlanId(), activity.requestHandler);
                            activity.sendRequest(request);
                        } else {
                            // Paid plans go through PlanBuyHelper.dealBuy with 101 as its last
                            // argument instead of a direct join request.
                            PlanBuyHelper buyHelper = new PlanBuyHelper(activity, activity.rootLayout, plan, 101);
                            buyHelper.dealBuy();
                        }
                    } else {
                        // Already in the plan, so the activity itself is joined through
                        // joinActivity().
                        activity.joinActivity();
                    }
                } else {
                    activity.gotoLogin(activity.getRefreshRequestCode());
                }
                break;
            }
            case R.id.confirm_tv: {
                // Any view with id confirm_tv that uses this listener deletes the article.
                activity.deleteArticle();
                break;
            }
            case R.id.item0: {
                // First popup entry: the menu is hidden before the delete dialog appears.
                activity.menuPopup.hideMenu();
                activity.showDeleteArticleDialog();
                break;
            }
            // 查看计划详情
            case R.id.plan_detail_rl:
            case R.id.to_plan_detail_tv: {
                if (!activity.userManager.isLogin()) {
                    activity.gotoLogin(activity.getRefreshRequestCode());
                    return;
                }
                // When fromPlanDetail is true, the tap does nothing after the login check.
                if (!activity.fromPlanDetail) {
                    // 已参与活动或计划 才去计划详情
                    if (activity.articleInfo.getPlanActivityInfo().getIsJoin() == 1 || activity.articleInfo.getPlanActivityInfo().getIsJoinPlan() == 1) {
                        // 去计划详情
                        PlanDetailActivity.launch(activity, activity.planId, -1);
                        // Returning skips the launch of the not-joined plan page below.
                        return;
                    }

                    // 未参与，去未参与计划详情页
                    UnJoinPlanDetailActivity.launch(activity, activity.planId, -1);
                }
                break;
            }
            // 头像,昵称
            case R.id.poster_head_iv:
            case R.id.poster_name_tv: {
                // Poster id and name are read from tags tag_1 and tag_2; both must hold Strings or
                // the cast fails.
                String pCustId = (String) v.getTag(R.id.tag_1);
                String pName = (String) v.getTag(R.id.tag_2);
                OtherPersonalActivity.launch(activity, pCustId, pName);
                break;
            }
            // Top, good and delete in the article header call activity methods directly. Unlike
            // item0, delete here does not hide the menu first.
            case R.id.article_header_top:
                activity.toggleTop();
                break;
            case R.id.article_header_good:
                activity.toggleWonderful();
                break;
            case R.id.article_header_del:
                activity.showDeleteArticleDialog();
                break;
            //举报帖子
            case R.id.article_header_report: {
                // Null text becomes "". Text longer than 20 characters is cut to its first 19,
                // e.g. 25 characters give 19, while exactly 20 stay whole.
                String articleTitle = activity.articleText == null ? "" : activity.articleText;
                if (articleTitle.length() > 20) {
                    articleTitle = articleTitle.substring(0, 19);
                }
                LaunchUtils.launchReport(activity, "ARTICLE", activity.mediaDigestId, articleTitle, activity.articleInfo.getUserBaseInfo().getPubCustId());
                break;
            }
            // 文章内点击圈子名
            case R.id.article_header_from: {
                // The circle id comes from the view's default tag.
                String barId = (String) v.getTag();
                BarArticleListActivity.launch(activity, barId, null, false);
                break;
            }
            case R.id.attend_member_layout: {
                // Plan and activity ids are numeric and become strings by concatenation.
                ReadActivityMemberRankListActivity.launch(activity, activity.articleInfo.getPlanActivityInfo().getPlanId() + "", activity.articleInfo.getPlanActivityInfo().getPaId() + "");
                break;
            }
            case R.id.vote_btn: {
                if (!activity.userManager.isLogin()) {
                    activity.gotoLogin(activity.getRefreshRequestCode());
                } else {
                    activity.showGifLoadingByUi(activity.rootLayout, -1);
                    // The chosen vote items come from the vote header as a list of ids.
                    final java.util.List<String> voteItemId = activity.voteHeader.getVoteItemsId();
                    // The request carries the article id and the chosen ids, and its reply goes to
                    // requestHandler.
                    BarVoteRequest request = new BarVoteRequest(activity.requestHandler, activity.mediaDigestId, voteItemId);
                    activity.sendRequest(request);
                }
                break;
            }
            case R.id.vote_member_layout: {
                // Opens the voter list for this article by mediaDigestId.
                VoteMemberListActivity.launch(activity, activity.mediaDigestId);
                break;
            }
        }

    }
}
