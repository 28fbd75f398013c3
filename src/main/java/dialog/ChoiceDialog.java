package dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with one list of choices, the current one checked.
 */
public class ChoiceDialog extends AlertDialog.Builder {

    public ChoiceDialog(Context context) {
        super(context);
    }

    public ChoiceDialog setSingleChoice(String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }
}
