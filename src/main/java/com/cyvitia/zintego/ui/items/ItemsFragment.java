/*
 * Lists saved items in a RecyclerView fed by paged LiveData from ItemsViewModel, and runs a search
 * field in a custom action bar. searchItems swaps the observed LiveData for a query built from the
 * term wrapped in % signs. Each emission rebuilds the adapter and chooses empty-state views by
 * whether the search bar is open. The adapter's first listener opens ActivityAddItem with the item
 * serialized as JSON; the second asks a yes/no question and, on yes, hides the item. One shared
 * lastClickTime debounces item taps and the add and settings buttons.
 */
package com.cyvitia.zintego.ui.items;

import android.content.Context;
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

import com.cyvitia.zintego.ActivityAddItem;
import com.cyvitia.zintego.ActivitySettings;
import com.cyvitia.zintego.ZintegoApplication;
import com.cyvitia.zintego.data.ItemsDataRepository;
import com.cyvitia.zintego.data.ItemsEntity;
import com.cyvitia.zintego.helpers.Currency;
import com.cyvitia.zintego.helpers.DialogEvents;
import com.cyvitia.zintego.helpers.Discounts;

import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.ChoiceAdapter;
import unnamed.ActionSheetDialog;
import unnamed.LayoutRes;
import unnamed.LineItem;
import androidx.paging.PagedList;
import unnamed.ResourceIds;
import unnamed.ResultListener;
import unnamed.StringResourceIds;

public class ItemsFragment extends Fragment implements ChoiceAdapter.ChoiceListener {

    private ItemsViewModel viewModel;

    private RecyclerView recyclerView;
    private ItemsAdapter adapter;

    private int requestCode = 2001;

    /**
     * Set by the adapter's second listener and read when the dialog answer arrives in
     * onChoiceSelected.
     */
    private Long pendingDeleteId;
    /**
     * Shared by item taps, the add button and the settings button, so an accepted tap on one
     * briefly blocks the others. It starts at 0, so the first tap always passes.
     */
    private long lastClickTime;
    private EditText searchEdit;
    private View searchContainer;

    /**
     * The LiveData currently observed; searchItems detaches it before replacing it, so only the
     * latest query updates the list.
     */
    private LiveData searchResults;
    /**
     * Last edit that was given the keyboard; hideSoftInput does nothing until one is set.
     */
    private View focusedEdit;

    private View sectionLabel;
    private View emptyImage;

    private View searchSectionLabel;
    private View searchEmptyImage;

    private boolean itemPreviewRequested;

    public ItemsFragment() {

    }

    /**
     * With any rows, all four placeholders are hidden. With none, the search placeholders show
     * while the search bar is visible, and the default ones otherwise. A new adapter and layout
     * manager are built on every emission.
     */
    private void updateItemsView(PagedList items) {
        if (items.size() > 0) {
            sectionLabel.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);

            searchSectionLabel.setVisibility(View.GONE);
            searchEmptyImage.setVisibility(View.GONE);
        } else {

            if (searchContainer.getVisibility() == View.VISIBLE) {
                searchSectionLabel.setVisibility(View.VISIBLE);
                searchEmptyImage.setVisibility(View.VISIBLE);
                sectionLabel.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
            } else {
                searchSectionLabel.setVisibility(View.GONE);
                searchEmptyImage.setVisibility(View.GONE);
                sectionLabel.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
            }
        }

        adapter = new ItemsAdapter(new ItemsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(long id) {

                // A tap within 600 ms of the last accepted tap is ignored; accepted taps move the
                // timestamp forward.
                if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                    if (SystemClock.elapsedRealtime() > lastClickTime) {
                        return;
                    }
                }
                lastClickTime = SystemClock.elapsedRealtime();

                itemPreviewRequested = true;


                Intent i = new Intent(requireContext(), ActivityAddItem.class);
                i.putExtra("is_small_preview_of_item", true);
                i.putExtra("is_preview_of_item_ready_to_delete", true);
                i.putExtra("is_preview_of_item_ready_to_search", false);

                i.putExtra("item_to_open_id", id);


                ItemsDataRepository repository = ItemsDataRepository.getInstance(requireContext());

                // If the item no longer loads, nothing is launched. Cost and quantity must be
                // numeric strings, or Double.parseDouble throws.
                ItemsEntity entity = repository.loadItems(id);


                if (entity != null) {

                    LineItem returnedItem = new LineItem(entity.getId(),
                            entity.getDescription(),
                            Double.parseDouble(entity.getCost()),
                            Double.parseDouble(entity.getQuantity()),
                            Discounts.fromString(entity.getDiscounts()),
                            entity.getDiscountPercent(),
                            Currency.findByCode(entity.getCurrency()),
                            entity.getSwitcher(),
                            entity.getTotalCost(),
                            entity.getNotes(),
                            entity.getTaxPercent());

                    // The item travels as a JSON string alongside its id.
                    i.putExtra("returned_item", returnedItem.toJson().toString());

                    startActivityForResult(i, requestCode);
                }



            }
        }, new ItemsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(long id) {

                // Keyboard is closed before the dialog opens, and the id is kept for the answer.
                hideSoftInput();

                pendingDeleteId = id;
                showOptionsDialog();

            }
        });


        adapter.submitList(items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
                recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The keyboard is closed through the remembered edit's window token.
     */
    private void hideSoftInput() {
        if (focusedEdit != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedEdit.getWindowToken(), 0);
        }
    }

    /**
     * The edit is remembered for hideSoftInput; the cursor is put after the existing text.
     */
    private void showSoftInput(EditText editText) {

        focusedEdit = editText;

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMethodManager.showSoftInput(editText,
                InputMethodManager.SHOW_IMPLICIT);

        editText.setPressed(true);
        editText.setSelection(editText.getText().length());
    }

    /**
     * An empty term yields "%%". The first search also detaches the initial full-list LiveData
     * stored in the same field.
     */
    private void searchItems(String searchTerm) {
        if (searchResults != null) {
            searchResults.removeObservers(getViewLifecycleOwner());
        }

        String searchTermString = "%" + searchTerm + "%";

        this.searchResults = viewModel.getAllSearch(searchTermString);

        this.searchResults.observe(getViewLifecycleOwner(), new ResultListener<PagedList>() {
            @Override
            public void onChanged(PagedList items) {
                updateItemsView(items);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        viewModel = new ViewModelProvider(this).get(ItemsViewModel.class);

        // prepareItemsViewModel must run before getItems. ViewModelProvider(this) returns the same
        // model each time the view is recreated.
        View root = inflater.inflate(LayoutRes.fragment_items,
                container, false);
        recyclerView = root.findViewById(ResourceIds.recycler_view_items);

        sectionLabel = root.findViewById(ResourceIds.section_label);
        emptyImage = root.findViewById(ResourceIds.imageView);

        searchSectionLabel = root.findViewById(ResourceIds.section_label_search);
        searchEmptyImage = root.findViewById(ResourceIds.imageView_search);

        viewModel.prepareItemsViewModel(requireContext());

        this.searchResults = viewModel.getItems();

        this.searchResults.observe(getViewLifecycleOwner(), new ResultListener<PagedList>() {
            @Override
            public void onChanged(PagedList items) {
                updateItemsView(items);
            }
        });


        ImageView addItemButton = root.findViewById(ResourceIds.fab);
        addItemButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // Uses a 500 ms window, shorter than the 600 ms used elsewhere. When
                        // ensurePurchaseDialog returns true, nothing else happens.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                            if (SystemClock.elapsedRealtime() > lastClickTime) {
                                return;
                            }
                        }
                        lastClickTime = SystemClock.elapsedRealtime();

                        if (ZintegoApplication.ensurePurchaseDialog(getActivity())) {
                            return;
                        }



                        hideSoftInput();
                        // Resets the list to all items before the editor opens; no item id is
                        // passed, unlike item taps.
                        searchItems("");

                        Intent i = new Intent(requireContext(), ActivityAddItem.class);
                        i.putExtra("is_small_preview_of_item", true);
                        i.putExtra("is_preview_of_item_ready_to_delete", false);
                        i.putExtra("is_preview_of_item_ready_to_search", false);

                        startActivityForResult(i, requestCode);

                    }
                });

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayOptions(16);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(LayoutRes.custom_action_bar_main);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setElevation(0);

        View settingsView = ((AppCompatActivity)getActivity()).getSupportActionBar().getCustomView();

        // The custom view's parent must be a Toolbar; zeroing its insets and padding lets the bar
        // span the full width.
        Toolbar parent = (Toolbar) settingsView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);


        TextView title = settingsView.findViewById(ResourceIds.txt_action_title);
        title.setText(StringResourceIds.title_items);

        View btSettings = settingsView.findViewById(ResourceIds.btn_settings);

        btSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (SystemClock.elapsedRealtime() - lastClickTime < 600){
                    if (SystemClock.elapsedRealtime() > lastClickTime){
                        return;
                    }
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // go to settings activity
                Intent i = new Intent(requireContext(), ActivitySettings.class);

                getActivity().startActivityForResult(i, ActivitySettings.defaultRequestCode);
            }
        });

        searchEdit = settingsView.findViewById(ResourceIds.edit_search);

        searchContainer = settingsView.findViewById(ResourceIds.search_edit_container);

        // Tapping anywhere in the search box focuses the field and shows the keyboard.
        searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.requestFocus();
                showSoftInput(searchEdit);
            }
        });


        View searchButton = settingsView.findViewById(ResourceIds.btn_search);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text runs the watcher, so opening search starts from the full list.
                searchContainer.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                searchEdit.setText("");
                showSoftInput(searchEdit);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {


            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Each text change re-queries, replacing the observed LiveData each time.
                searchItems(s + "");
            }

            public void afterTextChanged(Editable s) {
            }
        });

        View closeButton = settingsView.findViewById(ResourceIds.btn_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Hidden before the reset search, so later emissions with no rows show the default
                // placeholders, not the search ones.
                searchContainer.setVisibility(View.GONE);

                hideSoftInput();

                searchItems("");

            }
        });



        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the settings result is handled: when it carries the close-main extra set to true,
        // the host activity finishes.
        if (requestCode == ActivitySettings.defaultRequestCode){
            if (data != null && data.hasExtra(ActivitySettings.closeMainTooKey)){

                if (data.getExtras().getBoolean(ActivitySettings.closeMainTooKey)){
                    getActivity().finish();
                }

            }
        }

    }

    @Override
    public void onChoiceSelected(DialogEvents selectedEvent) {
        // Only YES records in preferences that items changed and hides the pending item; any
        // answer closes the dialog.
        if (selectedEvent == DialogEvents.YES){

            AppPreferences.setWasChangedItems(requireContext(), true);

            viewModel.hideItems(pendingDeleteId);
        }

        if (optionsDialog != null){
            optionsDialog.dismiss();
        }
    }

    /**
     * Latest dialog shown, kept so onChoiceSelected can dismiss it.
     */
    ActionSheetDialog optionsDialog;

    public void showOptionsDialog(){
        ArrayList<DialogEvents> arrayList = DialogEvents.getYesEvents();

        ChoiceAdapter choiceAdapter = new ChoiceAdapter(requireContext(), arrayList, this);

        optionsDialog = new ActionSheetDialog(getActivity(), choiceAdapter);

        optionsDialog.show();
        // Touching outside does not close the dialog, so it ends only through a choice.
        optionsDialog.setCanceledOnTouchOutside(false);

    }
}
