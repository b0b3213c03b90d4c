/*
 * View model for the paid estimates screen, passing each query through to the repository it is
 * constructed with.
 */
package com.cyvitia.zintego.ui.estimates;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;

import androidx.lifecycle.MutableLiveData;

public class EstimatesPaidModel extends ViewModel {

    private final MutableLiveData mFavoriteFilter;
    private final EstimateDataRepository mRepository;
    private LiveData mAllEstimates;

    public EstimatesPaidModel(EstimateDataRepository repository) {
        super();
        mFavoriteFilter = new MutableLiveData();
        mFavoriteFilter.setValue(Boolean.FALSE);
        mRepository = repository;
    }

    /**
     * Each call runs a new repository query and replaces mAllEstimates with its result. The
     * fragment removes its own observer from the previous result.
     */
    LiveData getAllPaidEstimates(String filter) {
        mAllEstimates = mRepository.getAllPaidEstimates(filter);
        return mAllEstimates;
    }

    public EstimateEntity loadEstimateById(long estimateId) {
        return mRepository.loadEstimateById(estimateId);
    }
}
