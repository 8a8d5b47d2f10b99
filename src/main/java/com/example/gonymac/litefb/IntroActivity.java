package com.example.gonymac.litefb;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.SlideFragmentBuilder;
import agency.tango.materialintroscreen.animations.IViewTranslation;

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
public class IntroActivity extends MaterialIntroActivity {

    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        enableLastSlideAlphaExitTransition(true);
        getBackButtonTranslationWrapper().setEnterTranslation(new IViewTranslation() {
            @Override
            public void translate(View inkView, float progress) {
                // progress is applied unchanged as the view's alpha.
                inkView.setAlpha(progress);
            }
        });

        // Battery
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.facebook)
                .buttonsColor(R.color.swipe_color_2)
                .image(R.drawable.ic_battery2)
                .title("Save your battery and memory")
                .description("\u2600 Less RAM consumption\n\u2600 Less data uses, save data up to 90%\n\u2600 Less Battery drain")
                .build());
        //Notification
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.facebook)
                .buttonsColor(R.color.swipe_color_2)
                .image(R.drawable.ic_noti2)
                .title("Notification")
                .description("Get notifications when friends like and comment on your posts")
                .build());
        //A Pin
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.facebook)
                .buttonsColor(R.color.swipe_color_2)
                .image(R.drawable.ic_security3)
                .title("Enhanced Security")
                .description("Passcode")
                .build());
        //Last slide
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.facebook)
                .buttonsColor(R.color.swipe_color_2)
                .image(R.drawable.ic_launcher_round)
                .title(getResources().getString(R.string.app_name))
                .description("Hope you enjoy")
                .build());
    }

    @Override
    public void onLastSlidePassed() {
        super.onLastSlidePassed();

        // getString must not return null here, since equals is called on it.
        String appVer = PrefsUtils.getString(context.getApplicationContext(), AppConstants.CUR_VERSION);
        String currentVer = WebUtils.getAppVersion(context);
        // The current version is stored and MainActivity opened only when the stored version
        // differs. When they match, nothing happens beyond super.onLastSlidePassed().
        if (!appVer.equals(currentVer)) {

            PrefsUtils.setString(context.getApplicationContext(), AppConstants.CUR_VERSION, currentVer);

            Intent i = new Intent(context, MainActivity.class);
            startActivity(i);
            finish();

        }
    }
}
