/*
 * A dialog in the orderDialogStyle theme that only supplies its layout resource and leaves
 * everything else to BaseDialog.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lormevio.sports.fitness.R;

public class OrderWaitDialog extends BaseDialog {
    public OrderWaitDialog(@NonNull Context context) {
        super(context, R.style.orderDialogStyle);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_order_wait_main_layout;
    }
}
