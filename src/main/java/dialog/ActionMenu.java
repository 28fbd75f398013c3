/*
 * Dialog whose whole content is one button built in code; the caller's click action runs only
 * after the dialog is dismissed.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evnovo.starmaker.R;

/**
 * A small menu over the page-parse screen with one action: download the media found.
 */
public class ActionMenu extends Dialog {

    private final Button downloadButton;

    public ActionMenu(Context context) {
        super(context);
        downloadButton = new Button(context);
        downloadButton.setText(R.string.download);
        setContentView(downloadButton);
    }

    /**
     * Each call replaces the earlier listener; until it is called a click does nothing, and the
     * listener passed must not be null.
     */
    public void setOnActionClickListener(final View.OnClickListener listener) {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
    }
}
