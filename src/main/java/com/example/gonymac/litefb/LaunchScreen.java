package com.example.gonymac.litefb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.example.gonymac.litefb.util.AppConstants;
import com.example.gonymac.litefb.util.PrefsUtils;
import com.example.gonymac.litefb.util.WebUtils;
import com.gdreamstudio.litefb.R;

public class LaunchScreen extends AppCompatActivity {
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launchscreen);
        context = this;
        getSupportActionBar().hide();

        // The splash shows for 2000 ms before the intro or MainActivity starts.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
// This method will be executed once the timer is over
                // Start your app main activity
                String appVer = PrefsUtils.getString(context.getApplicationContext(), AppConstants.CUR_VERSION);
                String currentVer = WebUtils.getAppVersion(context);
                // A new or updated install sees the intro first; IntroActivity stores the version.
                // The stored version is not updated here.
                if (!appVer.equals(currentVer))
                {
                    Intent i = new Intent(context, IntroActivity.class);
                    startActivity(i);
                    finish();
                }
                else
                {
                    Intent i = new Intent(context, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }, 2000);
    }
}
