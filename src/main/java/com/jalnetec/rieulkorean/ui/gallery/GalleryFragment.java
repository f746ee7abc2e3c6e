package com.jalnetec.rieulkorean.ui.gallery;

import android.arch.lifecycle.n;
import android.arch.lifecycle.t;
import android.os.Bundle;
import android.support.v4.app.g;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnetec.rieulkorean.R;

public class GalleryFragment extends g {

    private GalleryViewModel viewModel;

    @Override
    public View a(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        viewModel =
                t.b(this).a(GalleryViewModel.class);
        // attachToRoot is false, so the root is returned here rather than added to container.
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        final TextView textView = (TextView) root.findViewById(R.id.text_gallery);
        // The callback registered with this fragment sets the label to each string it receives.
        // textView is final so the callback can use it.
        viewModel.getText().a(this, new n<String>() {
            @Override
            public void a(String s) {
                textView.setText(s);
            }
        });
        return root;
    }
}
