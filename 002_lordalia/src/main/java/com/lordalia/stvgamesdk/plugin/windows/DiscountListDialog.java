/*
 * Lets the player pick one discount for a payment from a list with rebates first and usable
 * coupons after them. The items live in listData, which the five-argument constructor seeds, the
 * inner adapter renders, and getDiscountInfo grows one page at a time while the list is scrolled.
 * Tapping a row hands that item to the DiscountItemChoosedListener and closes the dialog. The
 * bottom button hands over the first rebate when there is one and null otherwise. The dialog
 * layout and the row layouts are both chosen by the current screen orientation.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.DiscountInfos;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DateUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.SpanUtil;
import com.lordalia.stvgamesdk.plugin.utils.Util;
import com.lordalia.stvgamesdk.plugin.widgets.GVItemRootLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscountListDialog extends BaseDialog {

	/**
	 * Created only by the five-argument constructor, which is why getDiscountInfo checks it for
	 * null before refreshing.
	 */
	private MyAdapter myAdapter;
	private ListView lv_discount_list;
	private ScoreTopBarLayout top_layout;
	/**
	 * Mixes RebateBeanX and UsableCouponBeanX objects; anything that is not a RebateBeanX is cast
	 * to UsableCouponBeanX when its row is bound.
	 */
	private ArrayList<Object> listData;

	public DiscountListDialog(@NonNull Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		// Checked each time the layout is requested, so the portrait and landscape layouts must
		// both define lv_discount_list, top_layout and bt_next_use, which initView looks up.
		if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			return R.layout.layout_discount_list_portrait;
		} else {
			return R.layout.layout_discount_list;
		}
	}
	/**
	 * True when the seeding rebate list is non-empty; listData index 0 is then a rebate, which the
	 * bottom button relies on.
	 */
	private boolean hasRebate;
	/**
	 * Rebates are added before coupons so that any rebate sits at index 0. The list view and the
	 * button are used straight after super(context), so initView must already have found them by
	 * then. totalSize caps how many items paging will load, and fee is sent with every page
	 * request.
	 */
	public DiscountListDialog(@NonNull Context context, List<DiscountInfos.RebateBeanX> rebate, List<DiscountInfos.UsableCouponBeanX> usableCoupon, int totalSize , double fee) {
		super(context);
		this.totalSize = totalSize ;
		this.totalFee = fee;
		listData = new ArrayList<>();
		listData.addAll(rebate);
		listData.addAll(usableCoupon);
		myAdapter = new MyAdapter();
		lv_discount_list.setAdapter(myAdapter);
		if (rebate != null && rebate.size() > 0) {
			hasRebate = true;
			// With a rebate present, the button's label changes to paying with the discount;
			// otherwise it keeps the label from the layout.
			bt_next_use.setText("使用折扣支付");
		}
	}

	@Override
	public void initView(View rooView) {
		lv_discount_list = (ListView) rooView.findViewById(R.id.lv_discount_list);
		top_layout = (ScoreTopBarLayout) rooView.findViewById(R.id.top_layout);
		top_layout.setTitleAndAction("选择优惠券", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		lv_discount_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes listData directly, the same list getItem reads. The listener is
				// called without a null check, so setDiscountItemChoosedListener must be called
				// before any tap.
				Object object = listData.get(position);
				discountItemChoosedListener.onDiscountChoosed(object);
				dismiss();
			}
		});
		bt_next_use = (Button) rooView.findViewById(R.id.bt_next_use);
		bt_next_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast holds because the constructor puts rebates first; pages appended later
				// never move index 0.
				if (hasRebate) {
					DiscountInfos.RebateBeanX rebateBean = (DiscountInfos.RebateBeanX) listData.get(0);
					discountItemChoosedListener.onDiscountChoosed(rebateBean);
					dismiss();
				} else {
					// null tells the listener that no discount was picked.
					discountItemChoosedListener.onDiscountChoosed(null);
					dismiss();
				}
			}
		});
	}

	private Button bt_next_use;

	@Override
	public int getBackGroundColor() {
		// Alpha is 0 in this ARGB string, so the dialog background is fully transparent.
		return Color.parseColor("#00000000");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the press of the back key, not its release, closes the dialog; the event still goes
		// on to super.onKeyDown.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The argument is a RebateBeanX, a UsableCouponBeanX or null, so implementations must check
	 * its type.
	 */
	public interface DiscountItemChoosedListener {
		void onDiscountChoosed(Object discount);
	}

	private DiscountItemChoosedListener discountItemChoosedListener;

	public void setDiscountItemChoosedListener(DiscountItemChoosedListener discountItemChoosedListener) {
		this.discountItemChoosedListener = discountItemChoosedListener;
	}

	private class MyAdapter extends BaseAdapter {

		private static final int TYPE_REBATE = 0;
		private static final int TYPE_COUPON = 1;
		/**
		 * Evaluates to 3, one more than the two values getItemViewType returns; the list view
		 * requires every returned type to be below this count.
		 */
		private static final int TYPE_ITEM_COUNT = TYPE_COUPON + 2;

		@Override
		public int getItemViewType(int position) {
			Object object = listData.get(position);
			int type = -1;
			if (object instanceof DiscountInfos.RebateBeanX) {
				type = TYPE_REBATE;
			} else {
				type = TYPE_COUPON;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_ITEM_COUNT;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			switch (getItemViewType(position)) {
				case TYPE_REBATE:
					RebateHolder rebateHolder;
					if (convertView == null) {
						rebateHolder = new RebateHolder();
						if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
							convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_discount_rebate_item_portrait, parent, false);
						} else {
							convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_discount_rebate_main_item, parent, false);
						}
						rebateHolder.tv_effect_time = (TextView) convertView.findViewById(R.id.tv_effect_time);
						rebateHolder.tv_game = (TextView) convertView.findViewById(R.id.tv_game);
						rebateHolder.tv_rule = (TextView) convertView.findViewById(R.id.tv_rule);
						rebateHolder.rl_root = (GVItemRootLayout) convertView.findViewById(R.id.root_View);
						rebateHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
						rebateHolder.rl_discount_coupon_layout = (PercentRelativeLayout) convertView.findViewById(R.id.rl_discount_coupon_layout);
						// Bold text is set once at inflate time and stays with the row when it is
						// reused.
						rebateHolder.tv_money.getPaint().setFakeBoldText(true);
						convertView.setTag(rebateHolder);
					} else {
						rebateHolder = (RebateHolder) convertView.getTag();
					}
					DiscountInfos.RebateBeanX rebateBean = (DiscountInfos.RebateBeanX) listData.get(position);
					rebateHolder.tv_effect_time.setText(String.format("有效期至: %s", rebateBean.getEffectEndStr()));
					rebateHolder.tv_game.setText(String.format("可使用游戏: %s", rebateBean.getGameStr()));
					rebateHolder.tv_rule.setText(String.format("使用条件: %s", rebateBean.getMemo()));
					// The rate is shown with up to two decimals on a scale of ten: 0.85 gives
					// round(850) / 100.0 = 8.5, and 0.856 gives 8.56.
					rebateHolder.tv_money.setText(String.format("%s 折", Math.round(rebateBean.getDiscountRate() * 1000) / 100.0));
					final RebateHolder holder = rebateHolder;
					// The callback is replaced at every bind and captures this row's holder, so
					// the background tracks selection on a recycled view too.
					rebateHolder.rl_root.setActionCallback(new GVItemRootLayout.GVItemActionCallback() {
						@Override
						public void action(boolean isSelected, boolean isPressed) {
							if (isSelected) {
								holder.rl_discount_coupon_layout.setBackgroundResource(R.drawable.discount_item_bg);
							} else {
								holder.rl_discount_coupon_layout.setBackgroundResource(R.drawable.discount_item_normal_bg);
							}
						}
					});
					break;
				case TYPE_COUPON:
					CouponHolder couponHolder;
					if (convertView == null) {
						couponHolder = new CouponHolder();
						if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
							convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_mine_coupon_item_portrait, parent, false);
						} else {
							convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_mine_main_coupon_item, parent, false);
						}
						couponHolder.tv_effect_time = (TextView) convertView.findViewById(R.id.tv_effect_time);
						couponHolder.tv_game = (TextView) convertView.findViewById(R.id.tv_game);
						couponHolder.tv_rule = (TextView) convertView.findViewById(R.id.tv_rule);
						couponHolder.rl_root = (GVItemRootLayout) convertView.findViewById(R.id.root_View);
						couponHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
						couponHolder.im_tip = (ImageView) convertView.findViewById(R.id.im_tip);
						couponHolder.rl_discount_coupon_layout = (PercentRelativeLayout) convertView.findViewById(R.id.rl_discount_coupon_layout);
						convertView.setTag(couponHolder);
					} else {
						couponHolder = (CouponHolder) convertView.getTag();
					}
					DiscountInfos.UsableCouponBeanX couponBean = (DiscountInfos.UsableCouponBeanX) listData.get(position);
					Date effectEnd = DateUtil.toDateTime(couponBean.getEffectEndStr());
					couponHolder.tv_effect_time.setText(String.format("有效期：%s", DateUtil.formatDate(effectEnd)));
					couponHolder.tv_game.setText(couponBean.getUseGameStr());
					List<DiscountInfos.UsableCouponBeanX.MemosBeanX> memos = couponBean.getMemos();
					String ruleMemo = "";
					for (DiscountInfos.UsableCouponBeanX.MemosBeanX memosBeanX : memos) {
						ruleMemo = ruleMemo + memosBeanX.getRuleMemo();
					}
					// The minimum spend is cast to int, which drops the fraction, so 99.9 shows as
					// 满99可用.
					couponHolder.tv_rule.setText(String.format("满%d可用", (int) couponBean.getMinConsumeAmout()));
					boolean isOverDay;
					// coupon types "C" and "Z" are shown with style 0 and their usage rule visible
					isOverDay = !("C".equalsIgnoreCase(couponBean.getCouponType()) || "Z".equalsIgnoreCase
							(couponBean.getCouponType()));
					couponHolder.tv_money.setText(SpanUtil.getString(mContext, Util.formatIntMoney(couponBean.getCouponAmount()), isOverDay ? 1 : 0));
					if (!isOverDay) {
						couponHolder.tv_rule.setVisibility(View.VISIBLE);
					} else {
						couponHolder.tv_rule.setVisibility(View.GONE);
					}
					final CouponHolder couponViewHolder = couponHolder;
					couponHolder.rl_root.setActionCallback(new GVItemRootLayout.GVItemActionCallback() {
						@Override
						public void action(boolean isSelected, boolean isPressed) {
							if (isSelected) {
								couponViewHolder.rl_discount_coupon_layout.setBackgroundResource(R.drawable.discount_item_bg);
							} else {
								couponViewHolder.rl_discount_coupon_layout.setBackgroundResource(R.drawable.discount_item_normal_bg);
							}
						}
					});
					break;
			}
			// load the next page when the list is almost scrolled to its end
			if (position == getCount() - 2) {
				// Asks for the next page when the second-to-last row is bound and fewer than
				// totalSize items are loaded; binding that row again before the response arrives
				// sends no further request.
				if (getCount() < totalSize && !isLoading) {
					// With only one row loaded, getCount() - 2 is -1 and no page is ever
					// requested.
					getDiscountInfo();
				}
			}
			return convertView;
		}

		class RebateHolder {
			private TextView tv_effect_time;
			private TextView tv_game;
			private TextView tv_rule;
			private TextView tv_money;
			private GVItemRootLayout rl_root;
			private PercentRelativeLayout rl_discount_coupon_layout;
		}

		class CouponHolder {
			private TextView tv_effect_time;
			private TextView tv_game;
			private TextView tv_rule;
			private TextView tv_money;
			private ImageView im_tip;
			private GVItemRootLayout rl_root;
			private PercentRelativeLayout rl_discount_coupon_layout;
		}
	}

	/**
	 * Page 1 is the data passed to the constructor, so the first getDiscountInfo call asks for
	 * page 2.
	 */
	private int firstPage = 1;

	/**
	 * Cleared in both callbacks, so after a failure the same page can be asked for again on a
	 * later bind.
	 */
	private boolean isLoading;

	/**
	 * Page size sent with every request.
	 */
	private int size = 10;

	private void getDiscountInfo() {
		// The page number is raised before the request and rolled back on error, so a failed
		// page is requested again.
		isLoading = true;
		firstPage++;
		// The totalFee the dialog was opened with is sent on every page request, together with the
		// page number and the page size.
		Api.getDiscountInfo(mContext, Launcher.mChannel, String.valueOf(Launcher.mAppId),
				String.valueOf(Launcher.mAppId), String.valueOf(totalFee), "1", String.valueOf(firstPage), String.valueOf(size),
				new JsonCallback<DiscountInfos>() {
					@Override
					public void onError(Exception e) {
						LOG.i("JsonCallback", "getDiscountInfo 失败:" + e.getMessage());
						firstPage--;
						isLoading = false;
					}

					@Override
					public void onResponse(DiscountInfos response) {
						isLoading = false;
						List<DiscountInfos.RebateBeanX> rebate = response.getRebate();
						List<DiscountInfos.UsableCouponBeanX> usableCoupon = response.getUsableCoupon();
						// Pages are appended coupons first, then rebates, which is the reverse of
						// the constructor's order.
						listData.addAll(usableCoupon);
						listData.addAll(rebate);
						if (myAdapter != null) {
							myAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Total item count across all pages; paging stops once listData holds this many. With
	 * totalSize 25 and 10 items loaded, binding row 8 requests page 2.
	 */
	private int totalSize;
	private double totalFee;
	private View footerView;
}
