/*
 * A non-cancelable DialogFragment whose message is a TextView with two clickable spans, and whose
 * two buttons report to an optional listener. The listener is an ordinary field and is not saved,
 * so after the system recreates the fragment it is null until set again, and then the buttons only
 * close the dialog.
 */
package com.talleno.propertycloud.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.talleno.propertycloud.R;
import com.talleno.propertycloud.ui.activity.PrivacyProtocolActivity;

/**
 * First-launch notice about the user agreement and the privacy policy; both names in the text open
 * the full document. Only the two buttons close it.
 */
public class PrivacyProtocolDialog extends DialogFragment {

    private OnClickListener mOnClickListener;

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public PrivacyProtocolDialog() {
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment, so neither the back key nor a tap outside closes the dialog.
        setCancelable(false);

        String message = getString(R.string.privacy_dialog_message);
        SpannableString text = new SpannableString(message);
        // Each span is found by searching for its name in the message, so the message string must
        // contain both bracketed names exactly.
        addLink(text, message, "《用户协议》", 2);
        addLink(text, message, "《隐私政策》", 1);

        TextView tvMessage = new TextView(getActivity());
        // 20 dp; for example, at density 3 this gives 60 px on the sides, 30 px on top and none at
        // the bottom.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        tvMessage.setPadding(padding, padding / 2, padding, 0);
        tvMessage.setText(text);
        // Without this movement method, the spans would not receive taps.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.privacy_dialog_title)
                .setView(tvMessage)
                .setNegativeButton(R.string.privacy_dialog_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener leaves only the dialog's default dismiss.
                        if (mOnClickListener != null) {
                            mOnClickListener.cancel();
                        }
                    }
                })
                .setPositiveButton(R.string.privacy_dialog_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnClickListener != null) {
                            mOnClickListener.agree();
                        }
                    }
                })
                .create();
    }

    /**
     * Makes the name a link to PrivacyProtocolActivity with the given protocol_type (1 privacy
     * policy, 2 user agreement).
     */
    private void addLink(SpannableString text, String message, String name, final int protocolType) {
        // When the name is missing, indexOf returns -1, and setSpan then throws.
        int start = message.indexOf(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Uses the tapped view's context, so the activity also opens after the fragment
                // has been detached.
                Intent intent = new Intent(widget.getContext(), PrivacyProtocolActivity.class);
                intent.putExtra("protocol_type", protocolType);
                widget.getContext().startActivity(intent);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnClickListener {
        void cancel();

        void agree();
    }
}
