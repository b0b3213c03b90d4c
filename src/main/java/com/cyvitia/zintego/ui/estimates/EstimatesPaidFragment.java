/*
 * Shows the paid estimates in a paged list and handles taps on them. onCreateView wires the
 * adapter and starts loading with the match-all filter. loadEstimates observes the repository's
 * LiveData and, after a short delay, swaps the list into the adapter and switches between the
 * list, the plain empty state and the search empty state. A tap opens the estimate for editing, a
 * long press opens an action menu whose choices come back through onAction, and the floating
 * button creates a new estimate. All three tap handlers share lastClickTime to drop repeated taps,
 * and waitingForSearch links opening an estimate to skipping the next list update.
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
import unnamed.AppPreferences;
import unnamed.BaseFragment;
import unnamed.ConfirmDialog;
import unnamed.DocumentDuplicator;
import unnamed.InvoiceActionMenu;
import unnamed.LayoutRes;
import androidx.paging.PagedList;
import unnamed.ResourceIds;
import unnamed.ResultCallback2;
import unnamed.ResultListener;
import unnamed.StringResourceIds;
import unnamed.ViewModelFactory;

public class EstimatesPaidFragment extends BaseFragment implements InvoiceActionMenu.ActionListener {

    /**
     * Elapsed realtime of the last accepted tap, shared by the row, long-press and floating-button
     * handlers.
     */
    private long lastClickTime = 0;

    private EstimatesPaidModel viewModel;
    private EstimatesAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyImage;
    private View sectionLabel;
    private View searchEmptyImage;
    private View searchSectionLabel;
    private LiveData allEstimates;
    /**
     * Set when an estimate is opened. While it is set, the next list update is skipped if the
     * changed flag in AppPreferences is not raised, and the flag is cleared at that point.
     */
    private boolean waitingForSearch;
    /**
     * Id of the estimate the action menu was opened for. onAction only deletes or duplicates when
     * it is above 0.
     */
    long selectedEstimateId;

    /**
     * Kept so onAction can dismiss the action sheet after handling a choice.
     */
    ActionSheetDialog dialog;

    public EstimatesPaidFragment() {
        // Required empty public constructor
    }

    public static EstimatesPaidFragment newInstance() {
        EstimatesPaidFragment fragment = new EstimatesPaidFragment();
        return fragment;
    }

    /**
     * Observes with the activity as lifecycle owner, so the observer outlives this fragment's view
     * unless it is removed, which searchEstimates and onDestroyView do.
     */
    private void loadEstimates(String filter) {
        allEstimates = this.viewModel.getAllPaidEstimates(filter);
        final String filterFinal = filter;
        allEstimates.observe(this.getActivity(), new ResultListener<PagedList>() {
                    @Override
                    public void onChanged(final PagedList contacts) {
                        // Applies the update 100 ms later on the main thread. By then the activity
                        // may be gone, so the update returns early if the activity is null,
                        // finishing or destroyed.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                        {
                            @Override
                            public void run() {
                                if (getActivity() == null) return;
                                if (getActivity().isFinishing() || getActivity().isDestroyed()) return;

                                // Skips one update after returning from an opened estimate when
                                // nothing was marked changed, so the list keeps its state. Any
                                // later update is applied.
                                if (waitingForSearch && !AppPreferences.isInvoiceOrEstimateChanged(requireContext()))
                                {
                                    waitingForSearch = false;
                                }else {


                                    // Submitting null first drops the current list, so the new one
                                    // replaces it wholesale instead of being diffed against it.
                                    adapter.submitList(null);
                                    adapter.submitList(contacts);
                                    adapter.notifyDataSetChanged();

                                    // Non-empty results scroll back to the top and hide both empty
                                    // states.
                                    if (contacts.size() > 0) {
                                        recyclerView.scrollTo(0, 0);
                                        recyclerView.scrollToPosition(0);
                                        sectionLabel.setVisibility(View.GONE);
                                        emptyImage.setVisibility(View.GONE);
                                        searchSectionLabel.setVisibility(View.GONE);
                                        searchEmptyImage.setVisibility(View.GONE);
                                    } else {
                                        // The filter length tells a search from the initial load.
                                        // "%" has length 1 and shows the plain empty state, while
                                        // "%ab%" has length 4 and shows the search empty state. An
                                        // empty search gives "%%", length 2, and also shows the
                                        // plain one.
                                        if (filterFinal.length() > 2) {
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
                                }
                            }
                        }, 100);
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
        View view = inflater.inflate(
                LayoutRes.fragment_estimates_paid, container, false);

        ViewModelFactory factory = ViewModelFactory.getInstance(getActivity());
        viewModel = new ViewModelProvider(this, factory).get(EstimatesPaidModel.class);

        recyclerView = view.findViewById(ResourceIds.recycler_view);
        sectionLabel = view.findViewById(ResourceIds.section_label);
        emptyImage = view.findViewById(ResourceIds.imageView);
        searchSectionLabel = view.findViewById(ResourceIds.section_label_search);
        searchEmptyImage = view.findViewById(ResourceIds.imageView_search);


        // Row tap handler. It drops a tap within 600 ms of the last accepted one: last at 10000
        // and now 10400 gives 400, so the tap is dropped. Otherwise it sets waitingForSearch and
        // clears the changed flag before opening the estimate with request code 5001, so the next
        // list update can tell whether anything was edited.
        adapter = new EstimatesAdapter((long id) -> {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    waitingForSearch = true;
                    AppPreferences.setWasInvoiceOrEstimateChanged(requireContext(), false);
                    // Only positive ids are looked up, and the editor starts only if the
                    // repository still returns the estimate.
                    if (id > 0) {
                        EstimateEntity estimate = EstimateDataRepository.getInstance(getContext()).loadEstimateById(id);

                        if (estimate != null) {
                            Intent intent = new Intent(EstimatesPaidFragment.this.getActivity(), ActivityAddEstimate.class);
                            intent.putExtra("invoice_id_to_start_with", id);
                            startActivityForResult(intent, 5001);
                        }
                    }

                },
                (long id) -> {
                    // The long press uses the same 600 ms window and the same lastClickTime, so a
                    // tap followed quickly by a long press counts as a repeat.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 600 && SystemClock.elapsedRealtime() > lastClickTime) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    showEstimateMenu(id);
                });
        recyclerView.setAdapter(adapter);
        // If the first retryLoad throws, it is tried once more 200 ms later on the main thread.
        try{
            retryLoad();
        }catch (Exception e){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    retryLoad();
                }
            }, 200);
        }
        // The initial load uses the bare wildcard, whose length of 1 selects the plain empty state
        // when nothing is found.
        loadEstimates("%");
        return view;
    }

    public void retryLoad() {
    }

    /**
     * Removes the observer of the previous query before starting a new one, so only the latest
     * results reach the adapter. Clearing waitingForSearch keeps an earlier tap from causing this
     * result to be skipped.
     */
    public void searchEstimates(String filter) {
        if (allEstimates != null) {
            allEstimates.removeObservers(this.getActivity());
        }
        waitingForSearch = false;
        loadEstimates("%" + filter + "%");
    }

    @Override
    public void onDestroyView() {
        // Observers are bound to the activity, not to this view, so they are removed here to stop
        // updates reaching views that no longer exist.
        if (allEstimates != null) {
            allEstimates.removeObservers(this.getActivity());
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ImageView fab = getActivity().findViewById(ResourceIds.fab);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The floating button uses a shorter 500 ms window on the same lastClickTime.
                if (SystemClock.elapsedRealtime() - lastClickTime < 500 && SystemClock.elapsedRealtime() > lastClickTime) {
                    return;
                }

                try {
                    lastClickTime = SystemClock.elapsedRealtime();

                    // If either purchase check returns true, the handler stops here and no
                    // estimate is created.
                    if (ZintegoApplication.ensurePurchaseDialog(getActivity())) return;
                    if (ZintegoApplication.showPurchaseScreen(getActivity(), false)) return;

                    Intent intent = new Intent(getActivity(), ActivityAddEstimate.class);

                    // MainActivity creates the new estimate first, and its id goes to the editor
                    // under the same extra key used for existing estimates.
                    intent.putExtra("invoice_id_to_start_with", ((MainActivity) getActivity()).createEstimate());

                    startActivityForResult(intent, 5001);

                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the editor with request 5001 is handled. It opens the
        // invoice whose id the editor put in the result under invoice_id_from_estimate, and
        // missing data or extras end in the caught exception.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5001) {
                try {
                    ((MainActivity) getActivity()).openInvoice(data.getExtras().getLong("invoice_id_from_estimate"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAction(DialogEvents event) {
        if (event == DialogEvents.DELETE && selectedEstimateId > 0) {
            // The id is copied to a local, so the confirm callback deletes the estimate chosen now
            // even if selectedEstimateId changes before the user confirms.
            final long estimateId = selectedEstimateId;

            ConfirmDialog alertDialog = new ConfirmDialog(getActivity());

            // Don't dim the content behind the dialog.
            Window alertWindow = alertDialog.getWindow();
            WindowManager.LayoutParams wlp = alertWindow.getAttributes();
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            alertWindow.setAttributes(wlp);


            alertDialog.setNegativeCallback(new ResultCallback2() {
                @Override
                public boolean onResult(String result) {
                    return false;
                }
            });

            alertDialog.setPositiveCallback(new ResultCallback2() {
                @Override
                public boolean onResult(String result) {
                    EstimateDataRepository repository = EstimateDataRepository.getInstance(requireContext());

                    EstimateEntity estimate = repository.loadEstimateById(estimateId);

                    AppPreferences.setWasChangedEstimate(requireContext(), true);
                    repository.remove(estimate);

                    return false;
                }
            });
            alertDialog.setTitleText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_delete_title));
            alertDialog.setMessageText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_delete_text_estimate));
            alertDialog.setPositiveButtonText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_yes));
            alertDialog.setNegativeButtonText(requireContext().getApplicationContext().getString(StringResourceIds.dialog_no));

            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
        }
        // Duplicating runs only when neither purchase check intercepts. The copy made by
        // DocumentDuplicator is inserted, and its new id is saved as the last inserted estimate.
        if (event == DialogEvents.DUPLICATE && selectedEstimateId > 0) {
            if (!ZintegoApplication.ensurePurchaseDialog(requireContext())
                    && !ZintegoApplication.showPurchaseScreen(getActivity(), false)) {
                EstimateDataRepository repository = EstimateDataRepository.getInstance(requireContext());
                EstimateEntity note = DocumentDuplicator.cloneEstimate(repository.loadEstimateById(selectedEstimateId), requireContext());
                AppPreferences.setWasChangedEstimate(requireContext(), true);
                long newId = repository.insert(note);
                AppPreferences.setLastInsertedEstimateId(requireContext(), newId);
            }
        }
        // Sharing needs no selected id and checks only ensurePurchaseDialog. The share screen
        // receives false for started_from_invoice_or_estimate.
        if (event == DialogEvents.SHARE) {
            if (!ZintegoApplication.ensurePurchaseDialog(requireContext())) {
                Intent intent = new Intent(requireContext(), ActivityShare.class);
                intent.putExtra("started_from_invoice_or_estimate", false);
                startActivity(intent);
            }
        }

        // Runs after every event, including those handled above, so the action sheet closes after
        // any choice.
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Stores the id both in this fragment and in AppPreferences before building the menu. The menu
     * title uses the number and prefix of the estimate loaded through the view model.
     */
    public void showEstimateMenu(long id) {
        selectedEstimateId = id;

        AppPreferences.setActualEstimateId(getActivity(), selectedEstimateId);
        ArrayList menuItemList = DialogEvents.getDefaultActions();

        InvoiceActionMenu expandableMenu = new InvoiceActionMenu(requireContext(),
                menuItemList, viewModel.loadEstimateById(selectedEstimateId).getNumber(), viewModel.loadEstimateById(selectedEstimateId).getFixPrefix(), this);
        // Kept in dialog so onAction can dismiss it. Touching outside the sheet does not close it.
        dialog = new ActionSheetDialog(getActivity(), expandableMenu);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }
}
