/*
 * Builds an alert dialog from the fragment's arguments: "dialogTitle" sets the title and picks the
 * button, "layoutId" names the layout used as its body, and "noticeText" fills that body as HTML.
 * Only the title "Expired" gets a button that opens the Play Store, and any other title gets a
 * plain OK button.
 */
package com.jalnetec.rieulkorean;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class NoticeDialogFragment extends android.support.v4.app.DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        DialogInterface.OnClickListener closeButtonListener =  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // User clicked OK button
            }
        };
        DialogInterface.OnClickListener playStoreListener =  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.openPlayStore(getActivity());
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String title = getArguments().getString("dialogTitle");
        // A missing "dialogTitle" argument makes this call throw.
        if (title.equals("Expired")) {
            builder.setPositiveButton("Download latest version on the Play Store", playStoreListener);
        }
        else {
            builder.setPositiveButton("OK", closeButtonListener);
        }

        builder.setTitle(title);

        //Get the relevant layout
        int layoutId = getArguments().getInt("layoutId");

        View view = View.inflate(getActivity(), layoutId, null);

        String text = getArguments().getString("noticeText");
        if (text != null && text.length() > 0) {
            // When text is given, the layout's root view must be a TextView. Empty or absent text
            // leaves the layout as inflated.
            TextView txtView = (TextView) view;
            txtView.setText(Html.fromHtml(text));
        }
        builder.setView(view);

        return builder.create();
    }

}
