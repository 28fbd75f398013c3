/*
 * Builds the guide screen in code from a string resource and records through UserModel that the
 * first launch has passed.
 */
package com.evnovo.starmaker.ui.howtouse;

import android.os.Bundle;
import android.widget.TextView;

import com.evnovo.starmaker.R;
import com.evnovo.starmaker.bean.UserModel;

import base.BaseActivity;

/**
 * The guide. Once seen, it no longer opens at launch.
 */
public class HowToUseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView guide = new TextView(this);
        guide.setPadding(48, 48, 48, 48);
        guide.setText(R.string.how_to_use_text);
        setContentView(guide);
        // Done in onCreate, so merely opening the guide counts as seen.
        UserModel.getIntance().setFirst(false);
    }
}
