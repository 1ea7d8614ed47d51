/*
 * Feeds a RecyclerView on the training home page from one UserLesson plus an optional list of ads.
 * It flattens them into a list of StatefulItem entries, each holding a value and a state that
 * doubles as the row's view type. setUserLesson rebuilds the list in a fixed order: main header,
 * then the favourites block or an empty-course row, then the plan or guide card, then ads, with
 * the first home ad at position 1. setAds can place ads later, until ads are marked loaded, and
 * the expand/collapse row edits the favourites block in place using index arithmetic that depends
 * on that order. Each view type has its own inner ViewHolder, bound from the item's value, whose
 * clicks open activities or URIs or post an EventBus event.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.activity.OnlineBoutiqueCourseActivity;
import com.lormevio.sports.fitness.activity.ShortTimeTrainDetailActivity;
import com.lormevio.sports.fitness.activity.TeamDetailsActivity;
import com.lormevio.sports.fitness.activity.VipCourseDetailActivity;
import com.lormevio.sports.fitness.api.MemberChangeListener;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.data.eventData.HomeIndexData;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.lormevio.sports.fitness.widget.TeamUserView;
import com.pelrorex.tryfits.common.data.Enum.AdPosition;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavouriteLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.MemberInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.MinuteLessonSimpleInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserCustomLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamInfo;
import com.pelrorex.tryfits.common.utils.RoundCornersTransformation;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeTrainAdapter extends RecyclerView.Adapter {
    /**
     * View type ids; each is also stored as an item's state, so getItemViewType and
     * onCreateViewHolder key off the same numbers.
     */
    private static final int TYPE_MAIN = 1;
    private static final int TYPE_FAVOURITE = 2;
    private static final int TYPE_NO_COURSE = 3;
    private static final int TYPE_AD = 4;
    private static final int TYPE_VIP_BANNER = 5;
    private static final int TYPE_PLAN = 6;
    private static final int TYPE_GUIDE = 7;
    private static final int TYPE_FAVOURITE_CONTROL = 8;
    private static final int TYPE_FAVOURITE_TITLE = 9;
    private static final int TYPE_FIRST_AD = 10;
    /**
     * Rows in display order. Index 0 is the main header once setUserLesson has run, and
     * appendFavourites and removeFavourites depend on the positions it builds.
     */
    private List<StatefulItem> items = new ArrayList<>();
    /**
     * Last list given to setAds, kept so that setUserLesson can place the ads again each time it
     * rebuilds the rows.
     */
    private List<AdModelResponse> ads = new ArrayList<>();
    /**
     * Lesson from the last setUserLesson call; the favourites toggle reads its full favourites
     * list to add or drop the rows hidden while collapsed.
     */
    private UserLesson lesson;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Rounded-corner transform for the one-minute cover, created on the first header bind and
     * reused by later binds.
     */
    private RoundCornersTransformation cornersTransformation = null;
    /**
     * Set once ads have been placed into the rows; while it is true setAds returns at once, so ads
     * are not inserted twice.
     */
    private boolean adsLoaded = false;
    private boolean headerShown = false;
    /**
     * Whether all favourites are listed or only the first three. It survives setUserLesson
     * rebuilds, so a rebuild keeps the current expanded or collapsed state.
     */
    private boolean favouriteExpanded = false;
    /**
     * Position for the first home ad. setUserLesson leaves it at 1, just below the main header;
     * before any setUserLesson call it is 0.
     */
    private int adInsertIndex = 0;

    private boolean hasFavourites = false;

    private MemberChangeListener listener;

    /**
     * The listener may be null; bindTeam checks it before reporting team status changes.
     */
    public HomeTrainAdapter(Context context, MemberChangeListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setHeaderShown(boolean headerShown) {
        this.headerShown = headerShown;
    }

    /**
     * Clears and rebuilds every row from the lesson and the stored ads. Example: five favourites,
     * collapsed, a custom lesson and two home ads give main(0), first ad(1), title(2), favourites
     * 0–2 at 3–5, control(6), plan(7), second ad(8). With one to three favourites there is no
     * control row; with none, a single no-course row follows the header.
     */
    public void setUserLesson(UserLesson userLesson) {
        items.clear();
        lesson = userLesson;
        adInsertIndex = 0;
        boolean adsAlreadyInsert = false;

        items.add(new StatefulItem(userLesson, TYPE_MAIN));
        List<FavouriteLesson> lessonFavoutits = userLesson.getFavoutits();
        if (lessonFavoutits != null && lessonFavoutits.size() > 0) {
            // Both branches bump the index exactly once, so it is always 1 when the ad loop below
            // runs.
            adInsertIndex++;
            hasFavourites = true;
            items.add(new StatefulItem(userLesson, TYPE_FAVOURITE_TITLE));


            // Only lists longer than three get the control row. When collapsed, rows beyond the
            // third are left out and appendFavourites adds them on demand.
            if (lessonFavoutits.size() > 3) {
                if (favouriteExpanded) {
                    for (FavouriteLesson favouriteLesson : lessonFavoutits) {
                        items.add(new StatefulItem(favouriteLesson, TYPE_FAVOURITE));
                    }
                } else {
                    for (int k = 0; k < 3; k++) {
                        items.add(new StatefulItem(lessonFavoutits.get(k), TYPE_FAVOURITE));
                    }
                }
                // The control row carries no value; its holder reads favouriteExpanded to choose
                // its label.
                items.add(new StatefulItem(null, TYPE_FAVOURITE_CONTROL));
            } else {
                for (FavouriteLesson favouriteLesson : lessonFavoutits) {
                    items.add(new StatefulItem(favouriteLesson, TYPE_FAVOURITE));
                }
            }

        } else {
            adInsertIndex++;
            hasFavourites = false;
            // The no-course row has no value either; its holder sets up its click in the
            // constructor.
            items.add(new StatefulItem(null, TYPE_NO_COURSE));
        }
        // Without a custom lesson neither card is added, and any ads follow the favourites block
        // directly.
        UserCustomLesson custom = userLesson.getCustom();
        if (custom != null) {
            // a train uri leading to the guide shows the guide card instead of the plan
            String trainUri = custom.getTrainUri();
            if (TextUtils.isEmpty(trainUri) || !trainUri.contains("://guide")) {
                items.add(new StatefulItem(custom, TYPE_PLAN));
            } else {
                items.add(new StatefulItem(custom, TYPE_GUIDE));
            }
        }

        // Ads passed earlier to setAds are placed again on every rebuild, and the flag is set so a
        // later setAds call does nothing.
        if (!DensityUtils.isEmpty(ads)) {
            adsLoaded = true;
            // the first home ad goes right after the main header, the rest at the end
            for (AdModelResponse ad : ads) {
                // Position is a bit set. An ad is kept only if every bit of the home position is
                // set in it; all others are skipped.
                if ((ad.getPosition() & AdPosition.home.getValue()) == AdPosition.home.getValue()) {
                    if (!adsAlreadyInsert && adInsertIndex != 0) {
                        items.add(adInsertIndex, new StatefulItem(ad, TYPE_FIRST_AD));
                        adsAlreadyInsert = true;
                    } else {
                        items.add(new StatefulItem(ad, TYPE_AD));
                    }
                }
            }
        }

        // A full refresh, since every row may have moved.
        notifyDataSetChanged();
    }

    /**
     * Inserts the favourites hidden while collapsed between the third shown favourite and the
     * control row, then reports the range. Without a first ad, the title sits at 1 and favourites
     * at 2–4, so favourite k goes to k+2. With five favourites, k=3 goes to 5 and k=4 goes to 6,
     * the control row moves to 7, and notifyItemRangeInserted(5, 2) is sent. A first ad at 1
     * shifts each index by one.
     */
    private void appendFavourites() {
        if (lesson != null) {
            List<FavouriteLesson> lessonFavoutits = lesson.getFavoutits();
            if (lessonFavoutits != null && lessonFavoutits.size() > 3) {
                // the hidden favourites follow the first three shown ones
                for (int k = 3; k < lessonFavoutits.size(); k++) {
                    int index = hasFirstAd() ? k + 3 : k + 2;
                    items.add(index, new StatefulItem(lessonFavoutits.get(k), TYPE_FAVOURITE));
                }
                // First inserted position: 5 without a first ad, 6 with one. The count is the
                // number of favourites beyond three.
                int start = hasFirstAd() ? 6 : 5;
                notifyItemRangeInserted(start, lessonFavoutits.size() - 3);
            }
        }
    }

    /**
     * Looks only at position 1, where setUserLesson places the first ad; a true result shifts
     * every favourites index by one.
     */
    private boolean hasFirstAd() {
        return items.size() > 1 && items.get(1).state == TYPE_FIRST_AD;
    }


    /**
     * Undoes appendFavourites by removing at one fixed index repeatedly; each removal shifts the
     * next hidden favourite into that slot. With five favourites and no first ad, two removals at
     * 5 take out favourites 3 and 4, and the control row moves back to 5.
     */
    private void removeFavourites() {
        if (lesson != null) {
            List<FavouriteLesson> lessonFavoutits = lesson.getFavoutits();
            if (lessonFavoutits != null && lessonFavoutits.size() > 3) {
                for (int k = 3; k < lessonFavoutits.size(); k++) {
                    if (hasFirstAd()) {
                        items.remove(6);
                    } else {
                        items.remove(5);
                    }
                }
                int start = hasFirstAd() ? 6 : 5;
                // Reports the same range appendFavourites inserted, so the view animates those
                // rows out.
                notifyItemRangeRemoved(start, lessonFavoutits.size() - 3);
            }
        }
    }

    /**
     * Places ads into rows that are already built, unless ads were already placed. A list that
     * DensityUtils.isEmpty reports as empty is stored but leaves adsLoaded false, so a later call
     * can still insert ads.
     */
    public void setAds(List<AdModelResponse> ads) {
        if (isAdsLoaded()) {
            return;
        }

        this.ads = ads;
        if (DensityUtils.isEmpty(ads)) {
            return;
        }
        boolean adsAlreadyInsert = false;
        for (AdModelResponse ad : ads) {
            if ((ad.getPosition() & AdPosition.home.getValue()) == AdPosition.home.getValue()) {
                if (!adsAlreadyInsert) {
                    // adInsertIndex is 1 once setUserLesson has run and 0 if it has not, so the
                    // first home ad lands below or above the main header accordingly.
                    items.add(adInsertIndex, new StatefulItem(ad, TYPE_FIRST_AD));
                    adsAlreadyInsert = true;
                } else {
                    // Later home ads use the regular ad layout and are appended after every
                    // existing row.
                    items.add(new StatefulItem(ad, TYPE_AD));
                }
            }

        }
        // Marked loaded even when no ad matched the home position, so later setAds calls are
        // ignored; setUserLesson still places the stored list again on rebuild.
        adsLoaded = true;

        // A full refresh, since inserting the first ad shifts every row after it.
        notifyDataSetChanged();
    }

    public boolean isAdsLoaded() {
        return adsLoaded;
    }

    /**
     * Maps each view type to its layout and holder; a type not listed here gets null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (TYPE_MAIN == viewType) {
            View view = inflater.inflate(R.layout.adapter_home_train_main_layout, parent, false);
            return new TeamViewHolder(view);
        }
        if (TYPE_FAVOURITE == viewType) {
            View view = inflater.inflate(R.layout.adapter_home_train_collect_item_layout, parent, false);
            return new FavouriteViewHolder(view);
        }
        if (TYPE_NO_COURSE == viewType) {
            View view = inflater.inflate(R.layout.train_user_no_course_layout, parent, false);
            return new NoCourseViewHolder(view);
        }
        if (TYPE_AD == viewType) {
            View view = inflater.inflate(R.layout.adapter_home_train_ad_layout, parent, false);
            return new AdViewHolder(view);
        }
        if (TYPE_VIP_BANNER == viewType) {
            return new VipBannerViewHolder(inflater.inflate(R.layout.layout_item_home_train_adapter_vip_banner, parent, false));
        }
        if (TYPE_PLAN == viewType){
            return new PlanViewHolder(inflater.inflate(R.layout.layout_item_home_train_has_course, parent, false));
        }
        if (TYPE_GUIDE == viewType) {
            return new GuideViewHolder(inflater.inflate(R.layout.train_user_no_test_course_layout, parent, false));
        }
        if (TYPE_FAVOURITE_CONTROL == viewType) {
            return new ControlViewHolder(inflater.inflate(R.layout.layout_item_home_train_favouite_control, parent, false));
        }
        if (TYPE_FAVOURITE_TITLE == viewType) {
            return new CollectViewHolder(inflater.inflate(R.layout.adapter_home_train_favourte_title_layout, parent, false));
        }
        // Shares AdViewHolder with TYPE_AD; only the inflated layout differs.
        if (TYPE_FIRST_AD == viewType) {
            View view = inflater.inflate(R.layout.adapter_home_train_first_ad_layout, parent, false);
            return new AdViewHolder(view);
        }

        return null;
    }


    /**
     * Partial bind. When payloads are present, only a control row is rebound, refreshing its
     * label, and every other row keeps its content. With no payloads the base class falls through
     * to the two-argument onBindViewHolder for a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (payloads != null && payloads.size() > 0) {
            if (holder instanceof ControlViewHolder) {
                ((ControlViewHolder) holder).bind();
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Full bind, dispatched on the holder class. Each cast relies on the item's state having
     * produced that holder in onCreateViewHolder, so the value has the matching type.
     * NoCourseViewHolder is absent because it has nothing to bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TeamViewHolder) {
            ((TeamViewHolder) holder).bindLesson((UserLesson) items.get(position).value);
        } else if (holder instanceof FavouriteViewHolder) {
            ((FavouriteViewHolder) holder).bindFavourite((FavouriteLesson) items.get(position).value);
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bindAd((AdModelResponse) items.get(position).value);
        } else if (holder instanceof VipBannerViewHolder) {
            ((VipBannerViewHolder) holder).bind();
        }else if (holder instanceof PlanViewHolder){
            ((PlanViewHolder) holder).bindPlan((UserCustomLesson)items.get(position).value);
        }else if (holder instanceof GuideViewHolder){
            ((GuideViewHolder) holder).bindGuide((UserCustomLesson)items.get(position).value);
        } else if (holder instanceof ControlViewHolder) {
            ((ControlViewHolder) holder).bind();
        } else if (holder instanceof CollectViewHolder) {
            ((CollectViewHolder) holder).bind();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The stored state is the view type, so a row's type is fixed when setUserLesson or setAds
     * creates it.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).state;
    }

    /**
     * Main header: training totals, the team block and the one-minute training block.
     */
    class TeamViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView dayText;
        private TextView countText;
        private View teamContainer;
        private TextView teamCurrentTime;
        private TeamUserView selfAvatar;
        private TeamUserView partnerAvatar;
        private ImageView friendlinessImage;
        private ImageView teamMessageImage;
        private View hasTeamContainer;
        private View createTeamContainer;


        private View oneMinuteTitleContainer;
        private View oneMinuteContainer;
        private ImageView oneMinuteCover;

        private TextView oneMinuteTitle;
        private TextView oneMinuteActionName;
        private TextView oneMinuteTips;
        private TextView oneMinuteFinish;

        private TextView oneMinuteTarget;

        public TeamViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.timeTv);
            dayText = (TextView) itemView.findViewById(R.id.dayTv);
            countText = (TextView) itemView.findViewById(R.id.countTv);
            teamMessageImage = (ImageView) itemView.findViewById(R.id.team_message_img);
            teamContainer = itemView.findViewById(R.id.team_container);
            createTeamContainer = itemView.findViewById(R.id.cd_team_container);
            hasTeamContainer = itemView.findViewById(R.id.has_team_container);
            teamCurrentTime = (TextView) itemView.findViewById(R.id.team_current_time);
            selfAvatar = (TeamUserView) itemView.findViewById(R.id.user_team_avatar_one);
            partnerAvatar = (TeamUserView) itemView.findViewById(R.id.user_team_avatar_two);
            friendlinessImage = (ImageView) itemView.findViewById(R.id.user_team_friend_liness);

            oneMinuteTitleContainer = itemView.findViewById(R.id.one_minute_train_title_container);
            oneMinuteContainer = itemView.findViewById(R.id.one_minute_train_container);
            oneMinuteCover = (ImageView) itemView.findViewById(R.id.img_one_minute_cover);
            oneMinuteTitle = (TextView) itemView.findViewById(R.id.tv_one_minute_train_title);
            oneMinuteActionName = (TextView) itemView.findViewById(R.id.tv_one_minute_train_action_name);
            oneMinuteTarget = (TextView) itemView.findViewById(R.id.tv_one_minute_train_target);
            oneMinuteTips = (TextView) itemView.findViewById(R.id.tv_one_minute_train_tips);
            oneMinuteFinish = (TextView) itemView.findViewById(R.id.tv_one_minute_train_finish);
        }


        /**
         * Binds nothing when the lesson or its custom lesson is missing. Otherwise it builds one
         * click listener that dispatches on the clicked view's id and shares it with the team and
         * one-minute blocks, then binds the time, team and one-minute parts in turn.
         */
        public void bindLesson(final UserLesson lesson) {
            if (lesson == null) {
                return;
            }
            final UserCustomLesson custom = lesson.getCustom();
            if (custom == null) {
                return;
            }
            // The team layout is shown only when team training is enabled and team info exists.
            boolean hasGroupTrain = lesson.isEnableTeam() && lesson.getTeamInfo() != null;


            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.start_guide) {
                        AppUtils.handleUri(context, custom.getPlanUri());
                    } else if (id == R.id.myPlanView) {
                        AppUtils.handleUri(context, custom.getPlanUri());
                    } else if (id == R.id.coverImage) {
                        AppUtils.handleUri(context, custom.getTrainUri());
                    } else if (id == R.id.collectImg) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new HomeIndexData(2));
                    } else if (id == R.id.cd_team_container) {
                        TeamViewHolder.this.teamMessageImage.setVisibility(View.GONE);
                        // The details screen gets isEnableTeam rather than the hasGroupTrain
                        // check, so an enabled team with missing team info still opens as enabled.
                        openTeamDetails(lesson.getUserId(),lesson.getTeamId(),lesson.isEnableTeam());
                    } else if (id == R.id.img_one_minute_cover){
                        // Reads the one-minute lesson at click time, from the lesson captured when
                        // the listener was built.
                        ShortTimeTrainDetailActivity.start(v.getContext(),lesson.getOneMinuteLesson().getId());
                    }
                }
            };


            bindTime(lesson, listener);


            bindTeam(lesson,listener,hasGroupTrain);

            bindOneMinuteTrain(lesson,listener);

        }

        /**
         * Hides both one-minute containers when the lesson has no one-minute lesson. Otherwise it
         * shows them, loads the fixed cover drawable with 8 dp rounded corners, fills the texts
         * and makes the cover clickable.
         */
        private void bindOneMinuteTrain(UserLesson lesson, View.OnClickListener listener) {
            MinuteLessonSimpleInfo oneMinuteLesson = lesson.getOneMinuteLesson();
            if (oneMinuteLesson == null){
                oneMinuteTitleContainer.setVisibility(View.GONE);
                oneMinuteContainer.setVisibility(View.GONE);
            }else {

                if (cornersTransformation == null) {
                    cornersTransformation = new RoundCornersTransformation(itemView.getContext(),
                            DensityUtils.dp2px(itemView.getContext(), 8),
                            RoundCornersTransformation.CornerType.ALL);
                }
                // The cover is a bundled drawable, so every one-minute lesson shows the same
                // image; only the texts differ.
                com.bumptech.glide.Glide.with(itemView.getContext())
                        .load(R.drawable.one_minute_train_cover_icon)
                        .asBitmap()
                        .dontAnimate()
                        .transform(new com.bumptech.glide.load.Transformation[]{cornersTransformation})
                        .into(oneMinuteCover);

                oneMinuteTitleContainer.setVisibility(View.VISIBLE);
                oneMinuteContainer.setVisibility(View.VISIBLE);

                oneMinuteTitle.setText(oneMinuteLesson.getTitle());
                oneMinuteActionName.setText(oneMinuteLesson.getActionName());
                oneMinuteTips.setText(oneMinuteLesson.getTips());
                oneMinuteFinish.setText(oneMinuteLesson.getFinishStr());
                oneMinuteCover.setOnClickListener(listener);
                oneMinuteTarget.setText(oneMinuteLesson.getTargetCount() + oneMinuteLesson.getUnit());

            }
        }

        /**
         * Switches between the joined-team view and the create-team view. The create-team
         * container gets the listener in both states, and its click opens team details.
         */
        private void bindTeam(UserLesson lesson, View.OnClickListener listener, boolean hasGroupTrain) {
            createTeamContainer.setOnClickListener(listener);
            if (hasGroupTrain) {
                teamCurrentTime.setTypeface(DensityUtils.getTypeface(context));
                hasTeamContainer.setVisibility(View.VISIBLE);
                teamContainer.setVisibility(View.GONE);
                UserTeamInfo teamInfo = lesson.getTeamInfo();
                // The new-message dot follows the team info on each bind; tapping the team
                // container also hides it until the next bind.
                teamMessageImage.setVisibility(teamInfo.isHasNewMessages() ? View.VISIBLE : View.GONE);
                String startTime = teamInfo.getStartTime();
                if (!TextUtils.isEmpty(startTime)) {
                    int day = DateUtil.getDaysSince(startTime);
                    // The count from DateUtil.getDaysSince is shown plus one. For example, 0 shows
                    // "Day 1", 4 shows "Day 5", and any negative count shows "Day 0".
                    day = day < 0 ? 0 : (day + 1);
                    teamCurrentTime.setText("Day " + day);
                } else {
                    teamCurrentTime.setVisibility(View.GONE);
                }

                List<MemberInfo> members = teamInfo.getMembers();
                if (members != null && !members.isEmpty()) {
                    int index = 0;
                    int selfIndex = -1;
                    // The self member fills the first avatar and any other member the second; with
                    // several other members, the last one wins. selfIndex records where self sits,
                    // for the callback below.
                    for (MemberInfo info : members) {
                        if (info.isSelf()) {
                            selfAvatar.setTeamUserStatus(info);
                            selfIndex = index;
                        } else {
                            partnerAvatar.setTeamUserStatus(info);
                        }
                        index++;
                    }
                    // Friendliness 2 picks the high icon; every other value, 1 included, shows the
                    // low icon.
                    if (teamInfo.getFriendliness() == 2){
                        friendlinessImage.setImageResource(R.drawable.team_friend_liness_high_icon);
                    }else if (teamInfo.getFriendliness() == 1){
                        friendlinessImage.setImageResource(R.drawable.team_friend_liness_low_icon);
                    }else {
                        friendlinessImage.setImageResource(R.drawable.team_friend_liness_low_icon);
                    }

                    // Needs a listener, a self member and at least two members. The partner is the
                    // second member when self is first, otherwise the first. Status 3 reports
                    // false with the success message and status 4 reports true with the failed
                    // message; other statuses send nothing. This runs on every header bind, so the
                    // listener is called again each time the row is rebound with such a status.
                    if (HomeTrainAdapter.this.listener != null && selfIndex >= 0 && members.size() > 1){
                        LogUtils.e("HomeTrainAdapter",teamInfo.toString());
                        MemberInfo self = members.get(selfIndex);
                        MemberInfo member = selfIndex == 0 ? members.get(selfIndex + 1) : members.get(0);

                        int trainDays = teamInfo.getTrainDays();
                        if (teamInfo.getStatus() == 3){
                            HomeTrainAdapter.this.listener.onMemberChanged(false,trainDays,self,member,teamInfo.getSuccessMsg());
                        }else if (teamInfo.getStatus() == 4){
                            HomeTrainAdapter.this.listener.onMemberChanged(true,trainDays,self,member,teamInfo.getFailedMsg());
                        }

                    }
                }
            } else {
                teamMessageImage.setVisibility(View.GONE);
                hasTeamContainer.setVisibility(View.GONE);
                teamContainer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Fills the three totals in the shared typeface. The time is converted by
         * DateUtil.toMinutes, and the "" + prefix turns each number into text for setText.
         */
        private void bindTime(UserLesson lesson, View.OnClickListener listener) {
            Typeface typeface = DensityUtils.getTypeface(context);
            timeText.setTypeface(typeface);
            timeText.setText("" + DateUtil.toMinutes(lesson.getTime()));
            dayText.setTypeface(typeface);
            dayText.setText("" + lesson.getDay());
            countText.setTypeface(typeface);
            countText.setText("" + lesson.getCount());


            if (lesson.getFavoutits() != null) {
                lesson.getFavoutits().size();
            }
        }

        /**
         * Picks the launch type: 0 when team training is off, 1 when it is on but there is no team
         * id, and 2 when a team id exists.
         */
        private void openTeamDetails(@Nullable String userId, String teamId,boolean hasGroupTrain) {
            int type = 0;
            if (!hasGroupTrain){
                type = 0;
            }else {
                if (TextUtils.isEmpty(teamId)){
                    type = 1;
                }else {
                    type = 2;
                }
            }
            TeamDetailsActivity.launchWithExtras(context,type, userId,teamId);
        }
    }

    /**
     * One favourite lesson row.
     */
    class FavouriteViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView durationText;
        private TextView intensityText;
        private TextView equipmentText;
        private ImageView coverImage;
        private final ImageView vipMark;

        public FavouriteViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.coverImage);
            vipMark = (ImageView) itemView.findViewById(R.id.vipMark);
            nameText = (TextView) itemView.findViewById(R.id.nameTv);
            durationText = (TextView) itemView.findViewById(R.id.durationTv);
            intensityText = (TextView) itemView.findViewById(R.id.intensityTv);
            equipmentText = (TextView) itemView.findViewById(R.id.favoutite_train_equipment);
        }

        /**
         * Loads the cover with a placeholder and fills the texts. Type 4 opens
         * OnlineBoutiqueCourseActivity and type 5 opens VipCourseDetailActivity; both show only
         * the VIP mark. Any other type opens CourseDetailActivity and shows duration, intensity
         * and equipment. Each branch sets all four visibilities and replaces the click listener,
         * so a recycled row does not keep the previous lesson's visibilities or click target.
         */
        private void bindFavourite(final FavouriteLesson lesson) {
            com.bumptech.glide.Glide.with(context)
                    .load(lesson.getCoverUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.default_couse_icon)
                    .into(coverImage);

            nameText.setText("" + lesson.getName());
            // Duration goes through DateUtil.toMinutes and gets a unit suffix; intensity gets a
            // fixed label in front.
            durationText.setText(DateUtil.toMinutes(lesson.getDuration()) + "分钟");
            intensityText.setText("强度" + lesson.getIntensity());

            equipmentText.setText(lesson.getEquipment());

            if (lesson.getType() == 4) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnlineBoutiqueCourseActivity.start(context, lesson.getId());
                    }
                });

                intensityText.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                vipMark.setVisibility(View.VISIBLE);
                equipmentText.setVisibility(View.GONE);
            } else if (lesson.getType() == 5) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VipCourseDetailActivity.start(context, lesson.getId());
                    }
                });
                intensityText.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                vipMark.setVisibility(View.VISIBLE);
                equipmentText.setVisibility(View.GONE);
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CourseDetailActivity.start(context, lesson.getId());
                    }
                });
                equipmentText.setVisibility(View.VISIBLE);
                intensityText.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);
                vipMark.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Shown when there are no favourites. Tapping it posts HomeIndexData(2) on the default
     * EventBus, the same event the favourites title's collect icon sends.
     */
    class NoCourseViewHolder extends RecyclerView.ViewHolder {

        public NoCourseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new HomeIndexData(2));
                }
            });
        }
    }

    /**
     * Holder for both ad view types; the two layouts must both contain the cover, recommend and
     * divider views it looks up.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView recommendText;
        private View divideView;

        public AdViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.coverImage);
            recommendText = (TextView) itemView.findViewById(R.id.recommendImage);
            divideView = itemView.findViewById(R.id.divideView);
        }

        /**
         * The recommend label follows ad.isShow(), and the click goes through handleUriWithTrack
         * with the ad's id as well as its URL.
         */
        public void bindAd(final AdModelResponse ad) {
            com.bumptech.glide.Glide.with(context)
                    .load(ad.getImgUrl())
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.default_couse_icon)
                    .into(coverImage);
            recommendText.setVisibility(ad.isShow() ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.handleUriWithTrack(context, ad.getUrl(), ad.getId());
                }
            });
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);

        }
    }

    class VipBannerViewHolder extends RecyclerView.ViewHolder {

        public VipBannerViewHolder(View itemView) {
            super(itemView);

        }

        /**
         * The whole row opens VipProductActivity; the listener is set on each bind.
         */
        public void bind(){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VipProductActivity.start(view.getContext());
                }
            });
        }
    }

    /**
     * Plan card for the custom lesson, showing plan progress and the next lesson.
     */
    class PlanViewHolder extends RecyclerView.ViewHolder {

        private TextView planTitleText;
        private View myPlanView;
        private TextView planDescText;
        private TextView totalCountText;
        private ProgressBar planProgress;
        private ImageView coverImage;
        private TextView lessonTitleText;
        private TextView equipmentText;
        private TextView durationText;
        private View trainFinishView;
        private TextView trainFinishText;


        public PlanViewHolder(View itemView) {
            super(itemView);
            planTitleText = (TextView) itemView.findViewById(R.id.planTitleTv);
            myPlanView = itemView.findViewById(R.id.myPlanView);
            planDescText = (TextView) itemView.findViewById(R.id.planDescTv);
            totalCountText = (TextView) itemView.findViewById(R.id.plantotalCountTv);
            planProgress = (ProgressBar) itemView.findViewById(R.id.planProgress);
            coverImage = (ImageView) itemView.findViewById(R.id.coverImage);
            lessonTitleText = (TextView) itemView.findViewById(R.id.lessonTitleTv);
            equipmentText = (TextView) itemView.findViewById(R.id.lesson_equipment);
            durationText = (TextView) itemView.findViewById(R.id.lessonDurationTv);

            trainFinishView = itemView.findViewById(R.id.trainFinishView);
            trainFinishText = (TextView) itemView.findViewById(R.id.trainFinish);
        }

        /**
         * Fills the plan header, progress, lesson details and finished state, then sets the two
         * click targets.
         */
        public void bindPlan(final UserCustomLesson lesson){
            // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
            planTitleText.setText(Html.fromHtml(lesson.getPlanTitle()+""));
            int totalCount = lesson.getTotalCount();
            int completeCount = lesson.getCompleteCount();
            // A total of 0 hides the counter and sets max 1 with progress 0, giving an empty bar
            // instead of a zero maximum. Otherwise, for 3 of 10, the counter reads "3/10" and the
            // bar gets max 10 and progress 3.
            if (totalCount == 0){
                totalCountText.setVisibility(View.GONE);
                planProgress.setMax(1);
                planProgress.setProgress(0);
            }else {
                totalCountText.setVisibility(View.VISIBLE);
                totalCountText.setTypeface(DensityUtils.getTypeface(context));
                totalCountText.setText(completeCount + "/" + totalCount);
                planProgress.setMax(totalCount);
                planProgress.setProgress(completeCount);
            }


            planDescText.setText(lesson.getPlanDesc()+"");
            com.bumptech.glide.Glide.with(context)
                    .load(lesson.getCoverUrl())
                    .centerCrop()
                    .placeholder(R.drawable.default_couse_icon)
                    .error(R.drawable.default_couse_icon)
                    .dontAnimate()
                    .into(coverImage);

            lessonTitleText.setText(lesson.getLessonTitle());
            equipmentText.setText(TextUtils.isEmpty(lesson.getEquipment()) ? "" : lesson.getEquipment());
            // The null check comes first because comparing the boxed duration with 0 unboxes it.
            // When the check fails, the text is not set here.
            if (lesson.getLessonDuration() != null && lesson.getLessonDuration() != 0){
                durationText.setText(DateUtil.toMinutes(lesson.getLessonDuration()) + "分钟");
            }
            // Each visibility follows the text the view holds after the lines above, so an empty
            // title, equipment or duration is hidden.
            lessonTitleText.setVisibility(TextUtils.isEmpty(lessonTitleText.getText()) ? View.GONE : View.VISIBLE);
            equipmentText.setVisibility(TextUtils.isEmpty(equipmentText.getText()) ? View.GONE : View.VISIBLE);
            durationText.setVisibility(TextUtils.isEmpty(durationText.getText()) ? View.GONE : View.VISIBLE);

            // Status 2 shows the finish view and hides equipment and duration, overriding the
            // visibility set just above.
            if (lesson.getStatusVal() != null && lesson.getStatusVal() == 2){
                durationText.setText("已完成");
                trainFinishView.setVisibility(View.VISIBLE);
                equipmentText.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                trainFinishText.setTypeface(DensityUtils.getTypeface(context));
            }else {
                trainFinishView.setVisibility(View.GONE);
            }

            // The plan area opens the plan URI and the cover opens the train URI.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    if (id == R.id.myPlanView) {
                        AppUtils.handleUri(context, lesson.getPlanUri());
                    } else if (id == R.id.coverImage) {
                        AppUtils.handleUri(context, lesson.getTrainUri());
                    }
                }
            };

            myPlanView.setOnClickListener(listener);
            coverImage.setOnClickListener(listener);

        }
    }

    /**
     * Guide card, used instead of the plan card when the train URI points to the guide.
     */
    class GuideViewHolder extends RecyclerView.ViewHolder {
        private TextView guideTitle;
        private TextView guideInfo;
        private TextView startGuide;

        public GuideViewHolder(View itemView) {
            super(itemView);
            guideTitle = (TextView) itemView.findViewById(R.id.guide_title);
            guideInfo = (TextView) itemView.findViewById(R.id.guide_info);
            startGuide = (TextView) itemView.findViewById(R.id.start_guide);
        }

        /**
         * The start button opens the plan URI. The title and info switch to a completion message
         * when the plan description equals a fixed completion string, and show the default prompt
         * otherwise.
         */
        public void bindGuide(final UserCustomLesson lesson){
            startGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.handleUri(context, lesson.getPlanUri());
                }
            });

            if (TextUtils.equals(lesson.getPlanDesc(),"方案完成")){
                guideTitle.setText("恭喜你完成专属训练计划");
                guideInfo.setText("开启你的下一个训练计划");
            }else {
                guideTitle.setText("训练计划");
                guideInfo.setText("找AI教练，定制你的个性化训练方案");
            }
        }
    }

    /**
     * Expand/collapse row, present only when there are more than three favourites.
     */
    class ControlViewHolder extends RecyclerView.ViewHolder {

        private final TextView controlText;

        public ControlViewHolder(View itemView) {
            super(itemView);
            controlText = (TextView) itemView.findViewById(R.id.tv_control);
        }

        /**
         * The label reflects the current expanded state. This bind also runs for payload updates,
         * so the click listener is set again each time.
         */
        public void bind() {
            if (favouriteExpanded) {
                controlText.setText("收起更多");
            } else {
                controlText.setText("展开更多");
            }

            controlText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is edited before the flag flips. removeFavourites and
                    // appendFavourites read the lesson, not the flag; the flag then decides the
                    // label and how a later setUserLesson rebuilds.
                    if (favouriteExpanded) {
                        removeFavourites();
                        favouriteExpanded = false;
                    } else {
                        appendFavourites();
                        favouriteExpanded = true;

                    }

                    // rebind the rows below the header once the insert/remove animation has run
                    itemView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Passing true as the payload sends these positions through the
                            // partial bind, which only refreshes the control row's label. Starting
                            // at 4 covers the control row in both layouts, at 5 or 6 when
                            // collapsed and further down when expanded.
                            if (items != null && items.size() > 4) {
                                notifyItemRangeChanged(4, items.size() - 4, true);
                            }
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * Favourites title row.
     */
    class CollectViewHolder extends RecyclerView.ViewHolder {
        private final View collectImage;

        public CollectViewHolder(View itemView) {
            super(itemView);
            collectImage = itemView.findViewById(R.id.collectImg);
        }

        /**
         * The collect icon posts HomeIndexData(2), the same event the no-course row sends.
         */
        public void bind() {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.collectImg) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new HomeIndexData(2));
                    }
                }
            };
            collectImage.setOnClickListener(listener);
        }
    }
}
