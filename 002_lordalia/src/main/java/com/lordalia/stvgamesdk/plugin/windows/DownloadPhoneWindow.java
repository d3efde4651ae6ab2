/*
 * Shows a transparent dialog with a QR code image. One second after initView runs, a task posted
 * on Launcher.handler passes a fixed URL to showQrImage. That method reads the ImageView size on
 * the main thread and builds the QR image with a center bitmap on a new thread, writing it to a
 * file under the app's files directory. Back on the main thread it loads the file into the
 * ImageView and deletes it.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;

import java.io.File;
import java.net.URLDecoder;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadPhoneWindow extends BaseDialog {

	private boolean showTvWindow;

	protected DownloadPhoneWindow(Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		return R.layout.layout_down_load_phone;
	}

	private ImageView iv_download_qr;

	@Override
	public void initView(View rooView) {
		iv_download_qr = (ImageView) rooView.findViewById(R.id.iv_download_qr);
		// The delay gives the dialog time to be laid out; the ImageView reports width and height 0
		// until it is measured, and showQrImage reads both.
		Launcher.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showQrImage("http:www.baidu.com");
			}
		}, 1000);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	@Override
	public int getBackGroundColor() {
		return Color.parseColor("#00000000");
	}

	private void showQrImage(String qrCodeUrl) {
		if (!StringUtils.isEmpty(qrCodeUrl)) {
			// Percent escapes and plus signs in the URL are decoded before it is encoded into the
			// QR image.
			final String decodeUrl = URLDecoder.decode(qrCodeUrl);
			// The timestamp makes each image file name unique; the file is deleted once the result
			// has been handled.
			final String filePath = mContext.getFilesDir() + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
			// Size and center bitmap are read on the calling thread before the work moves to a new
			// thread, and the background task captures them as finals.
			final int w = iv_download_qr.getWidth();
			final int h = iv_download_qr.getHeight();
			final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qr_center_img);
			// The QR code is built and written on a new thread, and the result is handled on the
			// main thread. onCompleted is never sent, and exceptions from createQRImage reach the
			// onError handler, which logs them.
			Observable.create(new Observable.OnSubscribe<Boolean>() {
				@Override
				public void call(Subscriber<? super Boolean> subscriber) {
					boolean success = QRCodeUtil.createQRImage(decodeUrl, w, h, bitmap, filePath);
					if (success) {
						subscriber.onNext(true);
					} else {
						subscriber.onNext(false);
					}
				}
			})
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Boolean>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							LOG.e("Launcher", "展示二维码失败！" + e);
							new File(filePath).delete();
						}

						@Override
						public void onNext(Boolean aBoolean) {
							if (aBoolean) {
								// The bitmap decoded into the ImageView no longer needs the file,
								// so it can be deleted right after.
								iv_download_qr.setImageBitmap(BitmapFactory.decodeFile(filePath));
							} else {
								LOG.e("Launcher", "展示二维码失败！");
							}
							new File(filePath).delete();
						}
					});
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismiss();
	}
}
