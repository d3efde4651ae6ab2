/*
 * Full-screen dialog that fetches a list of video ads when shown, picks one at random and plays
 * them in turn, returning to the first after the last. Tapping the video, or pressing menu, enter
 * or center, opens an episode grid and pauses playback if it is running. Picking a grid item loads
 * that video. Each load adds to a play count and to a list of distinct video ids. On dismiss the
 * player is released, the watch time, id list and count are posted for statistics, and the
 * counters and lists are cleared for the next show.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.animator.SimpleAnimatorListener;
import com.lordalia.stvgamesdk.plugin.bean.BaseModel;
import com.lordalia.stvgamesdk.plugin.bean.VideoAd;
import com.lordalia.stvgamesdk.plugin.bean.VideoStatisticsResult;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.FocusGridView;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingPager;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The dialog itself listens for clicks, player prepare, error and completion events, and grid item
 * clicks, so all of this state is touched only through these callbacks.
 */
public class VideoDialog extends BaseDialog
		implements
			View.OnClickListener,
			MediaPlayer.OnPreparedListener,
			MediaPlayer.OnErrorListener,
			MediaPlayer.OnCompletionListener,
			AdapterView.OnItemClickListener {
	private VideoView mVideoView;

	private LoadingPager mLoadingPager;

	/**
	 * The transparent drawable is put behind the video once it is prepared or while the grid is
	 * open; the dark gray one is used while a video loads.
	 */
	private ColorDrawable mTransDrawable = new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent));

	private ColorDrawable mDarkGrayDrawable = new ColorDrawable(getContext().getResources().getColor(R.color.color_dark_gray));

	private Button mBtnSkip;

	private PercentLinearLayout mChooseEpisodeLayout;

	private Button mBtnBack;

	private FocusGridView mGridView;

	private VideoAdapter mVideoAdapter;

	/**
	 * Set in show and read in dismiss to get the watch duration, then reset to 0.
	 */
	private long mStartShowTime;

	/**
	 * Guards the open and close animations so each runs only on a real change of grid state;
	 * repeated calls do nothing.
	 */
	private AtomicBoolean mIsShowedChooseEpisodeLayout = new AtomicBoolean(false);

	private AnimatorSet mShowChooseAnimatorSet;

	private AnimatorSet mDismissChooseAnimatorSet;

	/**
	 * The dialog's own copy of the fetched list, indexed by playback and by grid clicks; the
	 * adapter keeps a separate copy.
	 */
	private List<VideoAd> mVideoAds = new ArrayList<>();

	/**
	 * 播放到的集数
	 */
	private int mCurrentVideoIndex = -1;

	/**
	 * 播放到的上次播放位置
	 */
	private int mCurrentPosition = -1;

	/**
	 * 资源收到的分辨率
	 */
	public int[] baseRealScreenSize;

	/**
	 * 观看的总集数
	 */
	private int mTotalPlayEpisodeCount = 0;

	/**
	 * 观看过的集数id
	 */
	private List<String> mPlayedEpisodeIds = new ArrayList<>();

	private Random mRandom;

	public VideoDialog(@NonNull Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		return R.layout.dialog_video;
	}

	@Override
	public void initView(View rooView) {
		baseRealScreenSize = DisplayHelper.getRealScreenSize(getContext());
		mVideoView = rooView.findViewById(R.id.video_view);
		mLoadingPager = rooView.findViewById(R.id.loading_pager);
		mBtnSkip = rooView.findViewById(R.id.btn_skip);
		mChooseEpisodeLayout = rooView.findViewById(R.id.view_group_choose_episode);
		mBtnBack = rooView.findViewById(R.id.btn_back_video_dialog);
		mGridView = rooView.findViewById(R.id.grid_view_choose);

		// The spacing is 1% of the first screen-size element, e.g. 1920 * 0.01 = 19.2, cast to 19
		// px.
		float gridChooseSpace = baseRealScreenSize[0] * 0.01f;
		mGridView.setVerticalSpacing((int) gridChooseSpace);
		mGridView.setHorizontalSpacing((int) gridChooseSpace);
		// Adapter owns its own list; replaceData copies into it, and dismiss clears it with
		// mVideoAds, so a shown-again grid offers no item before the new list arrives.
		mVideoAdapter = new VideoAdapter(new ArrayList<VideoAd>(0));
		mGridView.setAdapter(mVideoAdapter);
		mGridView.setOnItemClickListener(this);

		mBtnBack.setOnClickListener(this);
		mBtnSkip.setOnClickListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnClickListener(this);

		// The open animation rotates a full turn, fades in and widens from zero, all over 300 ms;
		// the close set below plays the same in reverse.
		ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(mChooseEpisodeLayout, "rotation", 0, 360);
		rotateAnim.setDuration(300);

		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mChooseEpisodeLayout, "alpha", 0f, 1);
		alphaAnim.setDuration(300);

		ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(mChooseEpisodeLayout, "scaleX", 0f, 1);
		scaleAnim.setDuration(300);

		mShowChooseAnimatorSet = new AnimatorSet();
		mShowChooseAnimatorSet.playTogether(rotateAnim, alphaAnim, scaleAnim);
		mShowChooseAnimatorSet.setDuration(300);
		mShowChooseAnimatorSet.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Made visible at the start so the fade-in can be seen, while the close set hides
				// it only at its end.
				mChooseEpisodeLayout.setVisibility(View.VISIBLE);
			}
		});

		ObjectAnimator rotateDisAnim = ObjectAnimator.ofFloat(mChooseEpisodeLayout, "rotation", 360, 0);
		rotateDisAnim.setDuration(300);

		ObjectAnimator alphaDisAnim = ObjectAnimator.ofFloat(mChooseEpisodeLayout, "alpha", 1, 0f);
		alphaDisAnim.setDuration(300);

		ObjectAnimator scaleDisAnim = ObjectAnimator.ofFloat(mChooseEpisodeLayout, "scaleX", 1, 0f);
		scaleDisAnim.setDuration(300);

		mDismissChooseAnimatorSet = new AnimatorSet();
		mDismissChooseAnimatorSet.playTogether(rotateDisAnim, alphaDisAnim, scaleDisAnim);
		mDismissChooseAnimatorSet.setDuration(300);
		mDismissChooseAnimatorSet.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mChooseEpisodeLayout.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key-up events go straight to the superclass, so each press toggles the grid only once.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return super.onKeyDown(keyCode, event);
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back closes the grid if it is open and then always dismisses the whole dialog.
				if (mIsShowedChooseEpisodeLayout.get()) {
					dismissChooseEpisodeLayout();
				}
				dismiss();
				break;
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (mIsShowedChooseEpisodeLayout.get()) {
					dismissChooseEpisodeLayout();
				} else {
					showChooseEpisodeLayout();
				}
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Left empty so outside callers cannot change cancel behaviour; the dialog itself calls the
	 * superclass methods in reInitPlayer and onPrepared.
	 */
	@Override
	public void setCancelable(boolean flag) {

	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {

	}

	@Override
	public int getBackGroundColor() {
		return getContext().getResources().getColor(R.color.color_dark_gray);
	}

	@Override
	public void show() {
		super.show();
		showLoadingPager();
		mStartShowTime = System.currentTimeMillis();


		Api.getVideoAdList(getContext(), new JsonCallback<BaseModel<List<VideoAd>>>() {

			@Override
			public void onError(Exception e) {
				mLoadingPager.setLoadingStatus(LoadingPager.LoadingStatus.LOAD_EMPTY);
			}

			@Override
			public void onResponse(BaseModel<List<VideoAd>> response) {
				// A null response changes nothing, so the loading state stays on screen.
				if (null != response) {
					int code = response.getCode();
					int status = response.getStatus();
					if (status == 1) {
						if (code == 200) {
							List<VideoAd> videoAds = response.getData();
							if (null != videoAds && !videoAds.isEmpty()) {
								mVideoAds.clear();
								mVideoAds.addAll(videoAds);
								mRandom = new Random();
								// nextInt gives a start index from 0 to size - 1, e.g. 0 to 4 for
								// five ads.
								mCurrentVideoIndex = mRandom.nextInt(mVideoAds.size());
								mVideoAdapter.replaceData(videoAds);
								reInitPlayer(mVideoAds.get(mCurrentVideoIndex));
							} else {
								ToastUtil.show(getContext(), "没有相关视频");
								mLoadingPager.setLoadingStatus(LoadingPager.LoadingStatus.LOAD_EMPTY);
							}
						} else {
							ToastUtil.show(getContext(), "没有找到相关视频");
							mLoadingPager.setLoadingStatus(LoadingPager.LoadingStatus.LOAD_EMPTY);
						}
					} else {
						ToastUtil.show(getContext(), "系统错误");
						mLoadingPager.setLoadingStatus(LoadingPager.LoadingStatus.UNKNOWN_ERROR);
					}
				}
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The player is released before the statistics are sent, and the counters are reset only
		// after their values are captured for the request.
		releasePlayer();
		long currentTimeMillis = System.currentTimeMillis();
		long duration = currentTimeMillis - mStartShowTime;
		int episodeCount = mTotalPlayEpisodeCount;
		// ArrayList.toString gives a bracketed, comma-separated list such as "[a, b]".
		String episodeIds = mPlayedEpisodeIds.toString();

		// Duration and count go as decimal strings, e.g. shown at 1000 ms and dismissed at 61000
		// ms sends "60000".
		Api.videoStatistics(getContext(), Launcher.mChannel, episodeIds, "" + duration, "" + episodeCount, new JsonCallback<VideoStatisticsResult>() {
			@Override
			public void onError(Exception e) {
				LOG.i(VideoDialog.class.getName(), "视频广告统计失败");
			}

			@Override
			public void onResponse(VideoStatisticsResult response) {
				boolean success = true;
				// Counts as success only with a non-null response, success 1 and code 200; the
				// result is only logged.
				if (null == response || response.getSuccess() != 1 || response.getCode() != 200) {
					success = false;
				}
				LOG.i(VideoDialog.class.getName(), success ? "视频广告统计成功" : "视频广告统计失败");
			}
		});

		mStartShowTime = 0;
		mTotalPlayEpisodeCount = 0;
		mVideoAds.clear();
		mVideoAdapter.clearData();
		mPlayedEpisodeIds.clear();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.video_view:
				if (!mIsShowedChooseEpisodeLayout.get()) {
					showChooseEpisodeLayout();
				} else {
					dismissChooseEpisodeLayout();
				}
				break;
			case R.id.btn_back_video_dialog:
				if (mIsShowedChooseEpisodeLayout.get()) {
					dismissChooseEpisodeLayout();
				}
				break;
			case R.id.btn_skip:
				dismiss();
				break;
		}
	}

	private void showChooseEpisodeLayout() {

		if (!mIsShowedChooseEpisodeLayout.get()) {
			mShowChooseAnimatorSet.start();
			// The position is saved only if the video was playing, so reopening the grid over a
			// paused video keeps the earlier saved value.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				mCurrentPosition = mVideoView.getCurrentPosition();
			}
			mVideoView.setVisibility(View.GONE);
			mVideoView.setBackgroundDrawable(mTransDrawable);
			mBtnSkip.setVisibility(View.GONE);
			// Refreshing the grid before setSelection makes the item at mCurrentVideoIndex the one
			// selected when the grid appears.
			mVideoAdapter.notifyDataSetChanged();
			mGridView.setSelection(mCurrentVideoIndex);
			mIsShowedChooseEpisodeLayout.set(true);
		}
	}

	private void dismissChooseEpisodeLayout() {
		if (mIsShowedChooseEpisodeLayout.get()) {
			mDismissChooseAnimatorSet.start();
			mLoadingPager.setVisibility(View.VISIBLE);
			mLoadingPager.setLoadingStatus(LoadingPager.LoadingStatus.LOADING);
			mVideoView.setBackgroundDrawable(mDarkGrayDrawable);
			mVideoView.setVisibility(View.VISIBLE);
			// With a saved position the video seeks back to it; otherwise start is called.
			if (mCurrentPosition >= 0) {
				mVideoView.seekTo(mCurrentPosition);
			} else {
				mVideoView.start();
			}
			mIsShowedChooseEpisodeLayout.set(false);
		}
	}

	private void showLoadingPager() {
		mLoadingPager.setVisibility(View.VISIBLE);
		mLoadingPager.setLoadingStatus(LoadingPager.LoadingStatus.LOADING);
	}

	private void reInitPlayer(VideoAd videoAd) {
		// The count grows on every call; the id is added only if it is new, so replaying one video
		// twice gives a count of 2 and one id.
		mTotalPlayEpisodeCount = mTotalPlayEpisodeCount + 1;
		String url = videoAd.getVideoUrl();
		String videoId = videoAd.getVideoId();
		if (!mPlayedEpisodeIds.contains(videoId)) {
			mPlayedEpisodeIds.add(videoId);
		}
		// Cancel is turned off through the superclass until onPrepared turns it back on, and the
		// skip button stays hidden until then.
		super.setCancelable(false);
		super.setCanceledOnTouchOutside(false);
		mBtnSkip.setVisibility(View.GONE);
		mLoadingPager.setVisibility(View.VISIBLE);
		mLoadingPager.setLoadingStatus(LoadingPager.LoadingStatus.LOADING);
		mVideoView.setBackgroundDrawable(mDarkGrayDrawable);
		mVideoView.setVideoURI(Uri.parse(url));
	}

	private void releasePlayer() {
		// Stopping and detaching the listeners happen only while a video is playing.
		if (mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
			mVideoView.setOnPreparedListener(null);
			mVideoView.setOnCompletionListener(null);
			mVideoView.setOnErrorListener(null);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		mLoadingPager.setVisibility(View.GONE);
		mBtnSkip.setVisibility(View.VISIBLE);
		mVideoView.setBackgroundDrawable(mTransDrawable);
		super.setCancelable(true);
		super.setCanceledOnTouchOutside(true);
	}

	/**
	 * Returning false leaves the error unhandled here, so the VideoView's own error handling runs.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// 播放下一集,播完最后一集后回到第一集
		int dstEpisode = mCurrentVideoIndex + 1;
		mCurrentVideoIndex = mCurrentVideoIndex + 1;
		if (dstEpisode >= mVideoAds.size()) {
			mCurrentVideoIndex = 0;
			reInitPlayer(mVideoAds.get(mCurrentVideoIndex));
		} else {
			mCurrentVideoIndex = dstEpisode;
			reInitPlayer(mVideoAds.get(mCurrentVideoIndex));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击选集列表,进入对应视频
		VideoAd videoAd = mVideoAds.get(position);
		dismissChooseEpisodeLayout();
		reInitPlayer(videoAd);
	}

	/**
	 * Grid adapter over its own list of ads; replaceData ignores null, and clearData empties the
	 * list before the next fetch.
	 */
	public class VideoAdapter extends BaseAdapter {
		private List<VideoAd> list;

		public VideoAdapter(List<VideoAd> list) {
			this.list = list;
		}

		public void clearData() {
			list.clear();
			notifyDataSetChanged();
		}

		public void replaceData(List<VideoAd> datas) {
			if (null != datas) {
				list.clear();
				list.addAll(datas);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// Returns 0 when the list is null.
			return null == list ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so callers must use the position to tell items apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated only when no recycled view is given, and its holder is kept in
			// the view tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.video_ad_item, parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			VideoAd videoAd = list.get(position);
			// The cover image is loaded from the ad's cover URL, the title is a fixed string, and
			// the number label shows the ad's episode value.
			Glide.with(convertView.getContext()).load(videoAd.getVideoCoverUrl()).into(viewHolder.mVideoCover);
			viewHolder.mName.setText("斗罗大陆");
			viewHolder.mNumber.setText("第" + videoAd.getVideoEpisodes() + "集");
			return convertView;
		}


		/**
		 * Holds the row's child views so getView looks them up once per inflated row.
		 */
		public class ViewHolder {
			ImageView mVideoCover;
			TextView mName;
			TextView mNumber;
			LinearLayout mItemLinear;

			public ViewHolder(View view) {
				mVideoCover = view.findViewById(R.id.videoCover);
				mName = view.findViewById(R.id.name);
				mNumber = view.findViewById(R.id.number);
				mItemLinear = view.findViewById(R.id.item_linear);
			}
		}
	}
}
