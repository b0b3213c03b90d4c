package com.cyvitia.zintego.ui.estimates;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.p;

import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;

import unnamed.MutableFlag;

/**
 * Holds the repository behind the fragment's estimate queries and single-estimate lookups.
 */
public class EstimatesOutstandingModel extends p {

    private final EstimateDataRepository mRepository;
    private LiveData mAllEstimates;
    private final MutableFlag mFavoriteFilter = new MutableFlag();


    public EstimatesOutstandingModel(EstimateDataRepository repository) {
        mFavoriteFilter.setValue(false);
        mRepository = repository;
    }

    /**
     * Every call gets a new query from the repository and replaces mAllEstimates; only the latest
     * query is kept.
     */
    LiveData getAllOutstandingEstimates(String searchParam) {
        mAllEstimates = mRepository.getAllOutstandingEstimates(searchParam);
        return mAllEstimates;
    }

    public EstimateEntity loadEstimateById(long estimateId) {
        return mRepository.loadEstimateById(estimateId);
    }
}
