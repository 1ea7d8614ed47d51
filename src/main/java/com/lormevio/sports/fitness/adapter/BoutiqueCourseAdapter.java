/*
 * Drives a RecyclerView for a lesson detail screen whose rows depend on the bound VipLesson.
 * bindLesson stores the lesson and may preselect a plan. getItemCount and getItemViewType then lay
 * out either a two-row intro (plan strip plus web page) or, for a favourited app-VIP lesson, a
 * header, optional web page, teammates row, section title, one row per plan and a trailing spacer.
 * The shared fields expanded and selectedPlan are read by the inner view holders, and their click
 * handlers change them before notifying the adapter, so row positions and plan offsets stay
 * consistent.
 */
package com.lormevio.sports.fitness.adapter;

import android.graphics.Color;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.TeamDetailsActivity;
import com.lormevio.sports.fitness.data.response.VipLesson;
import com.lormevio.sports.fitness.data.response.VipPlan;
import com.pelrorex.tryfits.common.utils.UserUtils;

import java.util.List;

/**
 * 精品课详情页适配器类
 */
public class BoutiqueCourseAdapter extends RecyclerView.Adapter {

    /**
     * Single source for every row; while null the list has no rows at all.
     */
    private VipLesson lesson;
    /**
     * 精品课计划介绍
     */
    private int viewTypePlanIntro = 0;

    /**
     * 精品课介绍网页
     */
    private int viewTypeWebView = 1;

    /**
     * 精品课计划标题收起
     */
    private int viewTypeLessonTitle = 2;

    /**
     * 精品课发现队友
     */
    private int viewTypeFindTeammates = 3;

    /**
     * 精品课所有课标题
     */
    private int viewTypeAllLessonTitle = 4;


    /**
     * 精品课详情页展开布局
     */
    private int viewTypeExpandPlan = 5;

    /**
     * 空白布局
     */
    private int viewTypeSpace = 6;

    private int selectedPosition = -1;
    /**
     * True when the web description row is inserted at position 1, which shifts every later row,
     * including plan rows, down by one.
     */
    private boolean expanded = false;

    /**
     * When null, plan rows ignore clicks entirely, so the selection cannot change either.
     */
    private OnPlanClickListener onPlanClickListener = null;

    /**
     * Plan rows use these colours in renderPlan: red for the selected plan, black otherwise.
     */
    private int selectedColor = Color.parseColor("#F52A2A");
    private int normalColor = Color.parseColor("#000000");

    /**
     * Plan currently marked selected; compared by identity in the plan click handler to skip
     * re-clicks.
     */
    private VipPlan selectedPlan = null;

    /**
     * Marks the plan at position as selected only for a favourited app-VIP lesson whose plan list
     * is longer than position; otherwise selectedPlan keeps its old value. Passing -1 skips
     * preselection, and the full refresh redraws all rows.
     */
    public void bindLesson(VipLesson lesson, int position) {
        this.lesson = lesson;
        if (position != -1 && this.lesson != null) {
            if (lesson.isAppVip()) {
                if (lesson.isFavourite()) {
                    List<VipPlan> plans = this.lesson.getPlans();
                    if (plans != null && plans.size() > position) {
                        VipPlan plan = plans.get(position);
                        plan.setSelect(true);
                        this.selectedPlan = plan;
                    }
                }
            }
        }
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 设置计划的点击回调
     *
     * @param listener 回调监听者
     */
    public void setOnPlanClickListener(OnPlanClickListener listener) {
        this.onPlanClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Unknown view types fall back to an empty layout instead of throwing.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (i == viewTypePlanIntro) {
            return new PlanIntroduceViewHolder(inflater.inflate(R.layout.layout_boutique_plan_introduce_item, viewGroup, false));
        } else if (i == viewTypeWebView) {
            return new WebViewHolder(inflater.inflate(R.layout.layout_boutique_webview_item, viewGroup, false));
        } else if (i == viewTypeLessonTitle) {
            return new LessonTitleViewHolder(inflater.inflate(R.layout.layout_boutique_lessontitle_item, viewGroup, false));
        } else if (i == viewTypeFindTeammates) {
            return new FindTeammatesViewHolder(inflater.inflate(R.layout.layout_boutique_findteammates_item, viewGroup, false));
        } else if (i == viewTypeAllLessonTitle) {
            return new AllLessonTitleViewHolder(inflater.inflate(R.layout.layout_boutique_all_lessontitle_item, viewGroup, false));
        } else if (i == viewTypeExpandPlan) {
            return new ExpandPlanViewHolder(inflater.inflate(R.layout.layout_boutique_expand_plan_item, viewGroup, false));
        } else if (i == viewTypeSpace) {
            return new EmptyViewHolder(inflater.inflate(R.layout.layout_boutique_space_item, viewGroup, false));
        } else {
            return new EmptyViewHolder(inflater.inflate(R.layout.adapter_find_empty_layout, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // EmptyViewHolder rows, the spacer and fallback, need no binding and fall through.
        if (viewHolder instanceof PlanIntroduceViewHolder) {
            ((PlanIntroduceViewHolder) viewHolder).bindPlanList(i);
        } else if (viewHolder instanceof WebViewHolder) {
            ((WebViewHolder) viewHolder).loadDescription(lesson.getDescriptionUrl());
        } else if (viewHolder instanceof LessonTitleViewHolder) {
            ((LessonTitleViewHolder) viewHolder).bindToggle(i);
        } else if (viewHolder instanceof FindTeammatesViewHolder) {
            ((FindTeammatesViewHolder) viewHolder).bindTeammates(i);
        } else if (viewHolder instanceof AllLessonTitleViewHolder) {
            ((AllLessonTitleViewHolder) viewHolder).bindEmpty(i);
        } else if (viewHolder instanceof ExpandPlanViewHolder) {
            ((ExpandPlanViewHolder) viewHolder).bindPlan(i);
        }
    }

    @Override
    public int getItemCount() {
        if (this.lesson == null)
            return 0;
        if (this.lesson.isAppVip()) {//会员
            if (this.lesson.isFavourite()) {//收藏
                // Four fixed rows (header, teammates, section title, spacer), plus the web row
                // when expanded, plus one row per plan; e.g. three plans collapsed gives 7,
                // expanded gives 8.
                int count = 4;
                if (expanded)
                    count = 5;
                if (this.lesson.getPlans() != null)
                    count += this.lesson.getPlans().size();
                return count;
            } else {//非收藏
                // Non-favourited or non-VIP lessons show only the plan strip and the web page.
                return 2;
            }
        } else {//非会员
            return 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Unreachable in practice because the count is 0 while the lesson is null.
        if (this.lesson == null)
            return super.getItemViewType(position);
        if (this.lesson.isAppVip()) {//会员
            if (this.lesson.isFavourite()) {//收藏

                if (position == 0) {
                    return viewTypeLessonTitle;
                }

                if (expanded) {
                    if (position == 1)
                        return viewTypeWebView;

                    if (position == 2)
                        return viewTypeFindTeammates;

                    if (position == 3)
                        return viewTypeAllLessonTitle;

                    // Checked after the fixed rows so the last position is the spacer; e.g. with
                    // three plans expanded, positions 4–6 are plans and 7 is the spacer.
                    if (position == (getItemCount() - 1))
                        return viewTypeSpace;

                    return viewTypeExpandPlan;

                } else {
                    if (position == 1)
                        return viewTypeFindTeammates;

                    if (position == 2)
                        return viewTypeAllLessonTitle;

                    // Collapsed, with three plans the count is 7, positions 3–5 are plans and 6 is
                    // the spacer.
                    if (position == (getItemCount() - 1))
                        return viewTypeSpace;

                    return viewTypeExpandPlan;
                }

            } else {
                if (position == 0)
                    return viewTypePlanIntro;
                return viewTypeWebView;
            }
        } else {
            if (position == 0)
                return viewTypePlanIntro;
            return viewTypeWebView;
        }
    }

    /**
     * Row showing all plans of the lesson as a horizontal strip.
     */
    class PlanIntroduceViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView recyclerView;

        public PlanIntroduceViewHolder(View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.planRecyclerview);
        }

        public void bindPlanList(int i) {
            LinearLayoutManager layout = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            // The manager is attached only on the first bind; a rebound recycled view keeps its
            // existing one, while the adapter is replaced each time.
            if (this.recyclerView.getLayoutManager() == null) {
                this.recyclerView.setLayoutManager(layout);
            }
            PlanIntroduceAdapter adapter = new PlanIntroduceAdapter(lesson.getPlans());
            this.recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Row that shows the lesson description page in an embedded WebView.
     */
    class WebViewHolder extends RecyclerView.ViewHolder {

        private final WebView webView;
        private final View shadowView;

        public WebViewHolder(View itemView) {
            super(itemView);
            this.webView = itemView.findViewById(R.id.webView);
            this.shadowView = itemView.findViewById(R.id.webView_shadow);
        }

        public void loadDescription(String descriptionUrl) {
            WebSettings setting = webView.getSettings();
            setting.setBlockNetworkImage(false);
            setting.setJavaScriptEnabled(true);
            setting.setSupportZoom(false);
            setting.setBuiltInZoomControls(false);
            setting.setDisplayZoomControls(false);
            setting.setAllowFileAccess(true);
            setting.setJavaScriptCanOpenWindowsAutomatically(true);
            setting.setLoadsImagesAutomatically(true);
            setting.setDefaultTextEncodingName("utf-8");
            // The page loads before the client below is installed; the client then governs later
            // navigation and SSL errors.
            this.webView.loadUrl(descriptionUrl);
            // The shadow shows only in the expanded favourite layout; in the two-row layout
            // expanded stays false.
            shadowView.setVisibility(expanded ? View.VISIBLE : View.GONE);

            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links open inside this same WebView; returning true tells WebView the
                    // navigation was handled here.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                    // Pages with certificate errors are not shown.
                    handler.cancel();
                }
            });
        }
    }

    /**
     * Header row that expands or collapses the web description beneath it.
     */
    class LessonTitleViewHolder extends RecyclerView.ViewHolder {
        private View leftIcon;
        private TextView currentText;
        private View rightArrow;

        public LessonTitleViewHolder(View itemView) {
            super(itemView);
            this.leftIcon = itemView.findViewById(R.id.left_icon);
            this.currentText = itemView.findViewById(R.id.current_text);
            this.rightArrow = itemView.findViewById(R.id.right_arrow);
        }

        public void bindToggle(int i) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag flips before the notify call so getItemCount and getItemViewType
                    // already report the new layout when RecyclerView asks; exactly one row, the
                    // web page, is added or removed at position 1.
                    if (expanded) {
                        expanded = false;
                        notifyItemRangeRemoved(1, 1);
                    } else {
                        expanded = true;
                        notifyItemRangeInserted(1, 1);
                    }
                    updateToggleState();
                }
            });
        }

        /**
         * Only the click handler calls this, so before the first click the header looks as its
         * layout defines it.
         */
        private void updateToggleState() {
            if (expanded) {
                this.currentText.setText("课程介绍");
                this.leftIcon.setVisibility(View.GONE);
                this.rightArrow.setRotation(90f);
            } else {
                this.leftIcon.setVisibility(View.VISIBLE);
                this.rightArrow.setRotation(0f);
                this.currentText.setText("课程相关");
            }
        }
    }

    class FindTeammatesViewHolder extends RecyclerView.ViewHolder {
        private View leftIcon;
        private View rightArrow;

        public FindTeammatesViewHolder(View itemView) {
            super(itemView);
            this.leftIcon = itemView.findViewById(R.id.left_icon);
            this.rightArrow = itemView.findViewById(R.id.right_arrow);
        }

        /**
         * Opens team details with a mode chosen from the lesson: 0 when teams are disabled, 1 when
         * enabled but no team id exists, 2 when a team id exists.
         */
        public void bindTeammates(int i) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean enableTeam = lesson.isEnableTeam();
                    String teamId = lesson.getTeamId();
                    int mode;
                    if (!enableTeam) {
                        mode = 0;
                    } else if (TextUtils.isEmpty(teamId)) {
                        mode = 1;
                    } else {
                        mode = 2;
                    }

                    String userId = UserUtils.getUserId(view.getContext());

                    TeamDetailsActivity.launchWithExtras(view.getContext(), mode, userId, teamId);
                }
            });
        }
    }

    /**
     * Static section title above the plan rows; it has nothing to bind.
     */
    class AllLessonTitleViewHolder extends RecyclerView.ViewHolder {

        public AllLessonTitleViewHolder(View itemView) {
            super(itemView);
        }

        public void bindEmpty(int i) {
        }
    }

    class ExpandPlanViewHolder extends RecyclerView.ViewHolder {

        private final ImageView playStateIcon;
        private final TextView planNameView;
        private final TextView planInfoView;

        public ExpandPlanViewHolder(View itemView) {
            super(itemView);
            this.playStateIcon = itemView.findViewById(R.id.play_state_imageview);
            this.planNameView = itemView.findViewById(R.id.plan_name);
            this.planInfoView = itemView.findViewById(R.id.plan_info);
        }

        /**
         * The adapter position maps to a plan index by subtracting the count of rows above the
         * plans: 4 when expanded, 3 when collapsed; e.g. collapsed position 5 is plan 2. Smaller
         * positions are not plan rows and are left unbound.
         */
        public void bindPlan(int i) {
            VipPlan clickedPlan;

            int index = i;
            if (expanded) {
                if (index < 4)
                    return;
                clickedPlan = lesson.getPlans().get(index - 4);
            } else {
                if (index < 3)
                    return;
                clickedPlan = lesson.getPlans().get(index - 3);
            }
            renderPlan(index, clickedPlan);
            final VipPlan finalClickedPlan = clickedPlan;
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the old selection first, then marking the new one, keeps at most
                    // one plan selected; each affected row is refreshed at its plan index plus the
                    // current offset.
                    if (onPlanClickListener != null) {
                        if (finalClickedPlan == selectedPlan)
                            return;
                        if (selectedPlan != null) {
                            selectedPlan.setSelect(false);
                            int index = lesson.getPlans().indexOf(selectedPlan);
                            int val = 3;
                            if (expanded) {
                                val = 4;
                            }
                            index += val;
                            // The bounds check avoids notifying a position past the end of the
                            // list.
                            if (index < getItemCount())
                                notifyItemChanged(index);
                        }
                        finalClickedPlan.setSelect(true);
                        int planIndex = lesson.getPlans().indexOf(finalClickedPlan);
                        notifyItemChanged(planIndex + (expanded ? 4 : 3));
                        selectedPlan = finalClickedPlan;
                        // The listener receives the index within the plan list, not the adapter
                        // position.
                        onPlanClickListener.onPlanClick(view, finalClickedPlan, planIndex);
                    }
                }
            });
        }

        /**
         * Duration and calories arrive in thousandths: duration is treated as milliseconds, e.g.
         * 1,800,000 gives 30 分钟, and integer division truncates, so 89,999 gives 1; calorie
         * 250,000 gives 250 大卡.
         */
        private void renderPlan(int index, VipPlan plan) {
            this.planNameView.setText(plan.getName());
            int duration = 0;
            if (plan.getDuration() != null) {
                duration = plan.getDuration().intValue();
                duration = (duration / 60) / 1000;
            }
            // A missing calorie value shows the fixed 0千卡 label rather than a computed one.
            String cal = "0千卡";
            if (plan.getCalorie() != null) {
                cal = (plan.getCalorie().intValue() / 1000) + "大卡";
            }

            String last = duration + "分钟" + "  " + cal;
            this.planInfoView.setText(last);

            // Every branch sets icon and both colours, so a recycled row never keeps the previous
            // plan's highlight.
            if (!plan.isSelect()) {
                this.playStateIcon.setImageResource(R.drawable.boutique_plan_not_play_icon);
                this.planInfoView.setTextColor(normalColor);
                this.planNameView.setTextColor(normalColor);
            } else {
                this.playStateIcon.setImageResource(R.drawable.boutique_plan_play_icon);
                this.planInfoView.setTextColor(selectedColor);
                this.planNameView.setTextColor(selectedColor);
            }
        }
    }

    /**
     * Holder for the spacer and for unknown view types; its layout alone provides the content.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Implemented by the screen hosting this adapter to react when the user picks a different
     * plan.
     */
    public interface OnPlanClickListener {
        void onPlanClick(View v, VipPlan plan, int position);
    }
}
