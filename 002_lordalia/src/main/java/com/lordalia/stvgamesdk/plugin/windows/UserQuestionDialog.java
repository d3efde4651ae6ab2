/*
 * Shows a frequently-asked-questions dialog in which each question is a group in an
 * ExpandableListView and its answer texts are that group's children. Each time the dialog is
 * shown, getServerData asks Api.getQuestionList for the list, refills the shared questions list
 * and installs a fresh QuestionExAdapter, which reads that same list for every count and row.
 * Clicking a group opens it and closes all other groups, or closes it if it was already open.
 * Title colours follow view focus on non-phone devices and the positions the adapter tracks on
 * phones, and every layout variant is chosen by the current screen orientation.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.UCQuestion;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserQuestionDialog extends BaseDialog {

    private static final String TAG = "UserQuestionDialog";
    /**
     * Title bar whose action button closes the dialog.
     */
    private ScoreTopBarLayout topBarLayout;
    private ExpandableListView lv_questions;
    /**
     * Shared data for the adapter: created empty in initView and replaced in place on each
     * successful fetch, so the adapter always reads the latest list.
     */
    private List<UCQuestion> questions;
    private TextView tv_version;
    /**
     * Replaced with a new instance after every successful fetch.
     */
    private QuestionExAdapter adapter;

    public UserQuestionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        // The portrait check re-selects the landscape layout in its else branch, so this initial
        // value is only a default.
        int resLayout = R.layout.layout_user_question_new;
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            LOG.zz(TAG,"getLayout 1");
            resLayout = R.layout.layout_user_question_new_portrait;
        } else {
            LOG.zz(TAG,"getLayout 2");
            resLayout = R.layout.layout_user_question_new;
        }
        return resLayout;
    }

    @Override
    public void initView(View rooView) {

        // The list must exist before onShow can fire, because getServerData clears it and the
        // adapter reads it.
        questions = new ArrayList<>();

        topBarLayout = (ScoreTopBarLayout) rooView.findViewById(R.id.rl_title);
        lv_questions = (ExpandableListView) rooView.findViewById(R.id.lv_questions);
        // Lets rows inside the list take focus themselves, which the focus listener in
        // getGroupView depends on for colouring titles.
        lv_questions.setItemsCanFocus(true);
        tv_version = (TextView) rooView.findViewById(R.id.tv_version);
        tv_version.setText(String.format("v%s", Launcher.getVersion()));
        // With a transparent selector, the only visible highlight is the title colour set by the
        // adapter.
        ColorDrawable drawable_tranparent_ = new ColorDrawable(Color.TRANSPARENT);
        lv_questions.setSelector(drawable_tranparent_);

        // Fetching on show rather than here means the data is reloaded each time the dialog is
        // shown again.
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                    getServerData();
            }
        });

        topBarLayout.setTitleAndAction("常见问题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        // Fully transparent, so only the layout's own backgrounds are visible.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down: the dialog is dismissed, and the event is still passed to
        // the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the question list. Failures are logged and reported with a short message, which
     * leaves the previous or empty list on screen.
     */
    public void getServerData() {
        // Runs only after initView, because both callbacks use the questions list and the list
        // view created there.
        Api.getQuestionList(mContext, new JsonCallback<List<UCQuestion>>() {

            @Override
            public void onError(Exception e) {
                LOG.i(TAG, "getQuestionList error:" + e);
                Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(List<UCQuestion> response) {
                // The list is cleared and refilled in place rather than swapped, so any adapter
                // that holds it still sees the current data.
                questions.clear();
                questions.addAll(response);
                // The guard keeps get(0) from running on an empty response.
                if (questions.size() > 0) {
                    questions.get(0).setFocuse(true);
                }
                // The adapter never notifies observers, so a new adapter is installed to make the
                // list redraw with the new data.
                adapter = new QuestionExAdapter();
                lv_questions.setAdapter(adapter);
            }
        });
    }

    /**
     * Used by the focus listener: a focused row's title gets score_select_color and an unfocused
     * row's title turns white.
     */
    private void setFocusView(boolean isFocuse, TextView textView) {
        if (isFocuse) {
            textView.setTextColor(mContext.getResources().getColor(R.color.score_select_color));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.White));
        }
    }

    /**
     * Caches the row root and title of a group view so a recycled view can be rebound without
     * looking them up again.
     */
    public class ViewHolder {
        PercentRelativeLayout rl_root;
        TextView tv_title;
    }

    /**
     * Adapter over the shared questions list: groups are UCQuestion entries and children are each
     * entry's subs. It also records the last expanded and last collapsed group for phone
     * colouring.
     */
    private class QuestionExAdapter implements ExpandableListAdapter {

        /**
         * Maps each group position to the title view it was last bound to, overwritten on every
         * bind.
         */
        Map<Integer, TextView> textViews = new HashMap<Integer, TextView>();
        /**
         * Group most recently expanded, or -1 after a click or before any expansion.
         */
        private int currentgroupPosition = -1;
        /**
         * Group most recently collapsed, or -1 after a click or before any collapse.
         */
        private int collapsedposition = -1;

        /**
         * Left empty, so observers registered by the list view are never called; data changes are
         * shown by setting a new adapter.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        /**
         * Reads the shared list directly, so the count is always its current size.
         */
        @Override
        public int getGroupCount() {
            return questions.size();
        }

        /**
         * Assumes every question has a non-null subs list.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            UCQuestion question = questions.get(groupPosition);
            return question.getSubs().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return questions.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            UCQuestion question = questions.get(groupPosition);
            return question.getSubs().get(childPosition);
        }

        /**
         * Every id is 0, and hasStableIds returns false so the list does not rely on them.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            View view = convertView;
            // A new row is inflated only when no recycled view is given; otherwise the holder
            // stored in the tag is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The orientation is checked when the row is inflated, so a recycled row keeps the
                // layout it was created with.
                if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_question_group_item_portrait, parent, false);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_question_group_item, parent, false);
                }
                viewHolder.rl_root = (PercentRelativeLayout) view.findViewById(R.id.rl_root);
                viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The question is read at bind time, so a recycled row always shows the title for its
            // current position.
            UCQuestion question = questions.get(groupPosition);
            viewHolder.tv_title.setText(question.getInfoTitle());
            // On non-phone devices the row itself takes focus, so title colour follows focus
            // through setFocusView rather than the stored positions.
            if(!DensityUtil.isPhone(mContext)){
                viewHolder.rl_root.setFocusable(true);
                viewHolder.rl_root.setFocusableInTouchMode(true);
            }

            // On phones the colour comes from the stored positions: the expanded group is yellow
            // and the rest are white.
            if(DensityUtil.isPhone(mContext)){
                if(currentgroupPosition==groupPosition){
                    viewHolder.tv_title.setTextColor(Color.parseColor("#FFE600"));
                } else {
                    viewHolder.tv_title.setTextColor(Color.parseColor("#ffffff"));
                }

                // Checked after the expanded check, so a group recorded as collapsed turns white
                // even if it also matches the expanded position.
                if(collapsedposition == groupPosition){
                    viewHolder.tv_title.setTextColor(Color.parseColor("#ffffff"));
                }
            }

            // Entries are keyed by position, so each rebind replaces the earlier title view for
            // that group.
            textViews.put(groupPosition, viewHolder.tv_title);

            ViewHolder holder = viewHolder;
            // A new listener is attached on each bind, replacing the one set for whatever position
            // the recycled row showed before.
            viewHolder.rl_root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    LOG.i(TAG,"hasFocus:" +hasFocus);
                    setFocusView(hasFocus, holder.tv_title);
                }
            });
            // The click uses the isExpanded value captured when this row was last bound.
            viewHolder.rl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LOG.i(TAG,"onClick");

                    // Both positions are reset before expanding or collapsing, so the callbacks
                    // fired next set only the group they touch.
                    collapsedposition = -1;
                    currentgroupPosition = -1;
                    // When the group was closed it is opened, and then every other index is
                    // collapsed so that only one group stays open.
                    if (!isExpanded) {
                        lv_questions.expandGroup(groupPosition);
                        // 只保留当前分组展开
                        for (int j = 0; j < questions.size(); j++) {
                            if (j != groupPosition) {
                                lv_questions.collapseGroup(j);
                            }
                        }
                    } else {
                        // Clicking an open group just closes it, and the others are left as they
                        // are.
                        lv_questions.collapseGroup(groupPosition);
                    }

                }
            });
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            // A recycled child view is reused as is, and only its text is replaced.
            View view = convertView;
            if (convertView == null) {
                if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_question_item_portrait, parent, false);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_user_question_item, parent, false);
                }
            }
            // The description view is looked up on every bind because child views keep no holder.
            TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            UCQuestion.SubsBean answer = questions.get(groupPosition).getSubs().get(childPosition);
            tv_desc.setText(answer.getContentStr());
            return view;
        }

        /**
         * Answers cannot be selected, so only group rows react to clicks.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        /**
         * Called when a group is expanded; it records that group for the yellow title on phones.
         */
        @Override
        public void onGroupExpanded(int groupPosition) {
            currentgroupPosition = groupPosition;

        }

        /**
         * Called when a group is collapsed; when several groups close in a row, the last one
         * recorded wins.
         */
        @Override
        public void onGroupCollapsed(int groupPosition) {
            collapsedposition = groupPosition;
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return 0;
        }
    }

}
