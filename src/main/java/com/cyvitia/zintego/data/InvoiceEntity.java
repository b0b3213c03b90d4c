/*
 * Converts invoice records between a JSONObject, whose keys are named after the getters
 * ("getNumber", "getTotal" and so on), and an immutable InvoiceEntity. getInvoiceEntity reads each
 * key, puts the external files folder in front of the signature image name, picks a creation
 * timestamp and recalculates the totals through TotalCalculator when the stored total is "0.00".
 * getJSONNFromEntity goes the other way: it writes "" or false for null values and cuts the folder
 * path out of the photo list and the signature image. Both methods rely on the same key names, so
 * a renamed key must be changed in both.
 */
package com.cyvitia.zintego.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TotalCalculator;
import unnamed.ImageFileUtils;

/**
 * Holds one invoice, keeping money amounts, dates, lists and payment text as strings exactly as
 * they arrive. Every field except the id is final, so changing an invoice means building a new
 * entity.
 */
public class InvoiceEntity {

    /**
     * Null when the entity was built without an id, either through the id-less constructor or from
     * JSON that has no "getId".
     */
    private Long mId;

    private final String mNumber;
    private final String mDate;
    private final String mTerms;
    private final String mDueDate;
    private final String mPoNumber;
    /**
     * A primitive long, so it cannot be null, and getJSONNFromEntity writes it without a fallback
     * value.
     */
    private final long mClientID;
    private final String mClientName;
    private final String mClientString;
    private final String mBusinessString;
    /**
     * The boxed Booleans (this one, mTaxSwitched and mIsNewRounding) may hold null. Only
     * getIsNewRounding turns null into false; the other getters return it as is.
     */
    private final Boolean mIsFixed;
    private final String mItemsList;
    private final String mCurrency;
    private final String mSubtotal;
    private final String mDiscountType;
    private final String mDiscountAmount;
    private final String mTaxType;
    private final String mTaxlabel;
    private final String mTaxRate;
    private final Boolean mTaxSwitched;
    private final String mTotal;
    private final String mPaymentsList;
    private final String mBalanceDue;
    private final String mPhotosList;
    private final String mPaymentInstructionsBankTransfer;
    private final String mPaymentInstructionsPaypalEmail;
    private final String mPaymentInstructionsCheckPayableTo;
    private final String mPaymentInstructionsOther;
    private final String mSignatureImage;
    private final String mSignatureDate;
    private final String mNotes;
    private final String mStatus;
    private final String mHistoryList;
    private final String mFixTime;
    private final String mFixLang;
    private final String mFixPrefix;
    /**
     * A numeric creation time, taken from "mDate" or parsed from the invoice date in
     * getInvoiceEntity. It may be null when the entity is built directly through a constructor.
     */
    private final Long mCreationDate;
    private final Boolean mIsNewRounding;

    /**
     * Builds an entity from the JSON, or returns null. org.json's getString, getLong and
     * getBoolean throw JSONException for a missing key or a value of the wrong type. So every key
     * read here except "getId", "mDate" and "getIsNewRounding" must be present, and a single
     * absent key makes the whole result null.
     */
    public static InvoiceEntity getInvoiceEntity(JSONObject json, Context context) {
        InvoiceEntity invoiceEntity = null;
        try {
            // The folder is looked up once per call, and in this method it affects only the
            // signature path.
            String photoFolder = ImageFileUtils.getExternalFilesPath(context);
            // Without this, string concatenation would put the text "null" in front of the
            // signature name.
            if (photoFolder == null) photoFolder = "";
            // An empty signature name stays "" instead of turning into the bare folder path. When
            // the folder is null, the name is kept whole.
            String pathPhoto = (json.getString("getSignatureImage") != null && json.getString("getSignatureImage").length() > 0) ?
                    (photoFolder + json.getString("getSignatureImage")) : "";
            // A stored "mDate" is used only when it is greater than zero. Otherwise "getDate" must
            // hold a whole number, because Long.parseLong throws NumberFormatException, which the
            // JSONException handler does not catch.
            long creationTimestamp = json.has("mDate") && json.getLong("mDate") > 0 ?
                    json.getLong("mDate") : Long.parseLong(json.getString("getDate"));
            // The stored totals are used as they are unless the "0.00" check below replaces them.
            String sTotal = json.getString("getTotal");
            String sSubTotal = json.getString("getSubtotal");
            String sBalance = json.getString("getBalanceDue");
            // Stays false when the key is absent.
            Boolean IsNewRounding = false;
            if (json.has("getIsNewRounding")){
                IsNewRounding = json.getBoolean("getIsNewRounding");
            }
            // a stored total of "0.00" means the totals have to be recalculated
            if ( json.has("getTotal") &&  json.getString("getTotal").equals("0.00")){
                // The calculator works on the whole invoice JSON. Its result names the subtotal
                // "getSubTotal", with a capital T, unlike the "getSubtotal" key read above, so the
                // two spellings must not be swapped.
                JSONObject jsonTotalResult = TotalCalculator.calculateTotalSafe(json);
                // Balance, total and subtotal are replaced together, so all three come from one
                // calculation.
                sBalance = jsonTotalResult.getString("getBalanceDue");
                sTotal = jsonTotalResult.getString("getTotal");
                sSubTotal = jsonTotalResult.getString("getSubTotal");
            }

            // The id comes from the JSON, so the entity keeps its stored key. A missing "getId"
            // reads as a null id.
            invoiceEntity = new InvoiceEntity(
                    json.has("getId") ? json.getLong("getId") : null,
                    json.getString("getNumber"),
                    json.getString("getDate"),
                    json.getString("getTerms"),
                    json.getString("getDueDate"),
                    json.getString("getPoNumber"),
                    json.getLong("getClientID"),
                    json.getString("getClientName"),
                    json.getString("getClientString"),
                    json.getString("getBusinessString"),
                    json.getBoolean("getIsFixed"),
                    json.getString("getItemsList"),
                    json.getString("getCurrency"),
                    sSubTotal,
                    json.getString("getDiscountType"),
                    json.getString("getDiscountAmount"),
                    json.getString("getTaxType"),
                    json.getString("getTaxlabel"), // taxLabel
                    json.getString("getTaxRate"),
                    json.getBoolean("getTaxSwitched"),
                    sTotal,
                    json.getString("getPaymentsList"),
                    sBalance,
                    json.getString("getPhotosList"),
                    json.getString("getPaymentInstructionsBankTransfer"),
                    json.getString("getPaymentInstructionsPaypalEmail"),
                    json.getString("getPaymentInstructionsCheckPayableTo"),
                    json.getString("getPaymentInstructionsOther"),
                    pathPhoto,
                    json.getString("getSignatureDate"),
                    json.getString("getNotes"),
                    json.getString("getStatus"),
                    json.getString("getHistoryList"),
                    json.getString("getFixTime"),
                    json.getString("getFixLang"),
                    json.getString("getFixPrefix"),
                    creationTimestamp,
                    IsNewRounding
            );

        } catch (JSONException e) {
            // The error only goes to standard output. The entity stays null and is passed back to
            // the caller as the result.
            System.out.println("!!! saveDataToDB 2_2_2 " + e.getMessage());
        }

        // Callers must handle null, which signals a missing or mistyped key.
        return invoiceEntity;

    }

    /**
     * Writes every field under the same key that getInvoiceEntity reads, so the output can be
     * parsed back. Null strings become "" and null Booleans become false, which keeps getString
     * and getBoolean from failing on a later read. The entity must not be null, and a
     * JSONException turns the result into null.
     */
    public static JSONObject getJSONNFromEntity (InvoiceEntity entity,  Context context)  {
        try{
            JSONObject jsonObject = new JSONObject();
            // org.json removes a key whose value is put as null. An entity without an id therefore
            // writes no "getId", and getInvoiceEntity reads the id back as null.
            jsonObject.put("getId", entity.mId);
            jsonObject.put("getNumber", (entity.mNumber != null) ? entity.mNumber : "");
            jsonObject.put("getDate", (entity.mDate != null) ? entity.mDate : "");
            jsonObject.put("getTerms", (entity.mTerms != null) ? entity.mTerms : "");
            jsonObject.put("getDueDate", (entity.mDueDate != null) ? entity.mDueDate : "");
            jsonObject.put("getPoNumber", (entity.mPoNumber != null) ? entity.mPoNumber : "");
            jsonObject.put("getClientID", entity.mClientID);
            jsonObject.put("getClientName", (entity.mClientName != null) ? entity.mClientName : "");
            jsonObject.put("getClientString", (entity.mClientString != null) ? entity.mClientString : "");
            jsonObject.put("getBusinessString", (entity.mBusinessString != null) ? entity.mBusinessString : "");
            jsonObject.put("getIsFixed", (entity.mIsFixed != null) ? entity.mIsFixed : false);
            jsonObject.put("getItemsList", (entity.mItemsList != null) ? entity.mItemsList : "");
            jsonObject.put("getCurrency", (entity.mCurrency != null) ? entity.mCurrency : "");
            jsonObject.put("getSubtotal", (entity.mSubtotal != null) ? entity.mSubtotal : "");
            jsonObject.put("getDiscountType", (entity.mDiscountType != null) ? entity.mDiscountType : "");
            jsonObject.put("getDiscountAmount", (entity.mDiscountAmount != null) ? entity.mDiscountAmount : "");
            jsonObject.put("getTaxType", (entity.mTaxType != null) ? entity.mTaxType : "");
            jsonObject.put("getTaxlabel", (entity.mTaxlabel != null) ? entity.mTaxlabel : "");
            jsonObject.put("getTaxRate", (entity.mTaxRate != null) ? entity.mTaxRate : "");
            jsonObject.put("getTaxSwitched", (entity.mTaxSwitched != null) ? entity.mTaxSwitched : false);
            jsonObject.put("getTotal", (entity.mTotal != null) ? entity.mTotal : "");
            jsonObject.put("getPaymentsList", (entity.mPaymentsList != null) ? entity.mPaymentsList : "");
            jsonObject.put("getBalanceDue", (entity.mBalanceDue != null) ? entity.mBalanceDue : "");
            // Looked up once here and used for both the photo list and the signature image.
            String photoFolder = ImageFileUtils.getExternalFilesPath(context);
            if (photoFolder == null) {
                jsonObject.put("getPhotosList", (entity.mPhotosList != null) ? entity.mPhotosList : "");
            } else {
                // replaceAll removes every occurrence of the folder path in the list. For example,
                // with the folder "/files/", the entry "/files/a.jpg" is written as "a.jpg".
                jsonObject.put("getPhotosList", (entity.mPhotosList != null) ? entity.mPhotosList.replaceAll(photoFolder, "") : "");
            }
            jsonObject.put("getPaymentInstructionsBankTransfer", (entity.mPaymentInstructionsBankTransfer != null) ? entity.mPaymentInstructionsBankTransfer : "");
            jsonObject.put("getPaymentInstructionsPaypalEmail", (entity.mPaymentInstructionsPaypalEmail != null) ? entity.mPaymentInstructionsPaypalEmail : "");
            jsonObject.put("getPaymentInstructionsCheckPayableTo", (entity.mPaymentInstructionsCheckPayableTo != null) ? entity.mPaymentInstructionsCheckPayableTo : "");
            jsonObject.put("getPaymentInstructionsOther", (entity.mPaymentInstructionsOther != null) ? entity.mPaymentInstructionsOther : "");
            if (photoFolder == null) {
                jsonObject.put("getSignatureImage", (entity.mSignatureImage != null) ? entity.mSignatureImage : "");
            } else {
                // Undoes the prefix added in getInvoiceEntity. With the folder "/files/", the name
                // "sig.png" becomes "/files/sig.png" in the entity and is written back as
                // "sig.png".
                jsonObject.put("getSignatureImage", (entity.mSignatureImage != null) ? entity.mSignatureImage.replaceAll(photoFolder, "") : "");
            }
            jsonObject.put("getSignatureDate", (entity.mSignatureDate != null) ? entity.mSignatureDate : "");
            jsonObject.put("getNotes", (entity.mNotes != null) ? entity.mNotes : "");
            jsonObject.put("getStatus", (entity.mStatus != null) ? entity.mStatus : "");
            jsonObject.put("getHistoryList", (entity.mHistoryList != null) ? entity.mHistoryList : "");
            jsonObject.put("getFixTime", (entity.mFixTime != null) ? entity.mFixTime : "");
            jsonObject.put("getFixLang", (entity.mFixLang != null) ? entity.mFixLang : "");
            jsonObject.put("getFixPrefix", (entity.mFixPrefix != null) ? entity.mFixPrefix : "");
            // falls back to the invoice date when no creation date is stored
            Object creationDate = "";
            if (entity.mCreationDate == null) {
                if (entity.mDate != null) {
                    // The invoice date must be whole-number text here; for example, "1500" becomes
                    // 1500L. Other text throws NumberFormatException, which the JSONException
                    // handler below does not catch.
                    creationDate = Long.parseLong(entity.mDate);
                }
            } else {
                creationDate = entity.mCreationDate;
            }
            // Stored under "mDate", the key getInvoiceEntity checks first. A value of 0 or below
            // makes that method parse "getDate" instead.
            jsonObject.put("mDate", creationDate);
            // Matches getIsNewRounding, which also reads null as false.
            jsonObject.put("getIsNewRounding", (entity.mIsNewRounding != null) ? entity.mIsNewRounding : false);
            return jsonObject;
        } catch (JSONException e){
            return null;
        }
    }

    /**
     * Stores each argument as given, with no checks or copies, and any reference argument may be
     * null. The parameter order must match both the call in getInvoiceEntity and the delegation in
     * the id-less constructor. Most neighbouring parameters are Strings, so a swapped pair would
     * still compile.
     */
    public InvoiceEntity(Long id, String getNumber, String getDate, String getTerms, String getDueDate, String getPoNumber,
                         long getClientID, String getClientName, String getClientString, String getBusinessString,
                         Boolean getIsFixed, String getItemsList, String getCurrency, String getSubtotal,
                         String getDiscountType, String getDiscountAmount, String getTaxType, String getTaxlabel,
                         String getTaxRate, Boolean getTaxSwitched, String getTotal, String getPaymentsList,
                         String getBalanceDue, String getPhotosList, String getPaymentInstructionsBankTransfer,
                         String getPaymentInstructionsPaypalEmail, String getPaymentInstructionsCheckPayableTo,
                         String getPaymentInstructionsOther, String getSignatureImage, String getSignatureDate,
                         String getNotes, String getStatus, String getHistoryList, String getFixTime,
                         String getFixLang, String getFixPrefix,  Long mCreationDate, Boolean mIsNewRounding){

        this.mId = id;
        this.mNumber = getNumber;
        this.mDate = getDate;
        this.mTerms = getTerms;
        this.mDueDate = getDueDate;
        this.mPoNumber = getPoNumber;
        this.mClientID = getClientID;
        this.mClientName = getClientName;
        this.mClientString = getClientString;
        this.mBusinessString = getBusinessString;
        this.mIsFixed = getIsFixed;
        this.mItemsList = getItemsList;
        this.mCurrency = getCurrency;
        this.mSubtotal = getSubtotal;
        this.mDiscountType = getDiscountType;
        this.mDiscountAmount = getDiscountAmount;
        this.mTaxType = getTaxType;
        this.mTaxlabel = getTaxlabel;
        this.mTaxRate = getTaxRate;
        this.mTaxSwitched = getTaxSwitched;
        this.mTotal = getTotal;
        this.mPaymentsList = getPaymentsList;
        this.mBalanceDue = getBalanceDue;
        this.mPhotosList = getPhotosList;
        this.mPaymentInstructionsBankTransfer = getPaymentInstructionsBankTransfer;
        this.mPaymentInstructionsPaypalEmail = getPaymentInstructionsPaypalEmail;
        this.mPaymentInstructionsCheckPayableTo = getPaymentInstructionsCheckPayableTo;
        this.mPaymentInstructionsOther = getPaymentInstructionsOther;
        this.mSignatureImage = getSignatureImage;
        this.mSignatureDate = getSignatureDate;
        this.mNotes = getNotes;
        this.mStatus = getStatus;
        this.mHistoryList = getHistoryList;
        this.mFixTime = getFixTime;
        this.mFixLang = getFixLang;
        this.mFixPrefix = getFixPrefix;
        this.mCreationDate = mCreationDate;
        this.mIsNewRounding = mIsNewRounding;
    }


    /**
     * Takes the same arguments as the full constructor minus the id, which stays null.
     */
    public InvoiceEntity(String getNumber, String getDate, String getTerms, String getDueDate, String getPoNumber,
                         long getClientID, String getClientName, String getClientString, String getBusinessString,
                         Boolean getIsFixed, String getItemsList, String getCurrency, String getSubtotal,
                         String getDiscountType, String getDiscountAmount, String getTaxType, String getTaxlabel,
                         String getTaxRate, Boolean getTaxSwitched, String getTotal, String getPaymentsList,
                         String getBalanceDue, String getPhotosList, String getPaymentInstructionsBankTransfer,
                         String getPaymentInstructionsPaypalEmail, String getPaymentInstructionsCheckPayableTo,
                         String getPaymentInstructionsOther, String getSignatureImage, String getSignatureDate,
                         String getNotes, String getStatus, String getHistoryList, String getFixTime,
                         String getFixLang, String getFixPrefix, Long mCreationDate, Boolean mIsNewRounding){
        // Passing null first fills the id slot of the full constructor, so every other argument
        // keeps its position.
        this(null, getNumber, getDate, getTerms, getDueDate, getPoNumber, getClientID, getClientName, getClientString,
        getBusinessString, getIsFixed, getItemsList, getCurrency, getSubtotal, getDiscountType, getDiscountAmount, getTaxType,
        getTaxlabel, getTaxRate, getTaxSwitched, getTotal, getPaymentsList, getBalanceDue, getPhotosList,
        getPaymentInstructionsBankTransfer, getPaymentInstructionsPaypalEmail, getPaymentInstructionsCheckPayableTo, getPaymentInstructionsOther,
        getSignatureImage, getSignatureDate, getNotes, getStatus, getHistoryList, getFixTime,
        getFixLang, getFixPrefix, mCreationDate, mIsNewRounding);
    }

    public String getBalanceDue() {
        return mBalanceDue;
    }

    public String getBusinessString() {
        return mBusinessString;
    }

    public long getClientID() {
        return mClientID;
    }

    public String getClientName() {
        return mClientName;
    }

    public String getClientString() {
        return mClientString;
    }

    /**
     * Null when none was given at construction; getJSONNFromEntity then falls back to the invoice
     * date.
     */
    public Long getCreationDate(){
        return mCreationDate;
    }

    public String getCurrency() {
        return mCurrency;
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

    /**
     * Null when the entity was created without an id.
     */
    public Long getId() {
        return mId;
    }

    /**
     * May return null, unlike getIsNewRounding.
     */
    public Boolean getIsFixed() {
        return mIsFixed;
    }

    /**
     * The only getter that replaces null, here with false, matching what getJSONNFromEntity
     * writes.
     */
    public Boolean getIsNewRounding(){
        return (mIsNewRounding == null) ? false : mIsNewRounding;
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

    /**
     * Returned as stored. getInvoiceEntity adds no folder to this list, while getJSONNFromEntity
     * strips the folder from it.
     */
    public String getPhotosList() {
        return mPhotosList;
    }

    public String getPoNumber() {
        return mPoNumber;
    }

    public String getSignatureDate() {
        return mSignatureDate;
    }

    /**
     * Holds the full path, with the external files folder in front, when the entity came from
     * getInvoiceEntity with a non-empty name.
     */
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

    /**
     * The stored total, or the recalculated one when the JSON held "0.00".
     */
    public String getTotal() {
        return mTotal;
    }
}
