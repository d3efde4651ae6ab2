/*
 * Runs one automatic play session as a Runnable. It reads the game's current screen as JSON,
 * clicks the next or previous chapter button until the shown chapter equals dstChapter, then
 * clicks the checkpoint button and keeps pressing the battle and enter buttons while those screens
 * stay open. Each step reads the screen again through refreshCurrentUiName, parses it into
 * MapInformation, and clicks through InstrumentationHelper at the button's PX/PY. Set dstChapter
 * and dstCheckPoint before run; run does not read currentUiName, isSingleHangUp, the
 * currentChapter field or count.
 */
package com.lordalia.stvgamesdk.plugin.m.model;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.framework.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.utils.InstrumentationHelper;

import java.util.List;

public class HangUpTaskModel implements Runnable {
    private String currentUiName;
    private boolean isSingleHangUp;
    private int currentChapter;
    private int dstChapter;
    private int dstCheckPoint;
    private int count;

    /**
     * Asks the launcher's ad control for the screen description on every call, so each result
     * reflects the screen after the latest click.
     */
    private String refreshCurrentUiName() {
        return Launcher.getInstance().getAdControl().getCurrentUIName();
    }

    public String getCurrentUiName() {
        return currentUiName;
    }

    public void setCurrentUiName(String currentUiName) {
        this.currentUiName = currentUiName;
    }

    public boolean isSingleHangUp() {
        return isSingleHangUp;
    }

    public void setSingleHangUp(boolean singleHangUp) {
        isSingleHangUp = singleHangUp;
    }

    public int getCurrentChapter() {
        return currentChapter;
    }

    public void setCurrentChapter(int currentChapter) {
        this.currentChapter = currentChapter;
    }

    public int getDstChapter() {
        return dstChapter;
    }

    public void setDstChapter(int dstChapter) {
        this.dstChapter = dstChapter;
    }

    public int getDstCheckPoint() {
        return dstCheckPoint;
    }

    public void setDstCheckPoint(int dstCheckPoint) {
        this.dstCheckPoint = dstCheckPoint;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Linear search on BtnName that returns the first match, or null for an empty list or no
     * match. equals is called on each element's name, so every object must have a non-null
     * BtnName.
     */
    private MapInformation.GameObject findButtonFromMap(MapInformation information, String buttonName) {
        MapInformation.GameObject gameObject = null;
        List<MapInformation.GameObject> gameObjects = information.getGameObjects();
        for (int i = 0; i < gameObjects.size(); i++) {
            gameObject = gameObjects.get(i);
            String btnName = gameObject.getBtnName();
            if (btnName.equals(buttonName)) {
                return gameObject;
            }
        }
        return null;
    }

    @Override
    public void run() {
        Logger.i("开启挂机");
        String uiNameValue = refreshCurrentUiName();
        Logger.i("uiNameValue: " + uiNameValue);
        MapInformation information =
                GsonUtil.getInstance().json2Model(uiNameValue, MapInformation.class);
        if (information != null) {
            // The chapter is the third "_"-separated part of the screen name; for a name like
            // a_b_3 this yields 3. This local shadows the currentChapter field.
            String[] split = information.getUIName().split("_");
            int currentChapter = Integer.valueOf(split[2]);
            // 调整章节
            while (dstChapter != currentChapter) {

                Logger.i("开始查看指定章节");
                Logger.i("dstChapter: " + dstChapter);
                Logger.i("currentChapter: " + currentChapter);

                // Worked case: with dstChapter 5 and current 3, btn_next is clicked and the next
                // read should show 4.
                if (dstChapter > currentChapter) {
                    /**
                     * 点击下一章,目前章节比预期小，需要向后走
                     */
                    MapInformation.GameObject nextButton = findButtonFromMap(information, "btn_next");
                    InstrumentationHelper.getInstance().sendTouchClickSync(Integer.valueOf(nextButton.getPX()),
                            Integer.valueOf(nextButton.getPY()));
                    Logger.i("向右滚动, button name: " + nextButton);
                } else {
                    /**
                     * 点击上一章,目前章节比预期大，需要向前走
                     */
                    MapInformation.GameObject lastButton = findButtonFromMap(information, "btn_prev");
                    InstrumentationHelper.getInstance().sendTouchClickSync(Integer.valueOf(lastButton.getPX()),
                            Integer.valueOf(lastButton.getPY()));
                    Logger.i("向左滚动, button name: " + lastButton);
                }
                // The re-read is needed so the loop condition sees the chapter after the click; a
                // null parse ends the run.
                information = GsonUtil.getInstance().json2Model(refreshCurrentUiName(), MapInformation.class);
                if (information == null) {
                    return;
                }
                currentChapter = Integer.valueOf(information.getUIName().split("_")[2]);
            }

            Logger.i("滚动到指定地图");
            // The checkpoint button is named from dstCheckPoint; for example, 2 looks for
            // "btn_pow_2". If no such button exists, run ends here.
            MapInformation.GameObject btn = findButtonFromMap(information, "btn_pow_" + dstCheckPoint);
            if (btn != null) {
                // 模拟点击
                InstrumentationHelper.getInstance().sendTouchClickSync(Integer.valueOf(btn.getPX()), Integer.valueOf(btn.getPY()));
                Logger.i("模拟点击");
                // While the section info screen stays open, btn_battle is pressed on each pass.
                while ((information = GsonUtil.getInstance().json2Model(refreshCurrentUiName(), MapInformation.class)) != null
                        && "section_info_layer".equals(information.getUIName())) {
                    // 找到"开始按钮"
                    MapInformation.GameObject preparation = findButtonFromMap(information, "btn_battle");
                    // 模拟点击开始
                    InstrumentationHelper.getInstance().sendTouchClickSync(Integer.valueOf(preparation.getPX()), Integer.valueOf(preparation.getPY()));
                    // While the ranking screen is shown, enterButton is clicked whenever it is
                    // present. When the screen changes, control returns to the outer check, so run
                    // ends once neither screen is showing.
                    while ((information = GsonUtil.getInstance().json2Model(refreshCurrentUiName(), MapInformation.class)) != null
                            && "fightview_rank".equals(information.getUIName())) {
                        MapInformation.GameObject enterButton = findButtonFromMap(information, "enterButton");
                        if (enterButton != null) {
                            InstrumentationHelper.getInstance().sendTouchClickSync(Integer.valueOf(enterButton.getPX()), Integer.valueOf(enterButton.getPY()));
                        }
                    }
                }
            }
        }
    }
}
