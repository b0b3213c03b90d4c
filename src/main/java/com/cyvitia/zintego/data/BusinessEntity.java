/*
 * Holds an immutable business profile and converts it to and from JSON through two static methods
 * that mirror each other. getJSONNFromEntity writes every field except the id, turning nulls into
 * empty strings and cutting the app's external files path out of the logo and signature paths.
 * getBusinessEntity reads the same keys and puts that path back in front. Because the id is never
 * written, an entity read back from JSON always has a null id. The getters only return the stored
 * fields.
 */
package com.cyvitia.zintego.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageFileUtils;

/**
 * Class BusinessEntity - data model of a business, convertible to and from JSON.
 */
public class BusinessEntity {

    public final static String COMPANY_DEFAULT_NAME = "default_name";

    /**
     * Null when the entity came from the id-less constructor, which includes every entity rebuilt
     * by getBusinessEntity.
     */
    private final Long mId;

    private final String mCompanyName;

    private final String mDisplayedName;


    private final String mOwnerName;
    private final String mBusinessNumber;

    private final String mPhone1;
    private final String mPhone2;

    private final String mAddress1;
    private final String mAddress2;
    private final String mAddress3;

    private final String mDescription;

    /**
     * getJSONNFromEntity strips the external files base path from these two paths and
     * getBusinessEntity puts it back, so the JSON form holds them relative to that base.
     */
    private final String mLogoPath;
    private final String mSigningPath;

    private final String mPassword;

    private final String mFax;
    private final String mEmail;
    private final String mWebsite;


    /**
     * Delegates with a null id, for a business that has no id yet. The argument order matches the
     * full constructor without the id.
     */
    public BusinessEntity( String companyName, String display_name, String ownerName,
                           String businessNumber, String phone1, String phone2, String address1, String address2,
                           String address3,  String description, String logoPath, String signingPath,
                           String password, String fax, String email, String website) {
        this(null, companyName, display_name, ownerName, businessNumber, phone1, phone2, address1, address2, address3, description,
                logoPath, signingPath, password, fax, email, website);
    }

    public BusinessEntity(Long id, String companyName, String displayed_name, String ownerName,
                           String businessNumber, String phone1, String phone2, String address1, String address2,
                           String address3,  String description, String logoPath, String signingPath,
                           String password, String fax, String email, String website) {
        mId = id;
        mDisplayedName = displayed_name;

        mOwnerName = ownerName;
        mBusinessNumber = businessNumber;
        mCompanyName = companyName;

        mPhone1 = phone1;
        mPhone2 = phone2;
        mAddress1 = address1;
        mAddress2 = address2;
        mAddress3 = address3;

        mDescription = description;
        mLogoPath = logoPath;
        mSigningPath = signingPath;
        mPassword = password;
        mFax = fax;
        mEmail = email;
        mWebsite = website;
    }

    /**
     * @param entity data object to be converted
     * @param context used to get the base path that is removed from the image paths
     * @return JSONObject formed from data
     */
    public static JSONObject getJSONNFromEntity (BusinessEntity entity, Context context) {
        try {

            // Every text field is written even when null, as an empty string, so all keys are
            // present. getBusinessEntity needs them, because its getString calls throw on a
            // missing key.
            JSONObject obj = new JSONObject();
            obj.put("mDisplayedName", entity.mDisplayedName != null ? entity.mDisplayedName : "");
            obj.put("mOwnerName", entity.mOwnerName != null ? entity.mOwnerName : "");
            obj.put("mBusinessNumber", entity.mBusinessNumber != null ? entity.mBusinessNumber : "");
            obj.put("mCompanyName", entity.mCompanyName != null ? entity.mCompanyName : "");
            obj.put("mPhone1", entity.mPhone1 != null ? entity.mPhone1 : "");
            obj.put("mPhone2", entity.mPhone2 != null ? entity.mPhone2 : "");
            obj.put("mAddress1", entity.mAddress1 != null ? entity.mAddress1 : "");
            obj.put("mAddress2", entity.mAddress2 != null ? entity.mAddress2 : "");
            obj.put("mAddress3", entity.mAddress3 != null ? entity.mAddress3 : "");
            obj.put("mDescription", entity.mDescription != null ? entity.mDescription : "");


            // Base path to strip. When it is null, the image paths are written whole.
            // String.replace removes every occurrence, not only a leading one: with base /x/files,
            // /x/files/logo.png becomes /logo.png.
            String temp = ImageFileUtils.getExternalFilesPath(context);
            if (entity.mLogoPath == null) {
                obj.put("mLogoPath", "");
            } else {
                obj.put("mLogoPath", temp == null ? entity.mLogoPath : entity.mLogoPath.replace(temp, ""));
            }
            // Gives the same result as the logo branch, with the two null checks tested in the
            // other order.
            if (temp == null) {
                obj.put("mSigningPath", entity.mSigningPath != null ? entity.mSigningPath : "");
            } else {
                obj.put("mSigningPath", entity.mSigningPath != null ? entity.mSigningPath.replace(temp, "") : "");
            }


            obj.put("mPassword", entity.mPassword != null ? entity.mPassword : "");
            obj.put("mFax", entity.mFax != null ? entity.mFax : "");
            obj.put("mEmail", entity.mEmail != null ? entity.mEmail : "");
            obj.put("mWebsite", entity.mWebsite != null ? entity.mWebsite : "");
            return obj;
        } catch (JSONException e) {
            // Any JSONException discards the partly built object and returns null, so callers must
            // handle a null result.
            return null;
        }
    }

    /**
     * @param obj data object to be converted
     * @param context used to get the base path that is prepended to the image paths
     * @return BusinessEntity formed from data
     */
    public static BusinessEntity getBusinessEntity (JSONObject obj, Context context) {
        try {
            // Reverses the stripping in getJSONNFromEntity by prefixing the base path, so
            // /logo.png becomes /x/files/logo.png. An empty path stays empty rather than becoming
            // the bare base. When the base is null, paths are kept whole.
            String temp = ImageFileUtils.getExternalFilesPath(context);
            if (temp == null) {
                temp = "";
            }
            // getString throws for a missing key, which ends in the null return below rather than
            // an empty path.
            String logoPath = obj.getString("mLogoPath") != null && obj.getString("mLogoPath").length() > 0 ?
                    temp + obj.getString("mLogoPath") : "";
            String sigPath =  obj.getString("mSigningPath") != null && obj.getString("mSigningPath").length() > 0 ?
                    temp + obj.getString("mSigningPath") : "";
            return new BusinessEntity(obj.getString("mCompanyName"), obj.getString("mDisplayedName"),
                    obj.getString("mOwnerName"), obj.getString("mBusinessNumber"),
                    obj.getString("mPhone1"), obj.getString("mPhone2"),
                    obj.getString("mAddress1"), obj.getString("mAddress2"), obj.getString("mAddress3")
                    , obj.getString("mDescription"), logoPath, sigPath, obj.getString("mPassword"),
                    obj.getString("mFax"), obj.getString("mEmail"), obj.getString("mWebsite"));
        } catch (JSONException e) {
            // A missing key makes the whole entity null, not just the one field.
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

    public String getBusinessNumber() {
        return mBusinessNumber;
    }

    public String getCompanyName() {
        return mCompanyName;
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

    public Long getId() {
        return mId;
    }

    public String getLogoPath() {
        return mLogoPath;
    }

    public String getOwnerName() {
        return mOwnerName;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getPhone1() {
        return mPhone1;
    }

    public String getPhone2() {
        return mPhone2;
    }

    public String getSigningPath() {
        return mSigningPath;
    }

    public String getWebsite() {
        return mWebsite;
    }
}
