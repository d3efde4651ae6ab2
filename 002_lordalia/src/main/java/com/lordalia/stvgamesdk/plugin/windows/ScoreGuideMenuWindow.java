/*
 * Shows a menu guide overlay whose guide box is shifted down by itemTop each time it appears.
 * setItemTop must be called before show for the offset to apply, because the value is read in
 * onShow.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class ScoreGuideMenuWindow extends BaseDialog {
    public ScoreGuideMenuWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_guide_menu;
    }

    @Override
    public void initView(View rooView) {
        menu_guide_box = (PercentRelativeLayout) rooView.findViewById(R.id.menu_guide_box);
        menu_item = (PercentLinearLayout) rooView.findViewById(R.id.menu_item);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // translationY is in pixels and is read only at show time, so calling setItemTop
                // while the dialog is showing takes effect on the next show.
                menu_guide_box.setTranslationY(itemTop);
            }
        });
        menu_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getBackGroundColor() {
        // Zero is a fully transparent colour int.
        return 0;
    }

    public void setItemTop(int itemTop) {
        this.itemTop = itemTop;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (isOkCode(keyCode)) {
        }
        return super.onKeyDown(keyCode, event);
    }

    private PercentRelativeLayout menu_guide_box;
    private PercentLinearLayout menu_item;
    /**
     * Defaults to 0, which means no offset.
     */
    private int itemTop;
    private RelativeLayout.LayoutParams lp;
}
