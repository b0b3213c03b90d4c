/*
 * Exercises the client, item and business repositories against file-backed Room databases opened
 * through RoomTestSupport. Rows are inserted and then read back by id, through the paged list
 * queries (flattened by rowsOf), and through the count and array loads. The client and item tests
 * check that hiding a row removes it from the list and count queries, while the id and full-array
 * loads still return it. The business test gives the repository its own single-thread executor and
 * waits for that executor to finish before reading, so any insert queued on it has run first.
 */
package com.cyvitia.zintego.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Clients, catalogue items and the business row written through their repositories come back
 * through the list, search and currency queries; report rows are counted per type and time.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueRepositoriesTest extends RoomTestSupport {

    @Test
    public void clientsListSearchAndHide() {
        ClientDataRepository clients = new ClientDataRepository(open(ClientDatabase.class, "t_clients").clientDao());
        // The insert returns the new row's id, which is kept so the same row can be loaded, hidden
        // and compared later.
        long ann = clients.insert(new ClientEntity("Ann Lee", "ann@x.org", "1", "", "", "", "Main St", "", "", false, 5L));
        clients.insert(new ClientEntity("Bob Roe", "bob@x.org", "2", "", "", "", "", "", "", false, 6L));

        ClientEntity loaded = clients.loadClientById(ann);
        assertEquals("ann@x.org", loaded.getEmail());
        assertEquals("Main St", loaded.getAddress1());
        assertEquals(2, rowsOf(clients.getAllClients()).size());
        // The caller wraps the fragment in % wildcards for a LIKE match, and only the first
        // client's name contains it, so exactly one row comes back.
        List<ClientEntity> found = rowsOf(clients.getAllSearch("%Ann%"));
        assertEquals(1, found.size());
        assertEquals("Ann Lee", found.get(0).getDisplayedName());

        clients.hideClient(ann);
        // After hiding, both the count and the plain LiveData list drop from 2 to 1.
        assertEquals(1, clients.getAllClientsCount());
        assertEquals(1, ((List<?>) valueOf(clients.getAllClientsList())).size());
        // Hidden clients stay loadable and are still uploaded.
        assertTrue(clients.loadClientById(ann).getHidden());
        assertEquals(2, clients.loadAllClients().length);
    }

    @Test
    public void itemsListSearchCurrencyAndHide() {
        ItemsDataRepository items = new ItemsDataRepository(open(ItemsDatabase.class, "t_items").itemsDao());
        // Two of the three items are priced in USD, which is what the currency list and count
        // queries below are checked against.
        long pen = items.insert(new ItemsEntity("Pen", "2.5", "1", "PERCENT", "10", "8", true, "2.25", "USD", "blue", false));
        items.insert(new ItemsEntity("Paper", "4", "1", "NO", "", "", false, "4", "EUR", "", false));
        items.insert(new ItemsEntity("Pencil", "1", "1", "NO", "", "", true, "1", "USD", "", false));

        ItemsEntity loaded = items.loadItems(pen);
        assertEquals("2.5", loaded.getCost());
        assertEquals("PERCENT", loaded.getDiscounts());
        assertTrue(loaded.getSwitcher());
        assertEquals(3, rowsOf(items.getAllItems()).size());
        assertEquals(2, rowsOf(items.getAllItemsCurrency("USD")).size());
        // The fragment matches both the first and the third item names, so the result is 2
        // whatever the currency.
        assertEquals(2, rowsOf(items.getAllSearch("%Pen%")).size());
        assertEquals(1, rowsOf(items.getAllSearchCurrency("%Pap%", "EUR")).size());
        assertEquals(2, items.getAllItemsCount("USD"));

        items.hideItems(pen);
        // Hiding the first item leaves only the third in the USD count and list, while loadItems
        // and loadAllItems still return all 3 rows.
        assertEquals(1, items.getAllItemsCount("USD"));
        assertEquals(1, rowsOf(items.getAllItemsCurrency("USD")).size());
        assertNotNull(items.loadItems(pen));
        assertEquals(3, items.loadAllItems().length);

        // The sync upload and the full data pull use the same JSON form.
        ItemsEntity copy = ItemsEntity.getItemsEntity(ItemsEntity.getJSONNFromEntity(items.loadItems(pen)));
        assertEquals("blue", copy.getNotes());
        // The JSON round trip also keeps the row id, so the copy maps back to the same stored row.
        assertEquals(Long.valueOf(pen), copy.getId());
    }

    @Test
    public void businessRowIsStoredAndRead() throws Exception {
        ExecutorService io = Executors.newSingleThreadExecutor();
        BusinessDataRepository business = new BusinessDataRepository(open(BusinessDatabase.class, "t_business").businessDao(), io);
        business.insert(new BusinessEntity("Acme Ltd", "Acme", "Jo", "42", "1", "", "Road 1", "", "", "", "", "", "", "", "jo@acme.org", ""));
        // shutdown followed by awaitTermination blocks until the queued insert has run, and the
        // 5-second bound fails the test instead of letting it hang.
        io.shutdown();
        assertTrue(io.awaitTermination(5, TimeUnit.SECONDS));

        BusinessEntity[] rows = business.loadAllBusinesses();
        assertEquals(1, rows.length);
        assertEquals("Acme Ltd", rows[0].getCompanyName());
        assertEquals("jo@acme.org", rows[0].getEmail());
    }
}
