/*
 * Shows a paged history of score records below the score text passed in by the caller. `initView`
 * fetches the first page, and each non-empty response is appended to one adapter. The adapter's
 * `getView` requests the next page when the last row is drawn, as long as the previous page was
 * full and no request is in flight. The page counters and the score are static and are reset in
 * `dismiss`.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.ui.adapter.BaseAbsListViewAdapter;
import com.lordalia.stvgamesdk.plugin.ui.holder.BaseAbsListViewHolder;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.util.List;

public class ScoreDetailDialog extends BaseDialog {
    private static final String TAG = "ScoreDetailDialog";
    private ScoreDetailAdapter adapter;
    private ListView lvScoreDetail;
    private TextView tvMyScore;
    /**
     * These are static, so every instance shares them. dismiss resets them for the next opening.
     * page is the page index from 1; rowsPerPage the rows per page (5).
     */
    private static int page = 1;
    private static int rowsPerPage = 5;
    private static String myScore = "0";
    /**
     * Stays true while the last page came back full. `isLoading` blocks the adapter from firing a
     * second request while one is pending.
     */
    private boolean hasScoreDetailItems = true;
    private boolean isLoading = false;

    /**
     * Writing the static score means the most recently constructed dialog decides the text every
     * instance shows.
     */
    public ScoreDetailDialog(@NonNull Context context, String score) {
        super(context);
        LOG.i(TAG, "ScoreDetailDialog = " + score);
        myScore = score;
    }

    @Override
    public int getLayout() {
        // The layout is chosen from the orientation at the moment the view is built.
        return DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? R.layout.layout_score_detail_dialog_portrait :
                R.layout.layout_score_detail_dialog;
    }

    @Override
    public void initView(View rooView) {
        ScoreTopBarLayout rlTitle = findViewById(R.id.top_score_detail_layout);
        PercentLinearLayout layout = findViewById(R.id.score_detail_center_layout);
        lvScoreDetail = findViewById(R.id.lv_score_detail);
        tvMyScore = findViewById(R.id.tv_score_detail_my_score);
        rlTitle.setTitleAndAction(mContext.getString(R.string.score_detail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        requestData(page);
    }

    /**
     * The parameter shadows the static field, so the callbacks name `ScoreDetailDialog.page`
     * explicitly to reach the shared counter.
     */
    private void requestData(int page) {
        LOG.i(TAG, "start request score detail :" + page + " = " + rowsPerPage);
        String userTk = InitInfo.getUserTk(getContext());
        isLoading = true;
        Api.getScoreDetail(userTk, page, rowsPerPage, new JsonCallback<List<ScoreDetailBean>>() {
            @Override
            public void onError(Exception e) {
                isLoading = false;
                // Undoes the increment made in `getView`, so the next draw of the last row retries
                // the same page. Page 1 is never decremented.
                if (ScoreDetailDialog.page > 1) {
                    ScoreDetailDialog.page--;
                }
                ToastUtil.show(mContext, e.getMessage());
            }

            @Override
            public void onResponse(List<ScoreDetailBean> scoreDetailItems) {
                isLoading = false;
                if (scoreDetailItems != null && !scoreDetailItems.isEmpty()) {
                    LOG.i("JsonCallback", "print scoreDetailItems size :" + scoreDetailItems.size());
                    // A full page, for example 5 rows when 5 are requested, allows another
                    // request; a short page such as 3 rows stops paging.
                    hasScoreDetailItems = scoreDetailItems.size() == rowsPerPage;
                    // The first non-empty page creates and attaches the adapter, and later pages
                    // are appended to it. An empty first page leaves the list without an adapter.
                    if (adapter == null) {
                        adapter = new ScoreDetailAdapter(mContext);
                        adapter.addAll(scoreDetailItems);
                        lvScoreDetail.setAdapter(adapter);
                    } else {
                        adapter.addAll(scoreDetailItems);
                    }
                } else {
                    hasScoreDetailItems = false;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getBackGroundColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public void show() {
        super.show();
        LOG.i(TAG, "ScoreDetailDialog show");
        // The score is redrawn on every show, using whatever static value the latest constructor
        // set.
        if (tvMyScore != null) {
            tvMyScore.setText(mContext.getString(R.string.my_score, myScore + ""));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LOG.i(TAG, "ScoreDetailDialog dismiss");
        // Resets the shared paging state so the next dialog starts from page 1 with paging
        // allowed; the adapter on this instance is kept.
        lvScoreDetail.setOnScrollListener(null);
        hasScoreDetailItems = true;
        rowsPerPage = 5;
        page = 1;
        myScore = "0";
    }

    private class ScoreDetailAdapter extends BaseAbsListViewAdapter<ScoreDetailBean> {


        @Override
        public BaseAbsListViewHolder<ScoreDetailBean> onCreateHolder(Context context, int itemViewType) {
            return new ScoreDetailHolder(context);
        }

        private ScoreDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reaching the last item loads the next page
            if (position == getCount() - 1 && hasScoreDetailItems && !isLoading) {
                LOG.i(TAG, "request next page");
                // The shared page counter is incremented before the request; the error callback
                // decrements it again.
                page++;
                requestData(page);
            }
            return super.getView(position, convertView, parent);
        }
    }

}
