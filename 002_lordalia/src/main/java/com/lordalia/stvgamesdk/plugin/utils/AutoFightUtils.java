/*
 * Automates play by reading a JSON description of the current game screen, choosing a named button
 * and injecting a touch at that button's scaled position. startAutoFight queues each screen step
 * on a single-thread executor. The step first moves chapter by chapter toward model.targetChapter,
 * then hands off to singleAutoFight or teamAutoFight. Those methods switch on the screen name and
 * move the shared static model between a fight phase and a farm phase (model.isToFarm).
 * doNextAction counts finished rounds against model.count and either starts the next round or ends
 * the run, and stopAutoFight ends a run early; both write the reset model back and notify
 * PluginMessage.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.PluginApplication;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.framework.BaseApplication;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.framework.utils.PackageUtil;
import com.lordalia.stvgamesdk.plugin.m.model.AutoFightModel;
import com.lordalia.stvgamesdk.plugin.m.model.MapInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 挂机
 */
public class AutoFightUtils {

    private static final String TAG = "AutoFightUtils";

    private static final String MESSAGE = "请完成相关剧情后，再进行挂机操作。";
    /**
     * Toast text used when a run stops because matching was cancelled or a purchase screen
     * appeared.
     */
    private static final String AUTO_FIGHT_STOP = "自动匹配取消，已关闭自动挂机。";

    /**
     * Message.what code for handler messages whose obj is the toast text.
     */
    private static final int TOAST = 100;

    private static AutoFightUtils autoFightUtils;
    /**
     * Fetched once at class load and shared by every step; each step mutates it in place, and run
     * endings write it back through setAutoFightModel.
     */
    private static AutoFightModel model = Launcher.getInstance().getAdControl().getAutoFightModel();
    /**
     * Counts clicks on the target point button while the chapter screen keeps coming back; after
     * two clicks, a third appearance stops the run, and reaching section_info_layer resets it to
     * 0.
     */
    private static int pointNum = 0;
    /**
     * Set when the team screen presses ready; a loading_layer seen while still set is taken as
     * cancelled matching and stops the run, and fightView clears it.
     */
    private static boolean isFromTeam = false;
    /**
     * Set on the first scene step of a run and cleared when the run ends, so the durations
     * reported later measure from the start of the run.
     */
    private long startSingleFight;
    /**
     * Set with startSingleFight and again when the next round starts, so the checkpoint durations
     * measure one round.
     */
    private long startCheckpoint;

    private AutoFightUtils() {
    }

    /**
     * Changed only by setFromYGameHall and resetFromYGameMall and read by isFromYGameHall.
     */
    private boolean isFromYGameHall = false;

    /**
     * Creates the single instance on first call, checking again under the class lock so concurrent
     * first calls build one object.
     */
    public static AutoFightUtils getInstance() {
        if (autoFightUtils == null) {
            synchronized (AutoFightUtils.class) {
                if (autoFightUtils == null) {
                    autoFightUtils = new AutoFightUtils();
                }
            }
        }
        return autoFightUtils;
    }


    /**
     * Bound to the main looper so toasts requested from the executor thread are shown on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TOAST) {
                String msgStr = (String) msg.obj;
                ToastUtil.show(Launcher.getInstance().getContext(), msgStr);
            }
        }
    };
    /**
     * One worker thread, so screen steps run one at a time in submission order and the sleeps
     * inside a step delay every later step.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * model.isLoading is set before queuing, and the second task clears it; because the executor
     * is single-threaded, that happens only after the whole step, click delays included, has
     * finished.
     */
    public void startAutoFight(final String currentSceneName) {
        model.isLoading = true;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "数据 model === " + model.toString());
                Logger.i(TAG, "currentSceneName:" + currentSceneName);
                MapInformation mapInformation = GsonUtil.parseJsonToBean(currentSceneName, MapInformation.class);
                if (mapInformation != null) {
                    int chapter;
                    // Chapter screens are named power_layer_<n>, so split("_")[2] takes n, e.g.
                    // "power_layer_7" gives 7. Any other screen is treated as already on the
                    // target chapter, so changeChapter goes straight to the fight logic.
                    if (mapInformation.getUIName().startsWith("power_layer_")) {
                        chapter = Integer.valueOf(mapInformation.getUIName().split("_")[2]);
                    } else {
                        chapter = model.targetChapter;
                    }
                    String uiName = mapInformation.getUIName();
                    Logger.i(TAG, "targetChapter = " + model.targetChapter);
                    Logger.i(TAG, "chapter = " + chapter);
                    Logger.i(TAG, "targetPoint = " + model.targetPoint);
                    Logger.i(TAG, "isSingle = " + model.isSingle);

                    changeChapter(mapInformation, chapter, uiName);
                } else {
                    Logger.i(TAG, "mapInformation = null");
                }
            }
        });
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                model.isLoading = false;
            }
        });
    }

    /**
     * Sends at most one page click per step and relies on the next step to re-read the chapter.
     * Example: on chapter 5 with target 7, btn_next is clicked, the next step sees 6 and clicks
     * again, and on 7 single or team play begins. Chapter 11 uses "1025_457", which is matched by
     * object name rather than button name.
     */
    private void changeChapter(MapInformation mapInformation, int chapter, String uiName) {
        if (chapter < model.targetChapter) {
            if (chapter == 11) {
                sendClickEvent(mapInformation, "1025_457");
            } else {
                sendClickEvent(mapInformation, "btn_next");
            }
            // Gives the game time to switch pages before the next step reads the screen.
            sleep(1.5F);
        } else if (chapter > model.targetChapter) {
            sendClickEvent(mapInformation, "btn_prev");
            sleep(1.5F);
        } else {
            if (model.isSingle) {
                singleAutoFight(mapInformation, uiName);
            } else {
                teamAutoFight(mapInformation, uiName);
            }
        }
    }

    /**
     * Converts seconds to whole milliseconds, e.g. 1.5 gives 1500; an interrupt is only printed,
     * and the method returns early without rethrowing.
     */
    private void sleep(float second) {
        try {
            Thread.sleep((int) (1000 * second));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 组队打副本
     *
     * @param uiName
     */
    public void teamAutoFight(MapInformation mapInformation, String uiName) {
        // Team mode sets only the run start time; startCheckpoint is not touched here.
        if (startSingleFight == 0) {
            startSingleFight = System.currentTimeMillis();
        }
        // The fight phase lasts until reward_multi_layer sets isToFarm. In the farm phase,
        // layer_farm leads to reStartFight, whose doNextAction clears isToFarm for the next round.
        if (!model.isToFarm) {
            if ("team_up_layer".equals(uiName)) {
                sendClickEvent(mapInformation, "isBack");
            } else if (("power_layer_" + model.targetChapter).equals(uiName)) {
                sendClickEvent(mapInformation, "btn_fight_1");
            } else if ("fight_info_layer".equals(uiName)) {
                sendClickEvent(mapInformation, "btn_create");
            } else if ("fightview_teams".equals(uiName)) {
                isFromTeam = true;
                //自动匹配
                sendClickEvent(mapInformation, "btn_ready");
            } else if ("reward_multi_layer".equals(uiName)) {
                sendClickEvent(mapInformation, "btn_confirm1");
                model.isToFarm = true;
            } else if ("loading_layer".equals(uiName)) {
                // A loading screen right after pressing ready, with no fightView in between, is
                // treated as cancelled matching.
                if (isFromTeam) {
                    isFromTeam = false;
                    stopAutoFight(AUTO_FIGHT_STOP);
                }
            } else if ("fightView".equals(uiName)) {
                isFromTeam = false;
                clickSkill(mapInformation);
            } else if ("seed_count_tip_layer".equals(uiName)) {
                sendClickEvent(mapInformation, "btn_cancel");
            } else if ("invite_fight_layer".equals(uiName)) {
                sendClickEvent(mapInformation, "btn_close");
            } else if ("layer_purchase".equals(uiName)) {
                stopAutoFight(AUTO_FIGHT_STOP);
            } else {
                Logger.i(TAG, "无此界面-teamAutoFight-战斗：" + uiName);
            }
        } else {
            if ("team_up_layer".equals(uiName)) {
                sendClickEvent(mapInformation, "isBack");
            } else if (("power_layer_" + model.targetChapter).equals(uiName)) {
                sendClickEvent(mapInformation, "btn_farm");
            } else if ("layer_farm".equals(uiName)) {
                reStartFight(mapInformation);
            } else if ("loading_layer".equals(uiName)) {
                // 加载中，不做处理
            } else if ("seed_count_tip_layer".equals(uiName)) {
                sendClickEvent(mapInformation, "btn_cancel");
            } else if ("fightView".equals(uiName)) {
                clickSkill(mapInformation);
            } else if ("reward_multi_layer".equals(uiName)) {
                sendClickEvent(mapInformation, "btn_confirm1");
            } else if ("invite_fight_layer".equals(uiName)) {
                sendClickEvent(mapInformation, "btn_close");
            } else {
                Logger.i(TAG, "无此界面-teamAutoFight-农场：" + uiName);
            }
        }
    }

    /**
     * 单独打副本
     *
     * @param mapInformation
     * @param uiName
     */
    public void singleAutoFight(MapInformation mapInformation, String uiName) {
        // Both timers start together on the first single-mode step of a run.
        if (startSingleFight == 0) {
            startSingleFight = System.currentTimeMillis();
            startCheckpoint = startSingleFight;
        }
        if (!model.isToFarm) {
            if ("team_up_layer".equals(uiName)) {
                sendClickEvent(mapInformation, "isBack");
            } else if (uiName.equals("power_layer_" + model.targetChapter)) {
                // The chapter screen reappearing means the point click did not open the section;
                // two tries are allowed before giving up.
                if (pointNum == 2) {
                    stopAutoFight(AUTO_FIGHT_STOP);
                    pointNum = 0;
                } else {
                    sendClickEvent(mapInformation, "btn_pow_" + model.targetPoint);
                    pointNum++;
                }
            } else if ("section_info_layer".equals(uiName)) {
                pointNum = 0;
                sendClickEvent(mapInformation, "btn_battle");
            } else if ("fightview_rank".equals(uiName)) {
                sendClickEvent(mapInformation, "enterButton");
            } else if ("reward_success_layer".equals(uiName) || "reward_fail_layer".equals(uiName)) {
                sendClickEvent(mapInformation, "btn_normal");
                model.isToFarm = true;
                if (DensityUtil.isTvOption(BaseApplication.getApplication().getApplicationContext())) {
                    UMEvent.onEvent(BaseApplication.getApplication().getApplicationContext(), "single_copy_checkpoint_tvtime", (int) (System.currentTimeMillis() - startCheckpoint) / 1000);
                } else {
                    UMEvent.onEvent(BaseApplication.getApplication().getApplicationContext(), "single_copy_checkpoint_mtime", (int) (System.currentTimeMillis() - startCheckpoint) / 1000);
                }
                UMEvent.onEvent(BaseApplication.getApplication().getApplicationContext(), "single_copy_checkpoint_time", (int) (System.currentTimeMillis() - startCheckpoint) / 1000);
            } else if ("loading_layer".equals(uiName)) {
                // 加载中，不做处理
            } else if ("fightView".equals(uiName)) {
                clickSkill(mapInformation);
            } else if ("seed_count_tip_layer".equals(uiName)) {
                sendClickEvent(mapInformation, "btn_cancel");
            } else if ("invite_fight_layer".equals(uiName)) {
                sendClickEvent(mapInformation, "btn_close");
            } else if ("layer_purchase".equals(uiName)) {
                stopAutoFight(AUTO_FIGHT_STOP);
            } else {
                Logger.i(TAG, "无此界面-singleAutoFight-战斗：" + uiName);
            }
        } else {
            if ("team_up_layer".equals(uiName)) {
                sendClickEvent(mapInformation, "isBack");
            } else if ("layer_farm".equals(uiName) && model.isToFarm) {
                reStartFight(mapInformation);
            } else if (uiName.equals("power_layer_" + model.targetChapter)) {
                sendClickEvent(mapInformation, "btn_farm");
            } else if ("loading_layer".equals(uiName)) {
                // 加载中，不做处理
            } else if ("reward_success_layer".equals(uiName)) {
                sendClickEvent(mapInformation, "btn_normal");
            } else if (!"fightView".equals(uiName)) {
                if ("seed_count_tip_layer".equals(uiName)) {
                    sendClickEvent(mapInformation, "btn_cancel");
                } else if ("invite_fight_layer".equals(uiName)) {
                    sendClickEvent(mapInformation, "btn_close");
                } else {
                    Logger.i(TAG, "无此界面-singleAutoFight-农场：" + uiName);
                }
            }
        }
    }

    private void clickSkill(MapInformation mapInformation) {
        sendClickEvent(mapInformation, "btn_skill");
    }

    /**
     * With autoPlant on, harvest and plant are clicked before the round is counted.
     */
    private void reStartFight(MapInformation mapInformation) {
        if (model.autoPlant) {
            sendClickEvent(mapInformation, "btn_harvest");
            sendClickEvent(mapInformation, "btn_plant");
        }
        doNextAction(mapInformation);
    }

    /**
     * Ends the run when the incremented doCount equals model.count. Example: with count 3, rounds
     * 1 and 2 click btn_chapter and round 3 reports durations and resets. isToFarm is cleared in
     * both cases, so the next round or run starts in the fight phase.
     */
    private void doNextAction(MapInformation mapInformation) {
        model.doCount += 1;
        if (model.doCount == model.count) {
            PluginMessage.onCounterpartHangup(false);
            if (DensityUtil.isTvOption(BaseApplication.getApplication().getApplicationContext())) {
                if (model.isSingle) {
                    UMEvent.onEvent(BaseApplication.getApplication().getApplicationContext(), "single_copy_chapter_tvtime", (int) (System.currentTimeMillis() - startSingleFight) / 1000);
                } else {
                    UMEvent.onEvent(BaseApplication.getApplication().getApplicationContext(), "elite_copy_chapter_tvtime", (int) (System.currentTimeMillis() - startSingleFight) / 1000);
                }
            } else {
                if (model.isSingle) {
                    UMEvent.onEvent(BaseApplication.getApplication().getApplicationContext(), "single_copy_chapter_mtime", (int) (System.currentTimeMillis() - startSingleFight) / 1000);
                } else {
                    UMEvent.onEvent(BaseApplication.getApplication().getApplicationContext(), "elite_copy_chapter_mtime", (int) (System.currentTimeMillis() - startSingleFight) / 1000);
                }
            }
            if (model.isSingle) {
                UMEvent.onEvent(BaseApplication.getApplication().getApplicationContext(), "single_copy_chapter_time", (int) (System.currentTimeMillis() - startSingleFight) / 1000);
            } else {
                UMEvent.onEvent(BaseApplication.getApplication().getApplicationContext(), "elite_copy_chapter_time", (int) (System.currentTimeMillis() - startSingleFight) / 1000);
            }
            Logger.i(TAG, "挂机完成：" + model);
            model.openAuto = false;
            model.count = 0;
            model.doCount = 0;
            startSingleFight = 0;
            Launcher.getInstance().getAdControl().setAutoFightModel(model);
        } else {
            Logger.i(TAG, "进行第" + model.doCount + "此挂机");
            // The new round restarts the per-round timer used by the single-mode reward events.
            startCheckpoint = System.currentTimeMillis();
            sendClickEvent(mapInformation, "btn_chapter");
        }
        model.isToFarm = false;
    }


    /**
     * Scans every object on the screen and compares buttonName with either its name (isSpecial) or
     * its button name. It returns all matches, or an empty list when none match.
     */
    public List<MapInformation.GameObject> findButtonFromMap(MapInformation information, String buttonName, boolean isSpecial) {
        Logger.i(TAG, "findButtonFromMap  for buttonName = " + buttonName);
        List<MapInformation.GameObject> findButtons = new ArrayList<>();

        List<MapInformation.GameObject> gameObjects = information.getGameObjects();
        for (int i = 0; i < gameObjects.size(); i++) {

            MapInformation.GameObject gameObject = gameObjects.get(i);
            String btnName;

            if (isSpecial) {
                btnName = gameObject.getName();
            } else {
                btnName = gameObject.getBtnName();
            }
            Logger.i(TAG, "findButtonFromMap  for btnName = " + btnName);

            if (buttonName.equals(btnName)) {
                findButtons.add(gameObject);
            }
        }

        Logger.i(TAG, "findResult: " + findButtons);

        return findButtons;
    }

    /**
     * Waits one second on the calling thread before each click, so a page change in changeChapter
     * takes about 2.5 s in total. Only "1025_457" is looked up by object name.
     */
    public void sendClickEvent(MapInformation mapInformation, String btnName) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolean isSpecial = false;
        if (btnName.equals("1025_457")) {
            isSpecial = true;
        }

        sendClickEvent(mapInformation, btnName, isSpecial);
    }

    /**
     * Clicks every matching object, with PX and PY parsed from strings, so a non-numeric value
     * throws NumberFormatException. When nothing matches, btn_confirm1 and btn_normal fall back to
     * fixed design coordinates, and a missing btn_next stops the run.
     */
    public void sendClickEvent(MapInformation mapInformation, String btnName, boolean isSpecial) {
        Logger.i(TAG, "sendClickEvent  for btnName = " + btnName);
        List<MapInformation.GameObject> btnLists = findButtonFromMap(mapInformation, btnName, isSpecial);
        Logger.i(TAG, "button===" + btnLists);
        if (btnLists.size() > 0) {
            for (MapInformation.GameObject btn : btnLists) {
                Logger.i(TAG, "点击的按钮 = " + btn.toString());
                otherClick(Float.valueOf(btn.getPX()), Float.valueOf(btn.getPY()));
            }
        } else {
            Logger.i(TAG, "没找到对应按钮btnName = " + btnName);

            if ("btn_confirm1".equals(btnName)) {
                float x = Float.valueOf("1014");
                float y = Float.valueOf("94");
                otherClick(x, y);
            } else if ("btn_ready".equals(btnName)) {
                Logger.i(TAG, "=========匹配中=========");
            } else if ("btn_normal".equals(btnName)) {
                float x = Float.valueOf("1005");
                float y = Float.valueOf("79");
                otherClick(x, y);
            } else if ("btn_farm".equals(btnName)) {
                Logger.i(TAG, "=========无效的btn_farm=========");
            } else if ("btn_next".equals(btnName)) {
                stopAutoFight("请完成相关章节");
            } else {
                Logger.i(TAG, "sendClickEvent  end");
            }
        }
    }

    /**
     * Takes coordinates in an 1136-unit-wide design space with y measured from the bottom. Both
     * axes are scaled by realW/1136 and y is flipped against realH. Example: realW 1920, realH
     * 1080, x 1014, y 94 gives realX ≈ 1713.8 and realY ≈ 158.9, so the tap lands at y ≈ 921.1. w,
     * h and barH are only logged.
     */
    private void otherClick(float x, float y) {
        float designWidth = 1136;

        float w = DensityUtil.getScreenWidth(BaseApplication.getApplication());
        float h = DensityUtil.getScreenHeight(BaseApplication.getApplication());

        float realW = DensityUtil.getWidthInPx(BaseApplication.getApplication());
        float realH = DensityUtil.getHeightInPx(BaseApplication.getApplication());

        float barH = DensityUtil.getStatusBarHeight();
        Logger.i(TAG, "realW = " + realW);
        Logger.i(TAG, "realH = " + realH);
        Logger.i(TAG, "barH = " + barH);
        Logger.i(TAG, "w = " + w);
        Logger.i(TAG, "h = " + h);
        Logger.i(TAG, "x = " + x);
        Logger.i(TAG, "y = " + y);

        if (DensityUtil.isTvOption(BaseApplication.getApplication())) {
            float realX = x / designWidth * realW;
            float realY = y / designWidth * realW;
            click(realX, realH - realY);
            Logger.i(TAG, "realX = " + realX);
            Logger.i(TAG, "realY = " + realY);
        } else {
            float realX = x / designWidth * realW;
            float realY = y / designWidth * realW;
            click(realX, realH - realY);
            Logger.i(TAG, "realX = " + realX);
            Logger.i(TAG, "realY = " + realY);
        }
    }

    private void click(float x, float y) {
        InstrumentationHelper.getInstance().sendTouchClickEvent(x, y);
    }

    /**
     * Shows a toast only for non-empty text, then clears the same model fields and run timer that
     * a completed run clears.
     */
    private void stopAutoFight(String message) {
        if (!TextUtils.isEmpty(message)) {
            showToastMsg(message);
        }
        model.openAuto = false;
        model.count = 0;
        model.doCount = 0;
        startSingleFight = 0;
        Launcher.getInstance().getAdControl().setAutoFightModel(model);
        // 测试数据
        Logger.i(TAG, Launcher.getInstance().getAdControl().getAutoFightModel().toString());
        PluginMessage.onCounterpartHangup(false);
    }

    /**
     * Deletes this package's history entry through the provider helper; any exception is printed
     * and logged, and the method returns normally.
     */
    public void deleteByYStart() {
        try {
            StartGameProviderHelper helper = new StartGameProviderHelper(PluginApplication.getApplication());
            helper.deleteHistory(PackageUtil.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("deleteByYStart error:" + e.getMessage());
        }
    }


    /**
     * Takes a pooled Message and posts it to the main-thread handler, so it can be called from the
     * executor thread.
     */
    private void showToastMsg(String msg) {
        Message message = Message.obtain();
        message.what = TOAST;
        message.obj = msg;
        handler.sendMessage(message);
    }

    public boolean isFromYGameHall() {
        return isFromYGameHall;
    }

    public void setFromYGameHall() {
        this.isFromYGameHall = true;
    }

    public void resetFromYGameMall() {
        this.isFromYGameHall = false;
    }
}
