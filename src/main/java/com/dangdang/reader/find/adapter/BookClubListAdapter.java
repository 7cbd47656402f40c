/*
 * Binds book-club feed items to reusable list rows whose layout depends on the item's type and
 * post type. Type 4 shows text, up to three thumbnails and, for post types 31 and 32, a vote
 * block. Type 5 shows a small image beside the text. Type 3 shows either that small-image form or
 * a large cover image, depending on indexNum. Because rows are recycled, each branch sets the
 * visibility of every block it touches, so that nothing left over from a previous item stays
 * visible. Callers supply the list through setData and refresh through notifyDataSetChanged.
 */
package com.dangdang.reader.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.domain.VoteInfo;
import com.dangdang.reader.find.domain.BookClubInfo;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.reader.view.HeaderView;
import com.dangdang.reader.view.VoteProgressView;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public final class BookClubListAdapter extends ShelfBaseAdapter {
    /**
     * Layout for the first image in a row of three. It has no left margin, so the row starts
     * flush.
     */
    private LinearLayout.LayoutParams firstImageParams;
    /**
     * Layout for the second and third images in a row. It is the same square size, with a 7dp left
     * gap.
     */
    private LinearLayout.LayoutParams otherImageParams;
    /**
     * The list the rows are drawn from. It stays null until setData is called.
     */
    private List<BookClubInfo> bookClubs;
    /**
     * A single listener shared by the avatar, name, publish label and source label of every row.
     * Each of these views carries its item as a tag.
     */
    private View.OnClickListener clickListener;

    public BookClubListAdapter(Context context, Object object, View.OnClickListener clickListener) {
        super(context, object);
        this.clickListener = clickListener;
        // Three equal square cells fill the display width minus 34dp, and that 34dp includes the
        // two 7dp gaps. On a 1080px display at density 3, 34dp is 102px, so each side is (1080 -
        // 102) / 3 = 326px.
        int imageWidth = (DeviceUtil.getInstance(this.context).getDisplayWidth() - UiUtil.dip2px(this.context, 34.0F)) / 3;
        firstImageParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        otherImageParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        otherImageParams.leftMargin = UiUtil.dip2px(this.context, 7.0F);
    }

    @Override
    public final int getCount() {
        // With no list set yet, the adapter reports zero rows instead of failing.
        return bookClubs == null ? 0 : bookClubs.size();
    }

    @Override
    public final Object getItem(int position) {
        // Positions outside the list return null instead of throwing.
        return position < 0 || position >= bookClubs.size() ? null : bookClubs.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across list changes.
        return (long) position;
    }

    @Override
    public final View getView(int position, View view) {
        ViewHolder holder;
        // A view is inflated and its children are looked up only when no recycled view is passed
        // in. The holder is then cached in the view's tag and reused on later binds.
        if (view == null) {
            view = inflater.inflate(R.layout.item_book_club_list, null);
            holder = new ViewHolder();
            holder.avatar = (HeaderView) view.findViewById(R.id.user_avatar_iv);
            holder.userName = (TextView) view.findViewById(R.id.user_name_tv);
            holder.publishTime = (TextView) view.findViewById(R.id.publish_time);
            holder.titleView = (EllipsisTextView) view.findViewById(R.id.title_tv);
            holder.contentView = (EllipsisTextView) view.findViewById(R.id.content_tv);
            holder.threeImageLayout = (LinearLayout) view.findViewById(R.id.three_image_layout);
            holder.threeImage1 = (ImageView) view.findViewById(R.id.three_image_image1);
            holder.threeImage2 = (ImageView) view.findViewById(R.id.three_image_image2);
            holder.threeImage3 = (ImageView) view.findViewById(R.id.three_image_image3);
            holder.oneBigImage = (ImageView) view.findViewById(R.id.one_big_image);
            holder.oneSmallImageLayout = (LinearLayout) view.findViewById(R.id.one_small_image_layout);
            holder.oneSmallImage = (ImageView) view.findViewById(R.id.one_small_image);
            holder.oneSmallContent = (EllipsisTextView) view.findViewById(R.id.one_small_content);
            holder.fromView = (TextView) view.findViewById(R.id.from_tv);
            // All four views share the adapter's listener. The item tags set further down let that
            // listener tell which row was tapped.
            holder.avatar.setOnClickListener(clickListener);
            holder.userName.setOnClickListener(clickListener);
            holder.publishTime.setOnClickListener(clickListener);
            holder.fromView.setOnClickListener(clickListener);

            // Each vote slot is a sub-layout, so its picture and count are found inside that slot
            // and not in the row root.
            holder.voteImgLayout = view.findViewById(R.id.vote_item_img_layout);
            holder.voteImg1 = holder.voteImgLayout.findViewById(R.id.vote_item_img1);
            holder.votePic1 = (ImageView) holder.voteImg1.findViewById(R.id.pic);
            holder.voteCount1 = (TextView) holder.voteImg1.findViewById(R.id.vote_count);
            holder.voteImg2 = holder.voteImgLayout.findViewById(R.id.vote_item_img2);
            holder.votePic2 = (ImageView) holder.voteImg2.findViewById(R.id.pic);
            holder.voteCount2 = (TextView) holder.voteImg2.findViewById(R.id.vote_count);
            holder.voteImg3 = holder.voteImgLayout.findViewById(R.id.vote_item_img3);
            holder.votePic3 = (ImageView) holder.voteImg3.findViewById(R.id.pic);
            holder.voteCount3 = (TextView) holder.voteImg3.findViewById(R.id.vote_count);

            holder.voteTextLayout = view.findViewById(R.id.vote_item_text_layout);
            holder.voteText1 = (VoteProgressView) holder.voteTextLayout.findViewById(R.id.vote_item_text1);
            holder.voteText2 = (VoteProgressView) holder.voteTextLayout.findViewById(R.id.vote_item_text2);
            holder.voteText3 = (VoteProgressView) holder.voteTextLayout.findViewById(R.id.vote_item_text3);

            holder.voteState = (TextView) view.findViewById(R.id.vote_state);
            holder.voteIcon = (ImageView) view.findViewById(R.id.vote_icon);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        BookClubInfo info = (BookClubInfo) getItem(position);
        // A keyed tag holds the item next to the holder tag, so the row view itself can report
        // which item it shows.
        view.setTag(R.id.tag_1, info);

        // A fresh UserBaseInfo is built on each bind, carrying only the owner flag and the image
        // the header view needs.
        UserBaseInfo userInfo = new UserBaseInfo();
        userInfo.setChannelOwner(info.getChannelOwner());
        userInfo.setCustImg(info.getCustImg());
        holder.avatar.setHeader(userInfo);

        holder.userName.setText(info.getCustNickName());
        StringBuilder builder = new StringBuilder();
        TextView publishView = holder.publishTime;
        // Types 3, 4 and 5 each get their own label text. Any other type leaves the builder empty,
        // so the label is blank.
        switch (info.getType()) {
            case 3: {
                builder.append("\u53d1\u5e03\u4e86\u4e00\u7bc7\u6587\u7ae0");
                break;
            }
            case 4: {
                builder.append("\u53d1\u5e03\u4e86\u4e00\u7bc7\u5e16\u5b50");
                break;
            }
            case 5: {
                builder.append("\u53d1\u5e03\u4e86\u4e00\u7bc7\u653b\u7565");
                break;
            }
        }
        publishView.setText(builder.toString());
        holder.avatar.setTag(info);
        holder.userName.setTag(info);
        holder.publishTime.setTag(info);
        holder.fromView.setTag(info);
        String str = info.getTitle();
        // The title hides only when it is empty and the post is not a vote. Vote posts (31 or 32)
        // always show the title with a prefix, even when the title itself is empty.
        if (TextUtils.isEmpty(str) && info.getPostType() != 31 && info.getPostType() != 32) {
            holder.titleView.setVisibility(View.GONE);
            holder.voteIcon.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setMaxLines(2);
            if (info.getPostType() == 31 || info.getPostType() == 32) {
                holder.voteIcon.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(str)) {
                    holder.titleView.setText("\u3010\u6295\u7968\u3011");
                } else {
                    holder.titleView.setText("\u3010\u6295\u7968\u3011" + str);
                }
            } else {
                holder.voteIcon.setVisibility(View.GONE);
                holder.titleView.setText(str);
            }
        }
        // Vote posts show the vote icon whichever title branch ran above.
        if (info.getPostType() == 31 || info.getPostType() == 32) {
            holder.voteIcon.setVisibility(View.VISIBLE);
        }
        int i = info.getType();

        // Type 4 rows use the green source background and the text-plus-thumbnails form. The big
        // image and small-image blocks are hidden.
        if (i == 4) {
            holder.fromView.setBackgroundResource(R.drawable.corner_green);
            holder.oneBigImage.setVisibility(View.GONE);
            holder.oneSmallImageLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(info.getRemark())) {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setMaxLines(3);
                holder.contentView.setText(info.getRemark());
            } else {
                holder.contentView.setVisibility(View.GONE);
            }

            // Each thumbnail slot shows only when the list has that many images. With two images,
            // slots 1 and 2 show and slot 3 is hidden, and with none the whole strip is hidden.
            if (info.getImgList() != null && info.getImgList().size() > 0) {
                holder.threeImageLayout.setVisibility(View.VISIBLE);
                if (info.getImgList().size() > 0) {
                    holder.threeImage1.setVisibility(View.VISIBLE);
                    // Params are set on every bind because the recycled ImageView has to get the
                    // shared square size and margin.
                    holder.threeImage1.setLayoutParams(firstImageParams);
                    ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(info.getImgList().get(0)), holder.threeImage1, R.drawable.default_digest_pic);
                } else {
                    holder.threeImage1.setVisibility(View.GONE);
                }

                if (info.getImgList().size() > 1) {
                    holder.threeImage2.setVisibility(View.VISIBLE);
                    holder.threeImage2.setLayoutParams(otherImageParams);
                    ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(info.getImgList().get(1)), holder.threeImage2, R.drawable.default_digest_pic);
                } else {
                    holder.threeImage2.setVisibility(View.GONE);
                }
                if (info.getImgList().size() > 2) {
                    holder.threeImage3.setVisibility(View.VISIBLE);
                    holder.threeImage3.setLayoutParams(otherImageParams);
                    ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(info.getImgList().get(2)), holder.threeImage3, R.drawable.default_digest_pic);
                } else {
                    holder.threeImage3.setVisibility(View.GONE);
                }
            } else {
                holder.threeImageLayout.setVisibility(View.GONE);
            }

            // The vote block shows only for post types 31 and 32, and the vote state text is set
            // from the deadline.
            if (info.getPostType() == 31 || info.getPostType() == 32) {
                holder.voteState.setVisibility(View.VISIBLE);
                VoteInfo voteInfo = info.getVoteInfo();
                List<VoteInfo.VoteItem> voteItems = voteInfo.getItems();

                // A deadline later than the server time uses the vote_state_green color and its
                // text. Otherwise the red_de393d color and the other text are used.
                if (info.getDeadline() - Utils.getServerTime() > 0) {
                    holder.voteState.setTextColor(Utils.getColorResource(context, R.color.vote_state_green));
                    holder.voteState.setText("\uff08\u8fdb\u884c\u4e2d\uff09");
                } else {
                    holder.voteState.setTextColor(Utils.getColorResource(context, R.color.red_de393d));
                    holder.voteState.setText("\uff08\u5df2\u7ed3\u675f\uff09");
                }

                // Post type 31 is drawn as an image grid with per-item counts, while 32 is drawn
                // as text rows with progress bars. The other layout is hidden in each case.
                if (info.getPostType() == 31) {
                    holder.voteTextLayout.setVisibility(View.GONE);
                    holder.voteImgLayout.setVisibility(View.VISIBLE);

                    if (voteItems.size() > 0) {
                        holder.voteImg1.setVisibility(View.VISIBLE);
                        holder.voteImg1.setLayoutParams(firstImageParams);
                        ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(voteItems.get(0).getImageUrl()), holder.votePic1, R.drawable.default_digest_pic);
                        // Counts are formatted through Utils.getNewNumber before they are shown.
                        holder.voteCount1.setText(Utils.getNewNumber(voteItems.get(0).getVoteCount(), false) + "");
                    } else {
                        holder.voteImg1.setVisibility(View.GONE);
                    }
                    if (voteItems.size() > 1) {
                        holder.voteImg2.setVisibility(View.VISIBLE);
                        holder.voteImg2.setLayoutParams(otherImageParams);
                        ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(voteItems.get(1).getImageUrl()), holder.votePic2, R.drawable.default_digest_pic);
                        holder.voteCount2.setText(Utils.getNewNumber(voteItems.get(1).getVoteCount(), false) + "");
                    } else {
                        holder.voteImg2.setVisibility(View.GONE);
                    }
                    if (voteItems.size() > 2) {
                        holder.voteImg3.setVisibility(View.VISIBLE);
                        holder.voteImg3.setLayoutParams(otherImageParams);
                        ImageManager.getInstance().dislayImage(StringParseUtil.getBarThumbUrl(voteItems.get(2).getImageUrl()), holder.votePic3, R.drawable.default_digest_pic);
                        holder.voteCount3.setText(Utils.getNewNumber(voteItems.get(2).getVoteCount(), false) + "");
                    } else {
                        holder.voteImg3.setVisibility(View.GONE);
                    }


                } else if (info.getPostType() == 32) {
                    holder.voteTextLayout.setVisibility(View.VISIBLE);
                    holder.voteImgLayout.setVisibility(View.GONE);

                    if (voteItems.size() > 0) {
                        holder.voteText1.setVisibility(View.VISIBLE);
                        // The bar's maximum is the total vote count and its progress is this
                        // item's count. A total of 50 with 20 votes fills 40% of the bar. Since
                        // the total covers all items, the three bars need not add up to full.
                        holder.voteText1.setMax(voteInfo.getVoteCount());
                        holder.voteText1.setProgress(voteItems.get(0).getVoteCount());
                        holder.voteText1.setText(voteItems.get(0).getItemDesc());
                    } else {
                        holder.voteText1.setVisibility(View.GONE);
                    }

                    if (voteItems.size() > 1) {
                        holder.voteText2.setVisibility(View.VISIBLE);
                        holder.voteText2.setMax(voteInfo.getVoteCount());
                        holder.voteText2.setProgress(voteItems.get(1).getVoteCount());
                        holder.voteText2.setText(voteItems.get(1).getItemDesc());
                    } else {
                        holder.voteText2.setVisibility(View.GONE);
                    }

                    if (voteItems.size() > 2) {
                        holder.voteText3.setVisibility(View.VISIBLE);
                        holder.voteText3.setMax(voteInfo.getVoteCount());
                        holder.voteText3.setProgress(voteItems.get(2).getVoteCount());
                        holder.voteText3.setText(voteItems.get(2).getItemDesc());
                    } else {
                        holder.voteText3.setVisibility(View.GONE);
                    }
                }

            } else {
                // Non-vote type 4 rows hide every vote view, because a recycled row may still be
                // showing them from a vote post.
                holder.voteTextLayout.setVisibility(View.GONE);
                holder.voteImgLayout.setVisibility(View.GONE);
                holder.voteState.setVisibility(View.GONE);
            }

        } else if (i == 5) {
            holder.contentView.setVisibility(View.GONE);
            holder.oneBigImage.setVisibility(View.GONE);
            holder.threeImageLayout.setVisibility(View.GONE);

            holder.voteState.setVisibility(View.GONE);
            holder.voteImgLayout.setVisibility(View.GONE);
            holder.voteTextLayout.setVisibility(View.GONE);

            holder.oneSmallImageLayout.setVisibility(View.VISIBLE);
            holder.oneSmallContent.setMaxLines(3);
            holder.oneSmallContent.setText(info.getRemark());
            // The small image loads from pic1Path as it is, while thumbnails go through
            // getBarThumbUrl.
            ImageManager.getInstance().dislayImage(info.getPic1Path(), holder.oneSmallImage, R.drawable.default_digest_pic);
            holder.fromView.setBackgroundResource(R.drawable.corner_blue);
        } else if (i == 3) {
            int indexNum = info.getIndexNum();

            holder.voteState.setVisibility(View.GONE);
            holder.voteImgLayout.setVisibility(View.GONE);
            holder.voteTextLayout.setVisibility(View.GONE);

            holder.fromView.setBackgroundResource(R.drawable.corner_blue);
            if (indexNum != 0) {
                holder.contentView.setVisibility(View.GONE);
                holder.oneBigImage.setVisibility(View.GONE);
                holder.threeImageLayout.setVisibility(View.GONE);

                holder.oneSmallImageLayout.setVisibility(View.VISIBLE);
                holder.oneSmallContent.setMaxLines(3);
                holder.oneSmallContent.setText(info.getRemark());
                ImageManager.getInstance().dislayImage(info.getPic1Path(), holder.oneSmallImage, R.drawable.default_digest_pic);
            } else {
                holder.threeImageLayout.setVisibility(View.GONE);
                holder.oneSmallImageLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(info.getRemark())) {
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentView.setMaxLines(3);
                    holder.contentView.setText(info.getRemark());
                } else {
                    holder.contentView.setVisibility(View.GONE);
                }

                // With no cover path the big image is hidden. Otherwise it loads with its own
                // options in place of the drawable-only overload.
                if (TextUtils.isEmpty(info.getPic1Path())) {
                    holder.oneBigImage.setVisibility(View.GONE);
                } else {
                    holder.oneBigImage.setVisibility(View.VISIBLE);
                    // The options cache in memory and on disk, decode to RGB_565, skip scaling and
                    // use default_cover750 while the image is empty, loading or failed.
                    DisplayImageOptions options = (new DisplayImageOptions.Builder()).cacheInMemory(true).cacheOnDisk(true).
                            showImageForEmptyUri(R.drawable.default_cover750).
                            showImageOnFail(R.drawable.default_cover750).
                            showImageOnLoading(R.drawable.default_cover750).
                            considerExifParams(true).
                            bitmapConfig(Bitmap.Config.RGB_565).
                            imageScaleType(ImageScaleType.NONE).
                            build();
                    // Clearing the drawable first keeps a recycled row from briefly showing the
                    // previous item's cover.
                    holder.oneBigImage.setImageDrawable(null);
                    ImageManager.getInstance().dislayImage(info.getPic1Path(), holder.oneBigImage, options);
                }
            }
        }
        // The source label shows the channel title for types 3 and 5 and the bar name for type 4.
        // It stays empty for any other type.
        String fromStr = "";
        if (info.getType() == 3 || info.getType() == 5) {
            fromStr = info.getChannelTitle();
        } else if (info.getType() == 4) {
            fromStr = info.getBarName();
        }
        holder.fromView.setText(fromStr);
        return view;
    }

    /**
     * Keeps the caller's list reference and does not copy it. Rows change only after
     * notifyDataSetChanged, and later edits to that list show up on the next refresh.
     */
    public final void setData(List<BookClubInfo> bookClubs) {
        this.bookClubs = bookClubs;
    }

    /**
     * Child views looked up once per inflated row and kept in its tag. This lets a recycled row be
     * rebound without further findViewById calls.
     */
    static final class ViewHolder {
        HeaderView avatar;
        TextView userName;
        TextView publishTime;
        EllipsisTextView titleView;
        EllipsisTextView contentView;

        LinearLayout threeImageLayout;
        ImageView threeImage1;
        ImageView threeImage2;
        ImageView threeImage3;

        ImageView oneBigImage;

        LinearLayout oneSmallImageLayout;
        ImageView oneSmallImage;
        EllipsisTextView oneSmallContent;

        TextView fromView;

        TextView voteState;
        ImageView voteIcon;
        View voteTextLayout;
        VoteProgressView voteText1;
        VoteProgressView voteText2;
        VoteProgressView voteText3;

        View voteImgLayout;
        View voteImg1;
        View voteImg2;
        View voteImg3;
        ImageView votePic1;
        ImageView votePic2;
        ImageView votePic3;
        TextView voteCount1;
        TextView voteCount2;
        TextView voteCount3;
    }

}
