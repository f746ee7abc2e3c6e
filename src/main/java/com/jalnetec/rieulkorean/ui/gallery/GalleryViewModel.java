package com.jalnetec.rieulkorean.ui.gallery;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.m;
import android.arch.lifecycle.r;

public class GalleryViewModel extends r {

    private m<String> mutableText;

    public GalleryViewModel() {
        mutableText = new m<>();
        mutableText.a("This is gallery fragment");
    }

    /**
     * This is exposed as LiveData so callers get the read-only type. It starts with the
     * placeholder text.
     */
    public LiveData<String> getText() {
        return mutableText;
    }
}
