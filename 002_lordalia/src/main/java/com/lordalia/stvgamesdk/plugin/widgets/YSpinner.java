/*
 * Provides a drop-down selector that shows the chosen string in a clickable box and, on click,
 * opens a popup list of the strings passed to setData, anchored under the box. Picking a row
 * stores its index, updates the shown text, notifies the listener and closes the popup. The
 * spinner and its inner popup, adapter and holder share dataList, the selected index and the sizes
 * computed from the screen in the constructor.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ui.adapter.BaseAbsListViewAdapter;
import com.lordalia.stvgamesdk.plugin.ui.holder.BaseAbsListViewHolder;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.YSelector;

import java.util.List;

public class YSpinner extends RelativeLayout {

    private TextView tv_selected;
    private List<String> dataList ;
    /**
     * Index of the shown item in dataList; -1 until data with at least one item has been set.
     */
    private int mPosition = -1 ;
    private OnItemSelectedListener onItemSelectedListener ;
    private PopupListWindow popupListWindow;
    int paddingLeft = 0;
    int poputHeight = 0;

    /**
     * Sizes come from the second entry of getRealScreenSize. For example, 1080 gives a row padding
     * of 25 (from 25.92) and a popup height of 378. Each click builds a new popup, so its height
     * and width follow the current list size and the spinner width at that moment.
     */
    public YSpinner(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.layout_yspinner,this,true);
        tv_selected = (TextView) findViewById(R.id.tv_selected);
        setClickable(true);
        setFocusable(true);
        int[] screenSize = DisplayHelper.getRealScreenSize(context);

        paddingLeft = (int) (0.024f * screenSize[1]);
        poputHeight = (int) (0.35f* screenSize[1]);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupListWindow = new PopupListWindow(context);
                popupListWindow.setData(dataList);
                popupListWindow.showAsDropDown(ySpinner);
            }
        });
        YSelector.of(context);
        setBackgroundDrawable(getBgSelector(context));
        setSelectedTextSize(30);

    }

    /**
     * Lets anonymous listeners refer to the spinner, where this would mean the listener itself.
     */
    private YSpinner ySpinner = this;

    public void setSelectedTextSize(int textSize) {
        tv_selected.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.getInstance(getContext()).getSizeByMinWidth(textSize));
    }

    /**
     * A StateListDrawable uses the first state set that matches. Pressed is listed first, then
     * focused but not pressed, and the empty set, which matches any state, must stay last. The
     * corner radius is 0.00625 of the first screen size entry, so 1920 gives 12.
     */
    public static StateListDrawable getBgSelector(Context context) {
        StateListDrawable sd = new StateListDrawable();
        int[] sizes = DisplayHelper.getRealScreenSize(context);
        int radiu = (int) (0.00625f * sizes[0]);
        sd.addState(new int[]{android.R.attr.state_pressed}, SelectorUtil.getDrawable(radiu, Color.parseColor("#E6272C37"), 1, Color.parseColor("#FF04BE5B")));
        sd.addState(new int[]{-android.R.attr.state_pressed,android.R.attr.state_focused}, SelectorUtil.getDrawable(radiu, Color.parseColor("#E6272C37"), 1, Color.parseColor("#FF04BE5B")));
        sd.addState(new int[]{}, SelectorUtil.getDrawable(radiu, Color.parseColor("#33575A60"), 1, Color.parseColor("#66FFFFFF")));
        return sd;
    }

    private int getSpinnerWidth(){
        return getWidth();
    }
    private int getSpinnerHeight(){
        return getHeight();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }


    /**
     * The first item is selected automatically only while nothing has been selected and the list
     * is non-empty; later calls keep the current index and text.
     */
    public void setData(List<String> dataList){
        this.dataList = dataList;
        if(popupListWindow != null){
            popupListWindow.setData(dataList);
        }
        if(mPosition == -1 && dataList != null && dataList.size() > 0){
            setSelected(0);
        }
    }
    /**
     * position must be a valid index into dataList, otherwise get throws
     * IndexOutOfBoundsException.
     */
    private void setSelected(int position){
        mPosition = position;
        String text = dataList.get(position);
        tv_selected.setText(text);
    }


    public interface OnItemSelectedListener{
        void onItemSelected(YSpinner ySpinner, int position, long id);
    }

    private class PopupListWindow extends PopupWindow {

        private Context context ;
        private PercentLinearLayout roo_view;
        public PopupListWindow(Context context){
            super(context);
            this.context = context;
            // Lists longer than five items get the fixed height and scroll; shorter ones wrap
            // their rows.
            if(dataList != null && dataList.size() > 5){
                setHeight(poputHeight);
            }  else {
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            setWidth(getSpinnerWidth());
            setOutsideTouchable(true);
            setFocusable(true);
            // Together with focusable and outside touchable, a non-null background lets a touch
            // outside the popup dismiss it.
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = LayoutInflater.from(context).inflate(R.layout.layout_popup_spinner,null,false);
            this.setContentView(view);
            roo_view = (PercentLinearLayout) view.findViewById(R.id.roo_view);
            initView(view);
        }

        @Override
        public void showAsDropDown(View anchor) {
            // The background is chosen at show time because it depends on whether DensityUtil
            // reports a phone.
            if(DensityUtil.isPhone(context)){
                roo_view.setBackgroundResource(R.drawable.drop_bg_ph);
            }else {
                roo_view.setBackgroundResource(R.drawable.drop_bg);
            }
            super.showAsDropDown(anchor);
        }

        private ListView lv_content ;

        private YSpinnerAdapter adapter ;

        private void initView(View root){
            lv_content = (ListView) root.findViewById(R.id.lv_content);
            adapter = new YSpinnerAdapter(context);
            lv_content.setAdapter(adapter);
            lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selection, the callback and dismissal all happen only when a listener is
                    // set. setSelected runs before the callback, so getSelectedItemPosition inside
                    // the callback already returns the new index.
                    if(onItemSelectedListener != null){

                       setSelected(position);
                       onItemSelectedListener.onItemSelected(ySpinner,position,id);

                        dismiss();
                    }
                }
            });
        }
        /**
         * Replaces the adapter, so the list shows only the given items.
         */
        public void setData(List<String> dataList){
           // A new adapter is built on each call so items from an earlier list are not kept; a
           // null list leaves the popup empty.
           adapter = new YSpinnerAdapter(context);
           lv_content.setAdapter(adapter);
           if(dataList != null){
               adapter.addAll(dataList);
               adapter.notifyDataSetChanged();;
           }
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        if (pressed) {
            tv_selected.setTextColor(Color.parseColor("#FF04BE5B"));
        } else {
            tv_selected.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    public int getSelectedItemPosition(){
        return mPosition ;
    }

    /**
     * Reads the shown text rather than dataList, trimmed of surrounding whitespace.
     */
    public String getSelectedValue(){
        return tv_selected.getText().toString().trim();
    }

    public class YSpinnerAdapter extends BaseAbsListViewAdapter<String>{

        public YSpinnerAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseAbsListViewHolder<String> onCreateHolder(Context context, int viewType) {
            return new DebugAbsHolder(context);
        }

    }
   public class DebugAbsHolder extends BaseAbsListViewHolder<String> {
       private TextView mTxtTitle;
        public DebugAbsHolder(Context context) {
            super(context);
        }
        @Override
        public View onCreateView(LayoutInflater layoutInflater) {
           // The row is inflated with no parent, so its layout params are set here explicitly; the
           // left padding comes from the spinner's paddingLeft.
           View view = layoutInflater.inflate(R.layout.layout_drop_down_item, null);
            AbsListView.LayoutParams lp  = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
           view.setLayoutParams(lp);
           mTxtTitle = (TextView) view.findViewById(R.id.tv_item);
           mTxtTitle.setPadding(paddingLeft,0,0,0);
           return view;
        }
        @Override
        public void onRefreshHolder(String data) {
            // The row background is set again on each refresh, since a recycled row view is
            // rebound to new data through this method.
            mTxtTitle.setText(data);
            mTxtTitle.setBackgroundResource(R.drawable.pinner_state);
        }

    }
}
