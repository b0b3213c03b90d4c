/*
 * Holds the editable values of one invoice as flat fields, fills them from the invoice repository
 * and the app preferences, and writes them back. prepareStrings must run first. It sets entityLive
 * and the id, may give an unsaved invoice the next number from a preference counter, and applies
 * the default tax settings. If a stored invoice is found, it then copies that invoice over the
 * fields through updateData. Callers read and change the values through the accessors. saveState
 * persists them: it inserts while the id is not positive, keeps the id the insert returns, and
 * updates with that id on later calls.
 */
package com.cyvitia.zintego.ui.invoices.add;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.InvoiceDataRepository;
import com.cyvitia.zintego.data.InvoiceEntity;

import unnamed.AppPreferences;

public class AddEditModel extends ViewModel {

    /**
     * Set once at construction; it supplies the LiveData, the synchronous loads, and the inserts
     * and updates.
     */
    private final InvoiceDataRepository mRepository;

    /**
     * Loaded in prepareStrings and used there only to seed the fields through updateData.
     */
    private InvoiceEntity entity;
    /**
     * Stays null until prepareStrings assigns it.
     */
    private LiveData entityLive;

    /**
     * -1 means nothing is stored yet. saveState inserts while this is not positive, then replaces
     * it with the insert's result, so later calls update instead.
     */
    private long mInvoiceId = -1L;

    /**
     * Marks a number that has not been assigned; prepareStrings draws a number from the
     * preferences only while mNumber still equals this value.
     */
    private static final String NUMBER_DEFAULT = "_000";
    /**
     * These fields are package-private, so code in this package can read or set them without the
     * accessors. Each keeps the default shown here until prepareStrings, updateData or a setter
     * replaces it, and saveState passes them on in this same order.
     */
    String mNumber = NUMBER_DEFAULT;
    String mDate = "";
    String mTerms = null;
    String mDueDate = "";
    String mPoNumber = null;
    long mClientID = -1L;
    String mClientName = null;
    String mClientString = null;
    String mBusinessString = null;
    Boolean mIsFixed = false;
    String mItemsList = null;
    String mCurrency = null;
    String mSubtotal = null;
    String mDiscountType = null;
    String mDiscountAmount = null;
    String mTaxType = null;
    String mTaxlabel = null;
    String mTaxRate = null;
    Boolean mTaxSwitched = false;
    String mTotal = null;
    String mPaymentsList = null;
    String mBalanceDue = null;
    String mPhotosList = null;
    String mPaymentInstructionsBankTransfer = null;
    String mPaymentInstructionsPaypalEmail = null;
    String mPaymentInstructionsCheckPayableTo = null;
    String mPaymentInstructionsOther = null;
    String mSignatureImage = null;
    String mSignatureDate = null;
    String mNotes = null;
    String mStatus = "";
    String mHistoryList = null;
    String mFixTime = "";
    String mFixLang = "";
    String mFixPrefix = "";
    Long mCreationDate = 0L;
    Boolean mIsRounding = false;

    public AddEditModel(InvoiceDataRepository repository) {
        mRepository = repository;
    }

    /**
     * Returns null if prepareStrings has not run. Each prepareStrings call replaces the object
     * with the repository's result for the id passed, so observers should attach after that call.
     */
    public LiveData getEntityLive() {
        return entityLive;
    }

    public void prepareStrings(long invoiceID, Context context) {
        entityLive = mRepository.getInvoiceById(invoiceID);
        // The id is replaced unless the caller passes -1 while the model already holds a positive
        // id. For example, after saveState has stored id 12, a repeated call with -1 leaves 12.
        // Both repository lookups still use the argument as passed.
        if (invoiceID != -1 || mInvoiceId <= 0)
            mInvoiceId = invoiceID;

        // Synchronous load. A null result leaves the defaults in place and skips updateData below.
        entity = mRepository.loadInvoiceById(invoiceID);

        long actualNumber = AppPreferences.getActualInvoiceNumber(context);

        // a new invoice takes the next number from the preferences
        if ((mInvoiceId == -1) && (actualNumber > 0) && (mNumber.equals(NUMBER_DEFAULT))) {
            // All three checks must hold. The check on mNumber stops a second prepareStrings call
            // on the same model from consuming another number. For example, a counter of 7 gives
            // "007" and stores 8.
            mNumber = getNumberFromID(actualNumber);
            // The counter advances when the number is drawn, not when the invoice is saved, so a
            // number drawn for an invoice that is never saved is not handed out again.
            AppPreferences.setActualInvoiceNumber(context, actualNumber + 1);
            // The default notes get a leading space and are applied only together with a drawn
            // number; updateData replaces them when a stored invoice is loaded.
            mNotes = " " + AppPreferences.getDefaultNotes(context);
        }

        // The tax defaults are applied on every call and before updateData. They survive only when
        // the stored invoice has no tax type of its own, and they replace any tax values set
        // through the setters before this call.
        mTaxType = AppPreferences.getDefaultTaxType(context);
        mTaxlabel = AppPreferences.getDefaultTaxLabel(context);
        mTaxRate = AppPreferences.getDefaultTaxKoef(context);
        mTaxSwitched = AppPreferences.isDefaultTaxSwitcher(context);

        if (entity != null) {
            updateData(entity);
        }
    }

    /**
     * Returns the repository's insert result, which saveState keeps as the model's id.
     */
    public long save(InvoiceEntity entity) {
        return mRepository.insert(entity);
    }

    /**
     * Builds an entity without an id from the values as given and inserts it. The arguments reach
     * InvoiceEntity by position, so adding or moving a value means changing this signature, the
     * constructor call and saveState in the same order. Swapping two String arguments still
     * compiles.
     */
    public long save(
            String number,
            String date,
            String terms,
            String dueDate,
            String poNumber,
            long clientID,
            String clientName,
            String clientString,
            String businesString,
            Boolean isFixed,
            String itemsList,
            String currency,
            String subtotal,
            String discountType,
            String discountAmount,
            String taxType,
            String taxLabel,
            String taxRate,
            Boolean taxSwitched,
            String total,
            String paymentsList,
            String balanceDue,
            String photosList,
            String paymentInstructionsBankTransfer,
            String paymentInstructionsPaypalEmail,
            String paymentInstructionsCheckPayableTo,
            String paymentInstructionsOther,
            String signatureImage,
            String signatureDate,
            String notes,
            String status,
            String historyList,
            String fixTime,
            String fixLang,
            String fixPrefix,
            Long creationDate,
            Boolean isRounding) {

        InvoiceEntity entity =
                new InvoiceEntity(
                        number,
                        date,
                        terms,
                        dueDate,
                        poNumber,
                        clientID,
                        clientName,
                        clientString,
                        businesString,
                        isFixed,
                        itemsList,
                        currency,
                        subtotal,
                        discountType,
                        discountAmount,
                        taxType,
                        taxLabel,
                        taxRate,
                        taxSwitched,
                        total,
                        paymentsList,
                        balanceDue,
                        photosList,
                        paymentInstructionsBankTransfer,
                        paymentInstructionsPaypalEmail,
                        paymentInstructionsCheckPayableTo,
                        paymentInstructionsOther,
                        signatureImage,
                        signatureDate,
                        notes,
                        status,
                        historyList,
                        fixTime,
                        fixLang,
                        fixPrefix,
                        creationDate,
                        isRounding);

        return save(entity);
    }

    public void update(InvoiceEntity invoice) {
        mRepository.update(invoice);
    }

    /**
     * Like the save overload, but passes the id first so the entity names an existing invoice; the
     * same positional order applies.
     */
    public void update(
            long id,
            String number,
            String date,
            String terms,
            String dueDate,
            String poNumber,
            long clientID,
            String clientName,
            String clientString,
            String businesString,
            Boolean isFixed,
            String itemsList,
            String currency,
            String subtotal,
            String discountType,
            String discountAmount,
            String taxType,
            String taxLabel,
            String taxRate,
            Boolean taxSwitched,
            String total,
            String paymentsList,
            String balanceDue,
            String photosList,
            String paymentInstructionsBankTransfer,
            String paymentInstructionsPaypalEmail,
            String paymentInstructionsCheckPayableTo,
            String paymentInstructionsOther,
            String signatureImage,
            String signatureDate,
            String notes,
            String status,
            String historyList,
            String fixTime,
            String fixLang,
            String fixPrefix,
            Long creationDate,
            Boolean isRounding) {

        InvoiceEntity entity =
                new InvoiceEntity(
                        id,
                        number,
                        date,
                        terms,
                        dueDate,
                        poNumber,
                        clientID,
                        clientName,
                        clientString,
                        businesString,
                        isFixed,
                        itemsList,
                        currency,
                        subtotal,
                        discountType,
                        discountAmount,
                        taxType,
                        taxLabel,
                        taxRate,
                        taxSwitched,
                        total,
                        paymentsList,
                        balanceDue,
                        photosList,
                        paymentInstructionsBankTransfer,
                        paymentInstructionsPaypalEmail,
                        paymentInstructionsCheckPayableTo,
                        paymentInstructionsOther,
                        signatureImage,
                        signatureDate,
                        notes,
                        status,
                        historyList,
                        fixTime,
                        fixLang,
                        fixPrefix,
                        creationDate,
                        isRounding);

        update(entity);
    }

    /**
     * Persists the current fields. A positive mInvoiceId leads to an update; -1 or 0 leads to an
     * insert whose returned id is kept, so a second call updates rather than inserting twice.
     */
    public void saveState() {

        if (mInvoiceId > 0) {

            update(
                    mInvoiceId,
                    mNumber,
                    mDate,
                    mTerms,
                    mDueDate,
                    mPoNumber,
                    mClientID,
                    mClientName,
                    mClientString,
                    mBusinessString,
                    mIsFixed,
                    mItemsList,
                    mCurrency,
                    mSubtotal,
                    mDiscountType,
                    mDiscountAmount,
                    mTaxType,
                    mTaxlabel,
                    mTaxRate,
                    mTaxSwitched,
                    mTotal,
                    mPaymentsList,
                    mBalanceDue,
                    mPhotosList,
                    mPaymentInstructionsBankTransfer,
                    mPaymentInstructionsPaypalEmail,
                    mPaymentInstructionsCheckPayableTo,
                    mPaymentInstructionsOther,
                    mSignatureImage,
                    mSignatureDate,
                    mNotes,
                    mStatus,
                    mHistoryList,
                    mFixTime,
                    mFixLang,
                    mFixPrefix,
                    mCreationDate,
                    mIsRounding);

        } else {

            mInvoiceId =
                    save(
                            mNumber,
                            mDate,
                            mTerms,
                            mDueDate,
                            mPoNumber,
                            mClientID,
                            mClientName,
                            mClientString,
                            mBusinessString,
                            mIsFixed,
                            mItemsList,
                            mCurrency,
                            mSubtotal,
                            mDiscountType,
                            mDiscountAmount,
                            mTaxType,
                            mTaxlabel,
                            mTaxRate,
                            mTaxSwitched,
                            mTotal,
                            mPaymentsList,
                            mBalanceDue,
                            mPhotosList,
                            mPaymentInstructionsBankTransfer,
                            mPaymentInstructionsPaypalEmail,
                            mPaymentInstructionsCheckPayableTo,
                            mPaymentInstructionsOther,
                            mSignatureImage,
                            mSignatureDate,
                            mNotes,
                            mStatus,
                            mHistoryList,
                            mFixTime,
                            mFixLang,
                            mFixPrefix,
                            mCreationDate,
                            mIsRounding);
        }
    }

    /**
     * Copies each value from the given invoice into the fields. This overwrites unsaved edits and
     * any number or notes prepareStrings set, but leaves mInvoiceId unchanged.
     */
    public void updateData(InvoiceEntity invoice) {

        // The stored number replaces any number drawn from the counter, so an edited invoice keeps
        // its own number.
        mNumber = invoice.getNumber();
        mDate = invoice.getDate();
        mTerms = invoice.getTerms();
        mDueDate = invoice.getDueDate();
        mPoNumber = invoice.getPoNumber();

        mClientID = invoice.getClientID();
        mClientName = invoice.getClientName();
        mClientString = invoice.getClientString();

        mBusinessString = invoice.getBusinessString();

        mIsFixed = invoice.getIsFixed();
        mItemsList = invoice.getItemsList();
        mCurrency = invoice.getCurrency();
        mSubtotal = invoice.getSubtotal();
        mDiscountType = invoice.getDiscountType();
        mDiscountAmount = invoice.getDiscountAmount();

        // tax values from the preferences stay unless the invoice has its own
        if (invoice.getTaxType() != null) {
            mTaxType = invoice.getTaxType();
            // Label, rate and switch are taken along with the type, even when they are null, so
            // all four tax values come from one source.
            mTaxlabel = invoice.getTaxlabel();
            mTaxRate = invoice.getTaxRate();
            mTaxSwitched = invoice.getTaxSwitched();
        }

        mTotal = invoice.getTotal();

        mPaymentsList = invoice.getPaymentsList();

        mBalanceDue = invoice.getBalanceDue();

        mPhotosList = invoice.getPhotosList();

        mPaymentInstructionsBankTransfer = invoice.getPaymentInstructionsBankTransfer();

        mPaymentInstructionsPaypalEmail = invoice.getPaymentInstructionsPaypalEmail();

        mPaymentInstructionsCheckPayableTo = invoice.getPaymentInstructionsCheckPayableTo();

        mPaymentInstructionsOther = invoice.getPaymentInstructionsOther();

        mSignatureImage = invoice.getSignatureImage();

        mSignatureDate = invoice.getSignatureDate();

        mNotes = invoice.getNotes();

        // The stored status replaces the empty-string default, null included.
        mStatus = invoice.getStatus();

        mHistoryList = invoice.getHistoryList();

        // mFixTime, mFixLang and mFixPrefix are likewise copied as stored, even when null,
        // replacing their empty-string defaults.
        mFixTime = invoice.getFixTime();
        mFixLang = invoice.getFixLang();
        mFixPrefix = invoice.getFixPrefix();
        mCreationDate = invoice.getCreationDate();
        // The entity's new-rounding flag is stored in mIsRounding, which getIsNewRounding and
        // setIsNewRounding expose.
        mIsRounding = invoice.getIsNewRounding();
    }

    public void getInvoice() {
    }

    /**
     * Changes how saveState persists: a positive value makes it update, anything else makes it
     * insert. The numbering in prepareStrings runs only while this is -1.
     */
    public void setInvoiceId(long invoiceId) {
        mInvoiceId = invoiceId;
    }

    /**
     * Returns -1 until prepareStrings, saveState or setInvoiceId sets another value.
     */
    public long getInvoiceId() {
        return mInvoiceId;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getTerms() {
        return mTerms;
    }

    public void setTerms(String terms) {
        mTerms = terms;
    }

    public String getDueDate() {
        return mDueDate;
    }

    public void setDueDate(String dueDate) {
        mDueDate = dueDate;
    }

    public String getPoNumber() {
        return mPoNumber;
    }

    public void setPoNumber(String poNumber) {
        mPoNumber = poNumber;
    }

    public long getClientID() {
        return mClientID;
    }

    public void setClientID(long clientID) {
        mClientID = clientID;
    }

    public String getClientName() {
        return mClientName;
    }

    public void setClientName(String clientName) {
        mClientName = clientName;
    }

    public String getmClientString() {
        return mClientString;
    }

    public void setmClientString(String clientString) {
        mClientString = clientString;
    }

    public String getmBusinessString() {
        return mBusinessString;
    }

    public void setmBusinessString(String businessString) {
        mBusinessString = businessString;
    }

    public Boolean getmIsFixed() {
        return mIsFixed;
    }

    public void setmIsFixed(Boolean fixedAmount) {
        mIsFixed = fixedAmount;
    }

    public String getItemsList() {
        return mItemsList;
    }

    public void setItemsList(String itemsList) {
        mItemsList = itemsList;
    }

    /**
     * Reads and writes the same field as getItemsList and setItemsList.
     */
    public String getmItemsList() {
        return mItemsList;
    }

    public void setmItemsList(String itemsList) {
        mItemsList = itemsList;
    }

    /**
     * Fills a missing currency from the default region currency preference and keeps it in the
     * field, so the next saveState stores it. A null set through setmCurrency is replaced again on
     * the next read.
     */
    public String getmCurrency(Context context) {
        if (mCurrency == null) {
            mCurrency = AppPreferences.getDefaultRegionCurrency(context);
        }

        return mCurrency;
    }

    public void setmCurrency(String mCurrency) {
        this.mCurrency = mCurrency;
    }

    public String getSubtotal() {
        return mSubtotal;
    }

    public void setSubtotal(String subtotal) {
        mSubtotal = subtotal;
    }

    public String getDiscountType() {
        return mDiscountType;
    }

    public void setDiscountType(String discountType) {
        mDiscountType = discountType;
    }

    public String getDiscountAmount() {
        return mDiscountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        mDiscountAmount = discountAmount;
    }

    public String getTaxType() {
        return mTaxType;
    }

    public void setTaxType(String taxType) {
        mTaxType = taxType;
    }

    public String getTaxlabel() {
        return mTaxlabel;
    }

    public void setTaxlabel(String taxlabel) {
        mTaxlabel = taxlabel;
    }

    public String getTaxRate() {
        return mTaxRate;
    }

    public void setTaxRate(String taxRate) {
        mTaxRate = taxRate;
    }

    public Boolean getTaxSwitched() {
        return mTaxSwitched;
    }

    public void setTaxSwitched(Boolean taxSwitched) {
        mTaxSwitched = taxSwitched;
    }

    public String getTotal() {
        return mTotal;
    }

    public void setTotal(String total) {
        mTotal = total;
    }

    public String getPaymentsList() {
        return mPaymentsList;
    }

    public void setPaymentsList(String paymentsList) {
        mPaymentsList = paymentsList;
    }

    public String getBalanceDue() {
        return mBalanceDue;
    }

    public void setBalanceDue(String balanceDue) {
        mBalanceDue = balanceDue;
    }

    public String getPhotosList() {
        return mPhotosList;
    }

    public void setPhotosList(String photosList) {
        mPhotosList = photosList;
    }

    public String getPaymentInstructionsBankTransfer() {
        return mPaymentInstructionsBankTransfer;
    }

    public void setPaymentInstructionsBankTransfer(String paymentInstructionsBankTransfer) {
        mPaymentInstructionsBankTransfer = paymentInstructionsBankTransfer;
    }

    public String getPaymentInstructionsPaypalEmail() {
        return mPaymentInstructionsPaypalEmail;
    }

    public void setPaymentInstructionsPaypalEmail(String paymentInstructionsPaypalEmail) {
        mPaymentInstructionsPaypalEmail = paymentInstructionsPaypalEmail;
    }

    public String getPaymentInstructionsCheckPayableTo() {
        return mPaymentInstructionsCheckPayableTo;
    }

    public void setPaymentInstructionsCheckPayableTo(String paymentInstructionsCheckPayableTo) {
        mPaymentInstructionsCheckPayableTo = paymentInstructionsCheckPayableTo;
    }

    public String getPaymentInstructionsOther() {
        return mPaymentInstructionsOther;
    }

    public void setPaymentInstructionsOther(String paymentInstructionsOther) {
        mPaymentInstructionsOther = paymentInstructionsOther;
    }

    public String getSignatureImage() {
        return mSignatureImage;
    }

    public void setSignatureImage(String signatureImage) {
        mSignatureImage = signatureImage;
    }

    public String getSignatureDate() {
        return mSignatureDate;
    }

    public void setSignatureDate(String signatureDate) {
        mSignatureDate = signatureDate;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getHistoryList() {
        return mHistoryList;
    }

    public void setHistoryList(String historyList) {
        mHistoryList = historyList;
    }

    public String getFixTime() {
        return mFixTime;
    }

    public void setFixTime(String fixTime) {
        mFixTime = fixTime;
    }

    public String getFixLang() {
        return mFixLang;
    }

    public void setFixLang(String fixLang) {
        mFixLang = fixLang;
    }

    public String getFixPrefix() {
        return mFixPrefix;
    }

    public void setFixPrefixString(String fixPrefix) {
        mFixPrefix = fixPrefix;
    }

    // pads the number with zeros to at least three digits
    private String getNumberFromID(long id) {

        String number = "";

        // Worked values: 5 gives "005", 42 gives "042", and 123 or 1234 stay as they are. Only
        // positive counters reach here from prepareStrings.
        if (id >= 100L) {
            number = number + id;

        } else if (id >= 10L) {
            number = number + "0" + id;

        } else {
            // Single digits, including 0, get two leading zeros.
            number = number + "00" + id;
        }

        return number;
    }

    public void setCreationDate(Long creationDate) {
        mCreationDate = creationDate;
    }

    public Long getCreationDate() {
        return mCreationDate;
    }

    public void setIsNewRounding(Boolean isNewRounding) {
        mIsRounding = isNewRounding;
    }

    public Boolean getIsNewRounding() {
        return mIsRounding;
    }
}
