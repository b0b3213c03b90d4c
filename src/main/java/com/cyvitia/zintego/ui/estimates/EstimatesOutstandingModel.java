/*
 * A small view model that passes estimate queries and lookups to the repository given to its
 * constructor, keeping only the most recent outstanding-estimates LiveData.
 */
package com.cyvitia.zintego.ui.estimates;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;

import androidx.lifecycle.MutableLiveData;

public class EstimatesOutstandingModel extends ViewModel {

    private final EstimateDataRepository mRepository;
    private LiveData mAllEstimates;
    private final MutableLiveData mFavoriteFilter = new MutableLiveData();


    public EstimatesOutstandingModel(EstimateDataRepository repository) {
        mFavoriteFilter.setValue(false);
        mRepository = repository;
    }

    LiveData getAllOutstandingEstimates(String searchParam) {
        // Each call gets a new LiveData from the repository and replaces mAllEstimates. Earlier
        // ones keep notifying their observers until the caller removes them, as the fragment's
        // search does.
        mAllEstimates = mRepository.getAllOutstandingEstimates(searchParam);
        return mAllEstimates;
    }

    public EstimateEntity loadEstimateById(long estimateId) {
        return mRepository.loadEstimateById(estimateId);
    }
}
