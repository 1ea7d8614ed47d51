/*
 * Flattens groups of lesson settings into one RecyclerView list, where each group adds a title row
 * followed by one row per setting object. Row state -1 marks titles and 1 marks setting rows, and
 * the same numbers serve as view types. Setting rows let the user step through a setting's options
 * with previous and next buttons. Each step writes the chosen option's value into the
 * LessonModifyInfoObject itself, so getBodyItems later returns the edited objects.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfoObject;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfoObjectOption;

import java.util.ArrayList;
import java.util.List;

public class ChangeScheduleAdapter extends RecyclerView.Adapter {

    /**
     * Mixed list holding title strings with state -1 and LessonModifyInfoObject values with state
     * 1, in display order.
     */
    private List<StatefulItem> items = new ArrayList<>();
    private LayoutInflater inflater;

    public ChangeScheduleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list. A group with no setting objects still produces its title row.
     */
    public void setData(List<LessonModifyInfo> data){

        items.clear();
        for (LessonModifyInfo info : data){
            String key = info.getName();
            List<LessonModifyInfoObject> value = info.getItems();

            items.add(new StatefulItem(key, -1));

            for (LessonModifyInfoObject object : value){
                items.add(new StatefulItem(object, 1));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the setting objects in list order, skipping titles. They are the same instances the
     * rows edit, so choices made through the buttons are included.
     */
    public List<LessonModifyInfoObject> getBodyItems(){

        List<LessonModifyInfoObject> res = new ArrayList<>();

        for (StatefulItem item : items){

            if (item.state == 1){
                res.add((LessonModifyInfoObject)item.value);
            }
        }

        return res;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view type is the item state from setData, so -1 gives a title row and 1 gives a
        // setting row.
        if (viewType == -1) {
            View view = inflater.inflate(R.layout.adapter_change_schedule_title_main_layout, parent, false);
            return new TitleHolder(view);
        } else if (viewType == 1){
            View view = inflater.inflate(R.layout.adapter_change_schedule_body_main_layout, parent, false);
            return new ItemHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof TitleHolder){
            ((TitleHolder)holder).bind((String)items.get(position).value);
        }else if (holder instanceof ItemHolder){
            ((ItemHolder)holder).bind(position);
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

    class TitleHolder extends RecyclerView.ViewHolder{

        private TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.titleTv);
        }

        public void bind(String title){
            titleView.setText(title);
        }
    }

    class  ItemHolder extends RecyclerView.ViewHolder{

        private TextView nameView;
        private View preView;
        private View nextView;
        private TextView itemNameView;
        private TextView itemDescView;

        /**
         * Index of the option currently shown, or -1 when none matches. It belongs to this holder
         * and is reset on every bind.
         */
        private int selectedIndex;

        public ItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            preView = itemView.findViewById(R.id.preView);
            nextView = itemView.findViewById(R.id.nextView);
            itemNameView = (TextView) itemView.findViewById(R.id.itemNameTv);
            itemDescView = (TextView) itemView.findViewById(R.id.itemDescTv);
        }

        public void bind(int position){
            final LessonModifyInfoObject lessonObject = (LessonModifyInfoObject)items.get(position).value;
            nameView.setText("" + lessonObject.getName());

            final List<LessonModifyInfoObjectOption> options = lessonObject.getOptions();

            // If no option matches the stored value, the text is cleared and no option is
            // selected. If several match, the last match wins.
            itemNameView.setText("");
            itemDescView.setText("");
            selectedIndex = -1;
            for (int i = 0; i < options.size(); i++){
                LessonModifyInfoObjectOption option = options.get(i);
                if (option.getValue().equals(lessonObject.getValue())){
                    itemNameView.setText("" + option.getName());
                    itemDescView.setText("" + option.getDesc());
                    selectedIndex = i;
                }
            }

            // Steps are bounded: at index 0 previous does nothing, and with 3 options at index 2
            // next does nothing. From -1, previous stays put and next moves to option 0.
            preView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIndex > 0){
                        selectedIndex--;
                        LessonModifyInfoObjectOption option = options.get(selectedIndex);
                        itemNameView.setText("" + option.getName());
                        itemDescView.setText("" + option.getDesc());
                        // Storing the value on the model lets the choice survive rebinding and
                        // appear in getBodyItems.
                        lessonObject.setValue(option.getValue());
                    }
                }
            });

            nextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIndex < options.size() - 1){
                        selectedIndex++;
                        LessonModifyInfoObjectOption option = options.get(selectedIndex);
                        itemNameView.setText("" + option.getName());
                        itemDescView.setText("" + option.getDesc());
                        lessonObject.setValue(option.getValue());
                    }
                }
            });
        }
    }
}
