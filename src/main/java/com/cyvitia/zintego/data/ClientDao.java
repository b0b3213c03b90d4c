/*
 * Declares the client store operations: paged and LiveData reads, array loads, per-field updates
 * keyed by id, insert, bulk update and removal. ClientDataRepository wraps it, and
 * ClientDatabase_Impl supplies the implementation.
 */
package com.cyvitia.zintego.data;

import androidx.lifecycle.LiveData;

import androidx.paging.DataSource;

public interface ClientDao {

    DataSource.Factory getAll();

    LiveData getAllList();

    DataSource.Factory getAllSearch(String query);

    ClientEntity[] loadClients();

    ClientEntity[] loadAllClients();

    ClientEntity loadClientById(long id);

    /**
     * ClientDataRepository.hideClient only ever passes true here.
     */
    void updateHidden(boolean state, long id);

    void updateEmail(String text, long id);

    void updateName(String text, long id);

    void updatePhone1(String text, long id);

    void updatePhone2(String text, long id);

    void updateFax(String text, long id);

    void updateDescription(String text, long id);

    void updateAddress1(String text, long id);

    void updateAddress2(String text, long id);

    void updateAddress3(String text, long id);

    void update(ClientEntity... clients);

    long insert(ClientEntity client);

    void removeAll();
}
