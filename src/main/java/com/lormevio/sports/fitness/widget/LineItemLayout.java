/*
 * Shows a list of ItemCheckData entries as checkboxes that wrap into rows, and keeps the values of
 * checked entries in a list. setItems rebuilds every child view from the data list and wires each
 * checkbox so a toggle updates the entry's checked flag and the checked-value list, then hands
 * that list to the registered listener. onMeasure simulates the row wrapping that onLayout
 * performs, so a non-exact height fits the rows that get laid out. The data list is shared with
 * callers through setItems and getItemCheckDataList, so they see the flags the checkboxes change.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.common.ItemCheckData;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LineItemLayout extends ViewGroup {


    /**
     * Receives the layout's own checkedIds list, not a copy, after every checkbox toggle.
     */
    public interface CheckedIdsListener {
        void onCheckedIdsChanged(List<Integer> checkedIds);
    }

    private static final String TAG = "LineItemLayout";

    private List<ItemCheckData> itemCheckDataList = new ArrayList<>();
    /**
     * Values of checked entries, in the order they became checked; setItems replaces it with a new
     * list, so a list handed to the listener earlier stops being updated.
     */
    private List<Integer> checkedIds = new ArrayList<>();

    private int verticalSpacing;
    private int horizontalSpacing;
    private int rowLimit;

    private LineItemLayout.CheckedIdsListener listener;
    public LineItemLayout(Context context) {
        this(context, null);
    }

    public LineItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.LineItemLayout);
        // 属性下标：1 为竖直间距，0 为水平间距
        verticalSpacing
                = ta.getDimensionPixelOffset(1, 0);

        horizontalSpacing = ta.getDimensionPixelOffset(
                0, 0);
        ta.recycle();
    }

    /**
     * Every call removes all child views and builds one checkbox per entry of the resulting list,
     * so in append mode earlier entries are rebuilt too and checkedIds is refilled from all their
     * checked flags.
     */
    public void setItems(List<ItemCheckData> itemcheckDataList, boolean append) {
        if (null == this.itemCheckDataList) {
            this.itemCheckDataList = new ArrayList<>();
        }
        removeAllViews();
        checkedIds = new ArrayList<>();
        if (append) {
            this.itemCheckDataList.addAll(itemcheckDataList);
        } else {
            // A different old list is cleared before the field takes the caller's list. After
            // this, the field and the caller share one list.
            if (this.itemCheckDataList != itemcheckDataList) {
                this.itemCheckDataList.clear();
            }
            this.itemCheckDataList = itemcheckDataList;
        }

        // This reads the field, not the parameter, so with append false and a null argument no
        // views are created.
        if (null != itemCheckDataList && itemCheckDataList.size() > 0) {
            //实例化view
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (ItemCheckData itemCheckData : this.itemCheckDataList) {
                CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.line_item_lable_layout, null);
                checkBox.setText(itemCheckData.getName() + "");
                checkBox.setChecked(itemCheckData.isChecked());
                if (itemCheckData.isChecked()) {
                    checkedIds.add(itemCheckData.getValue());
                }
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The item's checked flag and checkedIds are kept in step. setItems starts
                        // a new checkedIds list.
                        itemCheckData.setChecked(isChecked);
                        if (isChecked) {
                            checkedIds.add(itemCheckData.getValue());
                        } else {
                            checkedIds.remove(itemCheckData.getValue());
                        }
                        if (null != listener) {
                            listener.onCheckedIdsChanged(checkedIds);
                        }
                    }
                });
                // Height is set only after addView, because inflating with a null root leaves the
                // checkbox without layout params and addView supplies default ones.
                addView(checkBox);
                LayoutParams layoutParams = checkBox.getLayoutParams();
                layoutParams.height = DensityUtils.dp2px(getContext(), 26.0F);
                checkBox.setLayoutParams(layoutParams);
            }
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        //如果是wrap_content，设置为我们计算的值
        int exactlyHeight = sizeHeight;
        // Width is always the spec's size; only a non-exact height is computed. With width 300,
        // horizontalSpacing 10 and three 100-wide children, the remaining width goes 300, 190, 80;
        // the third child needs 110, so row becomes 2.
        if (heightMode != MeasureSpec.EXACTLY) {
            int view_num = getChildCount();
            int row = 1;// 表示行数
            int Width = sizeWidth, Height = 0;
            if (view_num > 0) {
                for (int i = 0; i < view_num; i++) {
                    View view = getChildAt(i);
                    if (Width >= view.getMeasuredWidth() + horizontalSpacing) {
                        Width = Width - view.getMeasuredWidth();
                    } else {
                        row++;
                        Width = sizeWidth - view.getMeasuredWidth();
                    }
                    Width = Width - horizontalSpacing;
                }
                View view2 = getChildAt(getChildCount()-1);
                // Every row takes the last child's height; a 78-pixel child with verticalSpacing
                // 12 over two rows gives 78 * 2 + 12 = 168.
                Height = view2.getMeasuredHeight() * row + verticalSpacing * (row-1 );
                //行高＊行数再加上行间距作为高度
                exactlyHeight = Height;
            } else {
                exactlyHeight = 0;
            }
        }
        //设置自身的宽度和高度
        setMeasuredDimension(sizeWidth, exactlyHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //控件宽度
        int layoutWidth = r - l;
        int childLeft = 0, childRight = 0, childTop = 0, childBottom = 0;
        int curRow = 0, curItemTop = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            //子控件宽度和高度
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            childLeft += childWidth;
            //宽度累加
            childRight = childLeft;
            //当前的top
            childTop = childHeight * curRow + verticalSpacing * curRow;
            //底部为top + height
            childBottom = childTop + childHeight;
            //当超出控件宽度的时候换行
            if (childRight > layoutWidth-horizontalSpacing) {
                curRow++;
                //记录当前行的top
                curItemTop = childHeight * curRow + verticalSpacing * curRow;
                //底部同样处理
                childTop = curItemTop;
                childRight = childWidth;
                childBottom = childTop + childHeight;
            }
            //四个参数 left ，top ，right ，bottom
            child.layout(childRight - childWidth, childTop,
                    childRight, childBottom);
            // The next child starts one horizontalSpacing after this child's right edge.
            childLeft = childRight + horizontalSpacing;
        }
    }

    /**
     * Returns the live list, whose checked flags the checkboxes change on each toggle.
     */
    public List<ItemCheckData> getItemCheckDataList() {
        return itemCheckDataList;
    }

    /**
     * Only one listener is kept; a new call replaces it, and null stops notifications.
     */
    public void setLineItemListener(CheckedIdsListener itemListener){
        this.listener=itemListener;
    }

}
