/*
 * Lays out up to six image children evenly around a half circle whose centre lies above the view.
 * Drags and flings rotate them by changing one shared angle and requesting layout. Each onLayout
 * wraps the angle into a 180° band, so an icon pushed past one end reappears at the other.
 * shiftPosition then loads the next or previous data item into that recycled child, tracking
 * progress with frontIndex, dataIndex and wasForward. Each child's tag holds its AchievementInfo,
 * which handleTap reads back through hit rectangles recorded in layout; children exist only after
 * setData.
 */
package com.lormevio.sports.fitness.widget.achievement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.AchievementInfo;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CircularMemuView<T> extends ViewGroup {
	private static final String LOG_TAG = "CircularMemuView";

	/**
	 * Full data list; it may be longer than the six children, which page through it as they wrap.
	 */
	private List<AchievementInfo> items;

	/**
	 * Horizontal fling speed, in pixels per second, that must be exceeded before a fling starts.
	 */
	private int minFlingVelocity = DEFAULT_VELOCITY;
	private GestureDetector gestureDetector;
	/**
	 * At most six children are created; with more data they are recycled.
	 */
	private int maxItems = VISIBLE_COUNT * 2;

	// 放置图标的中点中心坐标轴
	private int centerY = -60;
	/**
	 * Starting values only; init replaces both with screen-width ratios (about 114 × 119 px at
	 * 1080).
	 */
	private int itemWidth = 50;
	private int itemHeight = 50;

	// 当前旋转角度(度)
	private Double angle = 15.D;
	/**
	 * Ring radius, view width / 2.4 from onMeasure (450 px for a 1080 px view); also converts
	 * scroll distance into degrees.
	 */
	private double radius;
	/**
	 * Hit boxes indexed like the children; onLayout fills them and handleTap reads them.
	 */
	private RectF[] itemRects;
	private FlingRunnable flingRunnable;
	/**
	 * True from the first FlingRunnable step until it stops or a touch-down cancels it; scrolls
	 * are ignored meanwhile.
	 */
	private boolean flinging;
	private int viewWidth;

	// 上一次布局时首个子图标所在的角度分段
	private int frontIndex = -1;
	// 记录子图标下载图片的数据点位置
	private int dataIndex = -1;
	/**
	 * Direction of the last shift; when it flips, dataIndex is resynchronised from a neighbouring
	 * child's tag.
	 */
	private boolean wasForward = false;

	private OnItemClickListener<T> listener;

	private static final float ANGLE_UNIT = 1F / 12F;
//	默认开始滚动的速度, 超过这个速度才会进入滚动
	private static final int DEFAULT_VELOCITY = 150;
//  可视数量3
	private static final int VISIBLE_COUNT = 3;
//  半圆
	private static final int HALF_CIRCLE = 180;
	private static final double RADIUS_DIVISOR = 2.4;
	/**
	 * Negative, so the ring centre lies above the top edge: width / −12 gives −90 px at 1080.
	 */
	private static final int SPACING_DIVISOR = -12;
	private static final double ITEM_WIDTH_RATIO = 0.106;
	private static final double ITEM_HEIGHT_RATIO = 0.1111;
    private static final float SCALE_FACTOR = .8F;

	public CircularMemuView(Context context) {
		this(context, null);
	}

	public CircularMemuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularMemuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Item size and ring centre depend only on the screen width, not on this view's measured size.
	 */
	private void init(Context context) {
		int screenWidth = DensityUtils.getScreenWidth(context);
		itemWidth = (int) (screenWidth * ITEM_WIDTH_RATIO);
		itemHeight = (int) (screenWidth * ITEM_HEIGHT_RATIO);
		centerY = screenWidth / SPACING_DIVISOR;
		gestureDetector = new GestureDetector(context, gestureListener);
	}


	/**
	 * 处理单击点击事件
	 * @param x 单击事件相对于当前View位置的x坐标
	 * @param y 单击事件相对于当前View位置的y坐标
	 *
	 * @return 是否进行了有效的点击事件
	 */
	private boolean handleTap(float x, float y) {
        boolean result = false;
        if(itemRects != null) {
            for (int i=0; i<itemRects.length; i++) {
                RectF rectF = itemRects[i];
                // The i < getChildCount() check covers rectangles that outnumber the current
                // children.
                if(rectF.contains(x, y) && i<getChildCount()) {
                    View childView = getChildAt(i);
                    // A hit returns true even without a listener. Exceptions thrown while reading
                    // the tag or in the listener are printed rather than propagated.
                    try {
                        @SuppressWarnings("unchecked")
                        T info = (T) childView.getTag(R.id.articles_tag_text);
                        if(listener != null) {
                            listener.onItemClick(childView, info);
						}
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    result = true;
                    break;
                }
            }
        }

        return result;
    }


	@Override
    @SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed so the detector sees whole gesture sequences; item clicks come
		// only from onSingleTapUp.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	public void setListener(OnItemClickListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * 获取当前角度
	 * @param x x 坐标
	 * @param y y 坐标
	 * @return 当前点击操作的角度
	 */
	private float computeAngle(float x, float y) {
		// Angle in degrees of (x, y) seen from (0, centerY), measured from the horizontal: asin of
		// the vertical offset over the distance, so it lies in −90..90.
		float angle = (float) (Math.asin((y - centerY) / Math.hypot(x, y - centerY)) * 180 / Math.PI);
		return angle;
	}

    /**
     * 是否是陡峭的滑动路线，即斜率高于6
     */
    private boolean isSteepSwipe(float x1, float y1, float x2, float y2) {
	    // Float division: x1 == x2 with vertical movement gives Infinity (steep), and no movement
	    // at all gives NaN, which compares as not steep.
	    double k = Math.abs(y2 - y1) / Math.abs(x2 - x1);
        return k > 6;
    }


	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes both spec sizes as given, whatever the mode, and measures each visible child at
		// exactly the item size.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specHeightSpec = MeasureSpec.getSize(heightMeasureSpec);
		radius = (viewWidth) / RADIUS_DIVISOR;
		setMeasuredDimension(viewWidth, specHeightSpec);

		int childCount = getChildCount();
		View child = null;
		for (int i = 0; i < childCount; i++) {
			child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			}
		}

	}

    /**
     * 重新创建子视图
     */
	private void rebuildViews() {
		Context context = getContext();
		if (items == null) {
			// Called from setData, where items is never null; an empty list removes all children,
			// and null clears the items without rebuilding.
			throw new IllegalArgumentException("mItems is empty");
		}

		// Creates min(data size, 6) empty ImageViews whose images onLayout loads later; the old
		// children and their tags are discarded.
		int dataCount = items.size();
		int currentCount = dataCount < maxItems ? dataCount : maxItems;
		itemRects = new RectF[currentCount];
		removeAllViews();

		ImageView view;
		for (int i = 0; i < currentCount; i++) {
			view = new ImageView(context);
            addView(view);
		}
	}

    /**
     * 设置替换数据
     * @param newData 填充的数据
     */
	public void setData(List<AchievementInfo> newData) {
	    if(items == null) {
	        items = new ArrayList<>();
        }

		// Elements are copied into items, so later changes to the caller's list do not reach the
		// ring.
		items.clear();
		if (newData != null) {
			items.addAll(newData);
			rebuildViews();
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return handleTap(e.getX(), e.getY());
		}

		@Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!flinging) {
				// Only the sign of distanceX sets the direction; the drag length, vertical part
				// included, sets the size. A 45 px drag on a 450 px radius turns 0.1 rad ≈ 5.7°,
				// and dragging left (positive distanceX) lowers the angle.
				double rotateDirection = Math.signum(distanceX);
				double rotationAngle = Math.toDegrees(Math.hypot(distanceX, distanceY) / radius);
				angle += -rotateDirection * rotationAngle;
				requestLayout();
			}
            return true;
		}

        /* (non-Javadoc)
         * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
         */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A second fling is ignored while one is running; slower flings fall through to the
			// default handler.
			if ((!flinging) && Math.abs(velocityX) > minFlingVelocity) {
				flingRunnable = new FlingRunnable(velocityX);
				CircularMemuView.this.post(flingRunnable);
				return true;
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		/* (non-Javadoc)
         * @see android.view.GestureDetector.SimpleOnGestureListener#onDown(android.view.MotionEvent)
         */
		@Override
		public boolean onDown(MotionEvent e) {
            // A touch-down during a fling stops it and consumes the down event.
            if (flinging) {
                removeCallbacks(flingRunnable);
                flinging = false;
                return true;
            }

            return super.onDown(e);
		}
	};

	/* (non-Javadoc)
	 * @see android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int count = getChildCount();
		// Treated as empty if setData was never called, since items is still null.
		int dataCount = items == null ? 0 : items.size();
		// 每个子图标所占的角度

		if(count > maxItems) {
		    count = maxItems;
        } else if(count == 0) {
		    // With no children count becomes 1 only to avoid dividing by zero; the loop then finds
		    // no child.
		    count = 1;
        }

		int angleCount = HALF_CIRCLE / count;

		View child;
        // Children sit on a circle smaller by half their diagonal, keeping them inside the ring:
        // at 1080 px, 450 − 164.8 / 2 ≈ 368.
        double chordLen = Math.sqrt(Math.pow(itemWidth, 2) + Math.pow(itemHeight, 2));
		double c2 = radius - chordLen / 2; // 子图标所在圆的半径
		int positionAngle = -1;
		for (int i = 0; i < count; i++) {
			child = getChildAt(i);
			if (child != null && child.getVisibility() != View.GONE) {
				// 角度限制在半圆范围内
				angle = angle % HALF_CIRCLE;
			    if(i == 0) {
                    // Segment of the first child, truncated toward zero: angle 75 with 30° steps
                    // gives 2.
                    positionAngle = (int) (angle / angleCount);
                }

			    // 位置出现跳跃和偏差, 所以需要重新进行数据对齐
                if (frontIndex == -1) {
                    frontIndex = 0;
                }
                // A jump from the last segment to 0 means the angle rose across 180; from 0 to the
                // last it fell; other changes compare directly. A falling angle counts as forward.
                if((frontIndex == count-1) && (positionAngle == 0)) {
                    shiftPosition(dataCount, count, positionAngle, i, false);
                }else if((frontIndex == 0) && (positionAngle == count-1)) {
                    shiftPosition(dataCount, count, positionAngle, i, true);
                } else {
                    if (frontIndex < positionAngle) {
                        shiftPosition(dataCount, count, positionAngle, i, false);
                    } else if(frontIndex > positionAngle) {
                        shiftPosition(dataCount, count, positionAngle, i, true);
                    } else {
                        // Unchanged segment: an untagged child gets item i, which is how the first
                        // layout fills child i with item i.
                        if(child.getTag(R.id.articles_tag_text) == null) {
                            loadItem(i, dataCount, child);
                        }
                    }
                }

			    // 位置重新校正之后, 再进行重新进行初始化
                int l1 = (int) (width / 2 - Math.round(c2 * Math.cos(Math.toRadians(angle)) + (double) (itemWidth / 2)));
                int t1 = (int) (centerY + c2 * Math.sin(Math.toRadians(angle)));
				if(itemRects != null && itemRects.length > i) {
                    itemRects[i] = new RectF(l1, t1, l1 + itemWidth, t1 + itemHeight);
                }

				child.layout(l1, t1, l1 + itemWidth, t1 + itemHeight);

				// The next child sits one step further on; values past 180 are wrapped by the next
				// iteration's modulo, so those children restart at the left end.
				angle += angleCount;
			}
		}
	}

    /**
     * Reloads only the child that just crossed the wrap point. Going forward (angle falling) that
     * is child (count − 1) − new segment, which moved to the right end and gets the next item.
     * Going back it is child (count − 1) − old segment, moved to the left end and given the
     * previous item. It acts at most once per layout pass, then records the new segment.
     */
    private void shiftPosition(int dataCount, int count, int positionAngle, int i, boolean isScrollForward) {
        View view;
        int latestIndex;
        if(isScrollForward) {
            if (i == (count-1) - positionAngle) {
                view = getChildAt(i);
                if(dataIndex == -1) {
                    // First shift ever: with 6 children, 10 items and i = 5 this gives (5 + 6) mod
                    // 10 = 1.
                    dataIndex = (i + count) % dataCount;
                    loadItem(dataIndex, dataCount, view);
                } else {
                    // After a direction change, dataIndex is resynchronised from neighbour i − 1
                    // (wrapping to count − 1); if its item is not found, indexOf gives −1 and the
                    // next index becomes 0.
                    if(!wasForward) {
                        latestIndex = i==0 ? count-1 : i - 1;
                        AchievementInfo info = (AchievementInfo) getChildAt(latestIndex).getTag(R.id.articles_tag_text);
                        dataIndex = items.indexOf(info);
                    }

                    int next = (dataIndex+1) % dataCount;
                    dataIndex = next;
                    loadItem(next, dataCount, view);
                }

                frontIndex = positionAngle;
                wasForward = true;
            }
        } else {
            if (i == (count-1) - frontIndex) {
                view = getChildAt(i);
                if(dataIndex == -1) {
                    // First backward shift: (size − segment) mod size, e.g. 10 items and segment 1
                    // give 9.
                    int previous = (dataCount-positionAngle) % dataCount;
                    dataIndex = previous;
                    loadItem(previous, dataCount, view);
                } else {
                    if(wasForward) {
                        latestIndex = (i + 1) % count;
                        AchievementInfo info = (AchievementInfo) getChildAt(latestIndex).getTag(R.id.articles_tag_text);
                        dataIndex = items.indexOf(info);
                    }

                    // Steps back by one, wrapping 0, or −1 from a failed indexOf, to the last
                    // item.
                    int previous = dataIndex >= 1 ? (dataIndex-1) % dataCount : dataCount-1;
                    dataIndex = previous;
                    loadItem(previous, dataCount, view);
                }

                frontIndex = positionAngle;
                wasForward = false;
            }
        }
    }

    /**
     * Out-of-range positions do nothing, leaving the child's old tag and image. Otherwise the tag
     * stores the item for taps and shifts, and Glide's memory cache is cleared before each image
     * load.
     */
    private void loadItem(int position, int dataCount, View view) {
	    if (position < dataCount && position >= 0) {
            AchievementInfo info = items.get(position);
            view.setTag(R.id.articles_tag_text, info);
            if (view instanceof ImageView) {
                Glide.get(getContext()).clearMemory();
                Glide.with(getContext())
                        .load(info.getImgUrl())
                        .dontAnimate()
                        .placeholder(com.lormevio.sports.fitness.R.drawable.default_gain_icon)
                        .into((ImageView) view);
            }
        }
    }

	/**
	 * 点击回调
	 *
	 * @param <T> 指定类以增强类型安全性
	 */
	public interface OnItemClickListener<T> {
        /**
         * 点击回调
         *
         * @param v    点击的视图
         * @param data 点击绑定的数据
         */
        void onItemClick(View v, T data);
    }

	/**
	 * Runs on the UI thread every 30 ms, adding velocity / 30 degrees and dividing velocity by
	 * 1.0666 until it drops below 20. A 1000 px/s fling starts at about 33° per step and stops
	 * after about 61 steps: roughly 1.8 s and some 520° in total.
	 */
	private class FlingRunnable implements Runnable {

		private float velocity;

		FlingRunnable(float velocity) {
			this.velocity = velocity;
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			if (Math.abs(velocity) < 20) {
				flinging = false;
				return;
			}

			flinging = true;
			angle += velocity / 30;
			velocity /= 1.0666F;
			postDelayed(this, 30);
			requestLayout();
		}
	}
}
