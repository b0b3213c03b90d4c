/*
 * Wraps the estimate repository for the list screen, handing out filtered LiveData queries and
 * single-estimate lookups.
 */
package com.cyvitia.zintego.ui.estimates;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;

import androidx.lifecycle.MutableLiveData;

public class EstimatesAllModel extends ViewModel {

    private final EstimateDataRepository mRepository;
    private final MutableLiveData mFavoriteFilter = new MutableLiveData();
    private LiveData mAllEstimates;

    public EstimatesAllModel(EstimateDataRepository repository)
    {
        mFavoriteFilter.setValue(Boolean.FALSE);
        mRepository = repository;
    }

    /**
     * Each call replaces mAllEstimates with a fresh query, so only the most recently returned
     * LiveData is held here.
     */
    LiveData getAllEstimates(String filter) {
        mAllEstimates = mRepository.getAllEstimates(filter);
        return mAllEstimates;
    }

    public EstimateEntity loadEstimateById(final long id) {
        return mRepository.loadEstimateById(id);
    }
}
