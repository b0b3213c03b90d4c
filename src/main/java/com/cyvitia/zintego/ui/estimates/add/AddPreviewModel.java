/*
 * Holds the observed estimate for the preview fragment; setRepository must be called before
 * getEstimate, which otherwise returns null.
 */
package com.cyvitia.zintego.ui.estimates.add;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.EstimateDataRepository;

public class AddPreviewModel extends ViewModel {

    private EstimateDataRepository mDataRepository;
    private LiveData mEstimate;

    private long mActualEstimateId;

    public LiveData getEstimate() {
        return mEstimate;
    }

    public void setRepository(EstimateDataRepository dataRepository, long estimateId){
        mDataRepository = dataRepository;
        mActualEstimateId = estimateId;
        // Each call replaces the LiveData, so observers attached to the earlier instance stop
        // receiving updates.
        mEstimate =  mDataRepository.getEstimateById(estimateId);
    }

}
