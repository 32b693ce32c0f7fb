/*
 * Rx consumer that captures everything needed to fill one spinner and, when the response list
 * arrives, hands it with the stored values to the form builder's populateSpinner.
 */
package com.welrorix.tarasolsuite.Tools;

import android.widget.Spinner;

import com.welrorix.tarasolsuite.Model.clsDependencies;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class SpinnerCallback implements Consumer {
    public final CorrespondenceFormBuilder outer;
    public final String key;
    public final List items;
    public final List options;
    public final Spinner spinner;
    public final clsDependencies dependencies;

    public SpinnerCallback(CorrespondenceFormBuilder outer, String key, List items, List options, Spinner spinner, clsDependencies dependencies) {
        this.outer= outer;
        this.key = key;
        this.items=items;
        this.options = options;
        this.spinner = spinner;
        this.dependencies = dependencies;
    }

    @Override
    public void accept(Object response){
        // The response must be a List; anything else throws ClassCastException inside the Rx
        // chain.
        List objDatas = (List) response;

        this.outer.populateSpinner(this.key,this.items,this.options,this.spinner,this.dependencies,objDatas);
    }

}
