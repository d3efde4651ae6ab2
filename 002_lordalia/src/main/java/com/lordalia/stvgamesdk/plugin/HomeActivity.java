/*
 * Fullscreen chooser screen: each handler starts either the landscape or the portrait main
 * activity, then finishes this one.
 */
package com.lordalia.stvgamesdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public class HomeActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getActionBar().hide();
        setContentView(R.layout.activity_home);
    }

    public void landscape(View view) {
        startActivity(new Intent(this,MainActivity.class));
        // Finishing removes the chooser from the back stack, so Back does not return here.
        this.finish();
    }

    public void portrait(View view) {
        startActivity(new Intent(this,MainPortraitActivity.class));
        this.finish();
    }
}
