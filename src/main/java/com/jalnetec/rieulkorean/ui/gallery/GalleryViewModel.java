/*
 * Holds one fixed text in LiveData, set when the model is created and exposed read-only to
 * observers such as GalleryFragment.
 */
package com.jalnetec.rieulkorean.ui.gallery;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class GalleryViewModel extends ViewModel {

    private MutableLiveData<String> mutableText;

    public GalleryViewModel() {
        mutableText = new MutableLiveData<>();
        mutableText.setValue("This is gallery fragment");
    }

    public LiveData<String> getText() {
        return mutableText;
    }
}
