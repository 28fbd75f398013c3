/*
 * Builds the policy screen in code: the policy string resource goes into a TextView, padded 48
 * pixels on each side, wrapped in a ScrollView so long text scrolls.
 */
package com.evnovo.starmaker.ui;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnovo.starmaker.R;

import base.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        TextView policy = new TextView(this);
        policy.setPadding(48, 48, 48, 48);
        policy.setText(R.string.privacy_policy_text);
        scroll.addView(policy);
        setContentView(scroll);
    }
}
