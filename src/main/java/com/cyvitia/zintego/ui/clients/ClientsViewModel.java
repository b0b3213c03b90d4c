/*
 * Holds the client repository and its full client list for the clients screen, and passes searches
 * and hides on to that repository.
 */
package com.cyvitia.zintego.ui.clients;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.ClientDataRepository;

public class ClientsViewModel extends ViewModel {

    private ClientDataRepository mClientRepo;

    private LiveData mClients;


    void ClientsViewModel() {
    }

    /**
     * Must be called before the other methods, which use the repository and list it sets; calling
     * it again replaces both.
     */
    public void prepareClientsViewModel(Context context) {
        mClientRepo = ClientDataRepository.getInstance(context);
        mClients = mClientRepo.getAllClients();
    }

    public LiveData getClients() {
        return mClients;
    }

    public LiveData getAllSearch(String query) {
        return mClientRepo.getAllSearch(query);
    }

    public void hideClient(long id) {
        mClientRepo.hideClient(id);
    }
}
