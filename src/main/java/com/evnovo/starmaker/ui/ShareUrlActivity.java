/*
 * Receives text shared to the app and keeps the part from its first secure link onward. It stores
 * that in UserModel for MainActivity to send on resume, opens MainActivity, and finishes.
 */
package com.evnovo.starmaker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evnovo.starmaker.R;
import com.evnovo.starmaker.bean.UserModel;

import app.download.AppUtil;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 接收分享的文本并提取其中的链接
 */

public class ShareUrlActivity extends AppCompatActivity {

    public final void handleSharedIntent() {
        Intent intent = this.getIntent();
        if (intent == null) return;
        // Only plain-text ACTION_SEND intents with non-empty text reach link extraction.
        if (TextUtils.equals(Intent.ACTION_SEND, intent.getAction()) && TextUtils.equals("text/plain", intent.getType())) {
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(sharedText)) {
                try{
                    // The substring runs from the first match to the end, so words before the link
                    // are dropped and anything after it stays attached.
                    int start = sharedText.indexOf("https://");
                    // Text without a secure link gives an empty result, refused below.
                    String result = start < 0 ? "" : sharedText.substring(start);
                    if (AppUtil.isValidUrl(result)){
                        UserModel.getIntance().setShareUrl(result);
                        Intent mainIntent = new Intent(this,MainActivity.class);
                        startActivity(mainIntent);
                    }else {
                        Toast.makeText(this, getResources().getString(R.string.no_dy_url),
                                Toast.LENGTH_SHORT).show();
                    }
                    // Finishes whether or not the link was accepted.
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleSharedIntent();
    }


}
