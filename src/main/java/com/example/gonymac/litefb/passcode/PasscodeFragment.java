/*
 * Runs a four-digit passcode screen as a small state machine held in the mode field: "new" takes a
 * first entry, "confirm" must repeat it before it is stored, "enter" checks an existing code, and
 * "remove" clears it. onCreateView picks the starting mode from the stored code and the PASSCODE
 * flag in shared preferences. After that, the listener from setupTextChangeListener drives every
 * later transition. A match finishes the host activity, while a mismatch marks the view in error
 * and stays on screen. The forget link is a second way out that wipes cookies and the stored code.
 */
package com.example.gonymac.litefb.passcode;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dialog.builder.StyledDialog;
import com.example.gonymac.litefb.util.AppConstants;
import com.example.gonymac.litefb.util.PrefsUtils;
import com.example.gonymac.litefb.util.WebUtils;
import com.gdreamstudio.litefb.R;

import in.arjsna.passcodeview.PassCodeView;

public class PasscodeFragment extends Fragment {

    private PassCodeView passCodeView;
    TextView promptView;
    /**
     * Holds the first entry during the "new" step, or the stored code in the other modes; every
     * later entry is compared against it.
     */
    private String savedPasscode = "";
    /**
     * One of "new", "confirm", "enter" or "remove", always compared by string equality, so any
     * other value would match no branch.
     */
    private String mode = "new";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_passcode, container, false);

        passCodeView = (PassCodeView) rootView.findViewById(R.id.pass_code_view);
        promptView = (TextView)rootView.findViewById(R.id.promptview);

        // The same font asset is applied to both the key pad and the prompt.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Font-Bold.ttf");
        passCodeView.setTypeFace(tf);
        passCodeView.setKeyTextColor(R.color.black_shade);
        passCodeView.setEmptyDrawable(R.drawable.empty_dot);
        passCodeView.setFilledDrawable(R.drawable.filled_dot);
        promptView.setTypeface(tf);

        // The listener reads mode only when an entry is complete, not when it is attached, so it
        // sees whichever mode is chosen below.
        setupTextChangeListener();
        String passcode = PrefsUtils.getString(getActivity().getApplicationContext(),AppConstants.KEY_PASSCODE);
        Boolean isRemove = PrefsUtils.getBoolean(getActivity().getApplicationContext(),AppConstants.PASSCODE);
        // An empty stored code (also the getString default for this key) means none is set, so the
        // user creates one. Otherwise a true PASSCODE flag selects "enter" and a false one selects
        // "remove", and both keep the stored code for comparison.
        if (passcode.equals("")){
            mode = "new";
        }
        else if (isRemove){
            mode = "enter";
            savedPasscode = passcode;
            // Both branches with a stored code write the flag as true before any entry is checked.
            PrefsUtils.setBoolean(getActivity().getApplicationContext(),AppConstants.PASSCODE,true);
        }
        else {
            mode = "remove";
            savedPasscode = passcode;
            PrefsUtils.setBoolean(getActivity().getApplicationContext(),AppConstants.PASSCODE,true);
        }

        updatePrompt();

        final TextView txt = (TextView)rootView.findViewById(R.id.txt_forget_passcode);

        // The forget link is hidden only while creating a code; in every other mode it stays
        // visible.
        if (mode.equals("new")){
            txt.setVisibility(View.GONE);
        }
        txt.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {

                new StyledDialog.Builder(getActivity())
                        .setHeaderText("")
                        .setTitle("Forget Passcode?")
                        .setMessage("You will have to re-enter your Facebook passwords.")
                        .setNegativeButtonColor(R.color.colorNegative)
                        .setNegativeButtonText("Cancel")
                        .setOnNegativeClickListener(new StyledDialog.OnNegativeClickListener() {
                            @Override
                            public void onClick(View view, Dialog dialog) {
                                // Cancel keeps the stored code and writes the flag true.
                                PrefsUtils.setBoolean(getActivity().getApplicationContext(),AppConstants.PASSCODE,true);
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButtonText("Ok")
                        .setPositiveButtonColor(R.color.colorPositive)
                        .setOnPositiveClickListener(new StyledDialog.OnPositiveClickListener() {
                            @Override
                            public void onClick(View view, Dialog dialog) {
                                // OK clears the web cookies, turns the flag off and blanks the
                                // stored code, so the next time this screen opens it starts in
                                // "new" mode.
                                WebUtils.clearCookies();
                                PrefsUtils.setBoolean(getActivity().getApplicationContext(),AppConstants.PASSCODE,false);
                                PrefsUtils.setString(getActivity(), AppConstants.KEY_PASSCODE,"");
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        })
                        .build()
                        .show();

            }
        } );
        return rootView;
    }

    private void setupTextChangeListener() {
        passCodeView.setOnTextChangeListener( new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String textContent) {

                // Only a full four-character entry is acted on; shorter ones just build up in the
                // view. The view is reset first, so the next entry starts empty whichever branch
                // follows.
                if (textContent.length() == 4) {
                    //complete

                    passCodeView.reset();

                    // The first entry of a new code is held in memory, not saved, until the
                    // confirm step repeats it.
                    if (mode.equals("new")){
                        mode = "confirm";
                        savedPasscode = textContent;
                        updatePrompt();
                    }
                    else {
                        if (textContent.equals(savedPasscode)){
                            if (mode.equals("confirm")){
                                // Once the code is confirmed, the flag and the code are both saved
                                // before the activity closes.
                                PrefsUtils.setBoolean(getActivity().getApplicationContext(),AppConstants.PASSCODE,true);
                                PrefsUtils.setString(getActivity(), AppConstants.KEY_PASSCODE, savedPasscode);
                                getActivity().finish();
                            }
                            else if (mode.equals("enter")){
                                getActivity().finish();
                            }
                            else if (mode.equals("remove")){
                                PrefsUtils.setBoolean(getActivity().getApplicationContext(),AppConstants.PASSCODE,false);
                                PrefsUtils.setString(getActivity(), AppConstants.KEY_PASSCODE, "");
                                getActivity().finish();
                            }
                        }
                        else{
                            // A mismatch in "confirm" sends the user back to "new", so both
                            // entries must be typed again. In "enter" and "remove" the mode stays
                            // the same and the flag is written true again.
                            passCodeView.setError(true);
                            if (mode.equals("confirm")){
                                mode = "new";
                            }
                            if (mode.equals("remove") || mode.equals("enter")){
                                PrefsUtils.setBoolean(getActivity().getApplicationContext(),AppConstants.PASSCODE,true);
                            }
                        }
                        // Runs after every compared entry, including matches that have already
                        // called finish.
                        updatePrompt();
                    }
                }
            }
        });
    }

    /**
     * Sets the prompt for three modes only; in "remove" no branch matches and the prompt keeps
     * whatever text it already had.
     */
    public void updatePrompt(){
        if (mode.equals("new")) promptView.setText(AppConstants.PROMPT_NEW);
        if (mode.equals("confirm")) promptView.setText(AppConstants.PROMPT_CONFIRM);
        if (mode.equals("enter")) promptView.setText(AppConstants.PROMPT_ENTER);
    }
}
