package com.jalnetec.rieulkorean;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class NoticeDialogFragment extends android.support.v4.app.f {
    @Override
    public Dialog n(Bundle savedInstanceState) {

        // The body is empty, so the dialog's default button handling closes it.
        DialogInterface.OnClickListener closeButtonListener =  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // User clicked OK button
            }
        };
        DialogInterface.OnClickListener playStoreListener =  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.openPlayStore(d());
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(d());

        String title = i().getString("dialogTitle");
        // dialogTitle must be present, since a null title throws here. "Expired" replaces the OK
        // button with one that opens the Play Store.
        if (title.equals("Expired")) {
            builder.setPositiveButton("Download latest version on the Play Store", playStoreListener);
        }
        else {
            builder.setPositiveButton("OK", closeButtonListener);
        }

        builder.setTitle(title);

        //Get the relevant layout
        int layoutId = i().getInt("layoutId");

        View view = View.inflate(d(), layoutId, null);

        String text = i().getString("noticeText");
        if (text != null && text.length() > 0) {
            // When noticeText is non-empty, the root of layoutId must be a TextView, or this cast
            // throws.
            TextView txtView = (TextView) view;
            txtView.setText(Html.fromHtml(text));
        }
        builder.setView(view);

        return builder.create();
    }

}
