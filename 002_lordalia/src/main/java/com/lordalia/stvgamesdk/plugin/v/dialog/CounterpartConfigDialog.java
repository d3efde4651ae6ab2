/*
 * Presents a dialog where the player picks a dungeon mode, a chapter and a checkpoint, enters a
 * repeat count and sets an auto-plant switch, then arms automatic fighting. show() starts the
 * hang-up config presenter, and its data comes back through onGetConfigData, which fills the
 * spinners. onItemSelected keeps the checkpoint list and its visibility in step with the chosen
 * chapter and mode. Pressing start parses the current game UI name and refuses to start unless
 * that name begins with "power_layer"; otherwise it checks the input, logs analytics and registers
 * a dismiss listener on the windows-package UserCenterDialog singleton. The shared AutoFightModel
 * is written only inside that listener, gated by isStart, so the settings take effect when that
 * other dialog closes.
 */
package com.lordalia.stvgamesdk.plugin.v.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.framework.framework.mvp.p.BasePresenter;
import com.lordalia.stvgamesdk.plugin.framework.ui.dialog.DialogConfig;
import com.lordalia.stvgamesdk.plugin.framework.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.framework.utils.StringUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.m.model.AutoFightModel;
import com.lordalia.stvgamesdk.plugin.m.model.CheckPoint;
import com.lordalia.stvgamesdk.plugin.m.model.HangUpInformation;
import com.lordalia.stvgamesdk.plugin.m.model.HangUpTaskModel;
import com.lordalia.stvgamesdk.plugin.m.model.MapInformation;
import com.lordalia.stvgamesdk.plugin.p.GetHangUpInformationPresenter;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.PointUtil;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserLogoutObservable;
import com.lordalia.stvgamesdk.plugin.v.Interface.IHangUpConfigView;
import com.lordalia.stvgamesdk.plugin.widgets.SwitchButton;
import com.lordalia.stvgamesdk.plugin.widgets.YSpinner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CounterpartConfigDialog extends ConfirmDialog implements IHangUpConfigView, YSpinner
        .OnItemSelectedListener {

    private EditText mEtCount;
    private Button mBtnStartHangup;
    private TextView mTxtCheckpoint;
    private YSpinner mSpinnerCheckPoint;
    private YSpinner mSpinnerCounterpart;
    private YSpinner mSpinnerChapter;
    private HangUpTaskModel mHangUpMode;
    private TextView mTxtTitle;
    private SwitchButton mSwitchAutoPlant;
    /**
     * Wall-clock milliseconds stamped in show(); onClick subtracts it from the current time to
     * report how many seconds the dialog stayed open.
     */
    private long startAutoDialog;
    /**
     * Set to true on the single and elite start paths and read by the dismiss listener, which
     * clears it after filling the AutoFightModel so one dismissal applies the settings at most
     * once; the not-in-dungeon and bad-map paths clear it so a pending listener does nothing.
     */
    private boolean isStart;
    private MapInformation mMapInformation;

    public CounterpartConfigDialog(Context context) {
        super(context);
    }

    public HangUpTaskModel getHangUpMode() {
        return mHangUpMode;
    }

    public void setHangUpMode(HangUpTaskModel hangUpMode) {
        mHangUpMode = hangUpMode;
    }

    public MapInformation getMapInformation() {
        return mMapInformation;
    }

    public void setMapInformation(MapInformation mapInformation) {
        mMapInformation = mapInformation;
    }

    /**
     * Registers the one presenter under the key "presenter_get_hang_up_config"; show(), onClick,
     * onItemSelected and getPoints all look it up by this exact string, so renaming it in one
     * place alone breaks those lookups.
     */
    @Override
    public Map<String, BasePresenter> createPresenters() {
        Map<String, BasePresenter> map = new HashMap<>();
        map.put("presenter_get_hang_up_config", new GetHangUpInformationPresenter(this));
        return map;
    }

    @Override
    public void showStateSwitcher(int state) {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_counterpart_config, null);
        mTxtTitle = (TextView) view.findViewById(R.id.txt_counterpart_config_title);
        mTxtCheckpoint = (TextView) view.findViewById(R.id.txt_checkpoint);

        mSpinnerCounterpart = (YSpinner) view.findViewById(R.id.spinner_counterpart);
        mSpinnerChapter = (YSpinner) view.findViewById(R.id.spinner_chapter);
        mSpinnerCheckPoint = (YSpinner) view.findViewById(R.id.spinner_checkpoint);
        mEtCount = (EditText) view.findViewById(R.id.et_count);
        mSwitchAutoPlant = (SwitchButton) view.findViewById(R.id.switch_auto_plant);
        mBtnStartHangup = (Button) view.findViewById(R.id.btn_start_hang_up);
        // All three spinners report to this class's onItemSelected and the button to onClick; the
        // spinners stay empty until onGetConfigData supplies data.
        mSpinnerCounterpart.setOnItemSelectedListener(this);
        mSpinnerChapter.setOnItemSelectedListener(this);
        mSpinnerCheckPoint.setOnItemSelectedListener(this);

        mBtnStartHangup.setOnClickListener(this);
        mEtCount.setBackgroundDrawable(getBgSelector(inflater.getContext()));
        return view;
    }

    /**
     * Builds a background whose pressed, focused-but-not-pressed and default states all use the
     * same rounded drawable; StateListDrawable picks the first state set that matches, so the
     * empty set, which matches everything, must stay last.
     */
    public static StateListDrawable getBgSelector(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        // Corner radius scales with the first value from getRealScreenSize: for 1920 it is 1920 ×
        // 0.00625 = 12 pixels after truncation to int.
        int radius = (int) (0.00625F * DisplayHelper.getRealScreenSize(context)[0]);
        drawable.addState(new int[]{android
                .R.attr.state_pressed}, SelectorUtil.getDrawable(radius, Color.parseColor
                ("#33575A60"), 1, Color.parseColor("#66FFFFFF")));
        drawable.addState(new int[]{-android.R.attr.state_pressed, android
                .R.attr.state_focused}, SelectorUtil.getDrawable(radius, Color.parseColor
                ("#33575A60"), 1, Color.parseColor("#66FFFFFF")));
        drawable.addState(new int[]{}, SelectorUtil.getDrawable(radius, Color.parseColor
                ("#33575A60"), 1, Color.parseColor("#66FFFFFF")));
        return drawable;
    }

    /**
     * Handles the start button, then, for every click that reaches the end without an early
     * return, logs stay time and hands off to ConfirmDialog's onClick.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_start_hang_up) {

            Logger.i("开启挂机按钮点击");
            // The current UI name is a JSON string that GsonUtil turns into MapInformation; a null
            // result takes the outer else branch, which turns auto fighting off.
            String currentUIName = Launcher.getInstance().getAdControl().getCurrentUIName();
            Logger.i("currentUIName: " + currentUIName);
            MapInformation information = GsonUtil.getInstance().json2Model(currentUIName,
                    MapInformation.class);
            Logger.i("MapInformation: " + information);
            if (information != null) {
                String uiTag = information.getUIName();
                Logger.i("uiName: " + uiTag);
                List<MapInformation.GameObject> gameObjects = information.getGameObjects();
                Logger.i("gameObjects: " + gameObjects);
                // Only UI names starting with "power_layer" count as being on the dungeon screen;
                // any other name clears isStart and openAuto instead of starting.
                if (uiTag.startsWith("power_layer")) {
                    // 目前已经在副本界面
                    Logger.i("已经在副本界面");
                    // Spinner positions index straight into the presenter's lists: the counterpart
                    // position into getCounterpartMode(), the chapter position into both
                    // getChapters() and getCheckPoints(), and the checkpoint position into that
                    // chapter's checkpoint list.
                    int counterpartPosition = mSpinnerCounterpart.getSelectedItemPosition();
                    int chapterPosition = mSpinnerChapter.getSelectedItemPosition();
                    int checkPointPosition = mSpinnerCheckPoint.getSelectedItemPosition();
                    // Nothing starts until the config data that show() requested has arrived.
                    HangUpInformation info = (HangUpInformation) getPresenter
                            ("presenter_get_hang_up_config").getData();
                    if (info == null) {
                        return;
                    }
                    String selectedCounterpart = info.getCounterpartMode().get
                            (counterpartPosition);
                    String selectedChapter = info.getChapters().get(chapterPosition);
                    List<String> checkPoint = info.getCheckPoints().get(chapterPosition)
                            .getCheckPoint();

                    Logger.i("selectedCounterpart: " + counterpartPosition);
                    Logger.i("selectedChapter: " + chapterPosition);
                    Logger.i("selectedCheckPoint: " + checkPointPosition);
                    Logger.i("information: " + info);
                    Logger.i("counterpartMode: " + selectedCounterpart);
                    Logger.i("chapter: " + selectedChapter);
                    Logger.i("checkPoint: " + checkPoint);
                    // The mode is chosen by comparing the selected label text with "单人副本", not by
                    // position, and only this mode reads a checkpoint.
                    if (selectedCounterpart.equals("单人副本")) {
                        Logger.i("单人副本");
                        // 单人副本
                        isStart = true;

                        // The chapter index in the UI name is parsed but not used
                        Integer.valueOf(uiTag.split("_")[2]);
                        int dstChapter = chapterPosition;
                        int dstCheckPoint = checkPointPosition;
                        String strCount = mEtCount.getText().toString().trim();
                        if (StringUtil.isEmpty(strCount)) {
                            ToastUtil.showToastWithShortDuration("请输入挂机次数");
                            return;
                        }
                        // Parsed before the listener is built so the anonymous class can capture
                        // it as a final value.
                        final int count = Integer.valueOf(strCount);
                        // The full package name is required because this package has its own
                        // UserCenterDialog with the same simple name; the listener goes on the
                        // windows-package singleton returned by getUserCenterDialog().
                        com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog.getUserCenterDialog()
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The model is filled only while isStart is still true, and
                                // clearing it at once makes any later dismissal leave the model
                                // alone; the observer is unregistered on every dismissal either
                                // way.
                                if (isStart) {
                                    isStart = false;
                                    AutoFightModel model = Launcher.getInstance().getAdControl()
                                            .getAutoFightModel();
                                    model.openAuto = true;
                                    model.isSingle = true;
                                    model.count = count;
                                    // Spinner positions are zero-based but the model stores
                                    // one-based chapters: chapter position 2 becomes targetChapter
                                    // 3.
                                    model.targetChapter = dstChapter + 1;
                                    // The checkpoint label at the selected position goes through
                                    // PointUtil.String2Int, so the target comes from the label's
                                    // text rather than from its index.
                                    model.targetPoint = PointUtil.String2Int(checkPoint.get(dstCheckPoint));
                                    model.autoPlant = mSwitchAutoPlant.isChecked();
                                    model.doCount = 0;
                                    model.isLoading = false;
                                    model.isToFarm = false;
                                    UMSendEvent();
                                    Logger.i(Launcher.getInstance().getAdControl()
                                            .getAutoFightModel().toString());
                                }
                                UserLogoutObservable.getInstance().unregisterObserver
                                        (com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog.getUserCenterDialog());
                            }
                        });
                        // Each analytics event goes to a TV-specific or a mobile-specific name
                        // depending on DensityUtil.isTvOption, and in both cases also to the
                        // generic name below.
                        if (DensityUtil.isTvOption(getContext())) {
                            UMEvent.onEvent(getContext(), "single_copy_tvclick");
                            UMEvent.onEvent(getContext(), "single_copy_chapter_tvclick", dstChapter
                                    + 1);
                            UMEvent.onEvent(getContext(), "single_copy_checkpoint_tvclick",
                                    PointUtil.String2Int(checkPoint.get(dstCheckPoint)));
                            UMEvent.onEvent(getContext(), "sc_automatic_planting_tvclick",
                                    "" + mSwitchAutoPlant.isChecked());
                        } else {
                            UMEvent.onEvent(getContext(), "single_copy_mclick");
                            UMEvent.onEvent(getContext(), "single_copy_chapter_mclick", dstChapter
                                    + 1);
                            UMEvent.onEvent(getContext(), "single_copy_checkpoint_mclick",
                                    PointUtil.String2Int(checkPoint.get(dstCheckPoint)));
                            UMEvent.onEvent(getContext(), "sc_automatic_planting_mclick",
                                    "" + mSwitchAutoPlant.isChecked());
                        }
                        UMEvent.onEvent(getContext(), "single_copy_click");
                        UMEvent.onEvent(getContext(), "single_copy_chapter_click", dstChapter + 1);
                        UMEvent.onEvent(getContext(), "single_copy_checkpoint_click",
                                PointUtil.String2Int(checkPoint.get(dstCheckPoint)));
                        UMEvent.onEvent(getContext(), "brush_number", count);
                        UMEvent.onEvent(getContext(), "sc_automatic_planting_click", "" +
                                mSwitchAutoPlant.isChecked());
                        UMEvent.onEvent(getContext(), "hang_up_all_num");
                        // Dismissing this dialog does not itself write the model; that happens
                        // only in the listener above.
                        dismiss();
                    } else {  // 组队精英模式
                        // Elite mode is refused for counterpart position 1 at chapter positions 0
                        // and 10, that is chapters 1 and 11 after the +1 offset; the check is by
                        // position, so it relies on the mode list keeping elite second.
                        if (counterpartPosition == 1 && chapterPosition == 0) {
                            ToastUtil.showToastWithShortDuration("第一章无组队精英模式");
                            return;
                        }
                        if (counterpartPosition == 1 && chapterPosition == 10) {
                            ToastUtil.showToastWithShortDuration("第十一章无组队精英模式");
                            return;
                        }
                        isStart = true;
                        String strCount = mEtCount.getText().toString().trim();
                        if (StringUtil.isEmpty(strCount)) {
                            ToastUtil.showToastWithShortDuration("请输入挂机次数");
                            return;
                        }

                        final int count = Integer.valueOf(strCount);

                        final int dstChapter = chapterPosition;
                        com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog userCenterDialog =
                                com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog.getUserCenterDialog();
                        userCenterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (isStart) {
                                    isStart = false;
                                    AutoFightModel model = Launcher.getInstance().getAdControl()
                                            .getAutoFightModel();
                                    model.autoPlant = mSwitchAutoPlant.isChecked();
                                    model.count = count;
                                    model.targetChapter = dstChapter + 1;
                                    model.openAuto = true;
                                    model.isSingle = false;
                                    model.doCount = 0;
                                    // Unlike the single path, no checkpoint is read here, so
                                    // targetPoint is fixed at 0.
                                    model.targetPoint = 0;
                                    model.isLoading = false;
                                    model.isToFarm = false;

                                    UMSendEvent();
                                    Logger.i(Launcher.getInstance().getAdControl()
                                            .getAutoFightModel().toString());
                                }
                                UserLogoutObservable.getInstance().unregisterObserver
                                        (com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog.getUserCenterDialog());
                            }
                        });
                        if (DensityUtil.isTvOption(getContext())) {
                            UMEvent.onEvent(getContext(), "elite_copy_tvclick");
                            UMEvent.onEvent(getContext(), "elite_copy_chapter_tvclick", dstChapter
                                    + 1);
                            UMEvent.onEvent(getContext(), "ec_automatic_planting_tvclick",
                                    "" + mSwitchAutoPlant.isChecked());
                        } else {
                            UMEvent.onEvent(getContext(), "elite_copy_mclick");
                            UMEvent.onEvent(getContext(), "elite_copy_chapter_mclick", dstChapter
                                    + 1);
                            UMEvent.onEvent(getContext(), "ec_automatic_planting_mclick",
                                    "" + mSwitchAutoPlant.isChecked());
                        }
                        UMEvent.onEvent(getContext(), "elite_copy_click");
                        UMEvent.onEvent(getContext(), "elite_copy_chapter_click", dstChapter + 1);
                        UMEvent.onEvent(getContext(), "ec_automatic_planting_click",
                                "" + mSwitchAutoPlant.isChecked());
                        UMEvent.onEvent(getContext(), "hang_up_all_num");
                        dismiss();
                    }
                } else {
                    // Not on the dungeon screen: isStart is cleared so an already registered
                    // dismiss listener will not arm the model, and openAuto is switched off
                    // directly.
                    isStart = false;
                    ToastUtil.showToastWithShortDuration("请先进入副本界面，再开启挂机");
                    AutoFightModel model = Launcher.getInstance().getAdControl()
                            .getAutoFightModel();
                    model.openAuto = false;
                    Logger.i(Launcher.getInstance().getAdControl().getAutoFightModel().toString());
                }
            } else {
                // Same shutdown as the not-in-dungeon case, for a UI name that did not parse into
                // MapInformation.
                isStart = false;
                ToastUtil.showToastWithShortDuration("地图信息错误!");
                AutoFightModel model = Launcher.getInstance().getAdControl().getAutoFightModel();
                model.openAuto = false;
                Logger.i(Launcher.getInstance().getAdControl().getAutoFightModel().toString());
            }
        }
        // The cast applies to the millisecond difference before the integer division, so 12,500 ms
        // open gives 12 seconds; early returns above skip these events.
        if (DensityUtil.isTvOption(getContext())) {
            UMEvent.onEvent(getContext(), "hook_config_tvstaytime", (int) (System
                    .currentTimeMillis() - startAutoDialog) / 1000);
        } else {
            UMEvent.onEvent(getContext(), "hook_config_mstaytime", (int) (System
                    .currentTimeMillis() - startAutoDialog) / 1000);
        }
        UMEvent.onEvent(getContext(), "hook_config_staytime", (int) (System.currentTimeMillis() -
                startAutoDialog) / 1000);
        // ConfirmDialog's onClick runs for every view id that gets this far, the start button
        // included.
        super.onClick(v);
    }

    /**
     * Reports seconds since the static startAutoFight of the windows-package UserCenterDialog
     * under a TV or mobile name plus the generic name; only the dismiss listeners call it, right
     * after arming the model.
     */
    private void UMSendEvent() {
        if (DensityUtil.isTvOption(getContext())) {
            UMEvent.onEvent(getContext(), "duplicate_hang_up_tvstaytime", (int) (System
                    .currentTimeMillis() - com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog.startAutoFight) / 1000);
        } else {
            UMEvent.onEvent(getContext(), "duplicate_hang_up_mstaytime", (int) (System
                    .currentTimeMillis() - com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog.startAutoFight) / 1000);
        }
        UMEvent.onEvent(getContext(), "duplicate_hang_up_staytime", (int) (System
                .currentTimeMillis() - com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog.startAutoFight) / 1000);
    }

    /**
     * Shows the dialog first, then stamps startAutoDialog and starts the presenter; the results
     * arrive later through onGetConfigData.
     */
    @Override
    public void show() {
        super.show();
        startAutoDialog = System.currentTimeMillis();
        BasePresenter presenter = getPresenter("presenter_get_hang_up_config");
        presenter.start();
    }

    /**
     * Centered, and closable both by back and by touching outside; the two size factors are passed
     * to DialogConfig as fractions relative to the screen.
     */
    @Override
    public DialogConfig onCreateDialogConfig() {
        DialogConfig config = new DialogConfig();
        config.setGravity(Gravity.CENTER);
        config.setBaseHeight(true);
        config.setWidthPercentRelativeScreen(1.12f);
        config.setHeightPercentRelativeScreen(0.73f);
        config.setFullScreen(false);
        config.setCancelableOutside(true);
        config.setCancelable(true);
        return config;
    }

    /**
     * Fills the mode and chapter spinners and loads checkpoints for chapter position 0 to match
     * the chapter spinner's first entry; a null result leaves the spinners as they were.
     */
    @Override
    public void onGetConfigData(HangUpInformation hangUpInformation) {
        if (hangUpInformation != null) {
            List<String> counterparts = hangUpInformation.getCounterpartMode();
            List<String> chapters = hangUpInformation.getChapters();
            mSpinnerCounterpart.setData(counterparts);
            mSpinnerChapter.setData(chapters);
            getPoints(0);
        }
    }

    /**
     * Only the three spinners registered in onCreateView call this, so the final else branch is
     * the checkpoint spinner; the first two branches do nothing until the presenter has data.
     */
    @Override
    public void onItemSelected(YSpinner parent, int position, long id) {

        if (parent == mSpinnerCounterpart) {
            GetHangUpInformationPresenter presenter = (GetHangUpInformationPresenter)
                    this.getPresenter("presenter_get_hang_up_config");
            HangUpInformation information = presenter.getData();
            if (information != null) {
                List<String> counterparts = information.getCounterpartMode();
                // Uses the same "单人副本" label test as onClick: the checkpoint spinner and its
                // caption are shown only for that mode.
                if (counterparts.get(position).equals("单人副本")) {
                    mSpinnerCheckPoint.setVisibility(View.VISIBLE);
                    mTxtCheckpoint.setVisibility(View.VISIBLE);
                } else {
                    mSpinnerCheckPoint.setVisibility(View.GONE);
                    mTxtCheckpoint.setVisibility(View.GONE);
                }
            }
        } else if (parent == mSpinnerChapter) {
            GetHangUpInformationPresenter presenter = (GetHangUpInformationPresenter)
                    this.getPresenter("presenter_get_hang_up_config");
            HangUpInformation information = presenter.getData();
            if (information != null) {
                List<CheckPoint> checkPoints = information.getCheckPoints();
                // The checkpoint list is picked by chapter position, so getCheckPoints() must line
                // up index for index with getChapters().
                CheckPoint checkPoint = checkPoints.get(position);
                List<String> points = checkPoint.getCheckPoint();
                mSpinnerCheckPoint.setData(points);
            }
        } else {
            // Selecting a checkpoint resets the list from the currently selected chapter through
            // getPoints.
            int chapterPosition = mSpinnerChapter.getSelectedItemPosition();
            getPoints(chapterPosition);
        }

    }

    /**
     * Performs the same lookup as the chapter branch of onItemSelected: it replaces the checkpoint
     * spinner's data with the list at this chapter position, or does nothing while no data has
     * loaded.
     */
    private void getPoints(int position) {
        GetHangUpInformationPresenter presenter = (GetHangUpInformationPresenter) this
                .getPresenter("presenter_get_hang_up_config");
        HangUpInformation information = presenter.getData();
        if (information != null) {
            List<CheckPoint> checkPoints = information.getCheckPoints();
            CheckPoint checkPoint = checkPoints.get(position);
            List<String> points = checkPoint.getCheckPoint();
            mSpinnerCheckPoint.setData(points);
        }
    }

}
