/*
 * Lists estimates in a paged RecyclerView fed by EstimatesAllModel, and lets the user open,
 * create, delete, duplicate or share them. onCreateView builds the adapter and starts an
 * unfiltered load, and search swaps in a filtered LiveData. Each emitted PagedList is applied
 * after a short delay, which also switches between a plain empty-state and a search empty-state.
 * Opening an estimate sets awaitingResults so the next list emission can be skipped when nothing
 * was edited. The options sheet stores the chosen id in selectedEstimateId, and onAction later
 * reads it for delete and duplicate.
 */
package com.cyvitia.zintego.ui.estimates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.zintego.ActivityAddEstimate;
import com.cyvitia.zintego.ActivityShare;
import com.cyvitia.zintego.MainActivity;
import com.cyvitia.zintego.ZintegoApplication;
import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;
import com.cyvitia.zintego.helpers.DialogEvents;

import java.util.ArrayList;

import unnamed.AppPreferences;
import unnamed.ActionSheetDialog;
import unnamed.BaseFragment;
import unnamed.ConfirmDialog;
import unnamed.DocumentDuplicator;
import unnamed.LayoutRes;
import androidx.paging.PagedList;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.ResultListener;
import unnamed.InvoiceActionMenu;
import unnamed.StringResourceIds;
import unnamed.ViewModelFactory;

public class EstimatesAllFragment extends BaseFragment implements InvoiceActionMenu.ActionListener {

    private EstimatesAllModel viewModel;
    /**
     * Id of the estimate whose options sheet was last opened; delete and duplicate in onAction act
     * on it only when it is greater than zero.
     */
    long selectedEstimateId;
    /**
     * Sheet opened by showOptionsDialog; onAction dismisses it after handling any event.
     */
    ActionSheetDialog dialog;

    /**
     * Current query result, kept so its observers can be removed before a new query or when the
     * view is destroyed.
     */
    private LiveData allEstimatesData;

    public static EstimatesAllFragment newInstance() {
        return new EstimatesAllFragment();
    }

    private RecyclerView recyclerView;
    private EstimatesAdapter adapter;
    private View sectionLabel;
    private View sectionLabelSearch;
    private View imageView;
    private View imageViewSearch;

    /**
     * Shared by both list click handlers and the add button, so a tap on any of them suppresses
     * taps on the others within the debounce window.
     */
    private long lastClickTime = 0;
    /**
     * Set when an existing estimate is opened for editing, and read by the next list update in
     * loadEstimates.
     */
    private boolean awaitingResults = false;

    /**
     * The filter arrives already wrapped in % by its callers, so "%" alone loads every estimate.
     * Each call replaces allEstimatesData, so observers on the previous LiveData must be removed
     * first, as search and onDestroyView do.
     */
    private void loadEstimates(final String filter) {
        allEstimatesData = viewModel.getAllEstimates(filter);

        // Observe the LiveData returned by getAllEstimates; each change refreshes the list
        // shortly afterwards, as long as the activity is still alive.

        allEstimatesData.observe(this.getActivity (), new ResultListener() {

            public void handleResult(final PagedList outstandingResult) {
                // Applies the update 100 ms later on the main thread; the activity checks inside
                // the runnable cover the screen being closed during that delay.
                new android.os.Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity () == null) return;
                                if (getActivity ().isFinishing() || getActivity ().isDestroyed()) return;
                                if (awaitingResults) {
                                    // After opening an estimate, skip one update unless it was changed
                                    if (!AppPreferences.isInvoiceOrEstimateChanged(f2())) {
                                        // The flag is cleared only when an update is skipped; if
                                        // the estimate was changed, it stays set and the same
                                        // check runs again on the next update.
                                        awaitingResults = false;
                                        return;
                                    }
                                }
                                adapter.submitList(null);
                                adapter.submitList(outstandingResult);
                                adapter.notifyDataSetChanged();

                                // With results, both empty-state views are hidden and the list is
                                // scrolled back to the top.
                                if (outstandingResult.size() > 0) {

                                    recyclerView.scrollTo(0, 0);
                                    recyclerView.scrollToPosition(0);
                                    sectionLabel.setVisibility(View.GONE);
                                    imageView.setVisibility(View.GONE);
                                    sectionLabelSearch.setVisibility(View.GONE);
                                    imageViewSearch.setVisibility(View.GONE);
                                } else {
                                    // Length tells a real search from the default load: "%" has
                                    // length 1, and search("") gives "%%" with length 2, so both
                                    // show the plain empty-state, while search("a") gives "%a%"
                                    // with length 3 and shows the search empty-state.
                                    if (filter.length() > 2) {
                                        sectionLabelSearch.setVisibility(View.VISIBLE);
                                        imageViewSearch.setVisibility(View.VISIBLE);
                                        sectionLabel.setVisibility(View.GONE);
                                        imageView.setVisibility(View.GONE);
                                    } else {
                                        sectionLabelSearch.setVisibility(View.GONE);
                                        imageViewSearch.setVisibility(View.GONE);
                                        sectionLabel.setVisibility(View.VISIBLE);
                                        imageView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }, 100);
            }

            @Override
            public void onChanged(Object o) {
                handleResult((PagedList) o);
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_estimates_all, container, false);
        ViewModelFactory factory = ViewModelFactory.getInstance(getActivity ());
        // A factory is needed because EstimatesAllModel has no no-argument constructor; the
        // ViewModel is scoped to this fragment.
        viewModel = new ViewModelProvider(this, factory)
                .get(EstimatesAllModel.class);

        recyclerView = view.findViewById(ResourceIds.recycler_view);
        sectionLabel = view.findViewById(ResourceIds.section_label);
        imageView = view.findViewById(ResourceIds.imageView);
        sectionLabelSearch = view.findViewById(ResourceIds.section_label_search);
        imageViewSearch = view.findViewById(ResourceIds.imageView_search);

        // The first listener opens an estimate in the editor; the second opens the options sheet
        // for it.
        adapter = new EstimatesAdapter(new EstimatesAdapter.OnEstimateClickListener() {
            @Override
            public void onEstimateClick(long estimate_id) {
                long elapsed = SystemClock.elapsedRealtime() - lastClickTime;
                // Taps within 600 ms of the last recorded tap are ignored; the second test lets a
                // tap through whenever the clock is not past the stored time.
                if (elapsed < 600 && SystemClock.elapsedRealtime() > lastClickTime) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The changed flag is reset before opening, so the list update after the editor
                // closes is skipped unless the flag is set again meanwhile.
                AppPreferences.setWasInvoiceOrEstimateChanged(f2(), false);
                // Only a positive id that still loads from the repository opens the editor;
                // otherwise the tap does nothing beyond resetting the flag.
                if (estimate_id > 0) {
                    EstimateDataRepository repository = EstimateDataRepository.getInstance(requireContext());
                    EstimateEntity entity = repository.loadEstimateById(estimate_id);
                    if (entity != null) {
                        awaitingResults = true;
                        Intent i = new Intent(getActivity (), ActivityAddEstimate.class);
                        i.putExtra("invoice_id_to_start_with", estimate_id);
                        // Request code 5001 routes the editor's result to onActivityResult here.
                        startActivityForResult(i, 5001);
                    }
                }
            }
        },new EstimatesAdapter.OnEstimateClickListener() {
            @Override
            public void onEstimateClick(long position) {
                long elapsed = SystemClock.elapsedRealtime() - lastClickTime;
                if (elapsed < 600 && SystemClock.elapsedRealtime() > lastClickTime) {
                    return;
                }
                
                lastClickTime = SystemClock.elapsedRealtime();

                // The value is handed to showOptionsDialog, which uses it as an estimate id.
                showOptionsDialog(position);
            }
        });

        recyclerView.setAdapter(adapter);

        try {
            onEmptyResults();
        } catch (Exception e) {
            final EstimatesAllFragment fragment = this;
            new android.os.Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            fragment.onEmptyResults();
                        }
                    }, 200);
        }

        // Starts the unfiltered load each time the view is created. The observer is owned by the
        // activity, which is why onDestroyView removes it.
        loadEstimates("%");
        return view;
    }

    @Override
    public void onDestroyView() {
        // Observers were registered with the activity as owner, so without this they would keep
        // firing after this view is gone and update a destroyed RecyclerView.
        if (allEstimatesData != null) {
            allEstimatesData.removeObservers(getActivity ());
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The add button belongs to the activity layout, so it is looked up there once the
        // activity exists.
        ImageView fab = (ImageView) getActivity ().findViewById(ResourceIds.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long elapsed = SystemClock.elapsedRealtime() - lastClickTime;
                // This handler debounces with 500 ms rather than 600 ms, but it shares
                // lastClickTime with the list handlers.
                if (elapsed < 500 && SystemClock.elapsedRealtime() > lastClickTime) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // If either purchase check returns true, no estimate is created.
                if (ZintegoApplication.ensurePurchaseDialog(getActivity ())) return;

                if (ZintegoApplication.showPurchaseScreen(getActivity (), false)) return;

                Intent i = new Intent(getActivity (), ActivityAddEstimate.class);
                // MainActivity creates the estimate record before the editor opens, and the new id
                // is passed as the starting estimate.
                long id = ((MainActivity) getActivity ()).createEstimate();
                i.putExtra("invoice_id_to_start_with", id);
                startActivityForResult(i, 5001);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // Only an OK result for request 5001 is handled, and MainActivity then opens the returned
        // invoice. A null intent or null extras throws inside the try and is only printed. A
        // missing key reads as 0.
        if (resultCode == Activity.RESULT_OK && requestCode == 5001) {

            try {
                long invoice_id = dataIntent.getExtras().getLong("invoice_id_from_estimate");
                ((MainActivity)getActivity ()).openInvoice(invoice_id);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For example, "abc" becomes "%abc%", which matches the text anywhere, and empty text becomes
     * "%%".
     */
    public void search(String text) {
        if (allEstimatesData != null) {
            allEstimatesData.removeObservers(getActivity ());
        }
        loadEstimates("%" + text + "%");
    }

    public void onEmptyResults() {

    }

    public void showOptionsDialog(long selectedId) {
        this.selectedEstimateId = selectedId;

        // The id is stored both for onAction and in AppPreferences as the actual estimate id. The
        // sheet title reads the estimate's number and prefix, so the estimate must exist, because
        // the loaded entity is dereferenced directly.
        AppPreferences.setActualEstimateId(f2(), selectedId);

        ArrayList items = DialogEvents.getDefaultActions();

        InvoiceActionMenu stringDialogAdapter = new InvoiceActionMenu(f2(), items, viewModel.loadEstimateById(selectedId).getNumber(), viewModel.loadEstimateById(selectedId).getFixPrefix(), this);

        dialog = new ActionSheetDialog(getActivity (), stringDialogAdapter);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onAction(DialogEvents type) {
        // Delete needs a positive selected id and asks for confirmation before removing anything.
        if (type == DialogEvents.DELETE && selectedEstimateId > 0) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity ());

            // The id is copied now, so the confirm callback removes the estimate that was selected
            // when the dialog opened even if selectedEstimateId changes later.
            final long estimate_id = selectedEstimateId;
            Window window = confirmDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Clearing FLAG_DIM_BEHIND keeps the screen behind the confirm dialog undimmed.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);

            confirmDialog.setOnNegativeListener(new ResultCallback2() {
                        @Override
                        public boolean onResult(String text) {

                            // Declining does nothing else.
                            return false;
                        }
                    });

            confirmDialog.setOnPositiveListener(new ResultCallback2() {
                        @Override
                        public boolean onResult(String text) {
                            EstimateDataRepository repository = EstimateDataRepository.getInstance(f2());

                            EstimateEntity originalChecklist = repository.loadEstimateById(estimate_id);
                            AppPreferences.setWasChangedEstimate(f2(), true);
                            repository.remove(originalChecklist);
                            return false;
                        }
                    });


            confirmDialog.setTitleText(f2().getApplicationContext().getString(StringResourceIds.dialog_delete_title));
            confirmDialog.setMessageText(f2().getApplicationContext().getString(StringResourceIds.dialog_delete_text_estimate));
            confirmDialog.setPositiveText(f2().getApplicationContext().getString(StringResourceIds.dialog_yes));
            confirmDialog.setNegativeText(f2().getApplicationContext().getString(StringResourceIds.dialog_no));
            confirmDialog.show();

            confirmDialog.setCanceledOnTouchOutside(false);
        }

        if (type == DialogEvents.DUPLICATE) {

            // If either purchase check returns true, nothing is duplicated.
            if (ZintegoApplication.ensurePurchaseDialog(f2())) {
            }
            else if (ZintegoApplication.showPurchaseScreen(getActivity(), false)) {
            } else {

                if (selectedEstimateId > 0) {
                    final long estimate_id = selectedEstimateId;
                    EstimateDataRepository repository = EstimateDataRepository.getInstance(f2());

                    // DocumentDuplicator builds the copy from the stored estimate, and it is
                    // inserted as a new row; the returned id is saved as the last inserted
                    // estimate id.
                    EstimateEntity originalInvoice = DocumentDuplicator.cloneEstimate(repository.loadEstimateById(estimate_id), f2());
                    AppPreferences.setWasChangedEstimate(f2(), true);
                    long id = repository.insert(originalInvoice);
                    AppPreferences.setLastInsertedEstimateId(f2(), id);
                }
            }
        }

        if (type == DialogEvents.SHARE) {

            if (ZintegoApplication.ensurePurchaseDialog(f2())) {
            }
            else {
                // No estimate id goes into the intent; showOptionsDialog already stored it with
                // setActualEstimateId.
                Intent shareIntent = new Intent(f2(), ActivityShare.class);
                shareIntent.putExtra("started_from_invoice_or_estimate", false);
                startActivity(shareIntent);
            }
        }

        // The sheet is dismissed after every event; for delete, the confirm dialog stays open on
        // its own.
        if (dialog != null) dialog.dismiss();
    }
}
