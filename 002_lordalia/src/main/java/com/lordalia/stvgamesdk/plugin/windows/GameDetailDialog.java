/*
 * Shows the details of one GameInfo in a dialog, using the portrait or landscape layout for the
 * current orientation. Views are looked up in initView, and the data is bound in an
 * OnShowListener, so it is bound again on every show. Phones get a download button that opens the
 * game's link with an ACTION_VIEW intent. Other devices get a QR panel that opens
 * GameQrCodeDialog. The QR image comes from a cached file under getFilesDir() or is generated from
 * the same link.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.picasso.Picasso;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.GameInfo;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.GameTextView;
import com.lordalia.stvgamesdk.plugin.widgets.HorizontalListView;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

import java.io.File;
import java.util.List;

public class GameDetailDialog extends BaseDialog implements View.OnClickListener {

    private ImageView ivLogo;
    /**
     * Used only by the Picasso load; other calls use mContext, which comes from BaseDialog.
     */
    private @NonNull
    final  Context context;
    private final  GameInfo gameInfo;
    private ImageView ivBack;
    private HorizontalListView listView;
    private TextView tvGameName;
    private TextView tvGameDes;
    private TextView tvGameDevelop;
    private TextView tvGameVersion;
    private TextView tvGameLanguage;
    private TextView tvGameType;
    private TextView tvGameUpdateTime;
    private Bitmap gameBitmap;
    private ImageView ivLogoQrCode;
    private GameTextView tvGameMarker;
    private TextView tvGameSize;
    private PercentRelativeLayout rlTopLayout;
    private PercentRelativeLayout rlQrCodeLayout;
    private PercentLinearLayout llScanLayout;
    private Button btuDownload;

    GameDetailDialog(@NonNull Context context, GameInfo gameInfo) {
        super(context);
        this.context = context;
        this.gameInfo = gameInfo;
    }

    @Override
    public int getLayout() {
        // Portrait orientation, as reported by DeviceState, selects the portrait layout; any other
        // value selects the landscape one.
        return  (DeviceState.getOrientation(mContext)==Configuration.ORIENTATION_PORTRAIT)? R.layout.layout_game_detail_portrait:R.layout.layout_game_detail;
    }

    @Override
    public void initView(View contentView) {
        ivLogo = (ImageView) contentView.findViewById(R.id.iv_game_logo);
        ivBack = (ImageView) contentView.findViewById(R.id.iv_back);
        ivLogoQrCode = (ImageView) contentView.findViewById(R.id.iv_qr_code);
        listView = (HorizontalListView) contentView.findViewById(R.id.list_view);
        tvGameName = (TextView) contentView.findViewById(R.id.tv_game_name);
        tvGameMarker = (GameTextView) contentView.findViewById(R.id.tv_game_marker);
        tvGameDevelop = (TextView) contentView.findViewById(R.id.tv_develop_content);
        tvGameVersion = (TextView) contentView.findViewById(R.id.tv_version_content);
        tvGameType = (TextView) contentView.findViewById(R.id.tv_type_content);
        tvGameUpdateTime = (TextView) contentView.findViewById(R.id.tv_time_content);
        tvGameSize = (TextView) contentView.findViewById(R.id.tv_size_content);
        tvGameLanguage = (TextView) contentView.findViewById(R.id.tv_language_content);
        tvGameDes = (TextView) contentView.findViewById(R.id.tv_game_des);
        rlTopLayout = (PercentRelativeLayout) contentView.findViewById(R.id.rl_top_layout);
        rlQrCodeLayout = (PercentRelativeLayout) contentView.findViewById(R.id.rl_qr_code_layout);
        llScanLayout = (PercentLinearLayout) contentView.findViewById(R.id.ll_scan_layout);
        btuDownload = (Button) contentView.findViewById(R.id.btu_download);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // On phones the scan panel is hidden and the QR area made unfocusable and
                // unclickable, so focus goes to the download button. Elsewhere focus goes to the
                // QR image.
                if(DensityUtil.isPhone(mContext)){
                    llScanLayout.setVisibility(View.GONE);
                    btuDownload.setVisibility(View.VISIBLE);
                    rlQrCodeLayout.setFocusable(false);
                    btuDownload.requestFocus();
                    rlQrCodeLayout.setClickable(false);
                }else{
                    llScanLayout.setVisibility(View.VISIBLE);
                    btuDownload.setVisibility(View.GONE);
                    ivLogoQrCode.requestFocus();
                }
                Glide.with(mContext).load(gameInfo.getSmallLogoUrl()).into(ivLogo);
                tvGameName.setText(gameInfo.getName());
                tvGameMarker.setText(gameInfo.getGameMarker());
                tvGameDes.setText(gameInfo.getDescript());
                tvGameDevelop.setText(gameInfo.getDeveloper());
                tvGameLanguage.setText(gameInfo.getLang());
                tvGameType.setText(gameInfo.getClassName());
                tvGameVersion.setText(gameInfo.getVersion());
                tvGameUpdateTime.setText(gameInfo.getReleaseTime());
                tvGameSize.setText(gameInfo.getSize());
                // Stored in a field so MyAdapter can read the same list.
                moreGameInfos = gameInfo.getImg();
                // When getImg() holds at least one image, the first one becomes the top
                // background.
                if (moreGameInfos != null && !moreGameInfos.isEmpty()) {
                Glide.with(mContext)
                        .load(moreGameInfos.get(0).getPath()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Drawable d = new BitmapDrawable(resource);
                        // View.setBackground needs API 16 (Jelly Bean); on older versions the top
                        // background is left unset.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                            rlTopLayout.setBackground(d);
                        }
                    }
                });
                // Reached only when there is at least one image, so with no images the strip gets
                // no URLs.
                listView.setImageUrls(gameInfo);
                }
                // For package name abc this is <filesDir>/qr_abc.jpg; if that file exists, it is
                // loaded instead of generating a new code.
                String path = mContext.getFilesDir() + File.separator  + "qr_" + gameInfo.getPackageName()  + ".jpg";
                File file = new File(path);
                if (file.exists()) {
                    Picasso.with(context).load(file).into(ivLogoQrCode);
                } else {
                    // Encodes getGameMarkerPic, the same link the download button opens.
                    gameBitmap = QRCodeUtil.generateQrCodeBitmap(mContext, gameInfo.getGameMarkerPic(), null, gameInfo.getPackageName());
                    ivLogoQrCode.setImageBitmap(gameBitmap);
                }
            }
        });

        ivBack.setOnClickListener(this);
        rlQrCodeLayout.setOnClickListener(this);
        btuDownload.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down dismisses, and the event is still passed to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            dismiss();
        } else if (v.getId() == R.id.rl_qr_code_layout) {
            GameQrCodeDialog gameQrCodeDialog = new GameQrCodeDialog(mContext, gameInfo);
            gameQrCodeDialog.show();
        } else if (v.getId() == R.id.btu_download) {
            // TextUtils.isEmpty covers null and "", so a missing link shows a toast instead of
            // firing an intent.
            if(TextUtils.isEmpty(gameInfo.getGameMarkerPic())){
                ToastUtil.show(mContext,"下载链接不可为空");
            }else {
                // Opens the link with any activity that handles ACTION_VIEW for this URI.
                Uri uri=Uri.parse(gameInfo.getGameMarkerPic());
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                mContext.startActivity(intent);
            }
        }
    }


    /**
     * Screenshot list from the last show; it stays null until the first onShow runs.
     */
    private List<GameInfo.ImgBean> moreGameInfos;

    /**
     * Serves moreGameInfos; a null list gives zero items and null from getItem.
     */
    private class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return  moreGameInfos==null?0:moreGameInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return moreGameInfos==null?null:moreGameInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and tags a holder only for new rows; recycled rows reuse the ImageView
            // stored in their tag.
            if(convertView==null){
                holder=new ViewHolder();
                convertView= LayoutInflater.from(mContext).inflate(R.layout.layout_game_detail_item,parent,false);
                holder.iv_icon=(ImageView)convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            GameInfo.ImgBean gameInfo= (GameInfo.ImgBean) getItem(position);
            // Loads an image only when the item is not null.
            if(gameInfo!=null){
                Glide.with(mContext).load(gameInfo.getPath()).into(holder.iv_icon);
            }
            return convertView;
        }
    }

    private static class ViewHolder{
        private ImageView iv_icon;
    }
}
