package com.cyvitia.zintego.data;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;

@Entity(tableName = "reports")
public class ReportsEntity {
    /**
     * A null id on a new entity lets SQLite assign the AUTOINCREMENT key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @NonNull
    @ColumnInfo(name = "id")
    private Long mId;

    @ColumnInfo(name = "description")
    private final String mDescription;

    /**
     * mCost is stored in a column named "coast"; this name must match the schema strings in the
     * database class.
     */
    @ColumnInfo(name = "coast")
    private final String mCost;

    @ColumnInfo(name = "date")
    private final String mDate;

    @ColumnInfo(name = "currency")
    private final String mCurrency;

    // constructor for new reports, the id is assigned by the database
    public ReportsEntity(String description, String cost, String date, String currency) {
        this(null, description, cost, date, currency);
    }

    // constructor from database, uses room
    public ReportsEntity(Long id, String description, String cost, String date, String currency) {
        mId = id;
        mDescription = description;
        mCost = cost;
        mDate = date;
        mCurrency = currency;
    }

    public String getCost() {
        return mCost;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public String getDate() {
        return mDate;
    }

    public String getDescription() {
        return mDescription;
    }

    public Long getId() {
        return mId;
    }

    /**
     * Each null field is written as "" so every key is always present. For example, a new entity
     * with id null and cost "12" gives {"mId":"","mCost":"12",…}. Returns null if a put throws
     * JSONException, and throws if entity is null.
     */
    public static JSONObject getJSONNFromEntity(ReportsEntity entity) {
        try {
            JSONObject object = new JSONObject();
            object.put("mId", entity.mId == null ? "" : entity.mId);
            object.put("mDescription", entity.mDescription == null ? "" : entity.mDescription);
            object.put("mCost", entity.mCost == null ? "" : entity.mCost);
            object.put("mDate", entity.mDate == null ? "" : entity.mDate);
            object.put("mCurrency", entity.mCurrency == null ? "" : entity.mCurrency);
            return object;
        } catch (JSONException e) {
            return null;
        }
    }
}
