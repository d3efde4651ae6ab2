/*
 * Runs a confirm dialog that checks whether the game hall plugin is ready and then hands off to
 * the counterpart hang-up configuration dialog. show starts the check presenter and a one-second
 * watchdog timer. The presenters call back into the view methods, which set mStatus to 1
 * (download), 2 (install) or 3 (activate) and fill in the matching prompt text. The confirm button
 * starts the presenter that matches mStatus; both buttons log analytics events and then dismiss.
 * After a successful check, any pending install or activation success saved in preferences is
 * reported, the hang-up switch is signalled, and map information is polled on the main thread
 * until a power_layer screen appears, the watchdog times out, or the dialog is dismissed.
 */
package com.lordalia.stvgamesdk.plugin.v.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.p.BasePresenter;
import com.lordalia.stvgamesdk.plugin.framework.ui.dialog.DialogConfig;
import com.lordalia.stvgamesdk.plugin.framework.ui.dialog.DialogType;
import com.lordalia.stvgamesdk.plugin.framework.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.framework.utils.StringUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.m.model.DownloadResult;
import com.lordalia.stvgamesdk.plugin.m.model.MapInformation;
import com.lordalia.stvgamesdk.plugin.p.CheckYGameHallPresenter;
import com.lordalia.stvgamesdk.plugin.p.InstallYGameHallPresenter;
import com.lordalia.stvgamesdk.plugin.p.OpenYGameHallPresenter;
import com.lordalia.stvgamesdk.plugin.p.YGameHallApkDownloadPresenter;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.v.Interface.ICounterpartHangUpView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class YGameHallCheckDialog extends ConfirmDialog implements ICounterpartHangUpView {
     /**
      * Stays 0 until a presenter callback chooses a prompt: 1 is download, 2 is install, 3 is
      * activate. onClick branches on it, so a click while it is still 0 only dismisses.
      */
     private int mStatus = 0;
     private Handler mMainHandler;
     /**
      * One runnable instance is reused for every poll, so a single removeCallbacks in dismiss
      * cancels whichever poll is pending.
      */
     private CheckMapInformationRunnable mCheckMapTask;
     private boolean needStop = false;
     /**
      * Cancelled by dismiss or by the timeout. A java.util.Timer accepts no further schedule calls
      * once it has been cancelled.
      */
     private Timer timer = new Timer();
     /**
      * Set in show. The watchdog measures elapsed time from this value.
      */
     private long startTime;

     /**
      * Watchdog that runs on the Timer's own background thread once per second. With show at t=0,
      * ticks land near 1s, 2s and so on, and the first tick with more than 30000 ms elapsed (about
      * 31s) fires. The toast and dismiss are posted to the main handler because UI must be touched
      * on that thread. The timer is not cancelled by onCheckSuccess, so this timeout also bounds
      * the map polling loop.
      */
     TimerTask timerTask = new TimerTask() {
          @Override
          public void run() {
               Logger.i("检查插件");
               if (System.currentTimeMillis() - startTime > 30000) {
                    mMainHandler.post(new Runnable() {
                         @Override
                         public void run() {
                              ToastUtil.showToastWithShortDuration("检查超时请重试");
                              dismiss();
                         }
                    });
                    // Stops any further ticks, so the timeout fires at most once.
                    timer.cancel();
               }
          }
     };

     public YGameHallCheckDialog(Context context) {
          super(context);
          // Bound to the main looper, so work posted from the timer thread and the delayed map
          // polls runs on the UI thread.
          mMainHandler = new Handler(Looper.getMainLooper());
          mCheckMapTask = new CheckMapInformationRunnable();
     }

     @Override
     public Map<String, BasePresenter> createPresenters() {
          // These keys must match the strings later passed to getPresenter. Each lookup is cast to
          // a concrete presenter type, so a key mapped to the wrong presenter would throw
          // ClassCastException.
          Map<String, BasePresenter> presenters = new HashMap<>();
          presenters.put("check_y_game_hall_update", new CheckYGameHallPresenter(this));
          presenters.put("download_y_game_hall", new YGameHallApkDownloadPresenter(this));
          presenters.put("install_y_game_hall", new InstallYGameHallPresenter(this));
          presenters.put("open_y_game_hall", new OpenYGameHallPresenter(this));
          return presenters;
     }

     @Override
     public DialogConfig onCreateDialogConfig() {
          DialogConfig dialogConfig = new DialogConfig();
          // Neither back nor an outside touch closes the dialog. It closes only through its
          // buttons, the timeout, or the check flow.
          dialogConfig.setCancelable(false);
          dialogConfig.setCancelableOutside(false);
          dialogConfig.setFullScreen(false);
          dialogConfig.setGravity(Gravity.CENTER);
          dialogConfig.setWidthPercentRelativeScreen(0.6f);
          dialogConfig.setHeightPercentRelativeScreen(0.5f);
          return dialogConfig;
     }

     @Override
     public void show() {
          super.show();
          // The check is started only after super.show. Its callbacks then drive the prompt shown
          // in this dialog.
          CheckYGameHallPresenter presenter = (CheckYGameHallPresenter) getPresenter("check_y_game_hall_update");
          presenter.start();
          startTime = System.currentTimeMillis();
          // First tick after 1000 ms, then one tick every 1000 ms.
          timer.schedule(timerTask, 1000, 1000);
     }

     @Override
     public void dismiss() {
          super.dismiss();
          timer.cancel();
          // Removing the pending runnable ends the poll loop. Otherwise it would keep reposting
          // itself and could still open the config dialog after this one has closed.
          mMainHandler.removeCallbacks(mCheckMapTask);
     }

     @Override
     public void showProgressDialog(CharSequence title, CharSequence message, int style, int max, int progress, boolean cancelable) {
          // All parameters are ignored. Any progress request becomes the loading state with the
          // checking-plugin title.
          showLoading();
          setTitleText(R.string.checking_plugin);
     }

     @Override
     public void dismissDialog(DialogType dialogType) {
          // Only a progress dialog dismissal switches back to the message view. All other types
          // are ignored.
          if (dialogType == DialogType.PROGRESS_DIALOG) {
               showMessage();
          }
     }

     @Override
     public void dismissAllDialogs() {
          super.dismissAllDialogs();
          // After the base class closes its dialogs, this dialog is closed as well.
          this.dismiss();
     }

     @Override
     public void showToast(CharSequence message) {
          super.showToast(message);
          // The message goes both to the base class handling and to a short toast.
          ToastUtil.showToastWithShortDuration(message);
     }

     @Override
     public void onYGameHallNotDownload(String downloadUrl) {
          // If the URL is null or empty, nothing changes: mStatus keeps its previous value and no
          // download prompt is set.
          if (!StringUtil.isEmpty(downloadUrl)) {
               Logger.i("=====下载弹窗===");
               mStatus = 1;
               YGameHallApkDownloadPresenter yGameHallApkDownloadPresenter = (YGameHallApkDownloadPresenter) getPresenter("download_y_game_hall");
               yGameHallApkDownloadPresenter.setmDownloadUrl(downloadUrl);
               setTitleText(R.string.install_plugin);
               setDescText(R.string.download_y_game_hall);
               setConfirmText(R.string.install_now);
               setCancelText(R.string.cancel);
               showMessage();
          }
     }

     @Override
     public void onYGameHallNotInstalled(String localApkFilePath) {
          // Install stay time is measured from here. onClick reports it in whole seconds when
          // install is confirmed.
          startInstall = System.currentTimeMillis();
          Logger.i("=====安装弹窗===");
          mStatus = 2;
          InstallYGameHallPresenter installYGameHallPresenter = (InstallYGameHallPresenter) getPresenter("install_y_game_hall");
          installYGameHallPresenter.setLocalApkFilePath(localApkFilePath);
          setTitleText(R.string.install_plugin);
          setDescText(R.string.download_y_game_hall);
          setConfirmText(R.string.install_now);
          setCancelText(R.string.cancel);
          showMessage();
     }

     @Override
     public void onLaunchNotFromYGameHall() {
          // Activation stay time is measured from here. onClick reports it when activation is
          // confirmed.
          startLive = System.currentTimeMillis();
          mStatus = 3;

          setTitleText(R.string.activate_plugin);

          Logger.i("=====激活弹窗===");
          setDescText(R.string.sure_to_activate);
          setConfirmText(R.string.activate_now);
          setCancelText(R.string.cancel);
          showMessage();
     }

     @Override
     public void onCheckSuccess() {
          Logger.i("=======成功，开始埋点========");

          // The installing flag is written by the install branch of onClick and kept in
          // preferences, so a success can be reported on a later check. Clearing it ensures each
          // confirmed install is counted only once.
          if (PreferenceUitl.getInstance(getContext()).getBoolean("installing", false)) {
               if (DensityUtil.isTvOption(getContext())) {
                    // TV install success
                    UMEvent.onEvent(getContext(), "install_plug_ins_tvclick_success");
               } else {
                    // Mobile install success
                    UMEvent.onEvent(getContext(), "install_plug_ins_mclick_success");
               }
               UMEvent.onEvent(getContext(), "install_plug_ins_click_success");
               PreferenceUitl.getInstance(getContext()).saveBoolean("installing", false);
          }

          Logger.i("=======成功，开始埋点2========");

          // Same pattern for activation: the live flag comes from the activate branch of onClick
          // and is cleared once reported.
          if (PreferenceUitl.getInstance(getContext()).getBoolean("live", false)) {
               if (DensityUtil.isTvOption(getContext())) {
                    // TV activate success
                    UMEvent.onEvent(getContext(), "activation_plug_ins_tvclick_success");
               } else {
                    // Mobile activate success
                    UMEvent.onEvent(getContext(), "activation_plug_in_mclick_success");
               }
               UMEvent.onEvent(getContext(), "activation_plug_ins_click_success");
               PreferenceUitl.getInstance(getContext()).saveBoolean("live", false);
          }

          Logger.i("=======成功，结束埋点========");

          Log.i("Marlo", "传递副本开关到底层");
          showLoading();
          // The hang-up switch is signalled first. Map polling then begins one second later.
          PluginMessage.onCounterpartHangup(true);
          mMainHandler.postDelayed(mCheckMapTask, 1000);
     }

     /**
      * These are static, so all instances share them and the most recent callback's timestamp
      * wins.
      */
     public static long startInstall, startLive;

     @Override
     public void onLaunchedYGameHall() {
     }

     @Override
     public void onProgressChange(int progress, int max) {

     }

     @Override
     public void onDownloadResult(DownloadResult downloadResult) {
          Logger.i("下载的数据 === " + downloadResult.toString());
          if (downloadResult.isDownloadSuccess()) {
               // Only a successful download is installed. A failed download is only logged.
               FileUtil.install(downloadResult.getDownloadFilePath());
               Logger.i("DownloadFilePath === " + downloadResult.getDownloadFilePath());
          }
     }

     /**
      * Created lazily on the first power_layer match, then reused if the poll matches again.
      */
     private CounterpartConfigDialog mConfigDialog;

     /**
      * One poll step: it either ends the flow (wrong screen, or config dialog opened) or
      * reschedules itself.
      */
     public class CheckMapInformationRunnable implements Runnable {
          @Override
          public void run() {
               // The ad control supplies the current UI description as a JSON string. It is parsed
               // into MapInformation below.
               String currentUIName = Launcher.getInstance().getAdControl().getCurrentUIName();
               Logger.i("currentUIName: " + currentUIName);
               if (!StringUtil.isEmpty(currentUIName)) {
                    try {
                         MapInformation mapInformation = GsonUtil.getInstance().json2Model(currentUIName, MapInformation.class);
                         Logger.i("mapInformation: " + mapInformation);
                         // A prefix match: for example, a UI name of power_layer_2 passes, while
                         // main_menu shows the toast and closes the dialog.
                         if (!mapInformation.getUIName().startsWith("power_layer")) {
                              Logger.i("=============需要进入到副本界面，才能开启挂机操作============");
                              ToastUtil.showToastWithShortDuration("需要进入到副本界面，才能开启挂机操作");
                              dismiss();
                              return;
                         }
                         Logger.i("=============进入挂机页面============");
                         if (mConfigDialog == null) {
                              mConfigDialog = new CounterpartConfigDialog(getContext());
                         }
                         // This dialog is dismissed before the config dialog is shown. Dismiss
                         // also clears any pending poll, and the return below prevents a repost.
                         dismiss();
                         mConfigDialog.setMapInformation(mapInformation);
                         mConfigDialog.show();
                         return;
                    } catch (Exception e) {
                         // A parse failure or a null field read above lands here and falls through
                         // to the retry below instead of closing the dialog.
                         e.printStackTrace();
                    }
               } else {
                    Logger.i("=============没有数据，4秒后重新开启===runnable=========");
               }
               // Retries every 2000 ms, both when the UI name is empty and after an exception. The
               // loop ends when dismiss removes it or the watchdog fires.
               mMainHandler.postDelayed(mCheckMapTask, 2000);
          }
     }

     @Override
     public void onClick(View v) {
          switch (v.getId()) {
               case R.id.btn_confirm_dialog_ok:
                    if (mStatus == 1) {
                         YGameHallApkDownloadPresenter yGameHallApkDownloadPresenter = (YGameHallApkDownloadPresenter) getPresenter("download_y_game_hall");
                         yGameHallApkDownloadPresenter.start();
                    } else if (mStatus == 2) {
                         if (DensityUtil.isTvOption(getContext())) {
                              // TV install button click
                              UMEvent.onEvent(getContext(), "install_plug_ins_tvclick");
                              // The cast applies before the division, so the result is integer
                              // seconds: 12,345 ms elapsed gives (int) 12345 / 1000 = 12.
                              UMEvent.onEvent(getContext(), "plug_ins_tvstaytime", (int) (System.currentTimeMillis() - startInstall) / 1000);
                         } else {
                              // Mobile install button click
                              UMEvent.onEvent(getContext(), "install_plug_ins_mclick");
                              UMEvent.onEvent(getContext(), "plug_ins_mstaytime", (int) (System.currentTimeMillis() - startInstall) / 1000);
                         }
                         UMEvent.onEvent(getContext(), "install_plug_ins_click");
                         UMEvent.onEvent(getContext(), "plug_ins_staytime", (int) (System.currentTimeMillis() - startInstall) / 1000);

                         InstallYGameHallPresenter installYGameHallPresenter = (InstallYGameHallPresenter) getPresenter("install_y_game_hall");
                         installYGameHallPresenter.start();

                         // Saved after the install presenter starts. onCheckSuccess reads it to
                         // report install success.
                         PreferenceUitl.getInstance(getContext()).saveBoolean("installing", true);
                    } else if (mStatus == 3) {
                         if (DensityUtil.isTvOption(getContext())) {
                              // TV activate button click
                              UMEvent.onEvent(getContext(), "activation_plug_ins_tvclick");
                              UMEvent.onEvent(getContext(), "activation_plug_ins_tvstaytime", (int) (System.currentTimeMillis() - startLive) / 1000);
                         } else {
                              // Mobile activate button click
                              UMEvent.onEvent(getContext(), "activation_plug_in_mclick");
                              UMEvent.onEvent(getContext(), "activation_plug_ins_mstaytime", (int) (System.currentTimeMillis() - startLive) / 1000);
                         }
                         UMEvent.onEvent(getContext(), "activation_plug_ins_click");
                         UMEvent.onEvent(getContext(), "activation_plug_ins_staytime", (int) (System.currentTimeMillis() - startLive) / 1000);

                         OpenYGameHallPresenter openYGameHallPresenter = (OpenYGameHallPresenter) getPresenter("open_y_game_hall");
                         openYGameHallPresenter.start();

                         // Saved so that the next successful check reports activation success.
                         PreferenceUitl.getInstance(getContext()).saveBoolean("live", true);
                    }
                    // Runs for every confirm click, including while mStatus is still 0.
                    dismiss();
                    break;
               case R.id.btn_confirm_dialog_cancel:
                    // Cancelling the download prompt logs no event. It only dismisses.
                    if (mStatus == 1) {

                    } else if (mStatus == 2) {
                         if (DensityUtil.isTvOption(getContext())) {
                              // TV cancel install click
                              UMEvent.onEvent(getContext(), "uninstall_plug_ins_tvclick");
                         } else {
                              // Mobile cancel install click
                              UMEvent.onEvent(getContext(), "uninstall_plug_ins_mclick");
                         }
                         UMEvent.onEvent(getContext(), "unstall_plug_ins_click");
                    } else if (mStatus == 3) {
                         if (DensityUtil.isTvOption(getContext())) {
                              // TV cancel activation click
                              UMEvent.onEvent(getContext(), "unactivation_plug_ins_tvclick");
                         } else {
                              // Mobile cancel activation click
                              UMEvent.onEvent(getContext(), "unactivation_plug_ins_mclick");
                         }
                         UMEvent.onEvent(getContext(), "unactivation_plug_ins_click");
                    }

                    dismiss();
                    break;
          }
          // Called after this class's own handling, for every clicked view, including ids that
          // match neither case.
          super.onClick(v);
     }
}
