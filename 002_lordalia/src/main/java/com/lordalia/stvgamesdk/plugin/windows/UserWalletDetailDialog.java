/*
 * Shows a paged list of wallet transaction details, requesting PAGE_SET records per call. initView
 * builds the adapter and an empty-state view, then loads page 1. When the adapter draws the last
 * row, it asks for the next page, but only if the previous page was full and no request is in
 * flight. startPage, isLoading and hasUserWalletData are shared between the network callback and
 * getView and drive this paging. Back key and the top bar both dismiss the dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.WalletDetail;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.widgets.EmptyView;
import com.lordalia.stvgamesdk.plugin.widgets.GVItemRootLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 小鱼钱包的明细数据展示页面。
 *
 */
public class UserWalletDetailDialog extends BaseDialog{
	
	private static final String TAG = "UserWalletDetailDialog";
	private ListView lv_detail;
	private DetailAdapter adapter;
	private boolean isEmpty;
	/**
	 * True only while the last response held at least PAGE_SET items; a short or empty page stops
	 * further paging.
	 */
	private boolean hasUserWalletData;
	/**
	 * Guards getView from starting a second request while one is still pending.
	 */
	private boolean isLoading;
	/**
	 * Pages are 1-based; getFirstPage resets this to 1.
	 */
	private int startPage;
	private static final int PAGE_SET = 10;//每页的条目数量
	private List<WalletDetail> walletDetails;
	private ScoreTopBarLayout top_layout;

	public UserWalletDetailDialog(@NonNull Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		return DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? R.layout.layout_user_wallet_detail_portrait
				: R.layout.layout_user_wallet_detail;
	}

	@Override
	public void initView(View rooView) {
		// The list must exist before the adapter is attached, because getCount reads it directly.
		walletDetails = new ArrayList<>();
		adapter = new DetailAdapter();
		lv_detail = (ListView) rooView.findViewById(R.id.lv_detail);
		top_layout = (ScoreTopBarLayout) rooView.findViewById(R.id.top_layout);
		// The empty view is added to the ListView's parent and registered before any data arrives,
		// so it shows until rows exist.
		initEmptyView(lv_detail);
		lv_detail.setItemsCanFocus(true);
		lv_detail.setAdapter(adapter);
		top_layout.setTitleAndAction("明细", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		getFirstPage();
	}

	@Override
	public int getBackGroundColor() {
		return Color.parseColor("#00000000");
	}
	
	/**获取首页数据*/
	private void getFirstPage() {
		startPage = 1;
		getServerData();
	}
	
	/**滚到最后开始查询下一页的数据*/
	private void getNextPage() {
		// Incremented before the request; onError rolls it back on failure.
		startPage ++;
		getServerData();
	}
	
	/**获取服务端数据*/
	private void getServerData() {
		LOG.i("JsonCallback:content:", "start page = " + startPage + " and page set = " + PAGE_SET);
		isLoading = true;
		Api.getUserConsume(mContext, startPage, PAGE_SET, new JsonCallback<List<WalletDetail>>() {

			@Override
			public void onError(Exception e) {
				isLoading = false;
				// Rolls back so the same page is asked for again. For example, a failed page 3
				// resets startPage to 2, and the next bottom scroll requests 3 again. Page 1 is
				// never reduced.
				if(startPage > 1) {
					startPage --;
				}
				Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(List<WalletDetail> response) {
				isLoading = false;
				// An empty or null page ends paging and leaves the existing rows in place.
				if(response == null || response.size() == 0) {
					hasUserWalletData = false;
					isEmpty = true;
				} else {
					// With PAGE_SET 10, a page of 10 items keeps paging on, while 7 items turns it
					// off.
					hasUserWalletData = response != null ? (response.size() >= PAGE_SET) : false;
					
					if(startPage == 0) {//下拉刷新
						walletDetails.clear();
					}
					// New pages are appended after the rows already shown.
					walletDetails.addAll(response);
					
					adapter.notifyDataSetChanged();
					if(walletDetails.size() > 0) {
						// Marks the first record as focused each time a page arrives.
						walletDetails.get(0).setFocuse(true);//默认获取焦点
					}
				}
				
			}
		});
	}
	
	/**
	 * 初始化没有数据的view
	 */
	private void initEmptyView(AbsListView dataView) {
		EmptyView emptyView = new EmptyView(mContext);
		emptyView.setData(R.drawable.empty_icon, "您还没有订单数据");
		PercentRelativeLayout.LayoutParams lp = new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(lp);
		((ViewGroup) dataView.getParent()).addView(emptyView);
		
		// The ListView shows emptyView whenever the adapter count is zero.
		dataView.setEmptyView(emptyView);
	}

	
	/**
	 * Reads the dialog's walletDetails list directly, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private class DetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return walletDetails.size();
		}

		@Override
		public WalletDetail getItem(int position) {
			return walletDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			
			// Recycled rows reuse the holder stored in the view tag instead of looking up child
			// views again.
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_wallet_detail_item, parent, false);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_second_title = (TextView) convertView.findViewById(R.id.tv_second_title);
				holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.rl_root = (GVItemRootLayout) convertView.findViewById(R.id.rl_root);
				holder.rl_root.setBackgroundResource(R.drawable.score_btu_normal_bg_shape);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Set again on every bind, so the callback always refers to the holder of the row
			// being drawn.
			holder.rl_root.setActionCallback(new GVItemRootLayout.GVItemActionCallback() {

				@Override
				public void action(boolean isSelected, boolean isPressed) {
					if(isSelected) {
						holder.rl_root.setBackgroundResource(R.drawable.score_btu_select_bg_shape);
					} else {
						holder.rl_root.setBackgroundResource(R.drawable.score_btu_normal_bg_shape);
					}
				}
			});

			WalletDetail detail = walletDetails.get(position);

			holder.tv_title.setText(detail.getTitle());

			holder.tv_second_title.setText(detail.getCreateTimeStr());
			
			holder.tv_desc.setText(detail.getConsumeFundNumStr());

			// Drawing the last row starts loading the next page, but only when more data is
			// expected and no request is pending.
			if(position == (walletDetails.size() -1) && hasUserWalletData && !isLoading) {//底部加载
				getNextPage();
			}
			
			return convertView;
		}
		
	}

	/**
	 * Caches the child views of one row for reuse.
	 */
	public class ViewHolder {
		private TextView tv_title;
		private TextView tv_second_title;
		private TextView tv_desc;
		private GVItemRootLayout rl_root;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key-down dismisses the dialog, and the event is still passed to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:// 返回
					dismiss();
					break;
				default:
					break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
