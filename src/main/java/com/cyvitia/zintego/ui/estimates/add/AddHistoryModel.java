/*
 * Gives a history screen access to one estimate: setRepository must be called first to store the
 * repository and id and fetch LiveData for it. getHistoryList then reloads the entity by that id
 * on each call and returns its history, or null when nothing is found.
 */
package com.cyvitia.zintego.ui.estimates.add;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;

public class AddHistoryModel extends ViewModel {

    private LiveData mEstimate;

    private long mActualEstimateId;

    private EstimateDataRepository mDataRepository;

    public LiveData getEstimate() {
        return mEstimate;
    }

    public String getHistoryList(){
        EstimateEntity entity = mDataRepository.loadEstimateById(mActualEstimateId);
        if(entity == null)
            return null;

        return entity.getHistoryList();
    }

    public long getmActualEstimateId() {
        return mActualEstimateId;
    }

    public void setRepository(EstimateDataRepository repository, long mActualEstimateId) {
        mDataRepository = repository;

        this.mActualEstimateId = mActualEstimateId;
        mEstimate = mDataRepository.getEstimateById(mActualEstimateId);
    }
}
