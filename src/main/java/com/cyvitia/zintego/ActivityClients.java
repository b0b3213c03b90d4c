/*
 * Shows a paged client list and lets the user pick a client, search the list or add a new client,
 * returning the chosen id to the caller. onCreate wires a custom action bar whose search field
 * calls searchClients on each text change. searchClients swaps the observed LiveData, and each
 * update lands in showClientList, which rebuilds the adapter and picks an empty-state message from
 * the search bar's visibility. Picking a row calls returnClient; the add button opens
 * ActivityAddClient, and onActivityResult forwards its new client id through the same returnClient
 * path. Leaving by back reports RESULT_CANCELED.
 */
package com.cyvitia.zintego;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.data.ClientDataRepository;

import com.cyvitia.zintego.ui.clients.ClientsAdapter;
import androidx.core.content.ContextCompat;
import unnamed.LayoutRes;
import androidx.paging.PagedList;
import unnamed.ResourceIds;
import unnamed.ResultListener;
import unnamed.StringResourceIds;

public class ActivityClients extends BaseActivityRotation implements View.OnClickListener {

    /**
     * Request code for the add-client screen; onActivityResult only forwards a result that comes
     * back with this same code.
     */
    private int requestCode = 2001;
    private EditText searchEditText;
    /**
     * Set by showKeyboard and read by hideKeyboard; it stays null until the keyboard has been
     * shown once, so hideKeyboard does nothing before that.
     */
    private View focusedEditText;
    private View searchContainer;
    /**
     * Elapsed-realtime time of the last accepted tap on the add button, used to drop repeat taps
     * within 600 ms.
     */
    private long lastClickTime = 0;

    private RecyclerView recyclerView;

    private ClientsAdapter clientAdapter;
    /**
     * Holds the most recent query result being observed; searchClients replaces it, so its
     * observer is the one feeding the list.
     */
    private LiveData clientsLiveData;
    private ClientDataRepository clientRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_clients);
        setupEdgeToEdge(findViewById(ResourceIds.container));
        // action bar with the custom title/search layout
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.purple_700)));
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_clients);
        View customActionBarView = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) customActionBarView.getParent();
        // Zeroing the toolbar insets and padding lets the custom layout span the full width of the
        // bar.
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);
        getSupportActionBar().setElevation(0f);
        ((TextView)customActionBarView.findViewById(ResourceIds.txt_action_title)).setText(StringResourceIds.clients_title);

        searchEditText = customActionBarView.findViewById(ResourceIds.edit_search);
        searchContainer = customActionBarView.findViewById(ResourceIds.search_edit_container);
        // Tapping anywhere on the search container moves focus into the field and raises the
        // keyboard.
        searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.requestFocus();
                showKeyboard(searchEditText);
            }
        });
        customActionBarView.findViewById(ResourceIds.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening search also empties the field, and that change passes through the
                // TextWatcher below, which reruns the query.
                searchContainer.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                searchEditText.setText("");
                showKeyboard(searchEditText);
            }
        });
        customActionBarView.findViewById(ResourceIds.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });
        // Every keystroke reruns the search with the full current text, not just the changed part.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchClients("" + s);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        customActionBarView.findViewById(ResourceIds.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is hidden before searchClients runs, so if an empty list arrives,
                // showClientList shows the general empty message rather than the search one.
                searchContainer.setVisibility(View.GONE);
                hideKeyboard();
                searchClients("");
            }
        });

        recyclerView = findViewById(ResourceIds.recycler_view_items);

        // The first list is the unfiltered one; searchClients later replaces this LiveData and its
        // observer.
        clientRepository = ClientDataRepository.getInstance(this);
        clientsLiveData = clientRepository.getAllClients();
        clientsLiveData.observe(this, new ResultListener<PagedList>() {
            @Override
            public void onChanged(PagedList clients) {
                showClientList(clients);
            }
        });

        ImageView fab = findViewById(ResourceIds.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ignore repeated taps within 600 ms
                if((SystemClock.elapsedRealtime() - lastClickTime) < 600){
                    if(SystemClock.elapsedRealtime() > lastClickTime){
                        return;
                    }
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // When the purchase dialog check returns true, the add screen is not opened.
                if (ZintegoApplication.ensurePurchaseDialog(ActivityClients.this)) {
                    return;
                }
                hideKeyboard();
                Intent intent = new Intent(ActivityClients.this, ActivityAddClient.class);
                // The estimate and invoice flags this screen was started with are passed on to the
                // add-client screen.
                if (getIntent().hasExtra("started_from_estimate") && getIntent().getExtras().getBoolean("started_from_estimate")) {
                    intent.putExtra("started_from_estimate", true);
                }
                if (getIntent().hasExtra("started_from_invoice") && getIntent().getExtras().getBoolean("started_from_invoice")) {
                    intent.putExtra("started_from_invoice", true);
                }
                startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Runs on every LiveData update, including after each search, and toggles the list area or one
     * of two empty-state views before attaching the new data.
     */
    private void showClientList(PagedList clients) {
        if(clients.size()>0){
            findViewById(ResourceIds.container_texts).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.section_label).setVisibility(View.GONE);
            findViewById(ResourceIds.imageView).setVisibility(View.GONE);
            findViewById(ResourceIds.section_label_search).setVisibility(View.GONE);
            findViewById(ResourceIds.imageView_search).setVisibility(View.GONE);
        } else {
            findViewById(ResourceIds.container_texts).setVisibility(View.GONE);
            // With no rows, the search bar's visibility decides which message appears: the search
            // one while filtering, the general one otherwise.
            if(searchContainer.getVisibility()==View.VISIBLE){
                findViewById(ResourceIds.section_label_search).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.imageView_search).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.section_label).setVisibility(View.GONE);
                findViewById(ResourceIds.imageView).setVisibility(View.GONE);
            } else {
                findViewById(ResourceIds.section_label_search).setVisibility(View.GONE);
                findViewById(ResourceIds.imageView_search).setVisibility(View.GONE);
                findViewById(ResourceIds.section_label).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.imageView).setVisibility(View.VISIBLE);
            }
        }
        // A new adapter is built on each update; the first listener returns the tapped client's id
        // as this screen's result, and the second ignores its callback.
        clientAdapter=new ClientsAdapter(new ClientsAdapter.ClientIdListener() {
            @Override
            public void onClientSelected(long id) {
                returnClient(id);
            }
        }, new ClientsAdapter.ClientIdListener() {
            @Override
            public void onClientSelected(long id) {
            }
        });
        clientAdapter.submitList(clients);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(clientAdapter);
        recyclerView.invalidate();
    }

    /**
     * Ends the screen with RESULT_CANCELED and no extras, so the caller gets no client id.
     */
    private void closeScreen() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void hideKeyboard() {
        if (focusedEditText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedEditText.getWindowToken(), 0);
        }
    }

    /**
     * Records the field for hideKeyboard, asks for the soft keyboard and moves the cursor to the
     * end of the existing text.
     */
    private void showKeyboard(EditText view) {
        focusedEditText = view;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        view.setPressed(true);
        view.setSelection(view.getText().length());
    }

    /**
     * Replaces the observed query with a filtered one; showClientList receives its results the
     * same way it does for the full list.
     */
    private void searchClients(String query) {
        if(clientsLiveData!=null){
            // Detaching the old observers first stops the previous query from still calling
            // showClientList and overwriting the new results.
            clientsLiveData.removeObservers(this);
        }
        // The query is wrapped in percent signs, so typing "ann" requests "%ann%".
        clientsLiveData = clientRepository.getAllSearch("%"+query+"%");
        clientsLiveData.observe(this, new ResultListener<PagedList>() {
            @Override
            public void onChanged(PagedList clients) {
                showClientList(clients);
            }
        });
    }

    /**
     * Ends the screen with RESULT_OK and the id under "returned_client_id"; both list taps and a
     * successful add come through here.
     */
    void returnClient(long id) {
        Intent intent = new Intent();
        intent.putExtra("returned_client_id", id);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCodeFromResult, int resultCode, Intent data) {
        super.onActivityResult(requestCodeFromResult, resultCode, data);
        // A successful add is passed straight back up, and the new client's id becomes this
        // screen's result.
        if (requestCodeFromResult == requestCode && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            long clientId = extras.getLong("returned_client_id");
            returnClient(clientId);
        }
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

}
