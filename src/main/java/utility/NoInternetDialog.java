package utility;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.pritator.zarinordering.R;

/**
 * Tells the user that the server could not be reached, with one button to try again.
 */
public class NoInternetDialog extends Dialog {

    private final Button btn_retry;

    public NoInternetDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_no_internet);
        btn_retry = findViewById(R.id.btn_retry);
    }

    /**
     * The button's text ("" keeps the default) and what it does.
     */
    public void setPosittveButton(String text, View.OnClickListener listener) {
        // null or "" keeps the layout's text. The listener replaces any earlier one, and the
        // dialog stays open unless the listener dismisses it.
        if (text != null && !text.equals(""))
            btn_retry.setText(text);
        btn_retry.setOnClickListener(listener);
    }
}
