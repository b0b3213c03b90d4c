/*
 * Holds one immutable client record whose fields line up with the columns of the clients table,
 * and converts it to and from JSON. getJSONNFromEntity writes every field, turning null text into
 * empty strings. getClientEntity reads that form back, restoring the id, hidden flag and date,
 * while null text fields come back as empty strings. Both methods return null when org.json
 * reports an error.
 */
package com.cyvitia.zintego.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientEntity {

    private final Long mId;

    private final String mDisplayedName;


    private final String mPhone1;
    private final String mPhone2;
    private final String mAddress1;
    private final String mAddress2;
    private final String mAddress3;
    private final String mEmail;

    private final String mFax;
    private final String mDescription;

    /**
     * Mirrors the non-null hidden column, which ClientDataRepository.hideClient sets to true
     * through ClientDao.updateHidden.
     */
    private final boolean mHidden;

    /**
     * Nullable, like the date column it mirrors.
     */
    private final Long mDate;

    /**
     * The argument order differs from the full constructor: here email comes second, and fax and
     * description come before the addresses. The call below reorders them and passes a null id for
     * a client that is not yet stored.
     */
    public ClientEntity(String displayedName, String email, String phone1, String phone2, String fax,
                        String description, String address1, String address2, String address3,
                        boolean hidden, Long date) {
        this(null, displayedName, phone1, phone2, address1, address2, address3,
                description, fax, email, hidden, date);
    }

    public ClientEntity(Long id, String displayedName, String phone1, String phone2, String address1,
                 String address2, String address3, String description, String fax, String email,
                 boolean hidden, Long date) {
        mId = id;
        mDisplayedName = displayedName;

        mPhone1 = phone1;
        mPhone2 = phone2;

        mAddress1 = address1;
        mAddress2 = address2;
        mAddress3 = address3;

        mFax = fax;
        mDescription = description;
        mEmail = email;

        mHidden = hidden;
        mDate = date;
    }

    public static JSONObject getJSONNFromEntity (ClientEntity entity) {
        try {

            JSONObject obj = new JSONObject();
            // A null id is written as an empty string, which getClientEntity reads back as a null
            // id.
            obj.put("mId", entity.mId != null ? entity.mId : "");
            obj.put("mDisplayedName", entity.mDisplayedName != null ? entity.mDisplayedName : "");
            obj.put("mEmail", entity.mEmail != null ? entity.mEmail : "");
            obj.put("mPhone1", entity.mPhone1 != null ? entity.mPhone1 : "");
            obj.put("mPhone2", entity.mPhone2 != null ? entity.mPhone2 : "");
            obj.put("mFax", entity.mFax != null ? entity.mFax : "");
            obj.put("mDescription", entity.mDescription != null ? entity.mDescription : "");
            obj.put("mAddress1", entity.mAddress1 != null ? entity.mAddress1 : "");
            obj.put("mAddress2", entity.mAddress2 != null ? entity.mAddress2 : "");
            obj.put("mAddress3", entity.mAddress3 != null ? entity.mAddress3 : "");
            // The flag is always written as a JSON boolean, since getClientEntity requires the
            // key.
            obj.put("mHidden", entity.mHidden);
            // A null date removes the key, since JSONObject.put with null drops the mapping.
            // Reading it back then yields a null date.
            obj.put("mDate", entity.mDate);
            return obj;
        } catch (JSONException e) {
            // On a JSONException the partly built object is dropped and null is returned.
            return null;
        }
    }

    public static ClientEntity getClientEntity (JSONObject obj) {
        try {
            // All keys except mDate are required. Any missing or mistyped value returns null for the
            // whole entity.
            return new ClientEntity(
                    "".equals(obj.get("mId")) ? null : obj.getLong("mId"),
                    obj.getString("mDisplayedName"),
                    obj.getString("mPhone1"),
                    obj.getString("mPhone2"),
                    obj.getString("mAddress1"),
                    obj.getString("mAddress2"),
                    obj.getString("mAddress3"),
                    obj.getString("mDescription"),
                    obj.getString("mFax"),
                    obj.getString("mEmail"),
                    obj.getBoolean("mHidden"),
                    obj.isNull("mDate") ? null : obj.getLong("mDate")
            );
        } catch (JSONException e) {
            // Callers get null rather than an exception and must check for it.
            return null;
        }
    }

    public String getAddress1() {
        return mAddress1;
    }

    public String getAddress2() {
        return mAddress2;
    }

    public String getAddress3() {
        return mAddress3;
    }

    public Long getDate() {
        return mDate;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDisplayedName() {
        return mDisplayedName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getFax() {
        return mFax;
    }

    public boolean getHidden() {
        return mHidden;
    }

    public Long getId() {
        return mId;
    }

    public String getPhone1() {
        return mPhone1;
    }

    public String getPhone2() {
        return mPhone2;
    }
}
