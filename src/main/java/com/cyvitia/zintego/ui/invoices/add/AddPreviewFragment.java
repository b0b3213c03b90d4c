/*
 * Renders a scaled bitmap preview of the current invoice inside a vertical container. onCreate
 * binds the view model to the invoice id held in preferences and observes its LiveData; each
 * change stores the invoice and posts a redraw, unless the host activity's share flag is set, in
 * which case the flag is cleared instead. drawPreview estimates a page-layout height from the
 * business, client, items, photos and totals. It draws the invoice into an off-screen bitmap at
 * the layout's page width and shows that bitmap as the background of a fresh View scaled to the
 * container width. The needsRedraw flag lets each request draw at most once, and onResume clears
 * the cached container size and forces a new draw.
 */
package com.cyvitia.zintego.ui.invoices.add;

import android.app.Activity;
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

import com.cyvitia.zintego.ActivityAddInvoice;
import com.cyvitia.zintego.data.BusinessDataRepository;
import com.cyvitia.zintego.data.BusinessEntity;
import com.cyvitia.zintego.data.ClientDataRepository;
import com.cyvitia.zintego.data.ClientEntity;
import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.DimenUtils;
import unnamed.LayoutRes;
import unnamed.PdfLayout;
import unnamed.ResourceIds;
import unnamed.ResultListener;

public class AddPreviewFragment extends Fragment {

    private AddPreviewModel viewModel;

    private LinearLayout previewContainer;
    private View scrollContainer;

    /**
     * The View now in previewContainer that carries the preview bitmap; each redraw removes it and
     * adds a new one, so the container holds one preview at a time.
     */
    private View previewView;
    private InvoiceEntity invoice;
    /**
     * Container size minus margins, cached between draws; a width of 0 means drawPreview must
     * measure the container again.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Set by requestRedraw and onResume, cleared at the start of drawPreview, so posted draws that
     * pile up run only once.
     */
    private boolean needsRedraw = true;
    private int previewCount;

    public AddPreviewFragment() {

    }

    public static AddPreviewFragment newInstance() {
        AddPreviewFragment fragment = new AddPreviewFragment();

        return fragment;
    }

    /**
     * The observer is tied to the fragment's lifecycle, not its view's, so onChanged can fire
     * before onCreateView; requestRedraw copes with that. The cast requires the host to be
     * ActivityAddInvoice.
     */
    private void observeInvoice(){
        viewModel.getInvoice().observe(this, new ResultListener<InvoiceEntity>() {
            @Override
            public void onChanged(InvoiceEntity invoiceResult) {
                invoice = invoiceResult;

                // While sharing is flagged, one change is used up by clearing the flag and no
                // redraw is posted.
                if ((((ActivityAddInvoice) getActivity()).isShareEnabled())) {
                    ((ActivityAddInvoice) getActivity()).setShareEnabled(false);
                } else {
                    requestRedraw(invoice);
                }
            }
        });
    }

    private void drawPreview() {

        // The flag is cleared before the null and no-business checks, so a draw that finds no
        // invoice or no business is dropped until another requestRedraw or onResume.
        if (!needsRedraw) {
            return;
        }
        needsRedraw = false;


        if (invoice == null) {
            return;
        }


        int height;
        int width;

        // Measured here, not in onCreateView, because drawPreview runs from a post on
        // scrollContainer, after layout has given it a size; 16dp and 8dp are taken off width and
        // height.
        if (previewWidth == 0) {
            previewWidth = scrollContainer.getWidth() - (int) DimenUtils.dpToPx(16, requireContext());
            previewHeight = scrollContainer.getHeight() - (int) DimenUtils.dpToPx(8, requireContext());
        }

        if (previewView == null) {
            previewView = new View(requireContext());
        }

        // Only the first stored business is used; with none, nothing is drawn.
        BusinessEntity[] businessEntities = BusinessDataRepository.getInstance(requireContext()).loadAllBusinesses();

        BusinessEntity oBusinessEntity;
        ClientEntity oClientEntity;

        if (businessEntities.length <= 0) {
            return;
        }

        // The old preview is detached and replaced with a new View so repeated draws never stack
        // previews.
        if (previewContainer != null && previewView != null) {
            previewContainer.removeView(previewView);
            previewView = new View(requireContext());
        }


        oBusinessEntity = businessEntities[0];

        // The live client record is the fallback; JSON snapshots saved on the invoice take
        // precedence when present.
        oClientEntity = ClientDataRepository.getInstance(requireContext()).loadClientById(invoice.getClientID());


        // Parse errors are swallowed, and whatever was assigned before the throw stays; if the
        // client snapshot fails, the business snapshot is not tried.
        try {
            if ((invoice.getClientString() != null) && (invoice.getClientString().length() > 0)) {
                oClientEntity = ClientEntity.getClientEntity(new JSONObject(invoice.getClientString()));
            }

            if ((invoice.getBusinessString() != null) && (invoice.getBusinessString().length() > 0)) {
                oBusinessEntity = BusinessEntity.getBusinessEntity(new JSONObject(invoice.getBusinessString()), requireContext());
            }
        } catch (Exception err) {

        }


        height = 0;

        width = PdfLayout.pageWidth;

        String listOfItemsInvoice = invoice.getItemsList();
        String listOfPhotos = invoice.getPhotosList();

        int businessAdress = 0;

        int iSignatureHeight = 180;
        int iInstructionsHeight = 150;
        int iBusinessPhoneHeight = 400;
        int bAddExtraBusinessAddressHeight = 500;

        // The seven business text fields must be non-null. If their combined length exceeds 300,
        // the business block is 500 instead of 400.
        if (oBusinessEntity != null) {
            businessAdress = oBusinessEntity.getEmail().length()
                    + oBusinessEntity.getCompanyName().length()
                    + oBusinessEntity.getDisplayedName().length()
                    + oBusinessEntity.getPhone1().length()
                    + oBusinessEntity.getPhone2().length()
                    + oBusinessEntity.getAddress1().length()
                    + oBusinessEntity.getAddress2().length();
        }

        if (businessAdress > 300) {
            iBusinessPhoneHeight = bAddExtraBusinessAddressHeight;
        }

        // A signature string longer than 10 characters adds 180. Each non-empty payment
        // instruction below adds 150, e.g. 400 + 180 + 2 × 150 = 880.
        if ((invoice.getSignatureImage() != null) && (invoice.getSignatureImage().length() > 10)) {
            iBusinessPhoneHeight += iSignatureHeight;
        }



        if (invoice.getPaymentInstructionsBankTransfer().length() > 0) {
            iBusinessPhoneHeight += iInstructionsHeight;
        }
        if (invoice.getPaymentInstructionsOther().length() > 0) {
            iBusinessPhoneHeight += iInstructionsHeight;
        }
        if (invoice.getPaymentInstructionsPaypalEmail().length() > 0) {
            iBusinessPhoneHeight += iInstructionsHeight;
        }
        if (invoice.getPaymentInstructionsCheckPayableTo().length() > 0) {
            iBusinessPhoneHeight += iInstructionsHeight;
        }


        // The client block starts at 100 and adds 30 for each non-empty field, 30 more for a name
        // over 20 characters, and 30 per total-length threshold passed (120, 200, 320, 500), where
        // the total leaves out the description. Example: name 25, phone 1, address 1 and email
        // filled, total 130 chars, gives 100 + 4 × 30 + 30 + 30 = 280.
        int customerPhoneHeight = 100;

        if (oClientEntity != null) {

            if (oClientEntity.getDisplayedName().length() > 0) {
                customerPhoneHeight += 30;
            }

            if (oClientEntity.getDisplayedName().length() > 20) {
                customerPhoneHeight += 30;
            }
            if (oClientEntity.getDescription().length() > 0) {
                customerPhoneHeight += 30;
            }
            if (oClientEntity.getPhone1().length() > 0) {
                customerPhoneHeight += 30;
            }
            if (oClientEntity.getPhone2().length() > 0) {
                customerPhoneHeight += 30;
            }
            if (oClientEntity.getFax().length() > 0) {
                customerPhoneHeight += 30;
            }
            if (oClientEntity.getAddress1().length() > 0) {
                customerPhoneHeight += 30;
            }
            if (oClientEntity.getAddress2().length() > 0) {
                customerPhoneHeight += 30;
            }
            if (oClientEntity.getAddress3().length() > 0) {
                customerPhoneHeight += 30;
            }
            if (oClientEntity.getEmail().length() > 0) {
                customerPhoneHeight += 30;
            }

            if ((oClientEntity.getDisplayedName().length() + oClientEntity.getPhone1().length() + oClientEntity.getPhone2().length()
                    + oClientEntity.getFax().length() + oClientEntity.getAddress1().length() + oClientEntity.getAddress2().length()
                    + oClientEntity.getAddress3().length() + oClientEntity.getEmail().length()) > 120) {
                customerPhoneHeight += 30;
            }

            if ((oClientEntity.getDisplayedName().length() + oClientEntity.getPhone1().length() + oClientEntity.getPhone2().length()
                    + oClientEntity.getFax().length() + oClientEntity.getAddress1().length() + oClientEntity.getAddress2().length()
                    + oClientEntity.getAddress3().length() + oClientEntity.getEmail().length()) > 200) {
                customerPhoneHeight += 30;
            }

            if ((oClientEntity.getDisplayedName().length() + oClientEntity.getPhone1().length() + oClientEntity.getPhone2().length()
                    + oClientEntity.getFax().length() + oClientEntity.getAddress1().length() + oClientEntity.getAddress2().length()
                    + oClientEntity.getAddress3().length() + oClientEntity.getEmail().length()) > 320) {
                customerPhoneHeight += 30;
            }

            if ((oClientEntity.getDisplayedName().length() + oClientEntity.getPhone1().length() + oClientEntity.getPhone2().length()
                    + oClientEntity.getFax().length() + oClientEntity.getAddress1().length() + oClientEntity.getAddress2().length()
                    + oClientEntity.getAddress3().length() + oClientEntity.getEmail().length()) > 500) {
                customerPhoneHeight += 30;
            }

        }

        // Header is business block + client block + a fixed 440.
        int headerInfoHeight = iBusinessPhoneHeight;
        headerInfoHeight += customerPhoneHeight;
        headerInfoHeight += 440;


        height = headerInfoHeight;

        // Each item adds 60, plus 20 per item for each threshold (70, 120, 220, 320, 420, 520)
        // exceeded by the average JSON characters per item. E.g. 3 items in a 600-char string
        // average 200, giving 3 × 60 + 2 × 3 × 20 = 300. An empty array "[]" makes the division
        // throw, and the catch absorbs it after adding 0.
        if ((listOfItemsInvoice != null) && (listOfItemsInvoice.length() > 1)) {
            try {
                JSONArray addedItemsArray = new JSONArray(listOfItemsInvoice);

                height += (addedItemsArray.length() * 60);


                if ((listOfItemsInvoice.length() / addedItemsArray.length()) > 70) {
                    height += (addedItemsArray.length() * 20);
                }

                if ((listOfItemsInvoice.length() / addedItemsArray.length()) > 120) {
                    height += (addedItemsArray.length() * 20);
                }

                if ((listOfItemsInvoice.length() / addedItemsArray.length()) > 220) {
                    height += (addedItemsArray.length() * 20);
                }


                if ((listOfItemsInvoice.length() / addedItemsArray.length()) > 320) {
                    height += (addedItemsArray.length() * 20);
                }


                if ((listOfItemsInvoice.length() / addedItemsArray.length()) > 420) {
                    height += (addedItemsArray.length() * 20);
                }

                if ((listOfItemsInvoice.length() / addedItemsArray.length()) > 520) {
                    height += (addedItemsArray.length() * 20);
                }


            } catch (Exception e) {

            }

        }

        // Discount, tax and balance each add 60 when non-empty.
        if (invoice.getDiscountAmount() != null && invoice.getDiscountAmount().length() > 0) {
            height += 60;
        }


        if (invoice.getTaxRate() != null && invoice.getTaxRate().length() > 0) {
            height += 60;
        }
        if (invoice.getBalanceDue() != null && invoice.getBalanceDue().length() > 0) {
            height += 60;
        }



        // Photos start at 100, or 140 for more than 3, then add 270 per photo plus 40. E.g. 2
        // photos give 100 + 540 + 40 = 680. Unparseable JSON leaves 100.
        int photoHeight = 100;

        JSONArray addedPhotosArray = new JSONArray();
        if ((listOfPhotos != null) && (listOfPhotos.length() > 1)) {
            try {
                addedPhotosArray = new JSONArray(listOfPhotos);

                if (addedPhotosArray.length() > 3) {
                    photoHeight = 140;
                } else {
                    photoHeight = 100;
                }

                if (addedPhotosArray.length() > 0) {
                    photoHeight += (addedPhotosArray.length() * 270);
                    photoHeight += 40;
                }

            } catch (Exception e) {

            }

        }

        height += photoHeight;

        // getNotes must be non-null here.
        if (invoice.getNotes().length() > 0) {
            height += 60;
        }


        // extra space for every page break
        height += ((height / PdfLayout.pageHeight) * 120);


        int padding = 0;

        int aspectHeight = previewHeight;
        int aspectWidth = previewWidth;




        if (aspectHeight > height) {

            padding = (aspectWidth - width) / 2;

            if (padding < 0) {
                padding = (aspectWidth * height / aspectHeight - width) / 2;
            }
        } else {
            padding = (aspectWidth * height / aspectHeight - width) / 2;
        }

        if (padding < 0) {
            aspectHeight = aspectHeight * width / aspectWidth;
        }

        // Every addend is non-negative and the base parts total at least 1040, so the bitmap
        // height is never zero. Memory grows with the estimated height at 4 bytes per pixel.
        Bitmap aBitmap;
        aBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas tempCanvas = new Canvas(aBitmap);

        // The invoice is drawn at full page width onto the bitmap's canvas.
        PdfLayout.drawInvoice(tempCanvas, 1,
                requireContext(), oBusinessEntity, invoice, oClientEntity, 0, false);


        previewView.draw(tempCanvas);


        // The bitmap becomes the view's background, so the view shows the whole drawn page scaled
        // to its layout size.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), aBitmap);

        previewView.setBackground(null);

        previewView.setBackground(bitmapDrawable);

        // Scales the height to the container width, keeping the aspect ratio: e.g. a page width of
        // 600, height 2000 and previewWidth 1000 give 2000 × 1000 / 600 = 3333.
        height = height * previewWidth / width;
        width = previewWidth;


        ViewGroup.LayoutParams previewViewParams = new ViewGroup.LayoutParams(width, height);

        previewView.setLayoutParams(previewViewParams);

        previewCount++;

        previewContainer.addView(previewView);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model survives configuration changes. The invoice id is read from preferences
        // once, when the fragment is created.
        viewModel = new ViewModelProvider(this).get(AddPreviewModel.class);

        viewModel.setRepository(InvoiceDataRepository.getInstance(requireContext()),
                AppPreferences.getActualInvoiceId(requireContext()));

        // Observation starts before the view exists; changes that arrive then only set
        // needsRedraw, and onResume's posted draw picks them up.
        observeInvoice();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(LayoutRes.fragment_invoices_preview,
                container, false);

        previewContainer = root.findViewById(ResourceIds.view_linear);
        scrollContainer = root.findViewById(ResourceIds.view_container);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The draw is forced even when the invoice is unchanged, because the container may have a
        // new size.
        needsRedraw = true;


        scrollContainer.post(new Runnable() {
            @Override
            public void run() {
                // Resetting the size to 0 inside the posted runnable makes drawPreview re-measure
                // after the new layout pass.
                previewWidth = 0;
                previewHeight = 0;

                drawPreview();
            }
        });
    }

    /**
     * Marks the flag and posts a drawPreview call to the container when its view exists.
     */
    private void requestRedraw(InvoiceEntity invoiceEntity) {
        needsRedraw = true;
        // Before onCreateView, scrollContainer is null, so only the flag is set and onResume's
        // post does the drawing.
        if (scrollContainer != null) {
            scrollContainer.post(new Runnable() {
                @Override
                public void run() {
                    drawPreview();
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment takes part in the options menu.
        setHasOptionsMenu(true);
    }

}
