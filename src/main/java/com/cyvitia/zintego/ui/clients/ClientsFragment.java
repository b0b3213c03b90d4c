/*
 * Screen listing clients with search, add, edit and hide. onCreateView obtains the view model,
 * observes its client list, and sets up the add button and a custom action bar with a settings
 * button and a search field whose every text change swaps the observed list for a filtered one.
 * Each delivered list goes through bindClients, which picks the empty-state views and installs a
 * fresh adapter whose tap opens the client editor and whose long press asks to hide the client.
 * One lastClickTime is shared by all these taps, so an accepted tap on any of them briefly blocks
 * the others.
 */
package com.cyvitia.zintego.ui.clients;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.ActivityAddClient;
import com.cyvitia.zintego.ActivitySettings;
import com.cyvitia.zintego.ZintegoApplication;
import com.cyvitia.zintego.data.ClientDataRepository;
import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.helpers.DialogEvents;

import java.util.ArrayList;

import unnamed.ActionSheetDialog;
import unnamed.AppPreferences;
import unnamed.ChoiceAdapter;
import unnamed.LayoutRes;
import androidx.paging.PagedList;
import unnamed.ResourceIds;
import unnamed.ResultListener;
import unnamed.StringResourceIds;

public class ClientsFragment extends Fragment implements ChoiceAdapter.ChoiceListener {

    private ClientsViewModel viewModel;

    private ClientsAdapter adapter;
    /**
     * The list currently observed; searchClients replaces it and removes the old observers first.
     */
    private LiveData clientsLiveData;

    private EditText searchInput;
    private View searchContainer;
    /**
     * Set only by showKeyboard, so closeKeyboard does nothing until the keyboard has been shown
     * once.
     */
    private View focusedView;

    private RecyclerView recyclerView;

    /**
     * Shared debounce time for the add, settings, row tap and row long-press handlers.
     */
    private long lastClickTime = 0;

    private View sectionLabel;
    private View emptyImage;

    private View sectionLabelSearch;
    private View imageViewSearch;

    private View containerTexts;

    /**
     * Request code for opening the add-or-edit client screen; onActivityResult does not act on it.
     */
    private int requestCode = 2001;

    private boolean awaitingResult;

    ActionSheetDialog dialog;

    /**
     * Id from the last long press, read by onChoiceSelected when the user confirms.
     */
    private Long selectedClientId;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(ClientsViewModel.class);

        View root = inflater.inflate(LayoutRes.fragment_clients, container, false);

        recyclerView = root.findViewById(ResourceIds.recycler_view_items);
        sectionLabel = root.findViewById(ResourceIds.section_label);
        emptyImage = root.findViewById(ResourceIds.imageView);
        sectionLabelSearch = root.findViewById(ResourceIds.section_label_search);
        imageViewSearch = root.findViewById(ResourceIds.imageView_search);
        containerTexts = root.findViewById(ResourceIds.container_texts);

        // Sets the repository and the list that getClients and later searches depend on, so it
        // must run before them.
        viewModel.prepareClientsViewModel(requireContext());

        clientsLiveData = viewModel.getClients();
        // Observing with the view's lifecycle owner stops delivery once the view is destroyed, so
        // bindClients does not touch views that are gone.
        clientsLiveData.observe(getViewLifecycleOwner(), new ResultListener() {
            public void onClientsLoaded(PagedList result) {
                bindClients(result);
            }

            @Override
            public void onChanged(Object result) {
                onClientsLoaded((PagedList) result);
            }
        });

        ImageView fab = root.findViewById(ResourceIds.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within a short interval
                if (!(SystemClock.elapsedRealtime() - lastClickTime < 500 && SystemClock.elapsedRealtime() > lastClickTime)) {
                    lastClickTime = SystemClock.elapsedRealtime();

                    // When ensurePurchaseDialog returns true nothing else happens; otherwise the
                    // keyboard closes, the search resets with an empty query and the editor opens
                    // with no client id.
                    if (!ZintegoApplication.ensurePurchaseDialog(getActivity())) {
                        closeKeyboard();
                        searchClients("");

                        Intent i = new Intent(getActivity(), ActivityAddClient.class);
                        startActivityForResult(i, requestCode);
                    }
                }
            }
        });

        // Actionbar

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(16);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_main);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setElevation(0.0F);

        View view = ((AppCompatActivity) getActivity()).getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) view.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);

        TextView txtTitle = view.findViewById(ResourceIds.txt_action_title);
        txtTitle.setText(StringResourceIds.title_clients);

        view.findViewById(ResourceIds.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same debounce as the add button, but with a 600 ms window.
                if (!(SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime)) {
                    lastClickTime = SystemClock.elapsedRealtime();

                    Intent i = new Intent(requireContext(), ActivitySettings.class);
                    getActivity().startActivityForResult(i, ActivitySettings.defaultRequestCode);
                }
            }
        });

        searchInput = view.findViewById(ResourceIds.edit_search);
        searchContainer = view.findViewById(ResourceIds.search_edit_container);
        searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.requestFocus();
                showKeyboard(searchInput);
            }
        });

        view.findViewById(ResourceIds.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the search first clears any old text; that change fires the watcher,
                // which reruns the search.
                searchContainer.setVisibility(View.VISIBLE);
                searchInput.setText("");
                searchInput.requestFocus();
                showKeyboard(searchInput);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke runs a new search, so the list follows the field live.
                searchClients("" + charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        view.findViewById(ResourceIds.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is hidden before the search reset because the empty-state choice in
                // bindClients checks whether the search container is visible.
                searchContainer.setVisibility(View.GONE);
                closeKeyboard();
                searchClients("");
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Three states: a non-empty list shows the list texts; an empty list shows the search-empty
     * views while the search field is open, and the general empty views otherwise.
     */
    private void bindClients(PagedList items) {
        if (items.size() > 0) {
            sectionLabel.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            sectionLabelSearch.setVisibility(View.GONE);
            imageViewSearch.setVisibility(View.GONE);
            containerTexts.setVisibility(View.VISIBLE);

        } else {
            if (searchContainer.getVisibility() == View.VISIBLE) {
                sectionLabelSearch.setVisibility(View.VISIBLE);
                imageViewSearch.setVisibility(View.VISIBLE);
                sectionLabel.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);

            } else {
                sectionLabelSearch.setVisibility(View.GONE);
                imageViewSearch.setVisibility(View.GONE);
                sectionLabel.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
            }
            containerTexts.setVisibility(View.GONE);
        }


        // A new adapter and a new layout manager are set on every delivery, so each list replaces
        // the previous adapter and its listeners rather than being diffed against the old list.
        adapter = new ClientsAdapter(new ClientsAdapter.ClientIdListener() {
            @Override
            public void onClientSelected(long id) {
                if (!(SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime)) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    awaitingResult = true;
                    // Only positive ids are looked up; the editor opens only if the repository
                    // still returns that client, with its id in the returned_client_id extra.
                    if (id > 0) {
                        ClientEntity client = ClientDataRepository.getInstance(requireContext()).loadClientById(id);
                        if (client != null) {
                            Intent i = new Intent(requireContext(), ActivityAddClient.class);

                            i.putExtra("returned_client_id", id);

                            startActivityForResult(i, requestCode);
                        }
                    }
                }
            }
        }, new ClientsAdapter.ClientIdListener() {
            @Override
            public void onClientSelected(long clientId) {
                if (!(SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime)) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    closeKeyboard();

                    // Stored before the dialog opens because the confirmation arrives later
                    // through onChoiceSelected.
                    selectedClientId = clientId;
                    showDeleteDialog();
                }
            }
        });

        adapter.submitList(items);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }

    private void closeKeyboard() {
        if (focusedView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    private void showKeyboard(EditText editText) {
        focusedView = editText;
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.setPressed(true);
        editText.setSelection(editText.getText().length());
    }

    private void searchClients(String query) {
        if (clientsLiveData != null) {
            // Old observers are removed so that updates to an earlier query's list no longer reach
            // bindClients.
            clientsLiveData.removeObservers(getViewLifecycleOwner());
        }

        // The text is wrapped in percent signs before it reaches the repository: 'ann' becomes
        // '%ann%', and an empty query becomes '%%'.
        query = "%" + query + "%";

        clientsLiveData = viewModel.getAllSearch(query);
        clientsLiveData.observe(getViewLifecycleOwner(), new ResultListener() {
            public void onClientsLoaded(PagedList result) {
                bindClients(result);
            }

            @Override
            public void onChanged(Object result) {
                onClientsLoaded((PagedList) result);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the settings request is handled here: if its result carries closeMainTooKey set to
        // true, the hosting activity finishes.
        if (requestCode == ActivitySettings.defaultRequestCode && intent != null) {
            if (intent.hasExtra(ActivitySettings.closeMainTooKey)) {
                if (intent.getExtras().getBoolean(ActivitySettings.closeMainTooKey)) {
                    getActivity().finish();
                }
            }
        }
    }


    @Override
    public void onChoiceSelected(DialogEvents choice) {
        // On YES the preference flag marks clients as changed and the client from the last long
        // press is hidden; any choice then closes the sheet.
        if (choice == DialogEvents.YES) {
            AppPreferences.setWasChangedClients(requireContext(), true);
            viewModel.hideClient(selectedClientId);

        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDeleteDialog() {
        ArrayList<DialogEvents> choices = DialogEvents.getYesEvents();
        ChoiceAdapter choiceAdapter = new ChoiceAdapter(requireContext(), choices, this);

        dialog = new ActionSheetDialog(getActivity(), choiceAdapter);
        dialog.show();
        // A tap outside the sheet does not close it.
        dialog.setCanceledOnTouchOutside(false);
    }


}
