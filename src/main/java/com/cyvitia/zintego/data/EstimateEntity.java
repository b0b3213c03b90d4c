/*
 * Holds one estimate as a set of string, boolean and number fields that never change, and converts
 * it to and from a JSONObject whose keys are the getter names plus "mDate" for the creation time.
 * getInvoiceEntity reads every key, rebuilds the signature path under the app's external files
 * directory and picks the creation time. When the stored total is exactly "0.00", it takes total,
 * subtotal and balance due from TotalCalculator instead. getJSONNFromEntity goes the other way,
 * writing empty strings and false for missing values and stripping the external files path from
 * the photo list and signature. Both converters return null when the JSON library throws a
 * JSONException.
 */
package com.cyvitia.zintego.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TotalCalculator;
import unnamed.ImageFileUtils;

/**
 * Every field is final and set once by the full constructor, so an instance never changes and an
 * edited estimate must be a new instance. Amounts, dates and lists are kept as the strings given.
 */
public class EstimateEntity {
    /**
     * Null when built through the id-less constructor or read from JSON that has no "getId" key.
     */
    private final Long mId;

    private final String mNumber;

    /**
     * Also parsed as a decimal long by getJSONNFromEntity when mCreationDate is null.
     */
    private final String mDate;

    private final String mTerms;

    private final String mDueDate;

    private final String mPoNumber;

    /**
     * Primitive, so it is never null and is written to JSON with no empty-string fallback.
     */
    private final long mClientID;

    private final String mClientName;

    private final String mClientString;

    private final String mBusinessString;

    private final Boolean mIsFixed;

    private final String mItemsList;

    private final String mCurrency;

    /**
     * Together with mTotal and mBalanceDue, this may hold the TotalCalculator result rather than
     * the JSON value when built by getInvoiceEntity.
     */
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

    /**
     * The JSON writer removes the external files path from this value, but getInvoiceEntity stores
     * the list exactly as read, with no prefix added back.
     */
    private final String mPhotosList;

    private final String mPaymentInstructionsBankTransfer;

    private final String mPaymentInstructionsPaypalEmail;

    private final String mPaymentInstructionsCheckPayableTo;

    private final String mPaymentInstructionsOther;

    /**
     * After getInvoiceEntity this holds the external files path joined to the stored name, or an
     * empty string when the stored name is empty.
     */
    private final String mSignatureImage;

    private final String mSignatureDate;

    private final String mNotes;

    private final String mStatus;

    private final String mHistoryList;

    private final String mFixTime;

    private final String mFixLang;

    private final String mFixPrefix;

    /**
     * Taken from the JSON "mDate" value when positive, otherwise from "getDate" parsed as a long;
     * it is written back under "mDate".
     */
    private final Long mCreationDate;

    /**
     * May be null; getIsNewRounding and the JSON writer both report null as false.
     */
    private final Boolean mIsNewRounding;

    /**
     * Constructor
     *
     * @param invoiceNumber              Number
     * @param invoiceDate                Date
     * @param invoiceTerms               Terms
     * @param invoiceDueDate             Due date
     * @param invoicePoNumber            PO Number
     * @param invoiceClientString        Client
     * @param invoiceBusinessString      Business
     * @param invoiceIsFixed             Fixed Flag
     * @param invoiceItemsList           Items List
     * @param invoiceCurrency            Currency
     * @param invoiceSubtotal            Subtotal
     * @param invoiceDiscountType        Discount Type
     * @param invoiceDiscountAmount      Discount Amount
     * @param invoiceTaxType             Tax Type
     * @param invoiceTaxLabel            Tax Label
     * @param invoiceTaxRate             Tax Rate
     * @param invoiceTaxSwitched         Tax Switched
     * @param invoiceTotal               Estimate Total
     * @param invoicePaymentsList        Payments List
     * @param invoiceBalanceDue          Balance Due
     * @param invoicePhotosList          Photos URIs List
     * @param invoicePaymentInstructionsBankTransfer    Bank transfer instructions
     * @param invoicePaymentInstructionsPaypalEmail      PayPal account
     * @param invoicePaymentInstructionsCheckPayableTo    Payable to
     * @param invoicePaymentInstructionsOther            Other payment instructions
     * @param invoiceSignatureImage      Signature URI
     * @param invoiceSignatureDate       Signature date
     * @param invoiceNotes               Any notes
     * @param invoiceStatus              Estimate status
     * @param invoiceHistory             History JSON Array
     * @param invoiceFixTime             Fix Time
     * @param invoiceFixLang             Fix Language
     * @param invoiceFixPrefix           Fix Prefix
     * @param invoiceCreation            Creation Date
     * @param invoiceIsNewRounding       Is New Rounding Calculation
     */
    public EstimateEntity( String invoiceNumber,
                           String invoiceDate,
                           String invoiceTerms,
                           String invoiceDueDate,
                           String invoicePoNumber,
                           long invoiceClientID,
                           String invoiceClientName,
                           String invoiceClientString,
                           String invoiceBusinessString,
                           Boolean invoiceIsFixed,
                           String invoiceItemsList,
                           String invoiceCurrency,
                           String invoiceSubtotal,
                           String invoiceDiscountType,
                           String invoiceDiscountAmount,
                           String invoiceTaxType,
                           String invoiceTaxLabel,
                           String invoiceTaxRate,
                           Boolean invoiceTaxSwitched,
                           String invoiceTotal,
                           String invoicePaymentsList,
                           String invoiceBalanceDue,
                           String invoicePhotosList,
                           String invoicePaymentInstructionsBankTransfer,
                           String invoicePaymentInstructionsPaypalEmail,
                           String invoicePaymentInstructionsCheckPayableTo,
                           String invoicePaymentInstructionsOther,
                           String invoiceSignatureImage,
                           String invoiceSignatureDate,
                           String invoiceNotes,
                           String invoiceStatus,
                           String invoiceHistory,
                           String invoiceFixTime,
                           String invoiceFixLang,
                           String invoiceFixPrefix,
                           Long invoiceCreation,
                           Boolean invoiceIsNewRounding ) {

        // Delegates to the full constructor with a null id, so getId returns null for such an
        // instance; every other argument passes through unchanged.
        this( null,
              invoiceNumber,
              invoiceDate,
              invoiceTerms,
              invoiceDueDate,
              invoicePoNumber,
              invoiceClientID,
              invoiceClientName,
              invoiceClientString,
              invoiceBusinessString,
              invoiceIsFixed,
              invoiceItemsList,
              invoiceCurrency,
              invoiceSubtotal,
              invoiceDiscountType,
              invoiceDiscountAmount,
              invoiceTaxType,
              invoiceTaxLabel,
              invoiceTaxRate,
              invoiceTaxSwitched,
              invoiceTotal,
              invoicePaymentsList,
              invoiceBalanceDue,
              invoicePhotosList,
              invoicePaymentInstructionsBankTransfer,
              invoicePaymentInstructionsPaypalEmail,
              invoicePaymentInstructionsCheckPayableTo,
              invoicePaymentInstructionsOther,
              invoiceSignatureImage,
              invoiceSignatureDate,
              invoiceNotes,
              invoiceStatus,
              invoiceHistory,
              invoiceFixTime,
              invoiceFixLang,
              invoiceFixPrefix,
              invoiceCreation,
              invoiceIsNewRounding);
    }

    /**
     * Builds an entity from JSON of the shape getJSONNFromEntity writes. Every key read with
     * getString, getLong or getBoolean must exist and have a usable type, or the JSONException
     * makes the method return null; only "getId", "mDate" and "getIsNewRounding" are checked with
     * has and may be absent. The context is used only to find the external files path.
     */
    public static EstimateEntity getInvoiceEntity( JSONObject invoiceObject, Context context) {
        try {
            // A null path becomes an empty string so the concatenation below never produces the
            // text "null" in front of the name.
            String externalPath = ImageFileUtils.getExternalFilesPath(context);
            if (externalPath == null) {
                externalPath = "";
            }

            // Stays empty when the stored signature name is empty, so a bare directory path is
            // never stored.
            String signatureUri = "";

            // Only a non-empty name is prefixed. A stored name N becomes externalPath + N, or stays
            // N when the external path is null.
            if ( invoiceObject.getString( "getSignatureImage" ) != null && invoiceObject.getString( "getSignatureImage" ).length() > 0 ) {
                signatureUri = externalPath + invoiceObject.getString( "getSignatureImage" );
            }
            // "mDate" is used only when present and greater than zero. Otherwise "getDate" must
            // hold a decimal long. A NumberFormatException is not a JSONException, so it is not
            // caught below and reaches the caller.
            long creationDate;
            if (invoiceObject.has( "mDate" ) && invoiceObject.getLong( "mDate" ) > 0L){
                creationDate = invoiceObject.getLong( "mDate" );
            } else {
                creationDate = Long.parseLong( invoiceObject.getString( "getDate" ) );
            }
            // These three start as the stored strings and are replaced only in the recalculation
            // branch below.
            String total = invoiceObject.getString( "getTotal" );
            String subtotal = invoiceObject.getString( "getSubtotal" );
            String balanceDue = invoiceObject.getString( "getBalanceDue" );
            // Defaults to true when the key is absent, unlike getIsNewRounding and
            // getJSONNFromEntity, where a null value counts as false.
            Boolean isNewRounding = true;

            if ( invoiceObject.has( "getIsNewRounding" ) ) {
                isNewRounding = invoiceObject.getBoolean( "getIsNewRounding" );
            }
            // The match is on exact text: "0.00" triggers recalculation, while "0" or "0.0" keeps
            // the stored amounts. TotalCalculator receives the whole input object, and its result
            // supplies the subtotal under "getSubTotal" with a capital T, unlike the "getSubtotal"
            // key read above.
            if ( invoiceObject.has( "getTotal" ) && invoiceObject.getString( "getTotal" ).equals("0.00") ) {
                JSONObject dataObj = TotalCalculator.calculateTotal( invoiceObject );
                balanceDue = dataObj.getString( "getBalanceDue" );
                total = dataObj.getString( "getTotal" );
                subtotal = dataObj.getString("getSubTotal");
            }
            // Uses the constructor that takes an id; a missing "getId" gives a null Long and
            // creationDate is boxed. The argument order must match the constructor exactly, since
            // most neighbouring parameters are Strings and a swap would still compile.
            return new EstimateEntity( invoiceObject.has( "getId" ) ? invoiceObject.getLong( "getId" ) : null,
                                    invoiceObject.getString( "getNumber" ),
                                    invoiceObject.getString( "getDate" ),
                                    invoiceObject.getString( "getTerms" ),
                                    invoiceObject.getString( "getDueDate" ),
                                    invoiceObject.getString( "getPoNumber" ),
                                    invoiceObject.getLong("getClientID"),
                                    invoiceObject.getString("getClientName"),
                                    invoiceObject.getString("getClientString"),
                                    invoiceObject.getString("getBusinessString"),
                                    invoiceObject.getBoolean("getIsFixed"),
                                    invoiceObject.getString("getItemsList"),
                                    invoiceObject.getString("getCurrency"),
                                    subtotal,
                                    invoiceObject.getString("getDiscountType"),
                                    invoiceObject.getString("getDiscountAmount"),
                                    invoiceObject.getString("getTaxType"),
                                    invoiceObject.getString("getTaxlabel"),
                                    invoiceObject.getString("getTaxRate"),
                                    invoiceObject.getBoolean("getTaxSwitched"),
                                    total,
                                    invoiceObject.getString("getPaymentsList"),
                                    balanceDue,
                                    invoiceObject.getString("getPhotosList"),
                                    invoiceObject.getString("getPaymentInstructionsBankTransfer"),
                                    invoiceObject.getString("getPaymentInstructionsPaypalEmail"),
                                    invoiceObject.getString("getPaymentInstructionsCheckPayableTo"),
                                    invoiceObject.getString("getPaymentInstructionsOther"),
                                    signatureUri,
                                    invoiceObject.getString("getSignatureDate"),
                                    invoiceObject.getString("getNotes"),
                                    invoiceObject.getString("getStatus"),
                                    invoiceObject.getString("getHistoryList"),
                                    invoiceObject.getString("getFixTime"),
                                    invoiceObject.getString("getFixLang"),
                                    invoiceObject.getString("getFixPrefix"),
                                    creationDate,
                                    isNewRounding);
        } catch (JSONException je){
            // No partly filled entity is ever returned, so callers must check for null.
            return null;
        }
    }

    /**
     * Writes every field under the key getInvoiceEntity reads, so the result can be read back by
     * it. estimateEntity must not be null. Null strings become "", and null Booleans become false.
     */
    public static JSONObject getJSONNFromEntity( EstimateEntity estimateEntity, Context context) {

        try {
            JSONObject invoiceObject = new JSONObject();
            // JSONObject.put removes the mapping when the value is null, so an entity without an
            // id produces JSON with no "getId" key, which getInvoiceEntity reads back as a null
            // id.
            invoiceObject.put("getId", estimateEntity.mId);
            invoiceObject.put("getNumber", estimateEntity.mNumber != null ? estimateEntity.mNumber : "");
            invoiceObject.put("getDate", estimateEntity.mDate != null ? estimateEntity.mDate : "");
            invoiceObject.put("getTerms", estimateEntity.mTerms != null ? estimateEntity.mTerms : "");
            invoiceObject.put("getDueDate", estimateEntity.mDueDate != null ? estimateEntity.mDueDate : "");
            invoiceObject.put("getPoNumber", estimateEntity.mPoNumber != null ? estimateEntity.mPoNumber : "");
            // Written as a number; getInvoiceEntity reads it back with getLong.
            invoiceObject.put("getClientID", estimateEntity.mClientID);
            invoiceObject.put("getClientName", estimateEntity.mClientName != null ? estimateEntity.mClientName : "");
            invoiceObject.put("getClientString", estimateEntity.mClientString != null ? estimateEntity.mClientString : "");
            invoiceObject.put("getBusinessString", estimateEntity.mBusinessString != null ? estimateEntity.mBusinessString : "");
            // Null flags become false, so the getBoolean calls in getInvoiceEntity find a boolean
            // value.
            invoiceObject.put("getIsFixed", estimateEntity.mIsFixed != null ? estimateEntity.mIsFixed : false);
            invoiceObject.put("getItemsList", estimateEntity.mItemsList != null ? estimateEntity.mItemsList : "");
            invoiceObject.put("getCurrency", estimateEntity.mCurrency != null ? estimateEntity.mCurrency : "");
            invoiceObject.put("getSubtotal", estimateEntity.mSubtotal != null ? estimateEntity.mSubtotal : "");
            invoiceObject.put("getDiscountType", estimateEntity.mDiscountType != null ? estimateEntity.mDiscountType : "");
            invoiceObject.put("getDiscountAmount", estimateEntity.mDiscountAmount != null ? estimateEntity.mDiscountAmount : "");
            invoiceObject.put("getTaxType", estimateEntity.mTaxType != null ? estimateEntity.mTaxType : "");
            invoiceObject.put("getTaxlabel", estimateEntity.mTaxlabel != null ? estimateEntity.mTaxlabel : "");
            invoiceObject.put("getTaxRate", estimateEntity.mTaxRate != null ? estimateEntity.mTaxRate : "");
            invoiceObject.put("getTaxSwitched", estimateEntity.mTaxSwitched != null ? estimateEntity.mTaxSwitched : false);
            // An empty total written here does not reach the recalculation branch in
            // getInvoiceEntity, which matches only the text "0.00".
            invoiceObject.put("getTotal", estimateEntity.mTotal != null ? estimateEntity.mTotal : "");
            invoiceObject.put("getPaymentsList", estimateEntity.mPaymentsList != null ? estimateEntity.mPaymentsList : "");
            invoiceObject.put("getBalanceDue", estimateEntity.mBalanceDue != null ? estimateEntity.mBalanceDue : "");

            // Looked up once and shared by the photo and signature branches below; null means the
            // values are written without stripping.
            String pathToDir = ImageFileUtils.getExternalFilesPath(context);

            if (pathToDir == null) {
                invoiceObject.put("getPhotosList", estimateEntity.mPhotosList != null ? estimateEntity.mPhotosList : "");
            } else {
                // replaceAll reads pathToDir as a regular expression and deletes every match. For
                // example, with path "/p", the list "/p/a.jpg,/p/b.jpg" is written as
                // "/a.jpg,/b.jpg".
                invoiceObject.put("getPhotosList", estimateEntity.mPhotosList != null ? estimateEntity.mPhotosList.replaceAll(pathToDir, "") : "");
            }

            invoiceObject.put("getPaymentInstructionsBankTransfer", estimateEntity.mPaymentInstructionsBankTransfer != null ? estimateEntity.mPaymentInstructionsBankTransfer : "");
            invoiceObject.put("getPaymentInstructionsPaypalEmail", estimateEntity.mPaymentInstructionsPaypalEmail != null ? estimateEntity.mPaymentInstructionsPaypalEmail : "");
            invoiceObject.put("getPaymentInstructionsCheckPayableTo", estimateEntity.mPaymentInstructionsCheckPayableTo != null ? estimateEntity.mPaymentInstructionsCheckPayableTo : "");
            invoiceObject.put("getPaymentInstructionsOther", estimateEntity.mPaymentInstructionsOther != null ? estimateEntity.mPaymentInstructionsOther : "");

            if (pathToDir == null) {
                invoiceObject.put("getSignatureImage", estimateEntity.mSignatureImage != null ? estimateEntity.mSignatureImage : "");
            } else {
                // Removes the prefix that getInvoiceEntity adds, so a signature held as path plus
                // name is written back as the name alone.
                invoiceObject.put("getSignatureImage", estimateEntity.mSignatureImage != null ? estimateEntity.mSignatureImage.replaceAll(pathToDir, "") : "");
            }

            invoiceObject.put("getSignatureDate", estimateEntity.mSignatureDate != null ? estimateEntity.mSignatureDate : "");
            invoiceObject.put("getNotes", estimateEntity.mNotes != null ? estimateEntity.mNotes : "");
            invoiceObject.put("getStatus", estimateEntity.mStatus != null ? estimateEntity.mStatus : "");
            invoiceObject.put("getHistoryList", estimateEntity.mHistoryList != null ? estimateEntity.mHistoryList : "");
            invoiceObject.put("getFixTime", estimateEntity.mFixTime != null ? estimateEntity.mFixTime : "");
            invoiceObject.put("getFixLang", estimateEntity.mFixLang != null ? estimateEntity.mFixLang : "");
            invoiceObject.put("getFixPrefix", estimateEntity.mFixPrefix != null ? estimateEntity.mFixPrefix : "");

            // Prefers mCreationDate, then mDate parsed as a decimal long, else an empty string.
            // For example, a null mCreationDate with mDate "12345" writes 12345. A non-numeric
            // mDate throws NumberFormatException, which the JSONException handler does not catch.
            Object creationDate = estimateEntity.mCreationDate != null ? estimateEntity.mCreationDate : estimateEntity.mDate != null ? Long.parseLong( estimateEntity.mDate ) : "";

            // Written under "mDate", the key getInvoiceEntity checks first when choosing the
            // creation time.
            invoiceObject.put("mDate", creationDate);
            invoiceObject.put("getIsNewRounding", estimateEntity.mIsNewRounding != null ? estimateEntity.mIsNewRounding : false);
            return invoiceObject;
        } catch (JSONException je){
            // Returns null rather than a partly filled object when any put throws.
            return null;
        }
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

    public Long getCreationDate() {
        // Can be null when the entity was built with a null creation value; getJSONNFromEntity
        // then falls back to mDate.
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

    public Long getId() {
        // Null for entities created without an id or read from JSON lacking "getId".
        return mId;
    }

    public Boolean getIsFixed() {
        return mIsFixed;
    }

    public Boolean getIsNewRounding() {
        // Never returns null: an unset flag reads as false. getInvoiceEntity stores true rather
        // than null when the key is absent, so this fallback only applies to entities built
        // directly through a constructor with null.
        return mIsNewRounding != null ? mIsNewRounding : false;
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
        // Holds the list as stored; only the JSON writer removes the external files path.
        return mPhotosList;
    }

    public String getPoNumber() {
        return mPoNumber;
    }

    public String getSignatureDate() {
        return mSignatureDate;
    }

    public String getSignatureImage() {
        // Includes the external files path when the entity came from getInvoiceEntity with a
        // non-empty stored name.
        return mSignatureImage;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getSubtotal() {
        // May be the recalculated value from TotalCalculator rather than the JSON value; the same
        // holds for getTotal and getBalanceDue.
        return mSubtotal;
    }

    public String getTaxRate() {
        return mTaxRate;
    }

    public Boolean getTaxSwitched() {
        // May be null; getJSONNFromEntity writes false in that case, and the same holds for
        // getIsFixed.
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

    /**
     * Constructor
     *
     * @param invoiceId                     Database ID
     * @param invoiceNumber                 Number
     * @param invoiceDate                   Date
     * @param invoiceTerms                  Terms
     * @param invoiceDueDate                Due date
     * @param invoicePoNumber               PO Number
     * @param invoiceClientString           Client
     * @param invoiceBusinessString         Business
     * @param invoiceIsFixed                Fixed Flag
     * @param invoiceItemsList              Items List
     * @param invoiceCurrency               Currency
     * @param invoiceSubtotal               Subtotal
     * @param invoiceDiscountType           Discount Type
     * @param invoiceDiscountAmount         Discount Amount
     * @param invoiceTaxType                Tax Type
     * @param invoiceTaxLabel               Tax Label
     * @param invoiceTaxRate                Tax Rate
     * @param invoiceTaxSwitched            Tax Switched
     * @param invoiceTotal                  Estimate Total
     * @param invoicePaymentsList           Payments List
     * @param invoiceBalanceDue             Balance Due
     * @param invoicePhotosList             Photos URIs List
     * @param invoicePaymentInstructionsBankTransfer    Bank transfer instructions
     * @param invoicePaymentInstructionsPaypalEmail     PayPal account
     * @param invoicePaymentInstructionsCheckPayableTo  Payable to
     * @param invoicePaymentInstructionsOther           Other payment instructions
     * @param invoiceSignatureImage         Signature URI
     * @param invoiceSignatureDate          Signature date
     * @param invoiceNotes                  Any notes
     * @param invoiceStatus                 Estimate status
     * @param invoiceHistory                History JSON Array
     * @param invoiceFixTime                Fix Time
     * @param invoiceFixLang                Fix Language
     * @param invoiceFixPrefix              Fix Prefix
     * @param invoiceCreation               Creation Date
     * @param invoiceIsNewRounding          Is New Rounding Calculation
     */
    public EstimateEntity( Long invoiceId,
                           String invoiceNumber,
                           String invoiceDate,
                           String invoiceTerms,
                           String invoiceDueDate,
                           String invoicePoNumber,
                           long invoiceClientID,
                           String invoiceClientName,
                           String invoiceClientString,
                           String invoiceBusinessString,
                           Boolean invoiceIsFixed,
                           String invoiceItemsList,
                           String invoiceCurrency,
                           String invoiceSubtotal,
                           String invoiceDiscountType,
                           String invoiceDiscountAmount,
                           String invoiceTaxType,
                           String invoiceTaxLabel,
                           String invoiceTaxRate,
                           Boolean invoiceTaxSwitched,
                           String invoiceTotal,
                           String invoicePaymentsList,
                           String invoiceBalanceDue,
                           String invoicePhotosList,
                           String invoicePaymentInstructionsBankTransfer,
                           String invoicePaymentInstructionsPaypalEmail,
                           String invoicePaymentInstructionsCheckPayableTo,
                           String invoicePaymentInstructionsOther,
                           String invoiceSignatureImage,
                           String invoiceSignatureDate,
                           String invoiceNotes,
                           String invoiceStatus,
                           String invoiceHistory,
                           String invoiceFixTime,
                           String invoiceFixLang,
                           String invoiceFixPrefix,
                           Long invoiceCreation,
                           Boolean invoiceIsNewRounding) {

        // Stores each argument as given, with no defaults or checks. Nulls stay null here, and the
        // null fallbacks are applied only in getIsNewRounding and getJSONNFromEntity.
        mId = invoiceId;
        mNumber = invoiceNumber;
        mDate = invoiceDate;
        mTerms = invoiceTerms;
        mDueDate = invoiceDueDate;
        mPoNumber = invoicePoNumber;
        mClientID = invoiceClientID;
        mClientName = invoiceClientName;
        mClientString = invoiceClientString;
        mBusinessString = invoiceBusinessString;
        mIsFixed = invoiceIsFixed;
        mItemsList = invoiceItemsList;
        mCurrency = invoiceCurrency;
        mSubtotal = invoiceSubtotal;
        mDiscountType = invoiceDiscountType;
        mDiscountAmount = invoiceDiscountAmount;
        mTaxType = invoiceTaxType;
        mTaxlabel = invoiceTaxLabel;
        mTaxRate = invoiceTaxRate;
        mTaxSwitched = invoiceTaxSwitched;
        mTotal = invoiceTotal;
        mPaymentsList = invoicePaymentsList;
        mBalanceDue = invoiceBalanceDue;
        mPhotosList = invoicePhotosList;
        mPaymentInstructionsBankTransfer = invoicePaymentInstructionsBankTransfer;
        mPaymentInstructionsPaypalEmail = invoicePaymentInstructionsPaypalEmail;
        mPaymentInstructionsCheckPayableTo = invoicePaymentInstructionsCheckPayableTo;
        mPaymentInstructionsOther = invoicePaymentInstructionsOther;
        mSignatureImage = invoiceSignatureImage;
        mSignatureDate = invoiceSignatureDate;
        mNotes = invoiceNotes;
        mStatus = invoiceStatus;
        mHistoryList = invoiceHistory;
        mFixTime = invoiceFixTime;
        mFixLang = invoiceFixLang;
        mFixPrefix = invoiceFixPrefix;
        // Kept separate from mDate, which always stays the string passed for the date.
        mCreationDate = invoiceCreation;
        mIsNewRounding = invoiceIsNewRounding;
    }

}
