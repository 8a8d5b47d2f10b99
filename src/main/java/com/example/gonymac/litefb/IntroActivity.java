package com.example.gonymac.litefb;

import agency.tango.materialintroscreen.e;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.gonymac.litefb.util.AppConstants;
import com.example.gonymac.litefb.util.PrefsUtils;
import com.example.gonymac.litefb.util.WebUtils;
import com.gdreamstudio.litefb.R;

/**
 * Intro screen with four slides, shown in the order they are added.
 */
public class IntroActivity extends agency.tango.materialintroscreen.a_2 {

    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        a(true);
        c().a(new agency.tango.materialintroscreen.b.a_2() {
            @Override
            public void a(View inkView, float progress) {
                // progress is applied unchanged as the view's alpha.
                inkView.setAlpha(progress);
            }
        });

        // Battery
        a(new e()
                .a(R.color.facebook)
                .b(R.color.swipe_color_2)
                .c(R.drawable.ic_battery2)
                .a("Save your battery and memory")
                .b("\u2600 Less RAM consumption\n\u2600 Less data uses, save data up to 90%\n\u2600 Less Battery drain")
                .a());
        //Notification
        a(new e()
                .a(R.color.facebook)
                .b(R.color.swipe_color_2)
                .c(R.drawable.ic_noti2)
                .a("Notification")
                .b("Get notifications when friends like and comment on your posts")
                .a());
        //A Pin
        a(new e()
                .a(R.color.facebook)
                .b(R.color.swipe_color_2)
                .c(R.drawable.ic_security3)
                .a("Enhanced Security")
                .b("Passcode")
                .a());
        //Last slide
        a(new e()
                .a(R.color.facebook)
                .b(R.color.swipe_color_2)
                .c(R.drawable.ic_launcher_round)
                .a(getResources().getString(R.string.app_name))
                .b("Hope you enjoy")
                .a());
    }

    @Override
    public void d() {
        super.d();

        // getPref must not return null here, since equals is called on it.
        String appVer = PrefsUtils.getString(context.getApplicationContext(), AppConstants.CUR_VERSION);
        String currentVer = WebUtils.getAppVersion(context);
        // The current version is stored and MainActivity opened only when the stored version
        // differs. When they match, nothing happens beyond super.d().
        if (!appVer.equals(currentVer)) {

            PrefsUtils.setString(context.getApplicationContext(), AppConstants.CUR_VERSION, currentVer);

            Intent i = new Intent(context, MainActivity.class);
            startActivity(i);
            finish();

        }
    }
}
