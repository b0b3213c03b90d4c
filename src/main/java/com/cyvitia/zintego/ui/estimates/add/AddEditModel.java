/*
 * Holds the editable fields of one estimate for the add/edit screen and writes them back through
 * the repository. prepareStrings must run first. It fetches the estimate by id, both as LiveData
 * and as a loaded entity. For a new estimate it takes a number from the preferences counter, then
 * applies the default tax settings and finally copies the fields of any stored entity over them.
 * The screen reads and changes the fields through the getters and setters, and saveState then
 * updates the stored row or inserts a new one. After an insert it keeps the value that insert
 * returns as the id, so a later saveState updates that row instead of inserting again, provided
 * the value is positive.
 */
package com.cyvitia.zintego.ui.estimates.add;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitia.zintego.data.EstimateDataRepository;
import com.cyvitia.zintego.data.EstimateEntity;

import unnamed.AppPreferences;

public class AddEditModel extends ViewModel {
    /**
     * Marks a number that has not been assigned yet: prepareStrings takes a number from the
     * preferences counter only while mNumber still equals this value, so calling it again does not
     * advance the counter a second time for the same estimate.
     */
    private static final String NUMBER_DEFAULT = "_000";

    private final EstimateDataRepository mRepository;

    private EstimateEntity entity;
    private LiveData entityLive;

    /**
     * -1 means not yet stored; saveState treats any value of zero or below as a new estimate and
     * inserts it instead of updating.
     */
    private long mEstimateId = -1;
    String mNumber = NUMBER_DEFAULT;
    String mDate = "";
    String mTerms = null;
    String mDueDate = "";
    String mPoNumber = null;
    long mClientID = -1;
    String mClientName = null;
    String mClientString = null;
    String mBusinessString = null;
    Boolean mIsFixed = null;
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
    /**
     * Zero until a caller or a loaded entity sets it; this value is passed unchanged to the entity
     * on save.
     */
    Long mCreationDate = Long.valueOf(0);
    Boolean mIsRounding = false;

    public AddEditModel(EstimateDataRepository repository) {
        mRepository = repository;
    }

    // Zero-pads the number to three digits.
    private String getNumberFromID(long id) {
        // Only prepareStrings calls this, and only with a positive counter, e.g. 7 gives "007", 42
        // gives "042", while 100 and above, e.g. 1234, are returned as plain digits.
        if(id >= 100){
            return ""+id;
        }
        else if(id >= 10){
            return "0"+id;
        }
        else return "00"+id;
    }

    public String getBalanceDue() {
        return mBalanceDue;
    }

    public long getClientID() {
        return mClientID;
    }

    public String getClientName() {
        return mClientName;
    }

    public Long getCreationDate() {
        return mCreationDate;
    }

    public String getDate() {
        return mDate;
    }

    public String getDiscountAmount() {
        return mDiscountAmount;
    }

    public String getDiscountType() {
        return mDiscountType;
    }

    public String getDueDate() {
        return mDueDate;
    }

    /**
     * Null until prepareStrings has run, since only that method assigns it.
     */
    public LiveData getEntityLive() {
        return entityLive;
    }

    public long getEstimateId() {
        return mEstimateId;
    }

    public String getFixLang() {
        return mFixLang;
    }

    public String getFixPrefix() {
        return mFixPrefix;
    }

    public String getFixTime() {
        return mFixTime;
    }

    public String getHistoryList() {
        return mHistoryList;
    }

    public Boolean getIsNewRounding() {
        return mIsRounding;
    }

    public String getItemsList() {
        return mItemsList;
    }

    public String getNotes() {
        return mNotes;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getPaymentInstructionsBankTransfer() {
        return mPaymentInstructionsBankTransfer;
    }

    public String getPaymentInstructionsCheckPayableTo() {
        return mPaymentInstructionsCheckPayableTo;
    }

    public String getPaymentInstructionsOther() {
        return mPaymentInstructionsOther;
    }

    public String getPaymentInstructionsPaypalEmail() {
        return mPaymentInstructionsPaypalEmail;
    }

    public String getPaymentsList() {
        return mPaymentsList;
    }

    public String getPhotosList() {
        return mPhotosList;
    }

    public String getPoNumber() {
        return mPoNumber;
    }

    public String getSignatureDate() {
        return mSignatureDate;
    }

    public String getSignatureImage() {
        return mSignatureImage;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getSubtotal() {
        return mSubtotal;
    }

    public String getTaxRate() {
        return mTaxRate;
    }

    public Boolean getTaxSwitched() {
        return mTaxSwitched;
    }

    public String getTaxType() {
        return mTaxType;
    }

    public String getTaxlabel() {
        return mTaxlabel;
    }

    public String getTerms() {
        return mTerms;
    }

    public String getTotal() {
        return mTotal;
    }

    public String getmBusinessString() {
        return mBusinessString;
    }

    public String getmClientString() {
        return mClientString;
    }

    /**
     * Fills the currency from the region default the first time it is read while unset and keeps
     * it in the field, so saveState stores it afterwards; a currency already set by a setter or by
     * updateData is returned unchanged.
     */
    public String getmCurrency(Context context) {
        if(mCurrency == null)
            mCurrency = AppPreferences.getDefaultRegionCurrency(context);

        return mCurrency;
    }

    public Boolean getmIsFixed() {
        return mIsFixed;
    }

    public void prepareStrings(long mEditEstimateId, Context context){
        // The LiveData is requested for the argument id even when the id kept below differs from
        // it.
        entityLive = mRepository.getEstimateById(mEditEstimateId);
        // The argument wins when editing an existing estimate (not -1) or when this model holds no
        // stored id yet; if it is -1 but an earlier saveState already stored a positive id, that
        // id is kept, so calling again with -1 does not turn a saved estimate back into a new one.
        if(mEditEstimateId != -1 || mEstimateId <= 0)
            mEstimateId = mEditEstimateId;
        // Loaded directly alongside the LiveData so the fields can be filled at once; when this
        // returns null, only the defaults set below remain.
        entity = mRepository.loadEstimateById(mEditEstimateId);

        long currentNumber;
        currentNumber = AppPreferences.getActualEstimateNumber(context);
        // A number is generated only for a new estimate, with a positive counter, while mNumber is
        // still the default. The counter is advanced at once, so the number is used up even if the
        // estimate is never saved. Example: counter 5 gives mNumber "005" and stores 6.
        if(mEstimateId == -1 && currentNumber > 0 && mNumber.equals(NUMBER_DEFAULT)){
            mNumber = getNumberFromID(currentNumber);
            AppPreferences.setActualEstimateNumber(context, currentNumber+1);

            mNotes = AppPreferences.getDefaultNotes(context) + "";
        }

        // Tax defaults are written on every call and before updateData, so a stored entity with a
        // non-null tax type replaces all four, while one whose tax type is null keeps these
        // defaults.
        mTaxType = AppPreferences.getDefaultTaxType(context);
        mTaxlabel = AppPreferences.getDefaultTaxLabel(context);
        mTaxRate = AppPreferences.getDefaultTaxKoef(context);
        mTaxSwitched = AppPreferences.isDefaultTaxSwitcher(context);

        // updateData overwrites every other field, including mNumber and mNotes, so a stored
        // estimate keeps its own values rather than the ones set above.
        if(entity != null)
            updateData(entity);
    }

    /**
     * Returns whatever the repository's insert returns; saveState keeps that value as mEstimateId.
     */
    public long save(EstimateEntity entity){
        return  mRepository.insert(entity);
    }

    /**
     * Passes the raw mCurrency field, not getmCurrency, so the currency is null unless a setter,
     * updateData or an earlier getmCurrency call filled it. mTaxSwitched is unboxed into a boolean
     * parameter here, so it must not be null when saving.
     */
    public void saveState(){
        if (mEstimateId > 0) {
            update(mEstimateId, mNumber, mDate, mTerms, mDueDate,
                    mPoNumber, mClientID, mClientName, mClientString, mBusinessString, mIsFixed, mItemsList, mCurrency, mSubtotal,
                    mDiscountType, mDiscountAmount, mTaxType, mTaxlabel, mTaxRate, mTaxSwitched, mTotal, mPaymentsList, mBalanceDue,
                    mPhotosList,
                    mPaymentInstructionsBankTransfer, mPaymentInstructionsPaypalEmail, mPaymentInstructionsCheckPayableTo, mPaymentInstructionsOther,
                    mSignatureImage, mSignatureDate, mNotes, mStatus, mHistoryList, mFixTime, mFixLang, mFixPrefix, mCreationDate, mIsRounding);
        } else {
            // Keeping the returned value means the next saveState takes the update branch,
            // provided that value is positive.
            mEstimateId = save(mNumber, mDate, mTerms, mDueDate,
                    mPoNumber, mClientID, mClientName, mClientString, mBusinessString, mIsFixed, mItemsList, mCurrency, mSubtotal,
                    mDiscountType, mDiscountAmount, mTaxType, mTaxlabel, mTaxRate, mTaxSwitched, mTotal, mPaymentsList, mBalanceDue,
                    mPhotosList,
                    mPaymentInstructionsBankTransfer, mPaymentInstructionsPaypalEmail, mPaymentInstructionsCheckPayableTo, mPaymentInstructionsOther,
                    mSignatureImage, mSignatureDate, mNotes, mStatus, mHistoryList, mFixTime, mFixLang, mFixPrefix, mCreationDate, mIsRounding);
        }
    }

    public void setBalanceDue(String mBalanceDue) {
        this.mBalanceDue = mBalanceDue;
    }

    public void setClientID(long mClientID) {
        this.mClientID = mClientID;
    }

    public void setClientName(String mClientName) {
        this.mClientName = mClientName;
    }

    public void setCreationDate(Long mCreationDate) {
        this.mCreationDate = mCreationDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public void setDiscountAmount(String mDiscountAmount) {
        this.mDiscountAmount = mDiscountAmount;
    }

    public void setDiscountType(String mDiscountType) {
        this.mDiscountType = mDiscountType;
    }

    public void setDueDate(String mDueDate) {
        this.mDueDate = mDueDate;
    }

    /**
     * Overrides the id that saveState uses to choose between update and insert; a positive value
     * makes the next save update that row.
     */
    public void setEstimateId(long mEditEstimateId) {
        this.mEstimateId = mEditEstimateId;
    }

    public void setFixLang(String mFixLang) {

        this.mFixLang = mFixLang;
    }

    public void setFixPrefixString(String mFixPrefixString) {
        this.mFixPrefix = mFixPrefixString;
    }

    public void setFixTime(String mFixTime) {
        this.mFixTime = mFixTime;
    }

    public void setHistoryList(String mHistoryList) {
        this.mHistoryList = mHistoryList;
    }

    public void setIsNewRounding(Boolean isRounding) {
        mIsRounding = isRounding;
    }

    public void setItemsList(String mItemsList) {
        this.mItemsList = mItemsList;
    }

    public void setNotes(String mNotes) {
        this.mNotes = mNotes;
    }

    public void setNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    public void setPaymentInstructionsBankTransfer(String mPaymentInstructionsBankTransfer) {
        this.mPaymentInstructionsBankTransfer = mPaymentInstructionsBankTransfer;
    }

    public void setPaymentInstructionsCheckPayableTo(String mPaymentInstructionsCheckPayableTo) {
        this.mPaymentInstructionsCheckPayableTo = mPaymentInstructionsCheckPayableTo;
    }

    public void setPaymentInstructionsOther(String mPaymentInstructionsOther) {
        this.mPaymentInstructionsOther = mPaymentInstructionsOther;
    }

    public void setPaymentInstructionsPaypalEmail(String mPaymentInstructionsPaypalEmail) {
        this.mPaymentInstructionsPaypalEmail = mPaymentInstructionsPaypalEmail;
    }

    public void setPaymentsList(String mPaymentsList) {
        this.mPaymentsList = mPaymentsList;
    }

    public void setPhotosList(String mPhotosList) {
        this.mPhotosList = mPhotosList;
    }

    public void setPoNumber(String mPoNumber) {
        this.mPoNumber = mPoNumber;
    }

    public void setSignatureDate(String mSignatureDate) {
        this.mSignatureDate = mSignatureDate;
    }

    public void setSignatureImage(String mSignatureImage) {
        this.mSignatureImage = mSignatureImage;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public void setSubtotal(String mSubtotal) {
        this.mSubtotal = mSubtotal;
    }

    public void setTaxRate(String mTaxRate) {
        this.mTaxRate = mTaxRate;
    }

    /**
     * Takes a primitive, so this setter can never store null in mTaxSwitched.
     */
    public void setTaxSwitched(boolean checked) {
        mTaxSwitched = checked;
    }

    public void setTaxType(String mTaxType) {
        this.mTaxType = mTaxType;
    }

    public void setTaxlabel(String mTaxlabel) {
        this.mTaxlabel = mTaxlabel;
    }

    public void setTerms(String mTerms) {
        this.mTerms = mTerms;
    }

    public void setTotal(String mTotal) {
        this.mTotal = mTotal;
    }

    public void setmBusinessString(String mBusinessString) {
        this.mBusinessString = mBusinessString;
    }

    public void setmClientString(String mClientString) {
        this.mClientString = mClientString;
    }

    public void setmCurrency(String mCurrency) {
        this.mCurrency = mCurrency;
    }

    public void setmIsFixed(Boolean mIsFixed) {
        this.mIsFixed = mIsFixed;
    }

    /**
     * Sends the whole entity to the repository; both saveState paths reach the repository through
     * these delegating methods.
     */
    public void update(EstimateEntity entity){
        mRepository.update(entity);
    }

    public void update(long id, String estimateNumber, String mEstimateDate, String mNoOfTerms, String mCurrentDueDate,
                       String mClientPoN, long mClientID, String mClientName, String clientString, String businessString,
                       Boolean isFixed, String serializedItems, String mCurrency, String subtotal, String discountType,
                       String discountAmount, String taxType, String taxLabel, String taxRate, boolean taxSwitched, String total,
                       String mPaymentList, String mAmoutDueSum, String mAttaches,
                       String mPaymentInstructionsBankTransfer, String mPaymentInstructionsPaypalEmail,
                       String mPaymentInstructionsCheckPayableTo, String mPaymentInstructionsOther,
                       String mSignatureImage, String mSignatureDate, String mEstimateNote, String mCurrentStatus, String mHistory, String mDateAndTime, String mLanguage, String fixPrefixString, Long mActualTimeMillis, Boolean isRoundingActivated) {
        // The id is set on the entity so the repository writes to that existing row. Arguments
        // must stay in exactly the constructor's order: most neighbouring parameters are Strings,
        // so a swapped pair still compiles but stores values in the wrong columns.
        EstimateEntity entity = new EstimateEntity(id, estimateNumber, mEstimateDate, mNoOfTerms, mCurrentDueDate,
                mClientPoN, mClientID, mClientName, clientString, businessString, isFixed, serializedItems, mCurrency, subtotal,
                discountType, discountAmount, taxType, taxLabel, taxRate, taxSwitched, total, mPaymentList, mAmoutDueSum, mAttaches,
                mPaymentInstructionsBankTransfer, mPaymentInstructionsPaypalEmail, mPaymentInstructionsCheckPayableTo, mPaymentInstructionsOther,
                mSignatureImage, mSignatureDate, mEstimateNote, mCurrentStatus, mHistory, mDateAndTime, mLanguage, fixPrefixString, mActualTimeMillis, isRoundingActivated);

        update(entity);
    }

    /**
     * Copies every stored field into the model, replacing any edits held in memory; prepareStrings
     * calls it after the defaults so stored values take precedence.
     */
    public void updateData(EstimateEntity entity){
        this.mNumber = entity.getNumber();
        mDate = entity.getDate();
        mTerms = entity.getTerms();
        mDueDate = entity.getDueDate();
        mPoNumber = entity.getPoNumber();
        mClientID = entity.getClientID();
        mClientName = entity.getClientName();
        mClientString = entity.getClientString();
        mBusinessString = entity.getBusinessString();
        mIsFixed = entity.getIsFixed();
        mItemsList = entity.getItemsList();
        mCurrency = entity.getCurrency();
        mSubtotal = entity.getSubtotal();
        mDiscountType = entity.getDiscountType();
        mDiscountAmount = entity.getDiscountAmount();
        // The four tax fields are copied only when the stored tax type is non-null, so an estimate
        // saved without tax settings keeps the current defaults.
        if(entity.getTaxType() != null) {
            mTaxType = entity.getTaxType();
            mTaxlabel = entity.getTaxlabel();
            mTaxRate = entity.getTaxRate();
            mTaxSwitched = entity.getTaxSwitched();
        }
        mTotal = entity.getTotal();
        mPaymentsList = entity.getPaymentsList();
        mBalanceDue = entity.getBalanceDue();
        mPhotosList = entity.getPhotosList();
        mPaymentInstructionsBankTransfer = entity.getPaymentInstructionsBankTransfer();
        mPaymentInstructionsPaypalEmail = entity.getPaymentInstructionsPaypalEmail();
        mPaymentInstructionsCheckPayableTo = entity.getPaymentInstructionsCheckPayableTo();
        mPaymentInstructionsOther = entity.getPaymentInstructionsOther();
        mSignatureImage = entity.getSignatureImage();
        mSignatureDate = entity.getSignatureDate();
        mNotes = entity.getNotes();
        mStatus = entity.getStatus();
        mHistoryList = entity.getHistoryList();
        mFixTime = entity.getFixTime();
        mFixLang = entity.getFixLang();
        mFixPrefix = entity.getFixPrefix();
        mCreationDate = entity.getCreationDate();
        mIsRounding = entity.getIsNewRounding();
    }

    public void getEstimate() {
    }

    public long save(String estimateNumber, String mEstimateDate, String mNoOfTerms, String mCurrentDueDate,
                     String mClientPoN, long mClientID, String mClientName, String clientString, String businessString,
                     Boolean isFixed, String serializedItems, String mCurrencyStr, String subtotal, String discountType,
                     String discountAmount, String taxType, String taxLabel, String taxRate, boolean b,
                     String total, String mPaymentList, String mAmoutDueSum, String mAttaches,
                     String mPaymentInstructionsBankTransfer, String mPaymentInstructionsPaypalEmail,
                     String mPaymentInstructionsCheckPayableTo, String mPaymentInstructionsOther,
                     String mSignatureImage, String mSignatureDate, String mEstimateNote, String mCurrentStatus, String mHistory, String mDateAndTime, String mLanguage, String fixPrefixString, Long mActualTimeMillis, Boolean isRoundingActivated) {
       // Uses the constructor without an id, so the repository inserts a new row; the same
       // ordering rule as in update applies.
       return save(new EstimateEntity(estimateNumber, mEstimateDate, mNoOfTerms, mCurrentDueDate,
            mClientPoN, mClientID, mClientName, clientString, businessString, isFixed, serializedItems, mCurrencyStr, subtotal,
            discountType, discountAmount, taxType, taxLabel, taxRate, b, total, mPaymentList, mAmoutDueSum, mAttaches,
            mPaymentInstructionsBankTransfer, mPaymentInstructionsPaypalEmail, mPaymentInstructionsCheckPayableTo, mPaymentInstructionsOther,
            mSignatureImage, mSignatureDate, mEstimateNote, mCurrentStatus, mHistory, mDateAndTime, mLanguage, fixPrefixString, mActualTimeMillis, isRoundingActivated));
    }

}
