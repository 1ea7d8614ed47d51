/*
 * Turns a list of timer segments into rows of two kinds. Audio segments flagged to be shown become
 * title rows, and training segments become rows with a course image, title and target. Segments of
 * any other type, and audio segments not flagged to be shown, get no row. setSegments fills the
 * list, and rows then bind directly from the stored segment.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.Enum.SegmentType;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainRecordsAdapter extends RecyclerView.Adapter {

    /**
     * Each item pairs a segment with view type 0 for a title or 1 for a course.
     */
    private List<StatefulItem<TimerSegment>> items;
    private Context context;
    private LayoutInflater inflater;

    public TrainRecordsAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setSegments(List<TimerSegment> segments) {
        // The list is rebuilt from scratch on every call; a null argument leaves it empty.
        items.clear();
        if (segments != null) {
            for (TimerSegment segment: segments) {
                // Types are compared with enum ordinals, so the order of the SegmentType constants
                // decides which raw values match.
                if (segment.getType() == SegmentType.audio.ordinal()) {
                    if (segment.isShow()) {
                        // 显示音频标题
                        items.add(new StatefulItem<TimerSegment>(segment, 0));
                    }
                } else if (segment.getType() == SegmentType.train.ordinal()) {
                    // 显示课程
                    items.add(new StatefulItem<TimerSegment>(segment, 1));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null for any view type other than 0 and 1, and setSegments only produces those two.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View titleView = inflater.inflate(R.layout.adapter_train_records_title_main_layout, parent, false);
            viewHolder = new TitleViewHolder(titleView);
        } else if (viewType == 1) {
            View bodyView = inflater.inflate(R.layout.adapter_train_records_body_main_layout, parent, false);
            viewHolder = new SegmentViewHolder(bodyView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bindTitle(items.get(position).value);
        } else if (holder instanceof SegmentViewHolder) {
            ((SegmentViewHolder) holder).bindSegment(items.get(position).value);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).state;
    }

    class SegmentViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTv;
        private TextView durationTv;
        private ImageView imageView;

        public SegmentViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.planImageView);
            nameTv = itemView.findViewById(R.id.planNameTv);
            durationTv = itemView.findViewById(R.id.durationTv);
        }

        public void bindSegment(TimerSegment s) {

            // Mirrored videos get a horizontally flipped thumbnail: the custom target flips the
            // decoded bitmap before setting it. Other segments load directly into the view.
            if (s.isVideoMirror()) {
                Glide.with(context).load(s.getImgUrl()).asBitmap().
                        placeholder(R.drawable.default_small_course_icon).into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(ImageUtils.flipHorizontal(resource));
                    }
                });
            } else {
                Glide.with(context).load(s.getImgUrl())
                        .placeholder(R.drawable.default_small_course_icon)
                        .into(imageView);
            }

            nameTv.setText(s.getTitle() + "");
            durationTv.setText(s.getTargetCount() + s.getUnitType());
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;

        public TitleViewHolder(View itemView) {
            super(itemView);

            titleTv = itemView.findViewById(R.id.titleTv);
        }

        public void bindTitle(TimerSegment s) {
            // Title rows show only the segment's title.
            titleTv.setText(s.getTitle() + "");
        }
    }
}
