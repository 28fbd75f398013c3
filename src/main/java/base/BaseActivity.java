package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evnovo.starmaker.bean.UserModel;

import app.download.LanguageUtil;

/**
 * Every screen applies the stored language when it starts.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LanguageUtil.setLanguage(this, UserModel.getIntance().getLanguage());
        super.onCreate(savedInstanceState);
    }
}
