/*
 * Shows the gallery screen: inflates its layout, gets the GalleryViewModel for this fragment and
 * copies each value of the model's text into the text_gallery view.
 */
package com.jalnetec.rieulkorean.ui.gallery;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnetec.rieulkorean.R;

public class GalleryFragment extends Fragment {

    private GalleryViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        viewModel =
                ViewModelProviders.of(this).get(GalleryViewModel.class);
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        final TextView textView = (TextView) root.findViewById(R.id.text_gallery);
        // Observing with the fragment as lifecycle owner delivers values only while it is active
        // and drops the observer when it is destroyed.
        viewModel.getText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textView.setText(s);
            }
        });
        return root;
    }
}
