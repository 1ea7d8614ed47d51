/*
 * Feeds a RecyclerView with the rows of a membership page: a header row built from an AppVIPPage,
 * a row of rights tiles, and holder types for a punch-card panel and for six- and two-course
 * grids. updateHomeInfo rebuilds the item list and the shared isVip flag, and setPage later swaps
 * only the header's page. Each StatefulItem's state doubles as its view type, so getItemViewType,
 * onCreateViewHolder and onBindViewHolder all key off the same TYPE_ constants. Holders read isVip
 * when they bind or are tapped rather than keeping their own copy, so updateHomeInfo must run
 * before binding for the flag to match the data. Sign-in and punch buttons report back through one
 * OnActionListener, while other taps open activities, post EventBus events or log analytics
 * events.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.activity.OnlineBoutiqueCourseActivity;
import com.lormevio.sports.fitness.activity.VipRightsActivity;
import com.lormevio.sports.fitness.activity.WebActivity;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.data.eventData.HomeIndexData;
import com.lormevio.sports.fitness.data.eventData.IndexEvent;
import com.lormevio.sports.fitness.data.eventData.IntHolder;
import com.lormevio.sports.fitness.data.response.AppVIPPage;
import com.lormevio.sports.fitness.data.response.TopLessonListInf;
import com.lormevio.sports.fitness.data.response.VipHomeInfo;
import com.lormevio.sports.fitness.data.response.VipUserInfo;
import com.lormevio.sports.fitness.data.response.ZeroBuyInfo;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.lormevio.sports.fitness.widget.dialog.RulesDialog;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员中心
 */

public class HomeVipAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes. Each item stores one as its state, and getItemViewType returns it
     * unchanged, so onCreateViewHolder needs a branch for every value that can be placed in items.
     */
    private static final int TYPE_VIP_INFO = 0;
    private static final int TYPE_COURSE = 1;
    private static final int TYPE_FINE_QUALITY = 2;
    private static final int TYPE_VIP_RIGHT = 3;
    private static final int TYPE_HEAD = 4;

    /**
     * Rows in display order; only updateHomeInfo and setPage change it. Each entry's value must
     * match the cast its view type gets in onBindViewHolder: an AppVIPPage for the head and info
     * types, a List of TopLessonListInf for the two course types, and nothing that is read for the
     * rights type.
     */
    private List<StatefulItem> items = new ArrayList<>();
    /**
     * Used to inflate most layouts, as the Glide context in the older holders, and as the starting
     * context for several activity launches from tile clicks.
     */
    private Context context;
    /**
     * Receives punch and sign-in taps. It may be null, and it is read at click time, so
     * setListener can be called before or after rows are bound.
     */
    private OnActionListener listener;
    /**
     * Membership flag read by every holder. Only updateHomeInfo assigns it, so a later setPage
     * leaves it unchanged even if the new page's user differs.
     */
    private boolean isVip = false;

    public HomeVipAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds the list from scratch. With a page present the result is exactly two rows, the head
     * at position 0 and the rights tiles at position 1, followed by a full refresh. A null page
     * returns before anything is touched, so items, isVip and the display stay as they were.
     */
    public void updateHomeInfo(VipHomeInfo h) {
        AppVIPPage vipPageInfo = h.getAppVipPage();
        if (vipPageInfo == null) {
            return;
        }

        // This must be set before notifyDataSetChanged, because both the head and the rights
        // holders read isVip while binding. The user returned by the page must be non-null here.
        isVip = vipPageInfo.getUser().isAppVip(); // 会员状态

        // Clearing first keeps repeated calls from stacking duplicate head and rights rows.
        items.clear();
        //头
        items.add(new StatefulItem(h.getAppVipPage(), TYPE_HEAD));

        //权益
        items.add(new StatefulItem(null, TYPE_VIP_RIGHT));

        // A full refresh is used because the row count and the contents of both rows may change at
        // once.
        notifyDataSetChanged();
    }

    /**
     * Depends on updateHomeInfo having put the head row at position 0. isVip is not recomputed
     * from the new page, so membership styling stays tied to the last updateHomeInfo call.
     */
    public void setPage(AppVIPPage p) {
        // The page replaces the head item at position 0, which is then marked changed with
        // TYPE_COURSE as the payload. Only the payload-less onBindViewHolder is overridden, so the
        // row is rebound in full from the newly stored item.
        if (!items.isEmpty()) {
            items.set(0, new StatefulItem(p, TYPE_HEAD));
        }
        notifyItemChanged(0, TYPE_COURSE);
    }

    /**
     * Inflates the layout for the requested view type. An unrecognised type falls through to null,
     * so any new TYPE_ constant needs its own branch here.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int vt) {
        if (vt == TYPE_VIP_INFO) {
            return new VipInfoViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_home_vip_vipinfo_item, parent, false));
        } else if (TYPE_COURSE == vt) {
            return new SixCourseViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.adapter_home_vip_course_item, parent, false));
        } else if (TYPE_FINE_QUALITY == vt) {
            return new TwoCourseViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.adapter_home_fine_quality_item, parent, false));
        } else if (TYPE_VIP_RIGHT == vt) {
            return new RightsViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.adapter_home_vip_right_item, parent, false));
        } else if (TYPE_HEAD == vt) {
            // The head layout inflates from the parent's context, whereas the other branches use
            // the adapter's stored context.
            return new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_home_vip_vipinfo_head, parent, false));
        }
        return null;
    }

    /**
     * Dispatches on the holder's class rather than on the view type, then casts the row's value to
     * what that holder expects. A value of the wrong kind fails here with a ClassCastException.
     * The rights row ignores its value and only re-reads isVip.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VipInfoViewHolder) {
            ((VipInfoViewHolder) holder).bind((AppVIPPage) items.get(position).value);
        } else if (holder instanceof SixCourseViewHolder) {
            ((SixCourseViewHolder) holder).bindCourses((List<TopLessonListInf>) items.get(position).value);
        } else if (holder instanceof TwoCourseViewHolder) {
            ((TwoCourseViewHolder) holder).bindCourses((List<TopLessonListInf>) items.get(position).value);
        } else if (holder instanceof RightsViewHolder) {
            ((RightsViewHolder) holder).refreshKefuIcon();
        } else if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).bind((AppVIPPage) items.get(position).value);
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows items directly, so it is two after a successful updateHomeInfo and
        // zero before the first one.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the state stored with the item, which is one of the TYPE_ constants above.
        return items.get(position).getState();
    }

    /**
     * 普通中心
     */
    @Deprecated
    class VipInfoViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views for the membership card. The second group, from vipCardView on, belongs to the
         * punch-card panel, which is shown only for zero-buy users.
         */
        ImageView vipBgView;
        ImageView avatarBgView;
        RoundImageView avatarView;
        TextView nameView;
        ImageView vipIconView;
        ImageView nameBottomView;
        TextView vipDescView;
        ImageView openView;

        ImageView vipCardView;
        View punchCardGroup;
        TextView daysView;
        TextView contentView;
        AppCompatSeekBar punchSeekBar;
        TextView punchEndTimeView;
        TextView todayFinishView;
        TextView punchView;

        /**
         * Every child view is looked up once here, so bind only has to set content and listeners.
         */
        public VipInfoViewHolder(View itemView) {
            super(itemView);

            vipBgView = (ImageView) itemView.findViewById(R.id.vipBgIV);
            avatarBgView = (ImageView) itemView.findViewById(R.id.avatarBgIV);
            avatarView = (RoundImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            vipIconView = (ImageView) itemView.findViewById(R.id.vipIconView);
            nameBottomView = (ImageView) itemView.findViewById(R.id.nameBottomImageView);
            vipDescView = (TextView) itemView.findViewById(R.id.vipDesTv);
            openView = (ImageView) itemView.findViewById(R.id.openImageView);

            vipCardView = (ImageView) itemView.findViewById(R.id.isVipCardImageView);
            punchCardGroup = itemView.findViewById(R.id.punchCardViewGroup);
            daysView = (TextView) itemView.findViewById(R.id.daysTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            punchSeekBar = (AppCompatSeekBar) itemView.findViewById(R.id.punchSeekBar);
            punchEndTimeView = (TextView) itemView.findViewById(R.id.punchEndTimeTv);
            todayFinishView = (TextView) itemView.findViewById(R.id.todayFinishTv);
            punchView = (TextView) itemView.findViewById(R.id.punchTv);
        }

        /**
         * Styles the card from the adapter's isVip rather than from p, so the flag and this page's
         * user should agree. p and its user are dereferenced without checks, so both must be
         * non-null.
         */
        public void bind(AppVIPPage p) {
            VipUserInfo user = p.getUser();

            avatarBgView.setImageResource(isVip ? R.drawable.vip_avatar_bg : R.drawable.novip_avatar_bg);
            vipBgView.setImageResource(isVip ? R.drawable.home_vipinfo_bg : R.drawable.home_no_vipinfo_bg);
            vipCardView.setImageResource(isVip ? R.drawable.home_is_vip_card : R.drawable.home_no_vip_card);
            nameView.setTextColor(Color.parseColor(isVip ? "#FCDE9B" : "#353535"));
            // The avatar loads through Glide with no transition, so a recycled holder does not
            // fade when it is rebound. The default avatar shows until the image arrives.
            Glide.with(context).load(user.getAvatar())
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);
            nameView.setText(user.getName());
            vipIconView.setVisibility(isVip ? View.VISIBLE : View.GONE);
            nameBottomView.setImageResource(isVip ? R.drawable.vip_ture_name_bottom_icon : R.drawable
                    .vip_false_name_bottom_icon);
            // Members see their end date in the description. Non-members get a fixed promotional
            // line in a lighter colour.
            if (isVip) {
                vipDescView.setTextColor(Color.parseColor("#816C3B"));

                // Reformats the ISO end time into a year-month-day pattern before it is placed in
                // the description.
                String s1 = DateUtil.reformatIso(user.getAppVipEndTime(), "yyyy年MM月dd日");
                vipDescView.setText("到期时间" + s1 + "，购买后到期时间顺延");

            } else {
                vipDescView.setTextColor(Color.parseColor("#C8C8C7"));
                vipDescView.setText("尊享会员专属权益");
            }

            openView.setImageResource(isVip ? R.drawable.vip_true_open_icon : R.drawable.vip_false_open_icon);

            // The listener is reassigned on every bind. It needs no row data, because it only
            // opens the product page.
            openView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VipProductActivity.start(view.getContext());
                }
            });

            // Zero-buy users get the punch panel, and everyone else has it hidden. The touch
            // blocker and punch listener below are attached either way.
            if (user.isZeroBuyer()) {
                RelativeLayout.LayoutParams
                        params =
                        (RelativeLayout.LayoutParams) punchSeekBar.getLayoutParams();
                // Fifteen or more attended days sets the bar's left margin to zero. Fewer days
                // keeps a 5 dp margin, converted to pixels for the screen density. For example, 14
                // days keeps 5 dp and 15 days gives 0.
                if (user.getZeroBuyAttendDays() >= 15) {
                    params.leftMargin = 0;
                } else {
                    params.leftMargin = DensityUtils.dp2px(context, 5);
                }
                // The layout params are changed in place, so setLayoutParams is needed to request
                // a new layout with the new margin.
                punchSeekBar.setLayoutParams(params);

                punchCardGroup.setVisibility(View.VISIBLE);
                daysView.setText(String.format("已累计打卡%d天", user.getZeroBuyAttendDays()));
                // Progress is attended days divided by three using integer division, so 14 days
                // gives 4 and 15 gives 5. The bar's maximum comes from its layout.
                punchSeekBar.setProgress(user.getZeroBuyAttendDays() / 3);
                punchEndTimeView.setText(DateUtil.getDeadlineText(user.getZeroBuyEndTime()));
                // Exercise duration is cast to int, which truncates, so 3.9 minutes shows as 3.
                todayFinishView.setText(String.format("今日训练：%d/5分钟", (int) user.getExerciseDuration()));
                // Once today's attendance is recorded, the button is disabled so it cannot fire
                // onAction again.
                if (user.isCheckAttend()) {
                    punchView.setText("今日已打卡");
                    punchView.setEnabled(false);
                } else {
                    punchView.setText("打 卡");
                    punchView.setEnabled(true);
                }
            } else {
                punchCardGroup.setVisibility(View.GONE);
            }

            // Returning true consumes every touch, so the seek bar only displays progress and
            // cannot be dragged.
            punchSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            // Delegates to the adapter's listener, which is looked up at tap time and skipped when
            // none is set.
            punchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAction();
                    }
                }
            });
        }
    }

    @Deprecated
    class SixCourseViewHolder extends RecyclerView.ViewHolder {

        /**
         * Six fixed tiles arranged in three pairs. The pair group views are looked up, but
         * bindCourses does not change them.
         */
        View courseGroup12;
        View courseGroup1;
        ImageView courseImage1;
        TextView courseName1;
        TextView courseJoin1;
        View courseGroup2;
        ImageView courseImage2;
        TextView courseName2;
        TextView courseJoin2;

        View courseGroup34;
        View courseGroup3;
        ImageView courseImage3;
        TextView courseName3;
        TextView courseJoin3;
        View courseGroup4;
        ImageView courseImage4;
        TextView courseName4;
        TextView courseJoin4;

        View courseGroup56;
        View courseGroup5;
        ImageView courseImage5;
        TextView courseName5;
        TextView courseJoin5;
        View courseGroup6;
        ImageView courseImage6;
        TextView courseName6;
        TextView courseJoin6;

        View allCourseView;

        /**
         * Lessons for slots one to six. They are fields rather than locals so the click listeners
         * can read them when tapped.
         */
        TopLessonListInf lesson1 = null;
        TopLessonListInf lesson2 = null;
        TopLessonListInf lesson3 = null;
        TopLessonListInf lesson4 = null;
        TopLessonListInf lesson5 = null;
        TopLessonListInf lesson6 = null;

        public SixCourseViewHolder(View itemView) {
            super(itemView);

            courseGroup12 = itemView.findViewById(R.id.courseViewGroup0102);
            courseGroup1 = itemView.findViewById(R.id.courseViewGroup01);
            courseImage1 = (ImageView) itemView.findViewById(R.id.courseImageView01);
            courseName1 = (TextView) itemView.findViewById(R.id.courseNameTv01);
            courseJoin1 = (TextView) itemView.findViewById(R.id.courseJoinTv01);
            courseGroup2 = itemView.findViewById(R.id.courseViewGroup02);
            courseImage2 = (ImageView) itemView.findViewById(R.id.courseImageView02);
            courseName2 = (TextView) itemView.findViewById(R.id.courseNameTv02);
            courseJoin2 = (TextView) itemView.findViewById(R.id.courseJoinTv02);

            courseGroup34 = itemView.findViewById(R.id.courseViewGroup0304);
            courseGroup3 = itemView.findViewById(R.id.courseViewGroup03);
            courseImage3 = (ImageView) itemView.findViewById(R.id.courseImageView03);
            courseName3 = (TextView) itemView.findViewById(R.id.courseNameTv03);
            courseJoin3 = (TextView) itemView.findViewById(R.id.courseJoinTv03);
            courseGroup4 = itemView.findViewById(R.id.courseViewGroup04);
            courseImage4 = (ImageView) itemView.findViewById(R.id.courseImageView04);
            courseName4 = (TextView) itemView.findViewById(R.id.courseNameTv04);
            courseJoin4 = (TextView) itemView.findViewById(R.id.courseJoinTv04);

            courseGroup56 = itemView.findViewById(R.id.courseViewGroup0506);
            courseGroup5 = itemView.findViewById(R.id.courseViewGroup05);
            courseImage5 = (ImageView) itemView.findViewById(R.id.courseImageView05);
            courseName5 = (TextView) itemView.findViewById(R.id.courseNameTv05);
            courseJoin5 = (TextView) itemView.findViewById(R.id.courseJoinTv05);
            courseGroup6 = itemView.findViewById(R.id.courseViewGroup06);
            courseImage6 = (ImageView) itemView.findViewById(R.id.courseImageView06);
            courseName6 = (TextView) itemView.findViewById(R.id.courseNameTv06);
            courseJoin6 = (TextView) itemView.findViewById(R.id.courseJoinTv06);

            allCourseView = itemView.findViewById(R.id.allCourseTv);
        }

        /**
         * Copies list positions 0 to 5 into the six lesson fields and ignores anything past index
         * 5. It then fills each slot whose lesson is non-null with its cover, name, participant
         * count and click target. A slot with a null lesson is skipped entirely, and group
         * visibility is never changed here.
         */
        public void bindCourses(final List<TopLessonListInf> list) {
            // Each index is tested separately, so a three-item list sets only lesson1 to lesson3
            // during this pass.
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    lesson1 = list.get(i);
                }
                if (i == 1) {
                    lesson2 = list.get(i);
                }
                if (i == 2) {
                    lesson3 = list.get(i);
                }
                if (i == 3) {
                    lesson4 = list.get(i);
                }
                if (i == 4) {
                    lesson5 = list.get(i);
                }
                if (i == 5) {
                    lesson6 = list.get(i);
                }
            }

            if (lesson1 != null) {
                // The cover is center-cropped with no transition and, unlike the avatar, no
                // placeholder.
                Glide.with(context).load(lesson1.getCoverUrl())
                        .centerCrop()
                        .dontAnimate()
                        .into(courseImage1);
                // Concatenating with an empty string turns a null name into the text null instead
                // of throwing.
                courseName1.setText("" + lesson1.getName());
                courseJoin1.setText(lesson1.getFavouriteCount() + "人已参加");
                // Opens course detail with the id of whatever lesson1 holds at the moment of the
                // tap.
                courseGroup1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CourseDetailActivity.start(view.getContext(), lesson1.getId());
                    }
                });
            }

            if (lesson2 != null) {
                Glide.with(context).load(lesson2.getCoverUrl())
                        .centerCrop()
                        .dontAnimate()
                        .into(courseImage2);
                courseName2.setText("" + lesson2.getName());
                courseJoin2.setText(lesson2.getFavouriteCount() + "人已参加");
                courseGroup2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CourseDetailActivity.start(view.getContext(), lesson2.getId());
                    }
                });
            }

            if (lesson3 != null) {
                Glide.with(context).load(lesson3.getCoverUrl())
                        .centerCrop()
                        .dontAnimate()
                        .into(courseImage3);
                courseName3.setText("" + lesson3.getName());
                courseJoin3.setText(lesson3.getFavouriteCount() + "人已参加");
                courseGroup3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CourseDetailActivity.start(view.getContext(), lesson3.getId());
                    }
                });
            }

            if (lesson4 != null) {
                Glide.with(context).load(lesson4.getCoverUrl())
                        .centerCrop()
                        .dontAnimate()
                        .into(courseImage4);
                courseName4.setText("" + lesson4.getName());
                courseJoin4.setText(lesson4.getFavouriteCount() + "人已参加");
                courseGroup4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CourseDetailActivity.start(view.getContext(), lesson4.getId());
                    }
                });
            }

            if (lesson5 != null) {
                Glide.with(context).load(lesson5.getCoverUrl())
                        .centerCrop()
                        .dontAnimate()
                        .into(courseImage5);
                courseName5.setText("" + lesson5.getName());
                courseJoin5.setText(lesson5.getFavouriteCount() + "人已参加");
                courseGroup5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CourseDetailActivity.start(view.getContext(), lesson5.getId());
                    }
                });
            }

            if (lesson6 != null) {
                Glide.with(context).load(lesson6.getCoverUrl())
                        .centerCrop()
                        .dontAnimate()
                        .into(courseImage6);
                courseName6.setText("" + lesson6.getName());
                courseJoin6.setText(lesson6.getFavouriteCount() + "人已参加");
                courseGroup6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CourseDetailActivity.start(view.getContext(), lesson6.getId());
                    }
                });
            }

            // Posts three events to the default EventBus, one after another. The two-course holder
            // posts the same first two events but sends an IntHolder of 0 instead of 1.
            allCourseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new HomeIndexData(2));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new IndexEvent(0));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(1));
                }
            });
        }
    }

    @Deprecated
    class TwoCourseViewHolder extends RecyclerView.ViewHolder {

        /**
         * Two tiles plus an all-courses link. They are bound like the six-tile grid, but taps open
         * the boutique course screen.
         */
        View courseGroup1;
        ImageView courseImage1;
        TextView courseName1;
        TextView courseJoin1;
        View courseGroup2;
        ImageView courseImage2;
        TextView courseName2;
        TextView courseJoin2;
        View allCourseView;

        /**
         * Set from list positions 0 and 1. They are kept as fields so the click handlers read them
         * at tap time.
         */
        TopLessonListInf firstCourse = null;
        TopLessonListInf secondCourse = null;

        public TwoCourseViewHolder(View itemView) {
            super(itemView);

            courseGroup1 = itemView.findViewById(R.id.courseViewGroup01);
            courseImage1 = (ImageView) itemView.findViewById(R.id.courseImageView01);
            courseName1 = (TextView) itemView.findViewById(R.id.courseNameTv01);
            courseJoin1 = (TextView) itemView.findViewById(R.id.courseJoinTv01);

            courseGroup2 = itemView.findViewById(R.id.courseViewGroup02);
            courseImage2 = (ImageView) itemView.findViewById(R.id.courseImageView02);
            courseName2 = (TextView) itemView.findViewById(R.id.courseNameTv02);
            courseJoin2 = (TextView) itemView.findViewById(R.id.courseJoinTv02);
            allCourseView = itemView.findViewById(R.id.allCourseTv);
        }

        /**
         * Hides both tiles, then makes visible and fills each tile whose course field is non-null.
         * Only the first two list entries are read.
         */
        public void bindCourses(final List<TopLessonListInf> list) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    firstCourse = list.get(i);
                } else if (i == 1) {
                    secondCourse = list.get(i);
                }
            }

            // Resetting visibility before the checks means a tile shows only when its branch below
            // runs.
            courseGroup1.setVisibility(View.GONE);
            courseGroup2.setVisibility(View.GONE);

            if (firstCourse != null) {

                courseGroup1.setVisibility(View.VISIBLE);

                Glide.with(context).load(firstCourse.getCoverUrl())
                        .centerCrop()
                        .dontAnimate()
                        .into(courseImage1);
                courseName1.setText("" + firstCourse.getName());
                courseJoin1.setText(firstCourse.getFavouriteCount() + "人已参加");
                courseGroup1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Launches the boutique course screen, not course detail, passing the
                        // course id.
                        OnlineBoutiqueCourseActivity.start(view.getContext(),
                                firstCourse.getId());
                    }
                });
            }

            if (secondCourse != null) {
                courseGroup2.setVisibility(View.VISIBLE);
                Glide.with(context).load(secondCourse.getCoverUrl())
                        .centerCrop()
                        .dontAnimate()
                        .into(courseImage2);
                courseName2.setText("" + secondCourse.getName());
                courseJoin2.setText(secondCourse.getFavouriteCount() + "人已参加");
                courseGroup2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OnlineBoutiqueCourseActivity.start(view.getContext(),
                                secondCourse.getId());
                    }
                });
            }

            allCourseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new HomeIndexData(2));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new IndexEvent(0));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(0));
                }
            });
        }
    }

    /**
     * 每一特权
     */
    class RightsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Customer-service icon whose drawable depends on isVip. It is kept as a field so
         * rebinding can refresh it.
         */
        private ImageView kefuImageView;

        public RightsViewHolder(View itemView) {
            super(itemView);
            // One click handler, this holder, is shared by every tile, and onClick tells them
            // apart by view id.
            itemView.findViewById(R.id.train_container).setOnClickListener(this);
            itemView.findViewById(R.id.boutique_container).setOnClickListener(this);
            itemView.findViewById(R.id.battalion_discount_container).setOnClickListener(this);
            itemView.findViewById(R.id.stiker_container).setOnClickListener(this);
            itemView.findViewById(R.id.badge_container).setOnClickListener(this);
            itemView.findViewById(R.id.customer_service_container).setOnClickListener(this);
            itemView.findViewById(R.id.vipKefuImageView).setOnClickListener(this);
            itemView.findViewById(R.id.get_tb_container).setOnClickListener(this);
            itemView.findViewById(R.id.hide_visit_container).setOnClickListener(this);

            kefuImageView = (ImageView) itemView.findViewById(R.id.vipKefuImageView);
            // Set at creation and again in refreshKefuIcon, because a holder can be created before
            // isVip changes and rebound after.
            kefuImageView.setImageResource(isVip ? R.drawable.vip_kefu_icon : R.drawable.vip_no_right_icon);
        }

        /**
         * Runs on every bind, since isVip may have changed since the holder was constructed.
         */
        public void refreshKefuIcon() {
            kefuImageView.setImageResource(isVip ? R.drawable.vip_kefu_icon : R.drawable.vip_no_right_icon);
        }

        @Override
        public void onClick(View view) {
            // Each rights tile logs the same analytics event and opens the rights screen at a
            // fixed index with the current isVip. The indices follow the cases, not the layout
            // order: customer service opens 6 and hidden visits opens 5.
            switch (view.getId()) {
                case R.id.train_container:
                    MobclickAgent.onEvent(view.getContext(), "NewHomeVipRightsID");
                    VipRightsActivity.startVipRights(context, 0, isVip);
                    break;
                case R.id.boutique_container:
                    MobclickAgent.onEvent(view.getContext(), "NewHomeVipRightsID");
                    VipRightsActivity.startVipRights(context, 1, isVip);
                    break;
                case R.id.battalion_discount_container:
                    MobclickAgent.onEvent(view.getContext(), "NewHomeVipRightsID");
                    VipRightsActivity.startVipRights(context, 2, isVip);
                    break;
                case R.id.stiker_container:
                    MobclickAgent.onEvent(view.getContext(), "NewHomeVipRightsID");
                    VipRightsActivity.startVipRights(context, 3, isVip);
                    break;
                case R.id.badge_container:
                    MobclickAgent.onEvent(view.getContext(), "NewHomeVipRightsID");
                    VipRightsActivity.startVipRights(context, 4, isVip);
                    break;
                case R.id.customer_service_container:
                    MobclickAgent.onEvent(view.getContext(), "NewHomeVipRightsID");
                    VipRightsActivity.startVipRights(context, 6, isVip);
                    break;
                case R.id.hide_visit_container:
                    MobclickAgent.onEvent(view.getContext(), "NewHomeVipRightsID");
                    VipRightsActivity.startVipRights(context, 5, isVip);
                    break;
                // The icon logs its own event. Members go to the customer-service page, and
                // non-members go to the product page.
                case R.id.vipKefuImageView:
                    MobclickAgent.onEvent(view.getContext(), "NewHomeVipCustomerServiceID");
                    if (isVip) {
                        // The URL is read from preferences with an empty default. Nothing opens
                        // when it is empty or missing.
                        String
                                kefuUrl =
                                PreferenceUtils.getInstance(context).getString("APPCONFIG_APPCUSTOMERSERVICEURL_KEY",
                                                             "");
                        if (!TextUtils.isEmpty(kefuUrl)) {
                            WebActivity.start(context, kefuUrl);
                        }
                    } else {
                        VipProductActivity.start(view.getContext());
                    }
                    break;
            }
        }
    }

    /**
     * 会员中心头部
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views of the page header: user identity, membership status, and the zero-buy attendance
         * panel with its sign-in button.
         */
        private ImageView topBgView;
        private RoundImageView headAvatarView;
        private View attendanceBgView;
        private ImageView avatarBorderView;
        private TextView userNameView;
        private ImageView vipMaskView;
        private TextView vipEndTimeView;
        private ImageView openOrRenewalView;
        private TextView cumulativeSignInView;
        private ImageView faqView;
        private TextView rebateDetailView;
        private TextView rebateTotalView;
        private AppCompatSeekBar punchSeekBar;
        private TextView signInBottomView;
        private ImageView notVipBannerView;
        private View bannerShadowView;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            topBgView = itemView.findViewById(R.id.img_top_bg);
            headAvatarView = itemView.findViewById(R.id.rimg_user_avatar);
            attendanceBgView = itemView.findViewById(R.id.sv_attendance_bg);
            avatarBorderView = itemView.findViewById(R.id.img_user_avatar_border);
            userNameView = itemView.findViewById(R.id.tv_user_name);
            vipMaskView = itemView.findViewById(R.id.img_user_vip_mask);
            vipEndTimeView = itemView.findViewById(R.id.tv_user_vip_endTime);
            openOrRenewalView = itemView.findViewById(R.id.img_user_open_or_renewal);
            cumulativeSignInView = itemView.findViewById(R.id.tv_user_cumulativeSignIn);
            faqView = itemView.findViewById(R.id.img_img_FAQ);
            rebateDetailView = itemView.findViewById(R.id.tv_rebate_detail);
            rebateTotalView = itemView.findViewById(R.id.tv_rebate_total);
            punchSeekBar = itemView.findViewById(R.id.punchSeekBar);
            signInBottomView = itemView.findViewById(R.id.tv_sign_in_bottom);
            notVipBannerView = itemView.findViewById(R.id.img_not_vip_banner);
            bannerShadowView = itemView.findViewById(R.id.view_banner_bottom_shadow);
        }

        /**
         * Returns at once for a null page. Otherwise it picks one of three layouts: member with
         * attendance, member without attendance, or non-member. The user must be non-null, while
         * zeroBuy may be null and is checked before its fields are shown.
         */
        public void bind(AppVIPPage p) {
            if (p == null) { return; }
            VipUserInfo user = p.getUser();
            final ZeroBuyInfo zeroBuy = p.getZeroBuy();

            if (isVip) { // vip
                avatarBorderView.setImageResource(R.drawable.home_vip_user_avatar_border);
                vipMaskView.setVisibility(View.VISIBLE);
                openOrRenewalView.setImageResource(R.drawable.home_vip_renewal_icon);
                // The end time is reformatted with a pattern that already contains the trailing
                // text, so the whole label comes from one call.
                vipEndTimeView.setText(DateUtil.reformatIso(user.getAppVipEndTime(), "yyyy年MM月dd日到期"));
                // The attendance panel needs both a zero-buy record and at least one attended day.
                // A count of 0 falls through to the member-only layout.
                if (zeroBuy != null && zeroBuy.getAttendDays() > 0) {
                    // vip 零元购
                    notVipBannerView.setVisibility(View.GONE);
                    bannerShadowView.setVisibility(View.VISIBLE);
                    attendanceBgView.setVisibility(View.VISIBLE);

                    // The text is a five-character prefix (four characters and a space), then the
                    // day count, then a space and one character. That makes the span from 5 to
                    // length minus 2 cover exactly the digits. With 12 days the text has length 9
                    // and the span runs from 5 to 7, the two digits.
                    SpannableStringBuilder builder = new SpannableStringBuilder("累计签到 "
                                                                                        + zeroBuy.getAttendDays()
                                                                                        + " 天");
                    // Enlarges the digits to 24 sp, converted to pixels because this
                    // AbsoluteSizeSpan constructor takes pixels.
                    builder.setSpan(new AbsoluteSizeSpan((int) DensityUtils.sp2px(itemView.getContext
                                                                                      (), 24)), 5, builder.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 5, builder.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    cumulativeSignInView.setText(builder);

                    rebateDetailView.setText("返现" + zeroBuy.getCashBack() + "元");

                    rebateTotalView.setText(zeroBuy.getTotalAttendDays() + "天");
                    // The bar is disabled so it only shows progress. Its maximum is the total day
                    // count, so 10 attended out of 30 fills a third of it.
                    punchSeekBar.setEnabled(false);
                    punchSeekBar.setMax(zeroBuy.getTotalAttendDays());
                    punchSeekBar.setProgress(zeroBuy.getAttendDays());

                    // When the record is not clickable, the button reads as already signed in and
                    // is disabled, so it cannot trigger onAction.
                    if (zeroBuy.isClickable()) {
                        signInBottomView.setText("签 到");
                        signInBottomView.setEnabled(true);
                    } else {
                        signInBottomView.setText("已 签 到");
                        signInBottomView.setEnabled(false);
                    }

                } else {
                    // vip 无零元购
                    notVipBannerView.setVisibility(View.GONE);
                    bannerShadowView.setVisibility(View.GONE);
                    attendanceBgView.setVisibility(View.GONE);
                }
            } else { // not vip
                // Non-members get the plain border, no mask, the open icon and no attendance
                // panel.
                avatarBorderView.setImageResource(R.drawable.home_vip_user_notvip_avatar_border);
                vipMaskView.setVisibility(View.GONE);
                vipEndTimeView.setText("暂未开通会员");
                openOrRenewalView.setImageResource(R.drawable.home_vip_open_icon);
                // The banner is set to GONE in all three branches of this method.
                notVipBannerView.setVisibility(View.GONE);
                bannerShadowView.setVisibility(View.GONE);
                attendanceBgView.setVisibility(View.GONE);
            }

            // Name and avatar are set after the branch, so every layout shows them.
            userNameView.setText(user.getName());

            // Glide uses the item view's context here, unlike the older holders, which use the
            // adapter's context.
            Glide.with(itemView.getContext()).load(user.getAvatar())
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar)
                    .into(headAvatarView);

            // A new listener is created on each bind so it captures this bind's zeroBuy. One
            // listener serves four views and picks its action by view id.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    if (id == R.id.img_user_open_or_renewal) {
                        // The event name depends on isVip at tap time, and both cases open the
                        // product page.
                        MobclickAgent.onEvent(view.getContext(), isVip ? "NewHomeVipRenewalID" : "NewHomeVipOpenVipID");
                        VipProductActivity.start(view.getContext());
                    } else if (id == R.id.img_img_FAQ) {
                        // Shows the rules list from the zeroBuy captured by this bind.
                        showRules(view.getContext(), zeroBuy.getRules());
                    } else if (id == R.id.tv_sign_in_bottom) {
                        MobclickAgent.onEvent(view.getContext(), "NewHomeVipSignInID");
                        // Sign-in is reported through the adapter's listener, and nothing happens
                        // when none is set.
                        if (listener != null) {
                            listener.onAction();
                        }
                    } else if (id == R.id.img_not_vip_banner) {
                        // Hands the zero-buy record's URI to AppUtils, using the tapped view's
                        // context.
                        AppUtils.handleUri(view.getContext(), zeroBuy.getUri());
                    }
                }
            };

            // Registering again on each bind replaces the previous bind's listener, so a recycled
            // header always acts on its current zeroBuy.
            notVipBannerView.setOnClickListener(clickListener);
            openOrRenewalView.setOnClickListener(clickListener);
            signInBottomView.setOnClickListener(clickListener);
            faqView.setOnClickListener(clickListener);
        }
    }

    /**
     * Builds and shows a new dialog on each call. The parameter shadows the adapter's context
     * field, so the dialog uses the context passed in by the tapped view.
     */
    private void showRules(Context context, List<String> rules) {
        new RulesDialog(context, rules).show();
    }

    /**
     * Replaces any earlier listener. Passing null stops actions, because every call site checks
     * for null first.
     */
    public void setListener(OnActionListener l) {
        this.listener = l;
    }

    /**
     * A callback with no arguments, used by both the punch button and the header sign-in button,
     * so the call alone does not tell the receiver which one fired.
     */
    public interface OnActionListener {
        void onAction();
    }

}
