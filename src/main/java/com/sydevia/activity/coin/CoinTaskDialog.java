/*
 * Dialog fragment showing a finished coin task and its reward, read from a serialized bean passed
 * in the arguments.
 */
package com.sydevia.activity.coin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;
import com.sydevia.data.CoinTaskFinishBean;

/** Tells the user which coin task was finished and how many coins it earned. */
public class CoinTaskDialog extends DialogFragment {

    public static CoinTaskDialog newInstance(CoinTaskFinishBean data) {
        CoinTaskDialog dialog = new CoinTaskDialog();
        Bundle args = new Bundle();
        // Kept in the arguments rather than a field, so the bean is still there when the fragment
        // is recreated.
        args.putSerializable("data", data);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CoinTaskFinishBean data = (CoinTaskFinishBean) requireArguments().getSerializable("data");
        // The message is the translated task name followed by " +" and the coin count, for example
        // "<name> +5". A null name is looked up as "null". The OK button only dismisses.
        return new AlertDialog.Builder(getContext()).setTitle(FunSDK.TS("TR_Coin_Task_Finished"))
                .setMessage(FunSDK.TS(String.valueOf(data.taskName)) + " +" + data.coin)
                .setPositiveButton(FunSDK.TS("ok"), null).create();
    }
}
