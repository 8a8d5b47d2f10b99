package com.example.gonymac.litefb;

import android.os.Bundle;

import com.example.gonymac.litefb.passcode.PasscodeFragment;
import com.gdreamstudio.litefb.R;

public class PasscodeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        // R.id.container comes from this layout, so setContentView must run before the fragment is
        // added.
        setContentView(R.layout.activity_passcode);

        // Add the passcode fragment to the container, unless it was restored with the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    new PasscodeFragment()).commit();
        }
    }
}
