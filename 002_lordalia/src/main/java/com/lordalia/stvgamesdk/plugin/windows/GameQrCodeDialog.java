/*
 * Dialog that shows a game's QR code, preferring an image cached in the app's files directory over
 * generating a new one. The image is chosen in the show listener, so each show checks the file
 * again. Both the back button and the Back key dismiss the dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.GameInfo;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;

import java.io.File;

public class GameQrCodeDialog extends BaseDialog {
	private final GameInfo gameInfo;
	private ImageView ivQrcode;

	public GameQrCodeDialog(@NonNull Context context, GameInfo gameInfo) {
		super(context);
		this.gameInfo = gameInfo;
	}
	
	
	@Override
	public int getLayout() {
		return R.layout.layout_game_qr_code;
	}

	@Override
	public void initView(View rooView) {
		this.ivQrcode = (ImageView) rooView.findViewById(R.id.iv_game_qr_code);
		Button btuBack = (Button) rooView.findViewById(R.id.btu_back);
		btuBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// For package name p the path is <filesDir>/qr_p.jpg; a null package name becomes
				// "qr_null.jpg" through string concatenation.
				String filePath = mContext.getFilesDir() + File.separator + "qr_" + gameInfo.getPackageName() + ".jpg";
				File file = new File(filePath);
				if (file.exists()){
					Picasso.with(mContext).load(file).into(ivQrcode);
				} else {
					// With no cached file, the bitmap is built from the marker picture and the
					// package name and set directly; this method writes nothing to disk.
					Bitmap gameBitmap = QRCodeUtil.generateQrCodeBitmap(mContext, gameInfo.getGameMarkerPic(),null,gameInfo.getPackageName());
					ivQrcode.setImageBitmap(gameBitmap);
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			switch (keyCode){
				case KeyEvent.KEYCODE_BACK:
					dismiss();
					break;
			}
		}

		
		return super.onKeyDown(keyCode, event);
	}
}
