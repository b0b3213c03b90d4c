/*
 * Renders an on-screen preview of the estimate being added by drawing the full document into a
 * bitmap and showing it as the background of a view inside the container. onCreate binds the view
 * model to the current estimate id and observes it. Each loaded estimate is stored, and a redraw
 * is then requested unless the hosting activity's sharing flag is set, in which case the flag is
 * cleared instead. onResume also posts a redraw after layout so the container size can be
 * measured. drawPreview estimates the page height from the content, renders it through PdfLayout
 * and appends the scaled view to linearLayout.
 */
package com.cyvitia.zintego.ui.estimates.add;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.cyvitia.zintego.ActivityAddEstimate;
import com.cyvitia.zintego.data.BusinessDataRepository;
import com.cyvitia.zintego.data.BusinessEntity;
import com.cyvitia.zintego.data.ClientDataRepository;
import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.DimenUtils;
import unnamed.LayoutRes;
import unnamed.PdfLayout;
import unnamed.ResourceIds;
import unnamed.ResultListener;

public class AddPreviewFragment extends Fragment {

    /**
     * Container width minus 16dp of padding; 0 means not yet measured, which onResume forces
     * before each post-layout redraw.
     */
    private int availableWidth;
    private int availableHeight;
    private EstimateEntity estimate;

    private View scrollView;

    private int renderCount;

    private AddPreviewModel viewModel;

    public static AddPreviewFragment newInstance() {
        return new AddPreviewFragment();
    }

    /**
     * Set by markNeedsRender and onResume and cleared on entry to drawPreview, so several queued
     * posts for one change produce a single render.
     */
    private boolean needsRender = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(AddPreviewModel.class);
        // The estimate id comes from preferences, so this fragment previews whichever estimate is
        // currently marked as actual rather than one passed in arguments.
        viewModel.setRepository(EstimateDataRepository.getInstance(requireContext()), AppPreferences.getActualEstimateId(requireContext()));
        observeEstimate();
    }

    private void observeEstimate() {
        viewModel.getEstimate().observe(this, new ResultListener() {
            public void onEstimateLoaded(EstimateEntity value) {
                estimate = value;
                // A sharing-triggered emission is consumed here: the flag is reset and nothing is
                // redrawn, so only a later emission re-renders.
                if (((ActivityAddEstimate)getActivity()).getSharingEnabled()){
                    ((ActivityAddEstimate)getActivity()).setSharingEnabled(false);
                } else {
                    markNeedsRender(value);
                }
            }

            @Override
            public void onChanged(Object value) {
                onEstimateLoaded((EstimateEntity) value);
            }
        });
    }

    private LinearLayout linearLayout;
    private View previewView;

    /**
     * Sets the flag and posts a drawPreview call to the container when its view exists.
     */
    private void markNeedsRender(EstimateEntity estimate) {
        needsRender = true;
        // Before onCreateView has run scrollView is null; the flag stays set and the post from
        // onResume performs the draw once the view exists.
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    drawPreview();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_estimates_preview, container, false);

        linearLayout = root.findViewById(ResourceIds.view_linear);
        // Both views must be found here because markNeedsRender, onResume and drawPreview all post
        // to or size against scrollView.
        scrollView = root.findViewById(ResourceIds.view_container);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        needsRender = true;
        // measure again once the container has been laid out
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                availableWidth = 0;
                availableHeight = 0;
                drawPreview();
            }
        });
    }

    private void drawPreview() {
        if (!needsRender) return;
        needsRender = false;

        if (estimate != null){

            // Measured only once per resume; scrollView has real dimensions only after layout,
            // which is why callers reach this through post.
            if (availableWidth == 0) {
                availableWidth = scrollView.getWidth() - (int) DimenUtils.dpToPx(16, requireContext());
                availableHeight = scrollView.getHeight() - (int) DimenUtils.dpToPx(8, requireContext());
            }

            if (previewView == null) previewView = new View(requireContext());

            BusinessDataRepository businessRepository = BusinessDataRepository.getInstance(requireContext());
            ClientDataRepository clientRepository = ClientDataRepository.getInstance(requireContext());
            BusinessEntity business = null;
            ClientEntity client = null;

            BusinessEntity[] businesses = businessRepository.loadAllBusinesses();

            // Nothing is drawn until at least one business exists; the first one is the default
            // sender.
            if (businesses.length > 0) {
                // The previous preview view is detached and replaced so repeated renders do not
                // stack copies in linearLayout.
                if (linearLayout != null && previewView != null) {
                    linearLayout.removeView(previewView);
                    previewView = new View(requireContext());
                }

                business = businesses[0];
                // The client from the repository is a fallback; a JSON snapshot stored on the
                // estimate replaces it below, and the same applies to the business.
                client = clientRepository.loadClientById(estimate.getClientID());

                // A parse failure leaves whatever was assigned before it, so a valid client
                // snapshot survives a broken business snapshot.
                try {

                    if (estimate.getClientString() != null && estimate.getClientString().length() > 0)
                        client = ClientEntity.getClientEntity(new JSONObject(estimate.getClientString()));

                    if (estimate.getBusinessString() != null && estimate.getBusinessString().length() > 0)
                        business = BusinessEntity.getBusinessEntity(new JSONObject(estimate.getBusinessString()), requireContext());

                } catch (Exception e) {

                }

                int pdfWidth = PdfLayout.pageWidth;
                int pdfHeight = 0;

                // estimate the height of the rendered document
                String itemsJson = estimate.getItemsList();
                JSONArray itemsArray;

                // Height is built up from fixed allowances per section. Business text over 700
                // characters in total adds 150, and a signature adds 180 here and 160 further
                // down.
                pdfHeight = 400; //base size
                if (business != null){
                    if (business.getEmail().length() + business.getCompanyName().length() + business.getDisplayedName().length() + business.getPhone1().length() + business.getPhone2().length() + business.getAddress1().length() + business.getAddress2().length() > 700)
                        pdfHeight += 150;
                }
                if (estimate.getSignatureImage() != null && estimate.getSignatureImage().length() > 10) pdfHeight += 180;
                if (estimate.getPaymentInstructionsBankTransfer().length() > 0) pdfHeight += 150;
                if (estimate.getPaymentInstructionsOther().length() > 0) pdfHeight += 150;
                if (estimate.getPaymentInstructionsPaypalEmail().length() > 0) pdfHeight += 150;
                if (estimate.getPaymentInstructionsCheckPayableTo().length() > 0) pdfHeight += 150;

                pdfHeight += 100;
                // Each non-empty client field adds 30, and the combined length adds 30 per
                // threshold crossed: a total of 250 characters crosses 120 and 200, adding 60.
                if (client != null){
                    if (client.getDisplayedName().length() > 0) pdfHeight += 30;
                    if (client.getDisplayedName().length() > 20) pdfHeight += 30;
                    if (client.getDescription().length() > 0) pdfHeight += 30;
                    if (client.getPhone1().length() > 0) pdfHeight += 30;
                    if (client.getPhone2().length() > 0) pdfHeight += 30;
                    if (client.getFax().length() > 0) pdfHeight += 30;
                    if (client.getAddress1().length() > 0) pdfHeight += 30;
                    if (client.getAddress2().length() > 0) pdfHeight += 30;
                    if (client.getAddress3().length() > 0) pdfHeight += 30;
                    if (client.getEmail().length() > 0) pdfHeight += 30;
                    if (client.getDisplayedName().length() + client.getPhone1().length() + client.getPhone2().length() + client.getFax().length()
                            + client.getAddress1().length() + client.getAddress2().length() + client.getAddress3().length() + client.getEmail().length() > 120) pdfHeight += 30;
                    if (client.getDisplayedName().length() + client.getPhone1().length() + client.getPhone2().length() + client.getFax().length()
                            + client.getAddress1().length() + client.getAddress2().length() + client.getAddress3().length() + client.getEmail().length() > 200) pdfHeight += 30;
                    if (client.getDisplayedName().length() + client.getPhone1().length() + client.getPhone2().length() + client.getFax().length()
                            + client.getAddress1().length() + client.getAddress2().length() + client.getAddress3().length() + client.getEmail().length() > 320) pdfHeight += 30;
                    if (client.getDisplayedName().length() + client.getPhone1().length() + client.getPhone2().length() + client.getFax().length()
                            + client.getAddress1().length() + client.getAddress2().length() + client.getAddress3().length() + client.getEmail().length() > 500) pdfHeight += 30;
                }

                pdfHeight += 440;

                // Items cost 60 each plus 20 each per average-length threshold crossed: 3 items in
                // 450 characters average 150, crossing 70 and 120, so 180 + 120 = 300. An empty
                // array "[]" makes the division throw ArithmeticException, which is caught, adding
                // nothing.
                if (itemsJson != null && itemsJson.length() > 1) {

                    try {
                        itemsArray = new JSONArray(itemsJson);
                        pdfHeight += itemsArray.length() * 60;
                        if (itemsJson.length() / itemsArray.length() > 70) pdfHeight += itemsArray.length() * 20;
                        if (itemsJson.length() / itemsArray.length() > 120) pdfHeight += itemsArray.length() * 20;
                        if (itemsJson.length() / itemsArray.length() > 220) pdfHeight += itemsArray.length() * 20;
                        if (itemsJson.length() / itemsArray.length() > 320) pdfHeight += itemsArray.length() * 20;
                        if (itemsJson.length() / itemsArray.length() > 420) pdfHeight += itemsArray.length() * 20;
                        if (itemsJson.length() / itemsArray.length() > 520) pdfHeight += itemsArray.length() * 20;
                    } catch (Exception e) {
                    }
                }

                if (estimate.getDiscountAmount() != null && estimate.getDiscountAmount().length() > 0) pdfHeight += 60;
                if (estimate.getTaxRate() != null && estimate.getTaxRate().length() > 0) pdfHeight += 60;
                if (estimate.getBalanceDue() != null && estimate.getBalanceDue().length() > 0) pdfHeight += 60;

                String photosJson = estimate.getPhotosList();
                JSONArray photosArray = new JSONArray();

                // Photos cost 270 each plus 40, with 40 more above three: 4 photos give 100 + 40 +
                // 1080 + 40 = 1260.
                pdfHeight += 100;
                if (photosJson != null && photosJson.length() > 1) {

                    try {
                        photosArray = new JSONArray(photosJson);
                        if (photosArray.length() > 3) pdfHeight += 40;
                        photosArray = new JSONArray(photosJson);
                        if (photosArray.length() > 0) pdfHeight += photosArray.length() * 270 + 40;
                    } catch (Exception e) {
                    }
                }

                if (estimate.getSignatureImage() != null && estimate.getSignatureImage().length() > 10) pdfHeight += 160;
                if (estimate.getNotes().length() > 0) pdfHeight += 40;

                //find more pdf height
                pdfHeight = (pdfHeight + pdfHeight / PdfLayout.pageHeight * 120) * 10 / 10;

                // horizontal offset of the page; the result is not used further
                int x;
                if (availableHeight > pdfHeight) {
                    x = (availableWidth - pdfWidth) / 2;
                    if (x < 0)
                        x = ((availableWidth * pdfHeight / availableHeight) - pdfWidth) / 2;
                } else {
                    x = ((availableWidth * pdfHeight / availableHeight) - pdfWidth) / 2;
                }
                if (x < 0){
                    int zoom = availableHeight * pdfWidth / availableWidth;
                }

                // The bitmap is full page width by the estimated height; content beyond that
                // height is cut off, and unused space stays blank.
                Bitmap bitmap = Bitmap.createBitmap(pdfWidth, pdfHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                // PdfLayout draws the same document layout used for the PDF directly onto this
                // bitmap canvas.
                PdfLayout.drawDocument(canvas, 1, requireContext(), business, estimate, client, 0);
                previewView.draw(canvas);
                BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);

                previewView.setBackground(null);
                // The view's height keeps the page aspect ratio at the available width: a
                // 1800-high page of width 600 shown at width 900 becomes 2700 high.
                previewView.setBackground(background);
                previewView.setLayoutParams(new ViewGroup.LayoutParams(availableWidth, (pdfHeight * availableWidth / pdfWidth)));

                renderCount++;

                // Added last, after removal above, so linearLayout holds one preview at a time.
                linearLayout.addView(previewView);

            }

        }

    }
}
