/*
 * Builds an AlertDialog whose message is the given rules joined by line breaks, with a fixed title
 * and one positive button that has no listener.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

/**
 * Dialog listing rules, one rule per line, with a button that closes it.
 */
public class RulesDialog extends AlertDialog {

    public RulesDialog(Context context, List<String> rules) {
        super(context);
        setTitle("规则说明");
        StringBuilder builder = new StringBuilder();
        // A null or empty list gives an empty message.
        if (rules != null) {
            for (int i = 0; i < rules.size(); i++) {
                // Lines are separated, not terminated, so there is no trailing break.
                if (i > 0) {
                    builder.append('\n');
                }
                builder.append(rules.get(i));
            }
        }
        setMessage(builder);
        // With a null listener, the button's only effect is the default AlertDialog dismissal.
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
    }
}
