/*
 * Shows a paged list of outstanding estimates and switches between the list, an empty-state label
 * and image, and a no-search-results label and image. onCreateView sets up the view model and
 * adapter and starts observing with the pattern "%", and search replaces that observer with a
 * "%term%" pattern. Row taps open the estimate editor with request code 5001, and the adapter's
 * second listener opens an action sheet whose choices come back through onAction. The shared
 * lastClickTime throttles taps across rows, menu and the floating button, and awaitingEstimate
 * lets the list skip a refresh after the editor closes.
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

import unnamed.ActionSheetDialog;
import unnamed.InvoiceActionMenu;
import unnamed.AppPreferences;
import unnamed.BaseFragment;
import unnamed.ConfirmDialog;
import unnamed.DocumentDuplicator;
import unnamed.LayoutRes;
import androidx.paging.PagedList;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.ResultListener;
import unnamed.StringResourceIds;
import unnamed.ViewModelFactory;

public class EstimatesOutstandingFragment extends BaseFragment implements InvoiceActionMenu.ActionListener {
    private EstimatesAdapter adapter;
    private EstimatesOutstandingModel viewModel;
    private RecyclerView recyclerView;
    private View sectionLabel;
    private View imageView;
    private View sectionLabelSearch;
    private View imageViewSearch;
    /**
     * Set by showEstimateMenu and read by onAction; while it is 0, delete and duplicate do nothing
     * because of their "> 0" guards.
     */
    long selectedEstimateId;
    ActionSheetDialog optionsDialog;
    /**
     * Kept so search and onDestroyView can remove the current observers before another query is
     * observed; otherwise older queries would keep refilling the adapter.
     */
    private LiveData outstandingEstimates;
    /**
     * Set when a row opens the editor; the observer clears it the first time a delivery arrives
     * while the changed flag is false, and skips that delivery.
     */
    private boolean awaitingEstimate = false;
    /**
     * Shared by the row, menu and floating-button handlers, so a tap on one is also ignored for a
     * short time after a tap on another.
     */
    private long lastClickTime = 0;

    public static EstimatesOutstandingFragment newInstance() {
        return new EstimatesOutstandingFragment();
    }

    /**
     * The pattern also picks the empty state: "%" has length 1 and shows the normal empty views,
     * while "%a%" has length 3 and shows the search-empty views.
     */
    private void observeEstimates(String searchParam) {
        outstandingEstimates = viewModel.getAllOutstandingEstimates(searchParam);
        // The host activity is the lifecycle owner, not the fragment's view, so the observer
        // outlives the view unless it is removed as onDestroyView does.
        outstandingEstimates.observe(getHostActivity(), new ResultListener() {
            public void handleResult(PagedList result) {
                // The update runs 100 ms later on the main thread, and the activity may finish in
                // that time, so its state is checked again inside run.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getHostActivity() == null) {
                            return;
                        }

                        if (getHostActivity().isFinishing() || getHostActivity().isDestroyed()) {
                            return;
                        }
                        // after returning from the editor, skip one refresh if nothing was changed
                        if (awaitingEstimate) {
                            // If the editor changed nothing, this delivery is skipped and the
                            // current list stays. If something changed, awaitingEstimate stays
                            // true and the list refreshes.
                            if (!AppPreferences.isInvoiceOrEstimateChanged(getAppContext())) {
                                awaitingEstimate = false;
                            } else {
                                // Submitting null first drops the previous list, so the result is
                                // always shown even if it is the same PagedList instance, which
                                // the adapter would otherwise ignore.
                                adapter.submitList(null);
                                adapter.submitList(result);
                                adapter.notifyDataSetChanged();

                                if (result.size() > 0) {
                                    // Both calls bring the list back to the first row so new
                                    // results are shown from the top.
                                    recyclerView.scrollTo(0, 0);
                                    recyclerView.scrollToPosition(0);
                                    sectionLabel.setVisibility(View.GONE);
                                    imageView.setVisibility(View.GONE);
                                    sectionLabelSearch.setVisibility(View.GONE);
                                    imageViewSearch.setVisibility(View.GONE);
                                } else if (searchParam.length() > 2) {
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
                        } else {
                            // Same refresh as above, used whenever no editor return is pending.
                            adapter.submitList(null);
                            adapter.submitList(result);
                            adapter.notifyDataSetChanged();

                            if (result.size() > 0) {
                                recyclerView.scrollTo(0, 0);
                                recyclerView.scrollToPosition(0);
                                sectionLabel.setVisibility(View.GONE);
                                imageView.setVisibility(View.GONE);
                                sectionLabelSearch.setVisibility(View.GONE);
                                imageViewSearch.setVisibility(View.GONE);
                            } else if (searchParam.length() > 2) {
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
            public void onChanged(Object value) {
                handleResult((PagedList) value);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment add items to the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_estimates_outstanding, container, false);

        // The factory is needed because EstimatesOutstandingModel takes a repository in its
        // constructor. Passing this as the owner scopes the model to this fragment.
        ViewModelFactory factory = ViewModelFactory.getInstance(getHostActivity());
        viewModel = new ViewModelProvider(this, factory).get(EstimatesOutstandingModel.class);

        recyclerView = view.findViewById(ResourceIds.recycler_view);
        sectionLabel = view.findViewById(ResourceIds.section_label);
        imageView = view.findViewById(ResourceIds.imageView);
        sectionLabelSearch = view.findViewById(ResourceIds.section_label_search);
        imageViewSearch = view.findViewById(ResourceIds.imageView_search);
        // The first listener opens the editor for a row and the second opens the action menu for
        // it.
        adapter = new EstimatesAdapter(new EstimatesAdapter.OnEstimateClickListener() {
            @Override
            public void onEstimateClick(long estimateId) {
                // A tap returns early when it comes less than 600 ms after lastClickTime and the
                // clock is ahead of it. For example, with lastClickTime at 10000, a tap at 10400
                // is ignored and a tap at 10700 goes through. The inner check lets a tap through
                // if lastClickTime is not behind the clock.
                if (SystemClock.elapsedRealtime() - lastClickTime < 600){
                    if (SystemClock.elapsedRealtime() > lastClickTime) {
                        return;
                    }
                }
                lastClickTime = SystemClock.elapsedRealtime();

                AppPreferences.setWasInvoiceOrEstimateChanged(getAppContext(), false);

                // The editor opens only when the id is positive and the estimate still loads;
                // otherwise the tap does nothing, though it still starts the tap delay.
                if (estimateId > 0) {
                    // The estimate is loaded only to check that it still exists; only its id goes
                    // to the editor.
                    EstimateEntity estimate = EstimateDataRepository.getInstance(getBaseContext()).loadEstimateById(estimateId);
                    if (estimate != null) {
                        // Set before launching so the first list delivery after the editor returns
                        // can be skipped if nothing changed.
                        awaitingEstimate = true;
                        Intent intent = new Intent(getHostActivity(), ActivityAddEstimate.class);
                        intent.putExtra("invoice_id_to_start_with", estimateId);
                        // onActivityResult matches this request code, and the floating button uses
                        // the same one.
                        startActivityForResult(intent, 5001);
                    }
                }
            }
        }, new EstimatesAdapter.OnEstimateClickListener() {
            @Override
            public void onEstimateClick(long estimateId) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 600){
                    if (SystemClock.elapsedRealtime() > lastClickTime) {
                        return;
                    }
                }
                lastClickTime = SystemClock.elapsedRealtime();

                showEstimateMenu(estimateId);
            }
        });
        recyclerView.setAdapter(adapter);

        // If init throws, it runs once more after 200 ms on the main thread, and that second call
        // is not inside a try.
        try {
            init();
        } catch (Exception exception) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            }, 200);
        }

        // "%" matches every outstanding estimate, and its length of 1 means an empty result shows
        // the normal empty state.
        observeEstimates("%");

        return view;
    }

    @Override
    public void onDestroyView() {
        // The observers were attached with the activity as owner, so they must be removed here or
        // they would keep updating views of a destroyed layout.
        if (outstandingEstimates != null) {
            outstandingEstimates.removeObservers(getHostActivity());
        }
        super.onDestroyView();
    }

    /**
     * Handles the action sheet's choice for selectedEstimateId; after any branch, including ones
     * skipped by a guard, the sheet is dismissed at the end.
     */
    @Override
    public void onAction(DialogEvents action) {
        if (action == DialogEvents.DELETE) {
            if (selectedEstimateId > 0) {
                // Copied into a local so the confirm callback deletes the estimate chosen now,
                // even if selectedEstimateId changes before the user confirms.
                long estimateId = selectedEstimateId;
                ConfirmDialog confirmDialog = new ConfirmDialog(getHostActivity());
                Window window = confirmDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                // Clears the dim-behind flag so the screen behind the confirm dialog is not
                // darkened.
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);

                confirmDialog.setNegativeCallback(new ResultCallback2() {
                    @Override
                    public boolean onResult(String text) {
                        return false;
                    }
                });

                confirmDialog.setPositiveCallback(new ResultCallback2() {
                    @Override
                    public boolean onResult(String text) {
                        EstimateDataRepository estimateDataRepository = EstimateDataRepository.getInstance(getAppContext());
                        EstimateEntity estimate = estimateDataRepository.loadEstimateById(estimateId);
                        AppPreferences.setWasChangedEstimate(getAppContext(), true);
                        estimateDataRepository.remove(estimate);
                        return false;
                    }
                });

                confirmDialog.setTitleText(getAppContext().getApplicationContext().getString(StringResourceIds.dialog_delete_title));
                confirmDialog.setMessage(getAppContext().getApplicationContext().getString(StringResourceIds.dialog_delete_text_estimate));
                confirmDialog.setPositiveText(getAppContext().getApplicationContext().getString(StringResourceIds.dialog_yes));
                confirmDialog.setNegativeText(getAppContext().getApplicationContext().getString(StringResourceIds.dialog_no));
                confirmDialog.show();
                // Only the two buttons can close the dialog; a touch outside it does nothing.
                confirmDialog.setCanceledOnTouchOutside(false);
            }
        }
        if (action == DialogEvents.DUPLICATE) {
            if (selectedEstimateId > 0) {
                // Duplication goes ahead only when both purchase checks return false; if either
                // returns true, nothing is copied.
                if (!ZintegoApplication.ensurePurchaseDialog(getAppContext())) {
                    if (ZintegoApplication.showPurchaseScreen(getHostActivity(), false) == false) {
                        EstimateDataRepository estimateDataRepository = EstimateDataRepository.getInstance(getAppContext());
                        EstimateEntity estimate = estimateDataRepository.loadEstimateById(selectedEstimateId);
                        EstimateEntity duplicate = DocumentDuplicator.cloneEstimate(estimate, getAppContext());
                        AppPreferences.setWasChangedEstimate(getAppContext(), true);
                        // insert returns the new row's id, which is stored as the last inserted
                        // estimate.
                        long estimateId = estimateDataRepository.insert(duplicate);
                        AppPreferences.setLastInsertedEstimateId(getAppContext(), estimateId);
                    }
                }
            }
        }
        if (action == DialogEvents.SHARE) {
            if (!ZintegoApplication.ensurePurchaseDialog(getAppContext())) {
                Intent intent = new Intent(getAppContext(), ActivityShare.class);
                // No estimate id goes into the intent; showEstimateMenu has already stored the
                // chosen id with setActualEstimateId.
                intent.putExtra("started_from_invoice_or_estimate", false);
                launchActivity(intent);
            }
        }
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
    }

    /**
     * Builds the action sheet from the default actions plus the estimate's number and prefix, and
     * passes this fragment as the listener so the chosen action reaches onAction.
     */
    public void showEstimateMenu(final long estimateId) {
        selectedEstimateId = estimateId;
        AppPreferences.setActualEstimateId(getHostActivity(), estimateId);

        ArrayList<DialogEvents> installationActions = DialogEvents.getDefaultActions();
        InvoiceActionMenu items = new InvoiceActionMenu(getAppContext(), installationActions, viewModel.loadEstimateById(estimateId).getNumber(), viewModel.loadEstimateById(estimateId).getFixPrefix(), this);
        optionsDialog = new ActionSheetDialog(
                getHostActivity(),
                items);
        optionsDialog.show();
        // The sheet closes only through onAction, because a touch outside it does nothing.
        optionsDialog.setCanceledOnTouchOutside(false);
    }

    public void init() {}

    /**
     * The term is wrapped in "%" on both sides. For example, "acme" becomes "%acme%" (length 6),
     * so an empty result shows the search-empty views, while an empty term gives "%%" (length 2)
     * and shows the normal empty state.
     */
    public void search(String searchParam) {
        if (outstandingEstimates != null) {
            outstandingEstimates.removeObservers(getHostActivity());
        }
        observeEstimates("%" + searchParam + "%");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The floating button is in the host activity's layout, so it is looked up only once the
        // activity exists.
        ImageView fab = getHostActivity().findViewById(ResourceIds.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses a 500 ms window, shorter than the rows' 600 ms, with the same clock check.
                if (SystemClock.elapsedRealtime() - lastClickTime < 500){
                    if (SystemClock.elapsedRealtime() > lastClickTime) {
                        return;
                    }
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if (ZintegoApplication.ensurePurchaseDialog(getHostActivity())) {
                    return;
                }
                if (ZintegoApplication.showPurchaseScreen(getHostActivity(), false)) {
                    return;
                }

                Intent intent = new Intent(getHostActivity(), ActivityAddEstimate.class);
                // The host must be MainActivity for this cast, and it creates the new estimate
                // whose id goes to the editor. awaitingEstimate is not set here, so the list
                // always refreshes after a new estimate.
                intent.putExtra("invoice_id_to_start_with", ((MainActivity)getHostActivity()).createEstimate());
                startActivityForResult(intent, 5001);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // result from the estimate editor with result code ok
        if (resultCode == Activity.RESULT_OK && requestCode == 5001) {
            // If the result intent or its extras are null, or the host is not MainActivity, the
            // exception is printed and nothing opens; a missing key makes getLong return 0.
            try {
                ((MainActivity)getHostActivity()).openInvoice(intent.getExtras().getLong("invoice_id_from_estimate"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
