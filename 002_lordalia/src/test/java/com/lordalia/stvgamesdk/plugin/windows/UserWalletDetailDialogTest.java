package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.yuemeitv.AppStart;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.login.LoginDriver;
import com.lordalia.stvgamesdk.plugin.widgets.EmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import platform.Funds;

/** The wallet detail shows the empty view while the user has no entries, and the platform's entries after. */
@RunWith(RobolectricTestRunner.class)
public class UserWalletDetailDialogTest {

    @Test
    public void emptyUntilTheWalletHasAnEntry() {
        UserMenu.items("wallet");
        UserMenu.login().open();
        UserMenu.click("钱包");
        UserWalletDialog wallet = LoginDriver.showing(UserWalletDialog.class);

        LoginDriver.click(wallet, R.id.tv_detail);
        UserWalletDetailDialog detail = LoginDriver.showing(UserWalletDetailDialog.class);
        LoginDriver.idle(2000);
        List<View> empty = new ArrayList<>();
        UserMenu.collect(detail.getWindow().getDecorView(), EmptyView.class, empty);
        assertEquals(1, empty.size());
        assertEquals(View.VISIBLE, empty.get(0).getVisibility());
        List<View> texts = new ArrayList<>();
        UserMenu.collect(empty.get(0), TextView.class, texts);
        assertEquals("您还没有订单数据", ((TextView) texts.get(0)).getText().toString());
        detail.dismiss();

        Funds.grantYCoin(InitInfo.getXyCloudUsername(Launcher.activity), 5, "客服补偿");
        LoginDriver.click(wallet, R.id.tv_detail);
        UserWalletDetailDialog again = LoginDriver.find(UserWalletDetailDialog.class);
        ListView rows = (ListView) again.findViewById(R.id.lv_detail);
        assertTrue("the entry arrives", AppStart.waitFor(() -> rows.getChildCount() == 1, 10000));
        assertEquals("客服补偿", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("+5", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(View.GONE, rows.getEmptyView().getVisibility());
    }
}
