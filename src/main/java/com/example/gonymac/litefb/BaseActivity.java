/*
 * Activity base that plays the fade-in/fade-out transition after every finish and every
 * single-argument startActivity, so subclasses get the same animation without calling it
 * themselves.
 */
package com.example.gonymac.litefb;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.gdreamstudio.litefb.R;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void finish() {
        // overridePendingTransition has to run right after finish or startActivity to replace the
        // transition those calls just requested.
        super.finish();
        fadeAfterFinish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        fadeAfterStart();
    }

    protected void fadeAfterStart() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    protected void fadeAfterFinish() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
