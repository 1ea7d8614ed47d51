/*
 * Drives the home training list, a mix of nine row kinds chosen by each CourseListItem's item
 * type. The kinds are user summary, favourites title, favourite lesson, empty placeholder,
 * favourites control, simple and scrolling operation bars, and custom plan with or without a
 * current plan. setItems stores the list and redraws; getItemViewType returns each entry's type,
 * onCreateViewHolder maps it to a holder and layout, and onBindViewHolder casts the entry's data
 * to what that holder binds. Taps open other screens, hand URIs to AppUtils, or post an event
 * through EventBusHelper, and several log an analytics event first.
 */
package com.lormevio.sports.fitness.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.DataCenterActivity;
import com.lormevio.sports.fitness.adapter.CourseListItem;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.data.eventData.HomeIndexData;
import com.lormevio.sports.fitness.home.data.OperationBar;
import com.lormevio.sports.fitness.home.data.UserLessonV2UserInfo;
import com.lormevio.sports.fitness.home.ui.FavoriteCourseActivity;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavouriteLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserCustomLesson;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeTrainAdapter extends RecyclerView.Adapter {

    /**
     * Set only through setItems and kept by reference; null behaves as an empty list.
     */
    private List<CourseListItem> items;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Each of types 1 to 9 pairs a holder class with its own layout, and these numbers must
        // agree with the item types put into CourseListItem entries. Type 3 reuses
        // FavouriteLessonViewHolder with click tracking on.
        if (viewType == 1) {
            return new UserInfoHolder(createView(viewGroup, R.layout.layout_item_home_train_userinfo));
        } else if (viewType == 2) {
            return new FavouriteTitleHolder(createView(viewGroup, R.layout.layout_item_home_favourite_title));
        } else if (viewType == 3) {
            return new FavouriteLessonViewHolder(createView(viewGroup, R.layout.layout_item_home_train_favourite), true);
        } else if (viewType == 4) {
            return new EmptyHolder(createView(viewGroup, R.layout.layout_item_home_train_no_course));
        } else if (viewType == 5) {
            return new FavouriteControlHolder(createView(viewGroup, R.layout.layout_item_home_train_favouite_control));
        } else if (viewType == 6) {
            return new BaseOperationSimpleViewHolder(createView(viewGroup, R.layout.layout_item_home_train_operation_bar_simple));
        } else if (viewType == 7) {
            return new BaseOperationBarHorScrollViewHolder(createView(viewGroup, R.layout.layout_item_home_train_operation_hor_scroll));
        } else if (viewType == 8) {
            return new CustomCourseHolder(createView(viewGroup, R.layout.layout_item_home_train_custom_couser));
        } else if (viewType == 9) {
            return new NoCustomCourseHolder(createView(viewGroup, R.layout.layout_item_home_train_no_custom_couser));
        }

        return null;
    }

    /**
     * attachToRoot is false because RecyclerView attaches row views itself.
     */
    private View createView(ViewGroup viewGroup, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return inflater.inflate(layoutId, viewGroup, false);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Each branch casts getData() unchecked to the model its holder binds:
        // UserLessonV2UserInfo for type 1, FavouriteLesson for 3, a List of FavouriteLesson for 5,
        // OperationBar for 6 and 7, and UserCustomLesson for 8 and 9. Types 2 and 4 read no data.
        // A mismatched entry throws ClassCastException here.
        if (viewHolder instanceof UserInfoHolder) {
            ((UserInfoHolder) viewHolder).bind(((UserLessonV2UserInfo) items.get(i).getData()));
        } else if (viewHolder instanceof FavouriteTitleHolder) {
            ((FavouriteTitleHolder) viewHolder).bind();
        } else if (viewHolder instanceof FavouriteLessonViewHolder) {
            ((FavouriteLessonViewHolder) viewHolder).bind(((FavouriteLesson) items.get(i).getData()));
        } else if (viewHolder instanceof EmptyHolder) {
            //ignore
        } else if (viewHolder instanceof FavouriteControlHolder) {
            ((FavouriteControlHolder) viewHolder).bind(((List<FavouriteLesson>) items.get(i).getData()));
        } else if (viewHolder instanceof BaseOperationSimpleViewHolder) {
            ((BaseOperationSimpleViewHolder) viewHolder).bind(((OperationBar) items.get(i).getData()));
        } else if (viewHolder instanceof BaseOperationBarHorScrollViewHolder) {
            ((BaseOperationBarHorScrollViewHolder) viewHolder).bind(((OperationBar) items.get(i).getData()));
        } else if (viewHolder instanceof CustomCourseHolder) {
            ((CustomCourseHolder) viewHolder).bind(((UserCustomLesson) items.get(i).getData()));
        } else if (viewHolder instanceof NoCustomCourseHolder) {
            ((NoCustomCourseHolder) viewHolder).bind(((UserCustomLesson) items.get(i).getData()));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the list, or a null list, fall back to RecyclerView's default
        // type 0.
        if (items != null && items.size() > position) {
            return items.get(position).getItemType();
        }

        return super.getItemViewType(position);
    }

    /**
     * Full refresh: every row is rebound after the list reference is swapped.
     */
    public void setItems(List<CourseListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Header row with avatar, name and total training time; a tap logs NewTrainRecord and opens
     * DataCenterActivity.
     */
    class UserInfoHolder extends RecyclerView.ViewHolder {
        private final RoundImageView avatar;
        private final TextView nameView;
        private final TextView trainTimeView;

        public UserInfoHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.rimg_user_avatar);
            nameView = itemView.findViewById(R.id.tv_user_name);
            trainTimeView = itemView.findViewById(R.id.tv_user_train_time);
        }

        public void bind(UserLessonV2UserInfo data) {
            Glide.with(itemView.getContext()).load(data.getAvatar()).centerCrop().dontAnimate().placeholder(R.drawable.default_avatar).into(avatar);
            nameView.setText(data.getName());
            trainTimeView.setTypeface(DensityUtils.getTypeface(itemView.getContext()));
            // time is divided by 1000 * 60 with integer division, which gives whole minutes from
            // milliseconds; 150000 shows as 2. A null time leaves the earlier text in place.
            Integer time = data.getTime();
            if (time != null) {
                trainTimeView.setText("" + (time / (1000 * 60)));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(v.getContext(), "NewTrainRecord");
                    DataCenterActivity.launch(v.getContext());
                }
            });
        }
    }

    /**
     * Title row whose collect button logs NewTrainMyCourseID and posts HomeIndexData(2) through
     * EventBusHelper; whatever handles that event decides what happens next.
     */
    private class FavouriteTitleHolder extends RecyclerView.ViewHolder {
        TextView collectButton;
        public FavouriteTitleHolder(View itemView) {
            super(itemView);
            collectButton = itemView.findViewById(R.id.collectImg);
        }
        public void bind() {
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(v.getContext(), "NewTrainMyCourseID");
                    EventBusHelper.post(new HomeIndexData(2));
                }
            });
        }
    }

    /**
     * Row that opens FavoriteCourseActivity with the favourite lesson list stored as this entry's
     * data.
     */
    private class FavouriteControlHolder extends RecyclerView.ViewHolder {

        public FavouriteControlHolder(View itemView) {
            super(itemView);
        }
        public void bind(final List<FavouriteLesson> lessons ) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ArrayList is built from lessons at click time, so the screen gets the
                    // contents as they are then, always as an ArrayList whatever list type the
                    // entry carried.
                    FavoriteCourseActivity.startActivity(v.getContext(),new ArrayList<>(lessons));
                }
            });
        }
    }

    /**
     * Placeholder row for type 4; it binds no data.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Current custom plan row: plan title, progress count and description, plus the next lesson's
     * cover, title, equipment and duration, and a finished state.
     */
    class CustomCourseHolder extends RecyclerView.ViewHolder {
        private final TextView planTitleView;
        private final View myPlanView;
        private final TextView planDescView;
        private TextView totalCountView;
        private final ImageView coverImage;
        private final TextView lessonTitleView;
        private final TextView equipmentView;
        private final TextView durationView;
        private final View trainFinishView;
        private final TextView trainFinishText;

        public CustomCourseHolder(View itemView) {
            super(itemView);
            planTitleView = itemView.findViewById(R.id.planTitleTv);
            myPlanView = itemView.findViewById(R.id.myPlanView);
            planDescView = itemView.findViewById(R.id.planDescTv);
            totalCountView = itemView.findViewById(R.id.plantotalCountTv);
            totalCountView = itemView.findViewById(R.id.plantotalCountTv);
            coverImage = itemView.findViewById(R.id.coverImage);
            lessonTitleView = itemView.findViewById(R.id.lessonTitleTv);
            equipmentView = itemView.findViewById(R.id.lesson_equipment);
            durationView = itemView.findViewById(R.id.lessonDurationTv);
            trainFinishView = itemView.findViewById(R.id.trainFinishView);
            trainFinishText = itemView.findViewById(R.id.trainFinish);
        }

        public void bind(final UserCustomLesson userCustomLesson) {
            // The title is parsed as HTML. Concatenating with "" turns a null title into the text
            // null instead of passing null.
            planTitleView.setText(Html.fromHtml("" + userCustomLesson.getPlanTitle()));

            int totalCount = userCustomLesson.getTotalCount();
            int completeCount = userCustomLesson.getCompleteCount();
            // A total of zero hides the counter; otherwise it reads complete/total, so 3 completed
            // of 10 shows 3/10.
            if (totalCount == 0) {
                totalCountView.setVisibility(View.GONE);
            } else {
                totalCountView.setVisibility(View.VISIBLE);
                totalCountView.setTypeface(DensityUtils.getTypeface(itemView.getContext()));
                String countDes = completeCount + "/" + totalCount;
                totalCountView.setText(countDes);
            }
            planDescView.setText("" + userCustomLesson.getPlanDesc());
            Glide.with(coverImage.getContext()).load(userCustomLesson.getCoverUrl())
                    .centerCrop()
                    .placeholder(R.drawable.default_couse_icon)
                    .error(R.drawable.default_couse_icon).dontAnimate().into(coverImage);

            lessonTitleView.setText(userCustomLesson.getLessonTitle());
            // Null or empty equipment becomes an empty string, which the visibility check below
            // turns into GONE.
            equipmentView.setText(TextUtils.isEmpty(userCustomLesson.getEquipment()) ? "" : userCustomLesson.getEquipment());
            // Duration text is written only for a non-null, non-zero duration, converted by
            // DateUtil.toMinutes and followed by a minutes suffix.
            if (userCustomLesson.getLessonDuration() != null && userCustomLesson.getLessonDuration() != 0) {
                durationView.setText(DateUtil.toMinutes(userCustomLesson.getLessonDuration()) + "分钟");
            }
            // Visibility comes from the text each view holds after the steps above, so an empty
            // title, equipment or duration is removed from layout.
            lessonTitleView.setVisibility(TextUtils.isEmpty(this.lessonTitleView.getText()) ? View.GONE : View.VISIBLE);
            equipmentView.setVisibility(TextUtils.isEmpty(this.equipmentView.getText()) ? View.GONE : View.VISIBLE);
            durationView.setVisibility(TextUtils.isEmpty(this.durationView.getText()) ? View.GONE : View.VISIBLE);
            // Status 2 marks the lesson finished: the finish marker shows, and equipment and
            // duration are hidden. This overrides the visibility just computed, so this step must
            // stay after it.
            if (userCustomLesson.getStatusVal() != null && userCustomLesson.getStatusVal() == 2) {
                durationView.setText("已完成");
                trainFinishView.setVisibility(View.VISIBLE);
                equipmentView.setVisibility(View.GONE);
                durationView.setVisibility(View.GONE);
                trainFinishText.setTypeface(DensityUtils.getTypeface(itemView.getContext()));
            } else {
                trainFinishView.setVisibility(View.GONE);
            }

            // One listener serves both views and dispatches on the clicked view's id: the plan
            // area opens the plan URI and the cover opens the training URI. The analytics event is
            // logged for either tap.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    MobclickAgent.onEvent(v.getContext(), "NewTrainMyTrainID");
                    if (id == R.id.myPlanView) {
                        AppUtils.handleUri(v.getContext(), userCustomLesson.getPlanUri());
                    } else if (id == R.id.coverImage) {
                        AppUtils.handleUri(v.getContext(), userCustomLesson.getTrainUri());
                    }
                }
            };
            myPlanView.setOnClickListener(clickListener);
            coverImage.setOnClickListener(clickListener);
        }
    }

    /**
     * Row for when there is no current plan. Its button opens the plan URI, and its two texts
     * depend on whether the plan description equals a fixed completion marker.
     */
    class NoCustomCourseHolder extends RecyclerView.ViewHolder {
        private TextView startGuide;
        private TextView guideInfo;
        private TextView guideTitle;

        public NoCustomCourseHolder(View itemView) {
            super(itemView);
            guideTitle = itemView.findViewById(R.id.guide_title);
            guideInfo = itemView.findViewById(R.id.guide_info);
            startGuide = itemView.findViewById(R.id.start_guide);
        }

        public void bind(final UserCustomLesson userCustomLesson) {
            startGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.handleUri(v.getContext(), userCustomLesson.getPlanUri());
                }
            });
            // TextUtils.equals returns false for a null description, so null gets the default
            // title and prompt.
            if (TextUtils.equals(userCustomLesson.getPlanDesc(), "方案完成")) {
                guideTitle.setText("恭喜你完成专属训练计划");
                guideInfo.setText("开启你的下一个训练计划");
            } else {
                guideTitle.setText("训练计划");
                guideInfo.setText("找AI教练，定制你的个性化训练方案");
            }
        }
    }
}
