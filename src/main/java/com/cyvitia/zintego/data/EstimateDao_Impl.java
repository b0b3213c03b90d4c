/*
 * Stores and loads estimate records in the SQLite table estimates through Room. On write, each
 * EstimateEntity is spread over 38 bound columns; on read, the entity is rebuilt from a cursor.
 * The constructor prepares one insert adapter, one update adapter and five reusable statements
 * against the same RoomDatabase. Every write method wraps its statement in a transaction that ends
 * in a finally block. Reads come in three shapes: blocking queries that return an array or a
 * single row, paged factories filtered by search text and status, and a LiveData that reruns its
 * query whenever the table changes.
 */
package com.cyvitia.zintego.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.paging.DataSource;
import androidx.room.util.CursorUtil;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements each EstimateDao method with fixed SQL against one RoomDatabase. The class holds no
 * mutable data of its own beyond the adapters and pooled statements set once in the constructor.
 * Every estimate value lives in the database, and each call reads or writes it afresh. Eight
 * methods read rows and two bind methods write them. Together they are the places that know the
 * column list and its order, so a schema change has to touch all of them.
 */
@SuppressWarnings("unchecked")
public final class EstimateDao_Impl implements EstimateDao {
  /**
   * Every statement, transaction, cursor and invalidation observer in this class runs against this
   * database. The adapters and shared statements below are bound to this same instance, so they
   * share its connection and transaction state. That sharing is why a write made by one method is
   * seen by the observers set up by getEstimateById and the paged readers.
   */
  private final RoomDatabase __db;
  /**
   * Holds the INSERT OR REPLACE statement and binds an EstimateEntity into it on each call. Only
   * insert uses it, through insertAndReturnId, which acquires the cached statement, binds,
   * executes and releases it in one step.
   */
  private final EntityInsertionAdapter<EstimateEntity> __insertionAdapterOfEstimateEntity;
  /**
   * Holds the full-row UPDATE used by update. Its bind method writes the 38 column values and then
   * the id a second time for the WHERE clause, so it fills 39 placeholders where the insert fills
   * 38.
   */
  private final EntityDeletionOrUpdateAdapter<EstimateEntity> __updateAdapterOfEstimateEntity;
  /**
   * Each SharedSQLiteStatement field wraps one fixed SQL string. acquire hands out the cached
   * compiled statement when it is free and a freshly compiled one when it is busy. Every acquire
   * in this class is matched by a release in a finally block; a statement that is never released
   * stays marked as in use, and later calls keep compiling new copies.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateHistory;
  private final SharedSQLiteStatement __preparedStmtOfUpdateClientString;
  private final SharedSQLiteStatement __preparedStmtOfRemove;
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;
  /**
   * Used only by deletePrimaryKeyIndex. Unlike the other four shared statements, it writes to
   * SQLite's own sqlite_sequence table rather than to estimates.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePrimaryKeyIndex;

  /**
   * Creates the seven statement wrappers up front but compiles none of them. A wrapper calls its
   * createQuery only when it first needs its SQL, so constructing this object does no database
   * work and cannot fail on a missing table.
   */
  public EstimateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEstimateEntity = new EntityInsertionAdapter<EstimateEntity>(__db) {
      @Override
      public String createQuery() {
        // The 38 column names and the 38 placeholders must stay in the same order as bind indexes
        // 1 to 38 below. Adding a column means adding a name, a question mark and a bind call at
        // the matching position. With OR REPLACE, a row whose id already exists is deleted and
        // reinserted, so every column is overwritten. Any field left null on the entity becomes
        // NULL in the table, even if the old row held a value.
        return "INSERT OR REPLACE INTO `estimates` (`id`,`number`,`date`,`terms`,`due_date`,`po_number`,`client_id`,`client_name`,`client_string`,`business_string`,`is_fixed`,`items_array`,`items_currency`,`subtotal`,`discount_type`,`discount_amount`,`tax_type`,`tax_label`,`tax_rate`,`tax_switched`,`total`,`payments_array`,`balance_due`,`photos_array`,`payment_instructions_bank_transfer`,`payment_instructions_paypal_email`,`payment_instructions_check_payable_to`,`payment_instructions_other`,`signature_image`,`signature_date`,`notes`,`status`,`history_array`,`fix_time`,`fix_lang`,`fix_prefix`,`creation_date`,`is_new_rounding_calculation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EstimateEntity value) {
        // The id is a boxed Long, so it can be null. Together with the autoincrement counter that
        // deletePrimaryKeyIndex clears, binding NULL lets SQLite assign the next id itself, and
        // insertAndReturnId then returns that new value to insert.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Every String field follows this pattern. A null value goes to bindNull so the column
        // holds SQL NULL rather than text, and any other value is stored exactly as given, with no
        // trimming or formatting. The readers check isNull before getString, so a null field
        // round-trips as null and an empty string round-trips as an empty string.
        if (value.getNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNumber());
        }
        // The date is stored as the caller's text. The three paged readers sort on this column in
        // descending order, so the text form the entity uses decides the order of those lists;
        // this class does no date parsing of its own.
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getTerms() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTerms());
        }
        if (value.getDueDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDueDate());
        }
        if (value.getPoNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPoNumber());
        }
        // The client id is a primitive long on the entity, so it has no null branch and is always
        // written. An entity with client id 0 stores 0, not NULL. getAllEstimatesForClient later
        // matches this column by exact number.
        stmt.bindLong(7, value.getClientID());
        if (value.getClientName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getClientName());
        }
        // client_string can also be rewritten on its own by updateClientString. An entity loaded
        // before such a call and then saved through insert or update writes its older
        // client_string back over the newer one.
        if (value.getClientString() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getClientString());
        }
        if (value.getBusinessString() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBusinessString());
        }
        // Nullable Booleans are stored in three states: true becomes 1, false becomes 0 and null
        // stays SQL NULL. The same encoding is repeated for tax_switched and
        // is_new_rounding_calculation. The readers turn any non-zero integer back into true, so
        // the stored 1 reads as true and 0 as false.
        final Integer _tmp;
        if (value.getIsFixed() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIsFixed() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        // The item, payment, photo and history lists are each kept in a single string column. This
        // class stores and returns those strings unchanged and never parses them, so their inner
        // format is decided entirely by whatever builds the entity.
        if (value.getItemsList() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getItemsList());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCurrency());
        }
        // Money values such as subtotal, discount amount, total and balance due are written as
        // strings, not numbers. No rounding, scaling or currency handling happens at this layer;
        // the column receives exactly the text the entity holds.
        if (value.getSubtotal() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSubtotal());
        }
        if (value.getDiscountType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDiscountType());
        }
        if (value.getDiscountAmount() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDiscountAmount());
        }
        if (value.getTaxType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTaxType());
        }
        if (value.getTaxlabel() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTaxlabel());
        }
        if (value.getTaxRate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTaxRate());
        }
        final Integer _tmp_1;
        if (value.getTaxSwitched() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getTaxSwitched() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_1);
        }
        if (value.getTotal() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTotal());
        }
        if (value.getPaymentsList() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPaymentsList());
        }
        if (value.getBalanceDue() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getBalanceDue());
        }
        if (value.getPhotosList() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPhotosList());
        }
        if (value.getPaymentInstructionsBankTransfer() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPaymentInstructionsBankTransfer());
        }
        if (value.getPaymentInstructionsPaypalEmail() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPaymentInstructionsPaypalEmail());
        }
        if (value.getPaymentInstructionsCheckPayableTo() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPaymentInstructionsCheckPayableTo());
        }
        if (value.getPaymentInstructionsOther() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPaymentInstructionsOther());
        }
        if (value.getSignatureImage() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getSignatureImage());
        }
        if (value.getSignatureDate() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getSignatureDate());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getNotes());
        }
        // The status text written here is what getAllPaid and getAllOutstanding compare with their
        // paidStatus argument. Its exact spelling decides which of the two paged lists the
        // estimate appears in, and a null status keeps it out of both.
        if (value.getStatus() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getStatus());
        }
        // Saving the whole entity also rewrites history_array, which updateHistory can change on
        // its own. If a caller saves an entity that was loaded before an updateHistory call, the
        // older history string is written back.
        if (value.getHistoryList() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getHistoryList());
        }
        if (value.getFixTime() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getFixTime());
        }
        if (value.getFixLang() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getFixLang());
        }
        if (value.getFixPrefix() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getFixPrefix());
        }
        // The creation date is a nullable Long. Besides the id and client id, it is the only field
        // written with bindLong. A null value is kept as SQL NULL, so a reader can tell an unset
        // creation date from a value of 0.
        if (value.getCreationDate() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.getCreationDate());
        }
        // Uses the same three-state encoding as is_fixed and writes to the last column,
        // is_new_rounding_calculation. The getter name and the column name differ, so search by
        // the column name when tracing this field through the SQL.
        final Integer _tmp_2;
        if (value.getIsNewRounding() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getIsNewRounding() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindLong(38, _tmp_2);
        }
      }
    };
    // Created against the same database and used only by update. Its handle call returns how many
    // rows the statement changed, which update passes straight back to its caller.
    this.__updateAdapterOfEstimateEntity = new EntityDeletionOrUpdateAdapter<EstimateEntity>(__db) {
      @Override
      public String createQuery() {
        // SET lists the same 38 columns in the same order as the insert, followed by a 39th
        // placeholder for WHERE id. Because id is also set, to the same value it is matched by,
        // the key never changes through this statement. OR REPLACE decides what happens when the
        // new values break a table constraint.
        return "UPDATE OR REPLACE `estimates` SET `id` = ?,`number` = ?,`date` = ?,`terms` = ?,`due_date` = ?,`po_number` = ?,`client_id` = ?,`client_name` = ?,`client_string` = ?,`business_string` = ?,`is_fixed` = ?,`items_array` = ?,`items_currency` = ?,`subtotal` = ?,`discount_type` = ?,`discount_amount` = ?,`tax_type` = ?,`tax_label` = ?,`tax_rate` = ?,`tax_switched` = ?,`total` = ?,`payments_array` = ?,`balance_due` = ?,`photos_array` = ?,`payment_instructions_bank_transfer` = ?,`payment_instructions_paypal_email` = ?,`payment_instructions_check_payable_to` = ?,`payment_instructions_other` = ?,`signature_image` = ?,`signature_date` = ?,`notes` = ?,`status` = ?,`history_array` = ?,`fix_time` = ?,`fix_lang` = ?,`fix_prefix` = ?,`creation_date` = ?,`is_new_rounding_calculation` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EstimateEntity value) {
        // Indexes 1 to 38 mirror the insert binding exactly, field for field. A change to one bind
        // method has to be made in the other too, or the insert and the update will write columns
        // out of step.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNumber());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getTerms() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTerms());
        }
        if (value.getDueDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDueDate());
        }
        if (value.getPoNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPoNumber());
        }
        // As in the insert, the client id is always bound as a number, because the entity holds it
        // as a primitive long.
        stmt.bindLong(7, value.getClientID());
        if (value.getClientName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getClientName());
        }
        if (value.getClientString() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getClientString());
        }
        if (value.getBusinessString() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBusinessString());
        }
        // True maps to 1, false to 0 and null to NULL here as well. Updating an entity whose
        // is_fixed is null therefore clears the stored flag to NULL rather than leaving the old
        // value in place.
        final Integer _tmp;
        if (value.getIsFixed() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIsFixed() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        if (value.getItemsList() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getItemsList());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCurrency());
        }
        if (value.getSubtotal() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSubtotal());
        }
        if (value.getDiscountType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDiscountType());
        }
        if (value.getDiscountAmount() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDiscountAmount());
        }
        if (value.getTaxType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTaxType());
        }
        if (value.getTaxlabel() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTaxlabel());
        }
        if (value.getTaxRate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTaxRate());
        }
        final Integer _tmp_1;
        if (value.getTaxSwitched() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getTaxSwitched() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_1);
        }
        if (value.getTotal() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTotal());
        }
        if (value.getPaymentsList() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPaymentsList());
        }
        if (value.getBalanceDue() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getBalanceDue());
        }
        if (value.getPhotosList() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPhotosList());
        }
        if (value.getPaymentInstructionsBankTransfer() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPaymentInstructionsBankTransfer());
        }
        if (value.getPaymentInstructionsPaypalEmail() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPaymentInstructionsPaypalEmail());
        }
        if (value.getPaymentInstructionsCheckPayableTo() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPaymentInstructionsCheckPayableTo());
        }
        if (value.getPaymentInstructionsOther() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPaymentInstructionsOther());
        }
        if (value.getSignatureImage() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getSignatureImage());
        }
        if (value.getSignatureDate() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getSignatureDate());
        }
        if (value.getNotes() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getNotes());
        }
        // update writes every column, so a null status on the entity replaces the stored status
        // with NULL. Such a row then drops out of both the paid and the outstanding paged lists.
        if (value.getStatus() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getStatus());
        }
        if (value.getHistoryList() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getHistoryList());
        }
        if (value.getFixTime() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getFixTime());
        }
        if (value.getFixLang() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getFixLang());
        }
        if (value.getFixPrefix() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getFixPrefix());
        }
        // A null creation date on the entity overwrites any stored value with NULL. Because update
        // always writes all 38 columns, the entity must be fully loaded for the existing values to
        // survive.
        if (value.getCreationDate() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.getCreationDate());
        }
        final Integer _tmp_2;
        if (value.getIsNewRounding() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getIsNewRounding() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindLong(38, _tmp_2);
        }
        // Parameter 39 feeds the WHERE id. If the entity's id is null, the condition id = NULL is
        // never true in SQL, so no row matches. update then returns 0 instead of inserting
        // anything.
        if (value.getId() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.getId());
        }
      }
    };
    // Writes only history_array for one row and leaves the other 37 columns untouched. Placeholder
    // 1 is the new value and placeholder 2 is the id, which is the order in which updateHistory
    // binds them.
    this.__preparedStmtOfUpdateHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE estimates SET history_array = ? WHERE id =?";
        return _query;
      }
    };
    // Same shape as the history statement but for client_string. It lets a caller rewrite that
    // single column without loading and resaving the whole entity, so the rest of the row cannot
    // be overwritten by stale values.
    this.__preparedStmtOfUpdateClientString = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE estimates SET client_string = ? WHERE id =?";
        return _query;
      }
    };
    // Deletes at most one row: the one whose id equals the bound value. An id with no row deletes
    // nothing and raises no error.
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM estimates WHERE id = ?";
        return _query;
      }
    };
    // Deletes every row of estimates. It does not touch sqlite_sequence, so ids handed out after
    // this call continue from the highest id ever used unless deletePrimaryKeyIndex also runs.
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM estimates";
        return _query;
      }
    };
    // The row named estimates in sqlite_sequence holds the last id SQLite handed out for the
    // table. With that row gone, SQLite numbers the next insert from one above the largest id
    // still in the table, or from 1 if the table is empty.
    this.__preparedStmtOfDeletePrimaryKeyIndex = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sqlite_sequence WHERE name = 'estimates'";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because no TypeConverter takes part. Every Boolean, Long and String
   * conversion in this class is written out inline in the bind and read code.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Returns the row id of the row just written. Because of OR REPLACE, inserting an entity whose
   * id already exists replaces that row instead of failing on the key.
   */
  @Override
  public long insert(final EstimateEntity estimate) {
    // Throws when the current thread carries a suspending Room transaction it is not part of,
    // where this blocking call would run outside that transaction. The same check opens every
    // blocking method here. It neither opens nor inspects an ordinary transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the cached insert statement, runs the bind method above with
      // this entity, executes it and releases the statement before handing back the row id.
      long _result = __insertionAdapterOfEstimateEntity.insertAndReturnId(estimate);
      // Success is marked only after the insert returns. If the insert throws, this line is
      // skipped, and endTransaction then rolls the insert back instead of committing it.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits or rolls back. Once no outer transaction remains, Room's
      // invalidation tracker checks for the write. That check is what reruns getEstimateById
      // observers and invalidates the paged sources after an insert.
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed: 1 when the id exists, and 0 when it is missing or null.
   * This method never creates a row; in this class only insert, with its OR REPLACE, writes a row
   * whose id is not yet stored.
   */
  @Override
  public int update(final EstimateEntity estimate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle acquires the update statement, binds the 39 values through the bind method above,
      // executes it and returns the changed-row count.
      int _total = __updateAdapterOfEstimateEntity.handle(estimate);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds the new history text first, then the id, and runs the write inside its own transaction.
   * A null history writes SQL NULL, and an id with no row changes nothing and raises no error.
   */
  @Override
  public void updateHistory(final long id, final String historyArray) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the try block and released in the finally, after
    // endTransaction. The release runs whether the update committed or threw, so the cached
    // statement is free again for the next caller.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHistory.acquire();
    int _argIndex = 1;
    if (historyArray == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, historyArray);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    // The transaction starts only after both values are bound. Binding does not touch the
    // database, so doing it first keeps the transaction down to the single UPDATE.
    __db.beginTransaction();
    try {
      // The changed-row count returned here is discarded, so the caller cannot tell a matched id
      // from a missing one.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateHistory.release(_stmt);
    }
  }

  /**
   * Rewrites client_string for one estimate. The steps match updateHistory: bind the value, bind
   * the id, then run a transaction around one UPDATE and release the statement in the finally.
   */
  @Override
  public void updateClientString(final long id, final String clientString) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateClientString.acquire();
    int _argIndex = 1;
    // Passing null clears the stored client string to SQL NULL; the update is not skipped.
    if (clientString == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clientString);
    }
    _argIndex = 2;
    // The id is a primitive long here, so unlike remove there is no null case to handle for it.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateClientString.release(_stmt);
    }
  }

  /**
   * Takes a boxed Long, so the id may be null. A null id is bound as NULL, and because id = NULL
   * matches nothing, the call deletes no rows and returns normally.
   */
  @Override
  public void remove(final Long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // The number of rows deleted is not reported, so an id that is not in the table is passed
      // over without any signal.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  /**
   * Empties the estimates table with one DELETE inside a transaction. There is no bind step,
   * because the statement has no placeholders.
   */
  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // When the transaction ends, observers of estimates are told of the change. Open paged lists
      // and getEstimateById LiveData then reload and come back empty or null.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  // Clears the autoincrement counter that SQLite keeps for the estimates table.
  @Override
  public void deletePrimaryKeyIndex() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePrimaryKeyIndex.acquire();
    // If rows still exist when this runs, their ids are not reused. SQLite continues from the
    // largest id present plus one, because the counter row is gone.
    __db.beginTransaction();
    try {
      // If estimates has never received an autoincremented row, sqlite_sequence holds no row for
      // it, and this DELETE removes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePrimaryKeyIndex.release(_stmt);
    }
  }

  /**
   * Reads the whole table into a fixed-size array in a single pass. An empty table yields a
   * zero-length array, never null.
   */
  @Override
  public EstimateEntity[] loadAllEstimates() {
    // There is no ORDER BY, so the array follows whatever order SQLite returns the rows in.
    // Nothing here promises id or date order.
    final String _sql = "SELECT * FROM estimates";
    // Borrows a pooled query object sized for zero arguments. It goes back to the pool in the
    // finally block and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passing false for the copy flag means the live cursor is read directly instead of being
    // copied into memory first. The null means the query cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and reused for every row.
      // getColumnIndexOrThrow throws if the table lacks any of the 38 columns, so a schema
      // mismatch fails here rather than producing half-filled entities.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "terms");
      final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
      final int _cursorIndexOfPoNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "po_number");
      final int _cursorIndexOfClientID = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "client_name");
      final int _cursorIndexOfClientString = CursorUtil.getColumnIndexOrThrow(_cursor, "client_string");
      final int _cursorIndexOfBusinessString = CursorUtil.getColumnIndexOrThrow(_cursor, "business_string");
      final int _cursorIndexOfIsFixed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_fixed");
      // Property and column names differ for several fields. items_array feeds ItemsList and
      // items_currency feeds Currency, and the other _array columns feed the matching List
      // properties, which are still plain strings.
      final int _cursorIndexOfItemsList = CursorUtil.getColumnIndexOrThrow(_cursor, "items_array");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "items_currency");
      final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
      final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
      final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_amount");
      final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_type");
      final int _cursorIndexOfTaxlabel = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_label");
      final int _cursorIndexOfTaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_rate");
      final int _cursorIndexOfTaxSwitched = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_switched");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final int _cursorIndexOfPaymentsList = CursorUtil.getColumnIndexOrThrow(_cursor, "payments_array");
      final int _cursorIndexOfBalanceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "balance_due");
      final int _cursorIndexOfPhotosList = CursorUtil.getColumnIndexOrThrow(_cursor, "photos_array");
      final int _cursorIndexOfPaymentInstructionsBankTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_bank_transfer");
      final int _cursorIndexOfPaymentInstructionsPaypalEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_paypal_email");
      final int _cursorIndexOfPaymentInstructionsCheckPayableTo = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_check_payable_to");
      final int _cursorIndexOfPaymentInstructionsOther = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_other");
      final int _cursorIndexOfSignatureImage = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_image");
      final int _cursorIndexOfSignatureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_date");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHistoryList = CursorUtil.getColumnIndexOrThrow(_cursor, "history_array");
      final int _cursorIndexOfFixTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_time");
      final int _cursorIndexOfFixLang = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_lang");
      final int _cursorIndexOfFixPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_prefix");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfIsNewRounding = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new_rounding_calculation");
      // The array is sized from getCount before any row is read, and _index fills it from slot 0.
      // For three rows, the loop writes slots 0, 1 and 2 and the array ends exactly full.
      final EstimateEntity[] _result = new EstimateEntity[_cursor.getCount()];
      int _index = 0;
      // moveToNext starts before the first row, so the first call lands on row 0. The loop ends
      // when no row is left, and with no rows it never runs.
      while (_cursor.moveToNext()) {
        final Long _tmpId;
        // Each nullable column is checked with isNull before its getter, because getLong would
        // turn NULL into 0. The check keeps an unset id distinct from an id of 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpNumber;
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final String _tmpTerms;
        if (_cursor.isNull(_cursorIndexOfTerms)) {
          _tmpTerms = null;
        } else {
          _tmpTerms = _cursor.getString(_cursorIndexOfTerms);
        }
        final String _tmpDueDate;
        if (_cursor.isNull(_cursorIndexOfDueDate)) {
          _tmpDueDate = null;
        } else {
          _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
        }
        final String _tmpPoNumber;
        if (_cursor.isNull(_cursorIndexOfPoNumber)) {
          _tmpPoNumber = null;
        } else {
          _tmpPoNumber = _cursor.getString(_cursorIndexOfPoNumber);
        }
        final long _tmpClientID;
        // client_id is read without an isNull check because the entity takes a primitive long. A
        // NULL in this column would come back from getLong as 0.
        _tmpClientID = _cursor.getLong(_cursorIndexOfClientID);
        final String _tmpClientName;
        if (_cursor.isNull(_cursorIndexOfClientName)) {
          _tmpClientName = null;
        } else {
          _tmpClientName = _cursor.getString(_cursorIndexOfClientName);
        }
        final String _tmpClientString;
        if (_cursor.isNull(_cursorIndexOfClientString)) {
          _tmpClientString = null;
        } else {
          _tmpClientString = _cursor.getString(_cursorIndexOfClientString);
        }
        final String _tmpBusinessString;
        if (_cursor.isNull(_cursorIndexOfBusinessString)) {
          _tmpBusinessString = null;
        } else {
          _tmpBusinessString = _cursor.getString(_cursorIndexOfBusinessString);
        }
        // Decoding reverses the bind step: NULL gives a null Boolean, 0 gives false and any other
        // integer gives true. A value of 2 written by other code would therefore also read as
        // true.
        final Boolean _tmpIsFixed;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsFixed)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsFixed);
        }
        if (_tmp == null) {
          _tmpIsFixed = null;
        } else {
          _tmpIsFixed = _tmp != 0;
        }
        final String _tmpItemsList;
        if (_cursor.isNull(_cursorIndexOfItemsList)) {
          _tmpItemsList = null;
        } else {
          _tmpItemsList = _cursor.getString(_cursorIndexOfItemsList);
        }
        final String _tmpCurrency;
        if (_cursor.isNull(_cursorIndexOfCurrency)) {
          _tmpCurrency = null;
        } else {
          _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        }
        final String _tmpSubtotal;
        if (_cursor.isNull(_cursorIndexOfSubtotal)) {
          _tmpSubtotal = null;
        } else {
          _tmpSubtotal = _cursor.getString(_cursorIndexOfSubtotal);
        }
        final String _tmpDiscountType;
        if (_cursor.isNull(_cursorIndexOfDiscountType)) {
          _tmpDiscountType = null;
        } else {
          _tmpDiscountType = _cursor.getString(_cursorIndexOfDiscountType);
        }
        final String _tmpDiscountAmount;
        if (_cursor.isNull(_cursorIndexOfDiscountAmount)) {
          _tmpDiscountAmount = null;
        } else {
          _tmpDiscountAmount = _cursor.getString(_cursorIndexOfDiscountAmount);
        }
        final String _tmpTaxType;
        if (_cursor.isNull(_cursorIndexOfTaxType)) {
          _tmpTaxType = null;
        } else {
          _tmpTaxType = _cursor.getString(_cursorIndexOfTaxType);
        }
        final String _tmpTaxlabel;
        if (_cursor.isNull(_cursorIndexOfTaxlabel)) {
          _tmpTaxlabel = null;
        } else {
          _tmpTaxlabel = _cursor.getString(_cursorIndexOfTaxlabel);
        }
        final String _tmpTaxRate;
        if (_cursor.isNull(_cursorIndexOfTaxRate)) {
          _tmpTaxRate = null;
        } else {
          _tmpTaxRate = _cursor.getString(_cursorIndexOfTaxRate);
        }
        final Boolean _tmpTaxSwitched;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTaxSwitched)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfTaxSwitched);
        }
        if (_tmp_1 == null) {
          _tmpTaxSwitched = null;
        } else {
          _tmpTaxSwitched = _tmp_1 != 0;
        }
        final String _tmpTotal;
        if (_cursor.isNull(_cursorIndexOfTotal)) {
          _tmpTotal = null;
        } else {
          _tmpTotal = _cursor.getString(_cursorIndexOfTotal);
        }
        final String _tmpPaymentsList;
        if (_cursor.isNull(_cursorIndexOfPaymentsList)) {
          _tmpPaymentsList = null;
        } else {
          _tmpPaymentsList = _cursor.getString(_cursorIndexOfPaymentsList);
        }
        final String _tmpBalanceDue;
        if (_cursor.isNull(_cursorIndexOfBalanceDue)) {
          _tmpBalanceDue = null;
        } else {
          _tmpBalanceDue = _cursor.getString(_cursorIndexOfBalanceDue);
        }
        final String _tmpPhotosList;
        if (_cursor.isNull(_cursorIndexOfPhotosList)) {
          _tmpPhotosList = null;
        } else {
          _tmpPhotosList = _cursor.getString(_cursorIndexOfPhotosList);
        }
        final String _tmpPaymentInstructionsBankTransfer;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsBankTransfer)) {
          _tmpPaymentInstructionsBankTransfer = null;
        } else {
          _tmpPaymentInstructionsBankTransfer = _cursor.getString(_cursorIndexOfPaymentInstructionsBankTransfer);
        }
        final String _tmpPaymentInstructionsPaypalEmail;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsPaypalEmail)) {
          _tmpPaymentInstructionsPaypalEmail = null;
        } else {
          _tmpPaymentInstructionsPaypalEmail = _cursor.getString(_cursorIndexOfPaymentInstructionsPaypalEmail);
        }
        final String _tmpPaymentInstructionsCheckPayableTo;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsCheckPayableTo)) {
          _tmpPaymentInstructionsCheckPayableTo = null;
        } else {
          _tmpPaymentInstructionsCheckPayableTo = _cursor.getString(_cursorIndexOfPaymentInstructionsCheckPayableTo);
        }
        final String _tmpPaymentInstructionsOther;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsOther)) {
          _tmpPaymentInstructionsOther = null;
        } else {
          _tmpPaymentInstructionsOther = _cursor.getString(_cursorIndexOfPaymentInstructionsOther);
        }
        final String _tmpSignatureImage;
        if (_cursor.isNull(_cursorIndexOfSignatureImage)) {
          _tmpSignatureImage = null;
        } else {
          _tmpSignatureImage = _cursor.getString(_cursorIndexOfSignatureImage);
        }
        final String _tmpSignatureDate;
        if (_cursor.isNull(_cursorIndexOfSignatureDate)) {
          _tmpSignatureDate = null;
        } else {
          _tmpSignatureDate = _cursor.getString(_cursorIndexOfSignatureDate);
        }
        final String _tmpNotes;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpHistoryList;
        if (_cursor.isNull(_cursorIndexOfHistoryList)) {
          _tmpHistoryList = null;
        } else {
          _tmpHistoryList = _cursor.getString(_cursorIndexOfHistoryList);
        }
        final String _tmpFixTime;
        if (_cursor.isNull(_cursorIndexOfFixTime)) {
          _tmpFixTime = null;
        } else {
          _tmpFixTime = _cursor.getString(_cursorIndexOfFixTime);
        }
        final String _tmpFixLang;
        if (_cursor.isNull(_cursorIndexOfFixLang)) {
          _tmpFixLang = null;
        } else {
          _tmpFixLang = _cursor.getString(_cursorIndexOfFixLang);
        }
        final String _tmpFixPrefix;
        if (_cursor.isNull(_cursorIndexOfFixPrefix)) {
          _tmpFixPrefix = null;
        } else {
          _tmpFixPrefix = _cursor.getString(_cursorIndexOfFixPrefix);
        }
        // creation_date comes back as a boxed Long, so NULL survives the round trip. The id at the
        // top of the row uses the same pattern.
        final Long _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        final Boolean _tmpIsNewRounding;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsNewRounding)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsNewRounding);
        }
        if (_tmp_2 == null) {
          _tmpIsNewRounding = null;
        } else {
          _tmpIsNewRounding = _tmp_2 != 0;
        }
        // The 38 values are passed by position, so this argument list must follow the
        // EstimateEntity constructor's parameter order exactly. Two adjacent String fields swapped
        // here would still compile but would silently exchange their contents.
        _result[_index] = new EstimateEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
        _index ++;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released. Both steps run even if a column
      // lookup or getter throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a factory rather than data. Each create call builds a new paged source over the same
   * bound query, and pages are read only when the paging library asks for them.
   */
  @Override
  public DataSource.Factory getAll(final String searchTerm) {
    // The search term is compared with LIKE against both number and client_name, exactly as given.
    // Nothing here adds % wildcards: a term of acme matches only a value equal to it, ignoring
    // ASCII case, while %acme% matches any value containing it. Rows come in descending order of
    // the date column.
    final String _sql = "SELECT * FROM estimates WHERE number LIKE ? OR client_name LIKE ? ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null search term is bound as NULL to both placeholders. LIKE NULL is never true, so the
    // list comes back empty rather than unfiltered.
    if (searchTerm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchTerm);
    }
    // The same term is bound twice because the SQL has one placeholder per LIKE. acquire was given
    // an argument count of 2 to match.
    _argIndex = 2;
    if (searchTerm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchTerm);
    }
    // The statement is bound once, here, and captured by the factory, so every data source it
    // creates reuses the same arguments. A different search term needs a new getAll call.
    return new DataSource.Factory() {
      @Override
      public LimitOffsetDataSource<EstimateEntity> create() {
        // Arguments, in order: the database; the bound query; false, so counting and page reads
        // are not wrapped in a transaction; true, so the table observer is registered at once; and
        // estimates, the table whose changes invalidate this source. The source counts the
        // matching rows and reads each page by adding LIMIT and OFFSET to the query.
        return new LimitOffsetDataSource<EstimateEntity>(__db, _statement, false, true, "estimates") {
          @Override
          protected List<EstimateEntity> convertRows(final Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(cursor, "terms");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(cursor, "due_date");
            final int _cursorIndexOfPoNumber = CursorUtil.getColumnIndexOrThrow(cursor, "po_number");
            final int _cursorIndexOfClientID = CursorUtil.getColumnIndexOrThrow(cursor, "client_id");
            final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(cursor, "client_name");
            final int _cursorIndexOfClientString = CursorUtil.getColumnIndexOrThrow(cursor, "client_string");
            final int _cursorIndexOfBusinessString = CursorUtil.getColumnIndexOrThrow(cursor, "business_string");
            final int _cursorIndexOfIsFixed = CursorUtil.getColumnIndexOrThrow(cursor, "is_fixed");
            final int _cursorIndexOfItemsList = CursorUtil.getColumnIndexOrThrow(cursor, "items_array");
            final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(cursor, "items_currency");
            final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(cursor, "subtotal");
            final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(cursor, "discount_type");
            final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndexOrThrow(cursor, "discount_amount");
            final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(cursor, "tax_type");
            final int _cursorIndexOfTaxlabel = CursorUtil.getColumnIndexOrThrow(cursor, "tax_label");
            final int _cursorIndexOfTaxRate = CursorUtil.getColumnIndexOrThrow(cursor, "tax_rate");
            final int _cursorIndexOfTaxSwitched = CursorUtil.getColumnIndexOrThrow(cursor, "tax_switched");
            final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
            final int _cursorIndexOfPaymentsList = CursorUtil.getColumnIndexOrThrow(cursor, "payments_array");
            final int _cursorIndexOfBalanceDue = CursorUtil.getColumnIndexOrThrow(cursor, "balance_due");
            final int _cursorIndexOfPhotosList = CursorUtil.getColumnIndexOrThrow(cursor, "photos_array");
            final int _cursorIndexOfPaymentInstructionsBankTransfer = CursorUtil.getColumnIndexOrThrow(cursor, "payment_instructions_bank_transfer");
            final int _cursorIndexOfPaymentInstructionsPaypalEmail = CursorUtil.getColumnIndexOrThrow(cursor, "payment_instructions_paypal_email");
            final int _cursorIndexOfPaymentInstructionsCheckPayableTo = CursorUtil.getColumnIndexOrThrow(cursor, "payment_instructions_check_payable_to");
            final int _cursorIndexOfPaymentInstructionsOther = CursorUtil.getColumnIndexOrThrow(cursor, "payment_instructions_other");
            final int _cursorIndexOfSignatureImage = CursorUtil.getColumnIndexOrThrow(cursor, "signature_image");
            final int _cursorIndexOfSignatureDate = CursorUtil.getColumnIndexOrThrow(cursor, "signature_date");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfHistoryList = CursorUtil.getColumnIndexOrThrow(cursor, "history_array");
            final int _cursorIndexOfFixTime = CursorUtil.getColumnIndexOrThrow(cursor, "fix_time");
            final int _cursorIndexOfFixLang = CursorUtil.getColumnIndexOrThrow(cursor, "fix_lang");
            final int _cursorIndexOfFixPrefix = CursorUtil.getColumnIndexOrThrow(cursor, "fix_prefix");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(cursor, "creation_date");
            final int _cursorIndexOfIsNewRounding = CursorUtil.getColumnIndexOrThrow(cursor, "is_new_rounding_calculation");
            // The list is presized to the page's row count. Rows are added in the order the page
            // arrived, so the descending date order is kept.
            final List<EstimateEntity> _result = new ArrayList<EstimateEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
              final EstimateEntity _item;
              final Long _tmpId;
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = cursor.getLong(_cursorIndexOfId);
              }
              final String _tmpNumber;
              if (cursor.isNull(_cursorIndexOfNumber)) {
                _tmpNumber = null;
              } else {
                _tmpNumber = cursor.getString(_cursorIndexOfNumber);
              }
              final String _tmpDate;
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = cursor.getString(_cursorIndexOfDate);
              }
              final String _tmpTerms;
              if (cursor.isNull(_cursorIndexOfTerms)) {
                _tmpTerms = null;
              } else {
                _tmpTerms = cursor.getString(_cursorIndexOfTerms);
              }
              final String _tmpDueDate;
              if (cursor.isNull(_cursorIndexOfDueDate)) {
                _tmpDueDate = null;
              } else {
                _tmpDueDate = cursor.getString(_cursorIndexOfDueDate);
              }
              final String _tmpPoNumber;
              if (cursor.isNull(_cursorIndexOfPoNumber)) {
                _tmpPoNumber = null;
              } else {
                _tmpPoNumber = cursor.getString(_cursorIndexOfPoNumber);
              }
              final long _tmpClientID;
              // As in the array readers, client_id skips the null check because EstimateEntity
              // takes a primitive long for it.
              _tmpClientID = cursor.getLong(_cursorIndexOfClientID);
              final String _tmpClientName;
              if (cursor.isNull(_cursorIndexOfClientName)) {
                _tmpClientName = null;
              } else {
                _tmpClientName = cursor.getString(_cursorIndexOfClientName);
              }
              final String _tmpClientString;
              if (cursor.isNull(_cursorIndexOfClientString)) {
                _tmpClientString = null;
              } else {
                _tmpClientString = cursor.getString(_cursorIndexOfClientString);
              }
              final String _tmpBusinessString;
              if (cursor.isNull(_cursorIndexOfBusinessString)) {
                _tmpBusinessString = null;
              } else {
                _tmpBusinessString = cursor.getString(_cursorIndexOfBusinessString);
              }
              // Three-state decode for is_fixed. It must stay in step with the 1, 0 and NULL
              // encoding in both bind methods.
              final Boolean _tmpIsFixed;
              final Integer _tmp;
              if (cursor.isNull(_cursorIndexOfIsFixed)) {
                _tmp = null;
              } else {
                _tmp = cursor.getInt(_cursorIndexOfIsFixed);
              }
              if (_tmp == null) {
                _tmpIsFixed = null;
              } else {
                _tmpIsFixed = _tmp != 0;
              }
              final String _tmpItemsList;
              if (cursor.isNull(_cursorIndexOfItemsList)) {
                _tmpItemsList = null;
              } else {
                _tmpItemsList = cursor.getString(_cursorIndexOfItemsList);
              }
              final String _tmpCurrency;
              if (cursor.isNull(_cursorIndexOfCurrency)) {
                _tmpCurrency = null;
              } else {
                _tmpCurrency = cursor.getString(_cursorIndexOfCurrency);
              }
              final String _tmpSubtotal;
              if (cursor.isNull(_cursorIndexOfSubtotal)) {
                _tmpSubtotal = null;
              } else {
                _tmpSubtotal = cursor.getString(_cursorIndexOfSubtotal);
              }
              final String _tmpDiscountType;
              if (cursor.isNull(_cursorIndexOfDiscountType)) {
                _tmpDiscountType = null;
              } else {
                _tmpDiscountType = cursor.getString(_cursorIndexOfDiscountType);
              }
              final String _tmpDiscountAmount;
              if (cursor.isNull(_cursorIndexOfDiscountAmount)) {
                _tmpDiscountAmount = null;
              } else {
                _tmpDiscountAmount = cursor.getString(_cursorIndexOfDiscountAmount);
              }
              final String _tmpTaxType;
              if (cursor.isNull(_cursorIndexOfTaxType)) {
                _tmpTaxType = null;
              } else {
                _tmpTaxType = cursor.getString(_cursorIndexOfTaxType);
              }
              final String _tmpTaxlabel;
              if (cursor.isNull(_cursorIndexOfTaxlabel)) {
                _tmpTaxlabel = null;
              } else {
                _tmpTaxlabel = cursor.getString(_cursorIndexOfTaxlabel);
              }
              final String _tmpTaxRate;
              if (cursor.isNull(_cursorIndexOfTaxRate)) {
                _tmpTaxRate = null;
              } else {
                _tmpTaxRate = cursor.getString(_cursorIndexOfTaxRate);
              }
              // tax_switched is decoded the same way as is_fixed, through its own _tmp_1 holder so
              // the two values cannot mix.
              final Boolean _tmpTaxSwitched;
              final Integer _tmp_1;
              if (cursor.isNull(_cursorIndexOfTaxSwitched)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getInt(_cursorIndexOfTaxSwitched);
              }
              if (_tmp_1 == null) {
                _tmpTaxSwitched = null;
              } else {
                _tmpTaxSwitched = _tmp_1 != 0;
              }
              final String _tmpTotal;
              if (cursor.isNull(_cursorIndexOfTotal)) {
                _tmpTotal = null;
              } else {
                _tmpTotal = cursor.getString(_cursorIndexOfTotal);
              }
              final String _tmpPaymentsList;
              if (cursor.isNull(_cursorIndexOfPaymentsList)) {
                _tmpPaymentsList = null;
              } else {
                _tmpPaymentsList = cursor.getString(_cursorIndexOfPaymentsList);
              }
              final String _tmpBalanceDue;
              if (cursor.isNull(_cursorIndexOfBalanceDue)) {
                _tmpBalanceDue = null;
              } else {
                _tmpBalanceDue = cursor.getString(_cursorIndexOfBalanceDue);
              }
              final String _tmpPhotosList;
              if (cursor.isNull(_cursorIndexOfPhotosList)) {
                _tmpPhotosList = null;
              } else {
                _tmpPhotosList = cursor.getString(_cursorIndexOfPhotosList);
              }
              final String _tmpPaymentInstructionsBankTransfer;
              if (cursor.isNull(_cursorIndexOfPaymentInstructionsBankTransfer)) {
                _tmpPaymentInstructionsBankTransfer = null;
              } else {
                _tmpPaymentInstructionsBankTransfer = cursor.getString(_cursorIndexOfPaymentInstructionsBankTransfer);
              }
              final String _tmpPaymentInstructionsPaypalEmail;
              if (cursor.isNull(_cursorIndexOfPaymentInstructionsPaypalEmail)) {
                _tmpPaymentInstructionsPaypalEmail = null;
              } else {
                _tmpPaymentInstructionsPaypalEmail = cursor.getString(_cursorIndexOfPaymentInstructionsPaypalEmail);
              }
              final String _tmpPaymentInstructionsCheckPayableTo;
              if (cursor.isNull(_cursorIndexOfPaymentInstructionsCheckPayableTo)) {
                _tmpPaymentInstructionsCheckPayableTo = null;
              } else {
                _tmpPaymentInstructionsCheckPayableTo = cursor.getString(_cursorIndexOfPaymentInstructionsCheckPayableTo);
              }
              final String _tmpPaymentInstructionsOther;
              if (cursor.isNull(_cursorIndexOfPaymentInstructionsOther)) {
                _tmpPaymentInstructionsOther = null;
              } else {
                _tmpPaymentInstructionsOther = cursor.getString(_cursorIndexOfPaymentInstructionsOther);
              }
              final String _tmpSignatureImage;
              if (cursor.isNull(_cursorIndexOfSignatureImage)) {
                _tmpSignatureImage = null;
              } else {
                _tmpSignatureImage = cursor.getString(_cursorIndexOfSignatureImage);
              }
              final String _tmpSignatureDate;
              if (cursor.isNull(_cursorIndexOfSignatureDate)) {
                _tmpSignatureDate = null;
              } else {
                _tmpSignatureDate = cursor.getString(_cursorIndexOfSignatureDate);
              }
              final String _tmpNotes;
              if (cursor.isNull(_cursorIndexOfNotes)) {
                _tmpNotes = null;
              } else {
                _tmpNotes = cursor.getString(_cursorIndexOfNotes);
              }
              final String _tmpStatus;
              if (cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = cursor.getString(_cursorIndexOfStatus);
              }
              final String _tmpHistoryList;
              if (cursor.isNull(_cursorIndexOfHistoryList)) {
                _tmpHistoryList = null;
              } else {
                _tmpHistoryList = cursor.getString(_cursorIndexOfHistoryList);
              }
              final String _tmpFixTime;
              if (cursor.isNull(_cursorIndexOfFixTime)) {
                _tmpFixTime = null;
              } else {
                _tmpFixTime = cursor.getString(_cursorIndexOfFixTime);
              }
              final String _tmpFixLang;
              if (cursor.isNull(_cursorIndexOfFixLang)) {
                _tmpFixLang = null;
              } else {
                _tmpFixLang = cursor.getString(_cursorIndexOfFixLang);
              }
              final String _tmpFixPrefix;
              if (cursor.isNull(_cursorIndexOfFixPrefix)) {
                _tmpFixPrefix = null;
              } else {
                _tmpFixPrefix = cursor.getString(_cursorIndexOfFixPrefix);
              }
              final Long _tmpCreationDate;
              if (cursor.isNull(_cursorIndexOfCreationDate)) {
                _tmpCreationDate = null;
              } else {
                _tmpCreationDate = cursor.getLong(_cursorIndexOfCreationDate);
              }
              final Boolean _tmpIsNewRounding;
              final Integer _tmp_2;
              if (cursor.isNull(_cursorIndexOfIsNewRounding)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getInt(_cursorIndexOfIsNewRounding);
              }
              if (_tmp_2 == null) {
                _tmpIsNewRounding = null;
              } else {
                _tmpIsNewRounding = _tmp_2 != 0;
              }
              // Each page row becomes a new EstimateEntity. Nothing is cached between pages, so
              // loading the same row twice gives two separate objects.
              _item = new EstimateEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Pages through estimates whose status is not paidStatus and whose number or client name matches
   * searchTerm by LIKE, in descending date order.
   */
  @Override
  public DataSource.Factory getAllOutstanding(final String paidStatus,
      final String searchTerm) {
    // NOT status = ? leaves out rows whose status is NULL as well as those equal to paidStatus.
    // For a NULL status, status = x is NULL and NOT NULL is still NULL, which WHERE treats as
    // false. The parentheses keep the OR inside the status filter; without them, a client_name
    // match would return rows of any status.
    final String _sql = "SELECT * FROM estimates WHERE NOT status = ? AND (  number LIKE ? OR client_name LIKE ?) ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null paidStatus makes status = NULL unknown for every row, so the query then returns no
    // rows at all.
    if (paidStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, paidStatus);
    }
    _argIndex = 2;
    // Parameters 2 and 3 both carry the search term, in the same order as the two LIKE clauses.
    // The argument count of 3 passed to acquire covers the status and both terms.
    if (searchTerm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchTerm);
    }
    _argIndex = 3;
    if (searchTerm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchTerm);
    }
    return new DataSource.Factory() {
      @Override
      public LimitOffsetDataSource<EstimateEntity> create() {
        // Set up like the getAll source. Any write to estimates invalidates the current pages, and
        // the paging library reloads them with the same three arguments.
        return new LimitOffsetDataSource<EstimateEntity>(__db, _statement, false, true, "estimates") {
          @Override
          protected List<EstimateEntity> convertRows(final Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(cursor, "terms");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(cursor, "due_date");
            final int _cursorIndexOfPoNumber = CursorUtil.getColumnIndexOrThrow(cursor, "po_number");
            final int _cursorIndexOfClientID = CursorUtil.getColumnIndexOrThrow(cursor, "client_id");
            final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(cursor, "client_name");
            final int _cursorIndexOfClientString = CursorUtil.getColumnIndexOrThrow(cursor, "client_string");
            final int _cursorIndexOfBusinessString = CursorUtil.getColumnIndexOrThrow(cursor, "business_string");
            final int _cursorIndexOfIsFixed = CursorUtil.getColumnIndexOrThrow(cursor, "is_fixed");
            final int _cursorIndexOfItemsList = CursorUtil.getColumnIndexOrThrow(cursor, "items_array");
            final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(cursor, "items_currency");
            final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(cursor, "subtotal");
            final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(cursor, "discount_type");
            final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndexOrThrow(cursor, "discount_amount");
            final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(cursor, "tax_type");
            final int _cursorIndexOfTaxlabel = CursorUtil.getColumnIndexOrThrow(cursor, "tax_label");
            final int _cursorIndexOfTaxRate = CursorUtil.getColumnIndexOrThrow(cursor, "tax_rate");
            final int _cursorIndexOfTaxSwitched = CursorUtil.getColumnIndexOrThrow(cursor, "tax_switched");
            final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
            final int _cursorIndexOfPaymentsList = CursorUtil.getColumnIndexOrThrow(cursor, "payments_array");
            final int _cursorIndexOfBalanceDue = CursorUtil.getColumnIndexOrThrow(cursor, "balance_due");
            final int _cursorIndexOfPhotosList = CursorUtil.getColumnIndexOrThrow(cursor, "photos_array");
            final int _cursorIndexOfPaymentInstructionsBankTransfer = CursorUtil.getColumnIndexOrThrow(cursor, "payment_instructions_bank_transfer");
            final int _cursorIndexOfPaymentInstructionsPaypalEmail = CursorUtil.getColumnIndexOrThrow(cursor, "payment_instructions_paypal_email");
            final int _cursorIndexOfPaymentInstructionsCheckPayableTo = CursorUtil.getColumnIndexOrThrow(cursor, "payment_instructions_check_payable_to");
            final int _cursorIndexOfPaymentInstructionsOther = CursorUtil.getColumnIndexOrThrow(cursor, "payment_instructions_other");
            final int _cursorIndexOfSignatureImage = CursorUtil.getColumnIndexOrThrow(cursor, "signature_image");
            final int _cursorIndexOfSignatureDate = CursorUtil.getColumnIndexOrThrow(cursor, "signature_date");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfHistoryList = CursorUtil.getColumnIndexOrThrow(cursor, "history_array");
            final int _cursorIndexOfFixTime = CursorUtil.getColumnIndexOrThrow(cursor, "fix_time");
            final int _cursorIndexOfFixLang = CursorUtil.getColumnIndexOrThrow(cursor, "fix_lang");
            final int _cursorIndexOfFixPrefix = CursorUtil.getColumnIndexOrThrow(cursor, "fix_prefix");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(cursor, "creation_date");
            final int _cursorIndexOfIsNewRounding = CursorUtil.getColumnIndexOrThrow(cursor, "is_new_rounding_calculation");
            final List<EstimateEntity> _result = new ArrayList<EstimateEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
              final EstimateEntity _item;
              final Long _tmpId;
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = cursor.getLong(_cursorIndexOfId);
              }
              final String _tmpNumber;
              if (cursor.isNull(_cursorIndexOfNumber)) {
                _tmpNumber = null;
              } else {
                _tmpNumber = cursor.getString(_cursorIndexOfNumber);
              }
              final String _tmpDate;
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = cursor.getString(_cursorIndexOfDate);
              }
              final String _tmpTerms;
              if (cursor.isNull(_cursorIndexOfTerms)) {
                _tmpTerms = null;
              } else {
                _tmpTerms = cursor.getString(_cursorIndexOfTerms);
              }
              final String _tmpDueDate;
              if (cursor.isNull(_cursorIndexOfDueDate)) {
                _tmpDueDate = null;
              } else {
                _tmpDueDate = cursor.getString(_cursorIndexOfDueDate);
              }
              final String _tmpPoNumber;
              if (cursor.isNull(_cursorIndexOfPoNumber)) {
                _tmpPoNumber = null;
              } else {
                _tmpPoNumber = cursor.getString(_cursorIndexOfPoNumber);
              }
              final long _tmpClientID;
              // client_id is read directly as a long, as in every reader in this class.
              _tmpClientID = cursor.getLong(_cursorIndexOfClientID);
              final String _tmpClientName;
              if (cursor.isNull(_cursorIndexOfClientName)) {
                _tmpClientName = null;
              } else {
                _tmpClientName = cursor.getString(_cursorIndexOfClientName);
              }
              final String _tmpClientString;
              if (cursor.isNull(_cursorIndexOfClientString)) {
                _tmpClientString = null;
              } else {
                _tmpClientString = cursor.getString(_cursorIndexOfClientString);
              }
              final String _tmpBusinessString;
              if (cursor.isNull(_cursorIndexOfBusinessString)) {
                _tmpBusinessString = null;
              } else {
                _tmpBusinessString = cursor.getString(_cursorIndexOfBusinessString);
              }
              final Boolean _tmpIsFixed;
              final Integer _tmp;
              if (cursor.isNull(_cursorIndexOfIsFixed)) {
                _tmp = null;
              } else {
                _tmp = cursor.getInt(_cursorIndexOfIsFixed);
              }
              if (_tmp == null) {
                _tmpIsFixed = null;
              } else {
                _tmpIsFixed = _tmp != 0;
              }
              final String _tmpItemsList;
              if (cursor.isNull(_cursorIndexOfItemsList)) {
                _tmpItemsList = null;
              } else {
                _tmpItemsList = cursor.getString(_cursorIndexOfItemsList);
              }
              final String _tmpCurrency;
              if (cursor.isNull(_cursorIndexOfCurrency)) {
                _tmpCurrency = null;
              } else {
                _tmpCurrency = cursor.getString(_cursorIndexOfCurrency);
              }
              final String _tmpSubtotal;
              if (cursor.isNull(_cursorIndexOfSubtotal)) {
                _tmpSubtotal = null;
              } else {
                _tmpSubtotal = cursor.getString(_cursorIndexOfSubtotal);
              }
              final String _tmpDiscountType;
              if (cursor.isNull(_cursorIndexOfDiscountType)) {
                _tmpDiscountType = null;
              } else {
                _tmpDiscountType = cursor.getString(_cursorIndexOfDiscountType);
              }
              final String _tmpDiscountAmount;
              if (cursor.isNull(_cursorIndexOfDiscountAmount)) {
                _tmpDiscountAmount = null;
              } else {
                _tmpDiscountAmount = cursor.getString(_cursorIndexOfDiscountAmount);
              }
              final String _tmpTaxType;
              if (cursor.isNull(_cursorIndexOfTaxType)) {
                _tmpTaxType = null;
              } else {
                _tmpTaxType = cursor.getString(_cursorIndexOfTaxType);
              }
              final String _tmpTaxlabel;
              if (cursor.isNull(_cursorIndexOfTaxlabel)) {
                _tmpTaxlabel = null;
              } else {
                _tmpTaxlabel = cursor.getString(_cursorIndexOfTaxlabel);
              }
              final String _tmpTaxRate;
              if (cursor.isNull(_cursorIndexOfTaxRate)) {
                _tmpTaxRate = null;
              } else {
                _tmpTaxRate = cursor.getString(_cursorIndexOfTaxRate);
              }
              final Boolean _tmpTaxSwitched;
              final Integer _tmp_1;
              if (cursor.isNull(_cursorIndexOfTaxSwitched)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getInt(_cursorIndexOfTaxSwitched);
              }
              if (_tmp_1 == null) {
                _tmpTaxSwitched = null;
              } else {
                _tmpTaxSwitched = _tmp_1 != 0;
              }
              final String _tmpTotal;
              if (cursor.isNull(_cursorIndexOfTotal)) {
                _tmpTotal = null;
              } else {
                _tmpTotal = cursor.getString(_cursorIndexOfTotal);
              }
              final String _tmpPaymentsList;
              if (cursor.isNull(_cursorIndexOfPaymentsList)) {
                _tmpPaymentsList = null;
              } else {
                _tmpPaymentsList = cursor.getString(_cursorIndexOfPaymentsList);
              }
              final String _tmpBalanceDue;
              if (cursor.isNull(_cursorIndexOfBalanceDue)) {
                _tmpBalanceDue = null;
              } else {
                _tmpBalanceDue = cursor.getString(_cursorIndexOfBalanceDue);
              }
              final String _tmpPhotosList;
              if (cursor.isNull(_cursorIndexOfPhotosList)) {
                _tmpPhotosList = null;
              } else {
                _tmpPhotosList = cursor.getString(_cursorIndexOfPhotosList);
              }
              final String _tmpPaymentInstructionsBankTransfer;
              if (cursor.isNull(_cursorIndexOfPaymentInstructionsBankTransfer)) {
                _tmpPaymentInstructionsBankTransfer = null;
              } else {
                _tmpPaymentInstructionsBankTransfer = cursor.getString(_cursorIndexOfPaymentInstructionsBankTransfer);
              }
              final String _tmpPaymentInstructionsPaypalEmail;
              if (cursor.isNull(_cursorIndexOfPaymentInstructionsPaypalEmail)) {
                _tmpPaymentInstructionsPaypalEmail = null;
              } else {
                _tmpPaymentInstructionsPaypalEmail = cursor.getString(_cursorIndexOfPaymentInstructionsPaypalEmail);
              }
              final String _tmpPaymentInstructionsCheckPayableTo;
              if (cursor.isNull(_cursorIndexOfPaymentInstructionsCheckPayableTo)) {
                _tmpPaymentInstructionsCheckPayableTo = null;
              } else {
                _tmpPaymentInstructionsCheckPayableTo = cursor.getString(_cursorIndexOfPaymentInstructionsCheckPayableTo);
              }
              final String _tmpPaymentInstructionsOther;
              if (cursor.isNull(_cursorIndexOfPaymentInstructionsOther)) {
                _tmpPaymentInstructionsOther = null;
              } else {
                _tmpPaymentInstructionsOther = cursor.getString(_cursorIndexOfPaymentInstructionsOther);
              }
              final String _tmpSignatureImage;
              if (cursor.isNull(_cursorIndexOfSignatureImage)) {
                _tmpSignatureImage = null;
              } else {
                _tmpSignatureImage = cursor.getString(_cursorIndexOfSignatureImage);
              }
              final String _tmpSignatureDate;
              if (cursor.isNull(_cursorIndexOfSignatureDate)) {
                _tmpSignatureDate = null;
              } else {
                _tmpSignatureDate = cursor.getString(_cursorIndexOfSignatureDate);
              }
              final String _tmpNotes;
              if (cursor.isNull(_cursorIndexOfNotes)) {
                _tmpNotes = null;
              } else {
                _tmpNotes = cursor.getString(_cursorIndexOfNotes);
              }
              final String _tmpStatus;
              if (cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = cursor.getString(_cursorIndexOfStatus);
              }
              final String _tmpHistoryList;
              if (cursor.isNull(_cursorIndexOfHistoryList)) {
                _tmpHistoryList = null;
              } else {
                _tmpHistoryList = cursor.getString(_cursorIndexOfHistoryList);
              }
              final String _tmpFixTime;
              if (cursor.isNull(_cursorIndexOfFixTime)) {
                _tmpFixTime = null;
              } else {
                _tmpFixTime = cursor.getString(_cursorIndexOfFixTime);
              }
              final String _tmpFixLang;
              if (cursor.isNull(_cursorIndexOfFixLang)) {
                _tmpFixLang = null;
              } else {
                _tmpFixLang = cursor.getString(_cursorIndexOfFixLang);
              }
              final String _tmpFixPrefix;
              if (cursor.isNull(_cursorIndexOfFixPrefix)) {
                _tmpFixPrefix = null;
              } else {
                _tmpFixPrefix = cursor.getString(_cursorIndexOfFixPrefix);
              }
              final Long _tmpCreationDate;
              if (cursor.isNull(_cursorIndexOfCreationDate)) {
                _tmpCreationDate = null;
              } else {
                _tmpCreationDate = cursor.getLong(_cursorIndexOfCreationDate);
              }
              final Boolean _tmpIsNewRounding;
              final Integer _tmp_2;
              if (cursor.isNull(_cursorIndexOfIsNewRounding)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getInt(_cursorIndexOfIsNewRounding);
              }
              if (_tmp_2 == null) {
                _tmpIsNewRounding = null;
              } else {
                _tmpIsNewRounding = _tmp_2 != 0;
              }
              // Arguments follow the same positional order as in the other readers. A column added
              // to the entity has to be added to all eight readers in this class and to both bind
              // methods.
              _item = new EstimateEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * The counterpart of getAllOutstanding: it pages only the estimates whose status equals
   * paidStatus and whose number or client name matches the search term.
   */
  @Override
  public DataSource.Factory getAllPaid(final String paidStatus,
      final String searchTerm) {
    // Together with getAllOutstanding, this splits the rows by status. A row with a NULL status
    // appears in neither list, because status = ? and NOT status = ? both evaluate to NULL for it.
    final String _sql = "SELECT * FROM estimates WHERE status = ? AND ( number LIKE ? OR client_name LIKE ?) ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null paidStatus matches no row, because status = NULL is never true, not even for rows
    // whose status is NULL.
    if (paidStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, paidStatus);
    }
    _argIndex = 2;
    if (searchTerm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchTerm);
    }
    _argIndex = 3;
    if (searchTerm == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchTerm);
    }
    return new DataSource.Factory() {
      @Override
      public LimitOffsetDataSource<EstimateEntity> create() {
        // Observes the estimates table. Saving an estimate with the paid status through insert or
        // update therefore invalidates both this source and the outstanding one, and each reloads
        // its pages.
        return new LimitOffsetDataSource<EstimateEntity>(__db, _statement, false, true, "estimates") {
          @Override
          protected List<EstimateEntity> convertRows(final Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(cursor, "terms");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(cursor, "due_date");
            final int _cursorIndexOfPoNumber = CursorUtil.getColumnIndexOrThrow(cursor, "po_number");
            final int _cursorIndexOfClientID = CursorUtil.getColumnIndexOrThrow(cursor, "client_id");
            final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(cursor, "client_name");
            final int _cursorIndexOfClientString = CursorUtil.getColumnIndexOrThrow(cursor, "client_string");
            final int _cursorIndexOfBusinessString = CursorUtil.getColumnIndexOrThrow(cursor, "business_string");
            final int _cursorIndexOfIsFixed = CursorUtil.getColumnIndexOrThrow(cursor, "is_fixed");
            final int _cursorIndexOfItemsList = CursorUtil.getColumnIndexOrThrow(cursor, "items_array");
            final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(cursor, "items_currency");
            final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(cursor, "subtotal");
            final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(cursor, "discount_type");
            final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndexOrThrow(cursor, "discount_amount");
            final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(cursor, "tax_type");
            final int _cursorIndexOfTaxlabel = CursorUtil.getColumnIndexOrThrow(cursor, "tax_label");
            final int _cursorIndexOfTaxRate = CursorUtil.getColumnIndexOrThrow(cursor, "tax_rate");
            final int _cursorIndexOfTaxSwitched = CursorUtil.getColumnIndexOrThrow(cursor, "tax_switched");
            final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(cursor, "total");
            final int _cursorIndexOfPaymentsList = CursorUtil.getColumnIndexOrThrow(cursor, "payments_array");
            final int _cursorIndexOfBalanceDue = CursorUtil.getColumnIndexOrThrow(cursor, "balance_due");
            final int _cursorIndexOfPhotosList = CursorUtil.getColumnIndexOrThrow(cursor, "photos_array");
            final int _cursorIndexOfPaymentInstructionsBankTransfer = CursorUtil.getColumnIndexOrThrow(cursor, "payment_instructions_bank_transfer");
            final int _cursorIndexOfPaymentInstructionsPaypalEmail = CursorUtil.getColumnIndexOrThrow(cursor, "payment_instructions_paypal_email");
            final int _cursorIndexOfPaymentInstructionsCheckPayableTo = CursorUtil.getColumnIndexOrThrow(cursor, "payment_instructions_check_payable_to");
            final int _cursorIndexOfPaymentInstructionsOther = CursorUtil.getColumnIndexOrThrow(cursor, "payment_instructions_other");
            final int _cursorIndexOfSignatureImage = CursorUtil.getColumnIndexOrThrow(cursor, "signature_image");
            final int _cursorIndexOfSignatureDate = CursorUtil.getColumnIndexOrThrow(cursor, "signature_date");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(cursor, "notes");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfHistoryList = CursorUtil.getColumnIndexOrThrow(cursor, "history_array");
            final int _cursorIndexOfFixTime = CursorUtil.getColumnIndexOrThrow(cursor, "fix_time");
            final int _cursorIndexOfFixLang = CursorUtil.getColumnIndexOrThrow(cursor, "fix_lang");
            final int _cursorIndexOfFixPrefix = CursorUtil.getColumnIndexOrThrow(cursor, "fix_prefix");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(cursor, "creation_date");
            final int _cursorIndexOfIsNewRounding = CursorUtil.getColumnIndexOrThrow(cursor, "is_new_rounding_calculation");
            // The paging library decides the page size, so getCount here is the length of one
            // page, not the total number of matches.
            final List<EstimateEntity> _result = new ArrayList<EstimateEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
              final EstimateEntity _item;
              final Long _tmpId;
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = cursor.getLong(_cursorIndexOfId);
              }
              final String _tmpNumber;
              if (cursor.isNull(_cursorIndexOfNumber)) {
                _tmpNumber = null;
              } else {
                _tmpNumber = cursor.getString(_cursorIndexOfNumber);
              }
              final String _tmpDate;
              if (cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = cursor.getString(_cursorIndexOfDate);
              }
              final String _tmpTerms;
              if (cursor.isNull(_cursorIndexOfTerms)) {
                _tmpTerms = null;
              } else {
                _tmpTerms = cursor.getString(_cursorIndexOfTerms);
              }
              final String _tmpDueDate;
              if (cursor.isNull(_cursorIndexOfDueDate)) {
                _tmpDueDate = null;
              } else {
                _tmpDueDate = cursor.getString(_cursorIndexOfDueDate);
              }
              final String _tmpPoNumber;
              if (cursor.isNull(_cursorIndexOfPoNumber)) {
                _tmpPoNumber = null;
              } else {
                _tmpPoNumber = cursor.getString(_cursorIndexOfPoNumber);
              }
              final long _tmpClientID;
              _tmpClientID = cursor.getLong(_cursorIndexOfClientID);
              final String _tmpClientName;
              if (cursor.isNull(_cursorIndexOfClientName)) {
                _tmpClientName = null;
              } else {
                _tmpClientName = cursor.getString(_cursorIndexOfClientName);
              }
              final String _tmpClientString;
              if (cursor.isNull(_cursorIndexOfClientString)) {
                _tmpClientString = null;
              } else {
                _tmpClientString = cursor.getString(_cursorIndexOfClientString);
              }
              final String _tmpBusinessString;
              if (cursor.isNull(_cursorIndexOfBusinessString)) {
                _tmpBusinessString = null;
              } else {
                _tmpBusinessString = cursor.getString(_cursorIndexOfBusinessString);
              }
              final Boolean _tmpIsFixed;
              final Integer _tmp;
              if (cursor.isNull(_cursorIndexOfIsFixed)) {
                _tmp = null;
              } else {
                _tmp = cursor.getInt(_cursorIndexOfIsFixed);
              }
              if (_tmp == null) {
                _tmpIsFixed = null;
              } else {
                _tmpIsFixed = _tmp != 0;
              }
              final String _tmpItemsList;
              if (cursor.isNull(_cursorIndexOfItemsList)) {
                _tmpItemsList = null;
              } else {
                _tmpItemsList = cursor.getString(_cursorIndexOfItemsList);
              }
              final String _tmpCurrency;
              if (cursor.isNull(_cursorIndexOfCurrency)) {
                _tmpCurrency = null;
              } else {
                _tmpCurrency = cursor.getString(_cursorIndexOfCurrency);
              }
              final String _tmpSubtotal;
              if (cursor.isNull(_cursorIndexOfSubtotal)) {
                _tmpSubtotal = null;
              } else {
                _tmpSubtotal = cursor.getString(_cursorIndexOfSubtotal);
              }
              final String _tmpDiscountType;
              if (cursor.isNull(_cursorIndexOfDiscountType)) {
                _tmpDiscountType = null;
              } else {
                _tmpDiscountType = cursor.getString(_cursorIndexOfDiscountType);
              }
              final String _tmpDiscountAmount;
              if (cursor.isNull(_cursorIndexOfDiscountAmount)) {
                _tmpDiscountAmount = null;
              } else {
                _tmpDiscountAmount = cursor.getString(_cursorIndexOfDiscountAmount);
              }
              final String _tmpTaxType;
              if (cursor.isNull(_cursorIndexOfTaxType)) {
                _tmpTaxType = null;
              } else {
                _tmpTaxType = cursor.getString(_cursorIndexOfTaxType);
              }
              final String _tmpTaxlabel;
              if (cursor.isNull(_cursorIndexOfTaxlabel)) {
                _tmpTaxlabel = null;
              } else {
                _tmpTaxlabel = cursor.getString(_cursorIndexOfTaxlabel);
              }
              final String _tmpTaxRate;
              if (cursor.isNull(_cursorIndexOfTaxRate)) {
                _tmpTaxRate = null;
              } else {
                _tmpTaxRate = cursor.getString(_cursorIndexOfTaxRate);
              }
              final Boolean _tmpTaxSwitched;
              final Integer _tmp_1;
              if (cursor.isNull(_cursorIndexOfTaxSwitched)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getInt(_cursorIndexOfTaxSwitched);
              }
              if (_tmp_1 == null) {
                _tmpTaxSwitched = null;
              } else {
                _tmpTaxSwitched = _tmp_1 != 0;
              }
              final String _tmpTotal;
              if (cursor.isNull(_cursorIndexOfTotal)) {
                _tmpTotal = null;
              } else {
                _tmpTotal = cursor.getString(_cursorIndexOfTotal);
              }
              final String _tmpPaymentsList;
              if (cursor.isNull(_cursorIndexOfPaymentsList)) {
                _tmpPaymentsList = null;
              } else {
                _tmpPaymentsList = cursor.getString(_cursorIndexOfPaymentsList);
              }
              final String _tmpBalanceDue;
              if (cursor.isNull(_cursorIndexOfBalanceDue)) {
                _tmpBalanceDue = null;
              } else {
                _tmpBalanceDue = cursor.getString(_cursorIndexOfBalanceDue);
              }
              final String _tmpPhotosList;
              if (cursor.isNull(_cursorIndexOfPhotosList)) {
                _tmpPhotosList = null;
              } else {
                _tmpPhotosList = cursor.getString(_cursorIndexOfPhotosList);
              }
              final String _tmpPaymentInstructionsBankTransfer;
              if (cursor.isNull(_cursorIndexOfPaymentInstructionsBankTransfer)) {
                _tmpPaymentInstructionsBankTransfer = null;
              } else {
                _tmpPaymentInstructionsBankTransfer = cursor.getString(_cursorIndexOfPaymentInstructionsBankTransfer);
              }
              final String _tmpPaymentInstructionsPaypalEmail;
              if (cursor.isNull(_cursorIndexOfPaymentInstructionsPaypalEmail)) {
                _tmpPaymentInstructionsPaypalEmail = null;
              } else {
                _tmpPaymentInstructionsPaypalEmail = cursor.getString(_cursorIndexOfPaymentInstructionsPaypalEmail);
              }
              final String _tmpPaymentInstructionsCheckPayableTo;
              if (cursor.isNull(_cursorIndexOfPaymentInstructionsCheckPayableTo)) {
                _tmpPaymentInstructionsCheckPayableTo = null;
              } else {
                _tmpPaymentInstructionsCheckPayableTo = cursor.getString(_cursorIndexOfPaymentInstructionsCheckPayableTo);
              }
              final String _tmpPaymentInstructionsOther;
              if (cursor.isNull(_cursorIndexOfPaymentInstructionsOther)) {
                _tmpPaymentInstructionsOther = null;
              } else {
                _tmpPaymentInstructionsOther = cursor.getString(_cursorIndexOfPaymentInstructionsOther);
              }
              final String _tmpSignatureImage;
              if (cursor.isNull(_cursorIndexOfSignatureImage)) {
                _tmpSignatureImage = null;
              } else {
                _tmpSignatureImage = cursor.getString(_cursorIndexOfSignatureImage);
              }
              final String _tmpSignatureDate;
              if (cursor.isNull(_cursorIndexOfSignatureDate)) {
                _tmpSignatureDate = null;
              } else {
                _tmpSignatureDate = cursor.getString(_cursorIndexOfSignatureDate);
              }
              final String _tmpNotes;
              if (cursor.isNull(_cursorIndexOfNotes)) {
                _tmpNotes = null;
              } else {
                _tmpNotes = cursor.getString(_cursorIndexOfNotes);
              }
              final String _tmpStatus;
              if (cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = cursor.getString(_cursorIndexOfStatus);
              }
              final String _tmpHistoryList;
              if (cursor.isNull(_cursorIndexOfHistoryList)) {
                _tmpHistoryList = null;
              } else {
                _tmpHistoryList = cursor.getString(_cursorIndexOfHistoryList);
              }
              final String _tmpFixTime;
              if (cursor.isNull(_cursorIndexOfFixTime)) {
                _tmpFixTime = null;
              } else {
                _tmpFixTime = cursor.getString(_cursorIndexOfFixTime);
              }
              final String _tmpFixLang;
              if (cursor.isNull(_cursorIndexOfFixLang)) {
                _tmpFixLang = null;
              } else {
                _tmpFixLang = cursor.getString(_cursorIndexOfFixLang);
              }
              final String _tmpFixPrefix;
              if (cursor.isNull(_cursorIndexOfFixPrefix)) {
                _tmpFixPrefix = null;
              } else {
                _tmpFixPrefix = cursor.getString(_cursorIndexOfFixPrefix);
              }
              final Long _tmpCreationDate;
              if (cursor.isNull(_cursorIndexOfCreationDate)) {
                _tmpCreationDate = null;
              } else {
                _tmpCreationDate = cursor.getLong(_cursorIndexOfCreationDate);
              }
              final Boolean _tmpIsNewRounding;
              final Integer _tmp_2;
              if (cursor.isNull(_cursorIndexOfIsNewRounding)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getInt(_cursorIndexOfIsNewRounding);
              }
              if (_tmp_2 == null) {
                _tmpIsNewRounding = null;
              } else {
                _tmpIsNewRounding = _tmp_2 != 0;
              }
              // Same 38-argument construction as the other readers; the EstimateEntity constructor
              // fixes the order.
              _item = new EstimateEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Blocking read of every estimate with the given client id. A client with no estimates returns a
   * zero-length array, not null.
   */
  @Override
  public EstimateEntity[] getAllEstimatesForClient(final long clientID) {
    final String _sql = "SELECT * FROM estimates WHERE client_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The client id is bound as a number, so rows match by exact integer equality on client_id.
    _statement.bindLong(_argIndex, clientID);
    __db.assertNotSuspendingTransaction();
    // Runs at once on the calling thread. Unlike the paged readers, nothing here observes the
    // table, so the array is a snapshot that later writes do not update.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "terms");
      final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
      final int _cursorIndexOfPoNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "po_number");
      final int _cursorIndexOfClientID = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "client_name");
      final int _cursorIndexOfClientString = CursorUtil.getColumnIndexOrThrow(_cursor, "client_string");
      final int _cursorIndexOfBusinessString = CursorUtil.getColumnIndexOrThrow(_cursor, "business_string");
      final int _cursorIndexOfIsFixed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_fixed");
      final int _cursorIndexOfItemsList = CursorUtil.getColumnIndexOrThrow(_cursor, "items_array");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "items_currency");
      final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
      final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
      final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_amount");
      final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_type");
      final int _cursorIndexOfTaxlabel = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_label");
      final int _cursorIndexOfTaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_rate");
      final int _cursorIndexOfTaxSwitched = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_switched");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final int _cursorIndexOfPaymentsList = CursorUtil.getColumnIndexOrThrow(_cursor, "payments_array");
      final int _cursorIndexOfBalanceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "balance_due");
      final int _cursorIndexOfPhotosList = CursorUtil.getColumnIndexOrThrow(_cursor, "photos_array");
      final int _cursorIndexOfPaymentInstructionsBankTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_bank_transfer");
      final int _cursorIndexOfPaymentInstructionsPaypalEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_paypal_email");
      final int _cursorIndexOfPaymentInstructionsCheckPayableTo = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_check_payable_to");
      final int _cursorIndexOfPaymentInstructionsOther = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_other");
      final int _cursorIndexOfSignatureImage = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_image");
      final int _cursorIndexOfSignatureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_date");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHistoryList = CursorUtil.getColumnIndexOrThrow(_cursor, "history_array");
      final int _cursorIndexOfFixTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_time");
      final int _cursorIndexOfFixLang = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_lang");
      final int _cursorIndexOfFixPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_prefix");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfIsNewRounding = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new_rounding_calculation");
      // Sized from the cursor's row count, as in loadAllEstimates. The SQL has no ORDER BY, so the
      // order of a client's estimates is not defined.
      final EstimateEntity[] _result = new EstimateEntity[_cursor.getCount()];
      int _index = 0;
      while (_cursor.moveToNext()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpNumber;
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final String _tmpTerms;
        if (_cursor.isNull(_cursorIndexOfTerms)) {
          _tmpTerms = null;
        } else {
          _tmpTerms = _cursor.getString(_cursorIndexOfTerms);
        }
        final String _tmpDueDate;
        if (_cursor.isNull(_cursorIndexOfDueDate)) {
          _tmpDueDate = null;
        } else {
          _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
        }
        final String _tmpPoNumber;
        if (_cursor.isNull(_cursorIndexOfPoNumber)) {
          _tmpPoNumber = null;
        } else {
          _tmpPoNumber = _cursor.getString(_cursorIndexOfPoNumber);
        }
        final long _tmpClientID;
        _tmpClientID = _cursor.getLong(_cursorIndexOfClientID);
        final String _tmpClientName;
        if (_cursor.isNull(_cursorIndexOfClientName)) {
          _tmpClientName = null;
        } else {
          _tmpClientName = _cursor.getString(_cursorIndexOfClientName);
        }
        final String _tmpClientString;
        if (_cursor.isNull(_cursorIndexOfClientString)) {
          _tmpClientString = null;
        } else {
          _tmpClientString = _cursor.getString(_cursorIndexOfClientString);
        }
        final String _tmpBusinessString;
        if (_cursor.isNull(_cursorIndexOfBusinessString)) {
          _tmpBusinessString = null;
        } else {
          _tmpBusinessString = _cursor.getString(_cursorIndexOfBusinessString);
        }
        final Boolean _tmpIsFixed;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsFixed)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsFixed);
        }
        if (_tmp == null) {
          _tmpIsFixed = null;
        } else {
          _tmpIsFixed = _tmp != 0;
        }
        final String _tmpItemsList;
        if (_cursor.isNull(_cursorIndexOfItemsList)) {
          _tmpItemsList = null;
        } else {
          _tmpItemsList = _cursor.getString(_cursorIndexOfItemsList);
        }
        final String _tmpCurrency;
        if (_cursor.isNull(_cursorIndexOfCurrency)) {
          _tmpCurrency = null;
        } else {
          _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        }
        final String _tmpSubtotal;
        if (_cursor.isNull(_cursorIndexOfSubtotal)) {
          _tmpSubtotal = null;
        } else {
          _tmpSubtotal = _cursor.getString(_cursorIndexOfSubtotal);
        }
        final String _tmpDiscountType;
        if (_cursor.isNull(_cursorIndexOfDiscountType)) {
          _tmpDiscountType = null;
        } else {
          _tmpDiscountType = _cursor.getString(_cursorIndexOfDiscountType);
        }
        final String _tmpDiscountAmount;
        if (_cursor.isNull(_cursorIndexOfDiscountAmount)) {
          _tmpDiscountAmount = null;
        } else {
          _tmpDiscountAmount = _cursor.getString(_cursorIndexOfDiscountAmount);
        }
        final String _tmpTaxType;
        if (_cursor.isNull(_cursorIndexOfTaxType)) {
          _tmpTaxType = null;
        } else {
          _tmpTaxType = _cursor.getString(_cursorIndexOfTaxType);
        }
        final String _tmpTaxlabel;
        if (_cursor.isNull(_cursorIndexOfTaxlabel)) {
          _tmpTaxlabel = null;
        } else {
          _tmpTaxlabel = _cursor.getString(_cursorIndexOfTaxlabel);
        }
        final String _tmpTaxRate;
        if (_cursor.isNull(_cursorIndexOfTaxRate)) {
          _tmpTaxRate = null;
        } else {
          _tmpTaxRate = _cursor.getString(_cursorIndexOfTaxRate);
        }
        final Boolean _tmpTaxSwitched;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTaxSwitched)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfTaxSwitched);
        }
        if (_tmp_1 == null) {
          _tmpTaxSwitched = null;
        } else {
          _tmpTaxSwitched = _tmp_1 != 0;
        }
        final String _tmpTotal;
        if (_cursor.isNull(_cursorIndexOfTotal)) {
          _tmpTotal = null;
        } else {
          _tmpTotal = _cursor.getString(_cursorIndexOfTotal);
        }
        final String _tmpPaymentsList;
        if (_cursor.isNull(_cursorIndexOfPaymentsList)) {
          _tmpPaymentsList = null;
        } else {
          _tmpPaymentsList = _cursor.getString(_cursorIndexOfPaymentsList);
        }
        final String _tmpBalanceDue;
        if (_cursor.isNull(_cursorIndexOfBalanceDue)) {
          _tmpBalanceDue = null;
        } else {
          _tmpBalanceDue = _cursor.getString(_cursorIndexOfBalanceDue);
        }
        final String _tmpPhotosList;
        if (_cursor.isNull(_cursorIndexOfPhotosList)) {
          _tmpPhotosList = null;
        } else {
          _tmpPhotosList = _cursor.getString(_cursorIndexOfPhotosList);
        }
        final String _tmpPaymentInstructionsBankTransfer;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsBankTransfer)) {
          _tmpPaymentInstructionsBankTransfer = null;
        } else {
          _tmpPaymentInstructionsBankTransfer = _cursor.getString(_cursorIndexOfPaymentInstructionsBankTransfer);
        }
        final String _tmpPaymentInstructionsPaypalEmail;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsPaypalEmail)) {
          _tmpPaymentInstructionsPaypalEmail = null;
        } else {
          _tmpPaymentInstructionsPaypalEmail = _cursor.getString(_cursorIndexOfPaymentInstructionsPaypalEmail);
        }
        final String _tmpPaymentInstructionsCheckPayableTo;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsCheckPayableTo)) {
          _tmpPaymentInstructionsCheckPayableTo = null;
        } else {
          _tmpPaymentInstructionsCheckPayableTo = _cursor.getString(_cursorIndexOfPaymentInstructionsCheckPayableTo);
        }
        final String _tmpPaymentInstructionsOther;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsOther)) {
          _tmpPaymentInstructionsOther = null;
        } else {
          _tmpPaymentInstructionsOther = _cursor.getString(_cursorIndexOfPaymentInstructionsOther);
        }
        final String _tmpSignatureImage;
        if (_cursor.isNull(_cursorIndexOfSignatureImage)) {
          _tmpSignatureImage = null;
        } else {
          _tmpSignatureImage = _cursor.getString(_cursorIndexOfSignatureImage);
        }
        final String _tmpSignatureDate;
        if (_cursor.isNull(_cursorIndexOfSignatureDate)) {
          _tmpSignatureDate = null;
        } else {
          _tmpSignatureDate = _cursor.getString(_cursorIndexOfSignatureDate);
        }
        final String _tmpNotes;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpHistoryList;
        if (_cursor.isNull(_cursorIndexOfHistoryList)) {
          _tmpHistoryList = null;
        } else {
          _tmpHistoryList = _cursor.getString(_cursorIndexOfHistoryList);
        }
        final String _tmpFixTime;
        if (_cursor.isNull(_cursorIndexOfFixTime)) {
          _tmpFixTime = null;
        } else {
          _tmpFixTime = _cursor.getString(_cursorIndexOfFixTime);
        }
        final String _tmpFixLang;
        if (_cursor.isNull(_cursorIndexOfFixLang)) {
          _tmpFixLang = null;
        } else {
          _tmpFixLang = _cursor.getString(_cursorIndexOfFixLang);
        }
        final String _tmpFixPrefix;
        if (_cursor.isNull(_cursorIndexOfFixPrefix)) {
          _tmpFixPrefix = null;
        } else {
          _tmpFixPrefix = _cursor.getString(_cursorIndexOfFixPrefix);
        }
        final Long _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        final Boolean _tmpIsNewRounding;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsNewRounding)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsNewRounding);
        }
        if (_tmp_2 == null) {
          _tmpIsNewRounding = null;
        } else {
          _tmpIsNewRounding = _tmp_2 != 0;
        }
        // _index advances after each row, so when the loop ends it equals the array length.
        _result[_index] = new EstimateEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up an estimate by its number text and returns the first matching row or null. Nothing
   * here treats the number as unique, so several rows can match and only one comes back.
   */
  @Override
  public EstimateEntity loadAnyEstimateByNumber(final String number) {
    // Uses plain equality, not LIKE, so % and _ in the number are matched literally. Under
    // SQLite's default collation the comparison is case-sensitive.
    final String _sql = "SELECT * FROM estimates WHERE number = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null number is bound as NULL. Since number = NULL matches nothing, the method returns
    // null.
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "terms");
      final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
      final int _cursorIndexOfPoNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "po_number");
      final int _cursorIndexOfClientID = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "client_name");
      final int _cursorIndexOfClientString = CursorUtil.getColumnIndexOrThrow(_cursor, "client_string");
      final int _cursorIndexOfBusinessString = CursorUtil.getColumnIndexOrThrow(_cursor, "business_string");
      final int _cursorIndexOfIsFixed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_fixed");
      final int _cursorIndexOfItemsList = CursorUtil.getColumnIndexOrThrow(_cursor, "items_array");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "items_currency");
      final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
      final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
      final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_amount");
      final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_type");
      final int _cursorIndexOfTaxlabel = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_label");
      final int _cursorIndexOfTaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_rate");
      final int _cursorIndexOfTaxSwitched = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_switched");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final int _cursorIndexOfPaymentsList = CursorUtil.getColumnIndexOrThrow(_cursor, "payments_array");
      final int _cursorIndexOfBalanceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "balance_due");
      final int _cursorIndexOfPhotosList = CursorUtil.getColumnIndexOrThrow(_cursor, "photos_array");
      final int _cursorIndexOfPaymentInstructionsBankTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_bank_transfer");
      final int _cursorIndexOfPaymentInstructionsPaypalEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_paypal_email");
      final int _cursorIndexOfPaymentInstructionsCheckPayableTo = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_check_payable_to");
      final int _cursorIndexOfPaymentInstructionsOther = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_other");
      final int _cursorIndexOfSignatureImage = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_image");
      final int _cursorIndexOfSignatureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_date");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHistoryList = CursorUtil.getColumnIndexOrThrow(_cursor, "history_array");
      final int _cursorIndexOfFixTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_time");
      final int _cursorIndexOfFixLang = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_lang");
      final int _cursorIndexOfFixPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_prefix");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfIsNewRounding = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new_rounding_calculation");
      final EstimateEntity _result;
      // moveToFirst reads only the first row. When several estimates share the number, this query
      // does not define which one is returned, because it has no ORDER BY.
      if (_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpNumber;
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final String _tmpTerms;
        if (_cursor.isNull(_cursorIndexOfTerms)) {
          _tmpTerms = null;
        } else {
          _tmpTerms = _cursor.getString(_cursorIndexOfTerms);
        }
        final String _tmpDueDate;
        if (_cursor.isNull(_cursorIndexOfDueDate)) {
          _tmpDueDate = null;
        } else {
          _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
        }
        final String _tmpPoNumber;
        if (_cursor.isNull(_cursorIndexOfPoNumber)) {
          _tmpPoNumber = null;
        } else {
          _tmpPoNumber = _cursor.getString(_cursorIndexOfPoNumber);
        }
        final long _tmpClientID;
        _tmpClientID = _cursor.getLong(_cursorIndexOfClientID);
        final String _tmpClientName;
        if (_cursor.isNull(_cursorIndexOfClientName)) {
          _tmpClientName = null;
        } else {
          _tmpClientName = _cursor.getString(_cursorIndexOfClientName);
        }
        final String _tmpClientString;
        if (_cursor.isNull(_cursorIndexOfClientString)) {
          _tmpClientString = null;
        } else {
          _tmpClientString = _cursor.getString(_cursorIndexOfClientString);
        }
        final String _tmpBusinessString;
        if (_cursor.isNull(_cursorIndexOfBusinessString)) {
          _tmpBusinessString = null;
        } else {
          _tmpBusinessString = _cursor.getString(_cursorIndexOfBusinessString);
        }
        final Boolean _tmpIsFixed;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsFixed)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsFixed);
        }
        if (_tmp == null) {
          _tmpIsFixed = null;
        } else {
          _tmpIsFixed = _tmp != 0;
        }
        final String _tmpItemsList;
        if (_cursor.isNull(_cursorIndexOfItemsList)) {
          _tmpItemsList = null;
        } else {
          _tmpItemsList = _cursor.getString(_cursorIndexOfItemsList);
        }
        final String _tmpCurrency;
        if (_cursor.isNull(_cursorIndexOfCurrency)) {
          _tmpCurrency = null;
        } else {
          _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        }
        final String _tmpSubtotal;
        if (_cursor.isNull(_cursorIndexOfSubtotal)) {
          _tmpSubtotal = null;
        } else {
          _tmpSubtotal = _cursor.getString(_cursorIndexOfSubtotal);
        }
        final String _tmpDiscountType;
        if (_cursor.isNull(_cursorIndexOfDiscountType)) {
          _tmpDiscountType = null;
        } else {
          _tmpDiscountType = _cursor.getString(_cursorIndexOfDiscountType);
        }
        final String _tmpDiscountAmount;
        if (_cursor.isNull(_cursorIndexOfDiscountAmount)) {
          _tmpDiscountAmount = null;
        } else {
          _tmpDiscountAmount = _cursor.getString(_cursorIndexOfDiscountAmount);
        }
        final String _tmpTaxType;
        if (_cursor.isNull(_cursorIndexOfTaxType)) {
          _tmpTaxType = null;
        } else {
          _tmpTaxType = _cursor.getString(_cursorIndexOfTaxType);
        }
        final String _tmpTaxlabel;
        if (_cursor.isNull(_cursorIndexOfTaxlabel)) {
          _tmpTaxlabel = null;
        } else {
          _tmpTaxlabel = _cursor.getString(_cursorIndexOfTaxlabel);
        }
        final String _tmpTaxRate;
        if (_cursor.isNull(_cursorIndexOfTaxRate)) {
          _tmpTaxRate = null;
        } else {
          _tmpTaxRate = _cursor.getString(_cursorIndexOfTaxRate);
        }
        final Boolean _tmpTaxSwitched;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTaxSwitched)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfTaxSwitched);
        }
        if (_tmp_1 == null) {
          _tmpTaxSwitched = null;
        } else {
          _tmpTaxSwitched = _tmp_1 != 0;
        }
        final String _tmpTotal;
        if (_cursor.isNull(_cursorIndexOfTotal)) {
          _tmpTotal = null;
        } else {
          _tmpTotal = _cursor.getString(_cursorIndexOfTotal);
        }
        final String _tmpPaymentsList;
        if (_cursor.isNull(_cursorIndexOfPaymentsList)) {
          _tmpPaymentsList = null;
        } else {
          _tmpPaymentsList = _cursor.getString(_cursorIndexOfPaymentsList);
        }
        final String _tmpBalanceDue;
        if (_cursor.isNull(_cursorIndexOfBalanceDue)) {
          _tmpBalanceDue = null;
        } else {
          _tmpBalanceDue = _cursor.getString(_cursorIndexOfBalanceDue);
        }
        final String _tmpPhotosList;
        if (_cursor.isNull(_cursorIndexOfPhotosList)) {
          _tmpPhotosList = null;
        } else {
          _tmpPhotosList = _cursor.getString(_cursorIndexOfPhotosList);
        }
        final String _tmpPaymentInstructionsBankTransfer;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsBankTransfer)) {
          _tmpPaymentInstructionsBankTransfer = null;
        } else {
          _tmpPaymentInstructionsBankTransfer = _cursor.getString(_cursorIndexOfPaymentInstructionsBankTransfer);
        }
        final String _tmpPaymentInstructionsPaypalEmail;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsPaypalEmail)) {
          _tmpPaymentInstructionsPaypalEmail = null;
        } else {
          _tmpPaymentInstructionsPaypalEmail = _cursor.getString(_cursorIndexOfPaymentInstructionsPaypalEmail);
        }
        final String _tmpPaymentInstructionsCheckPayableTo;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsCheckPayableTo)) {
          _tmpPaymentInstructionsCheckPayableTo = null;
        } else {
          _tmpPaymentInstructionsCheckPayableTo = _cursor.getString(_cursorIndexOfPaymentInstructionsCheckPayableTo);
        }
        final String _tmpPaymentInstructionsOther;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsOther)) {
          _tmpPaymentInstructionsOther = null;
        } else {
          _tmpPaymentInstructionsOther = _cursor.getString(_cursorIndexOfPaymentInstructionsOther);
        }
        final String _tmpSignatureImage;
        if (_cursor.isNull(_cursorIndexOfSignatureImage)) {
          _tmpSignatureImage = null;
        } else {
          _tmpSignatureImage = _cursor.getString(_cursorIndexOfSignatureImage);
        }
        final String _tmpSignatureDate;
        if (_cursor.isNull(_cursorIndexOfSignatureDate)) {
          _tmpSignatureDate = null;
        } else {
          _tmpSignatureDate = _cursor.getString(_cursorIndexOfSignatureDate);
        }
        final String _tmpNotes;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpHistoryList;
        if (_cursor.isNull(_cursorIndexOfHistoryList)) {
          _tmpHistoryList = null;
        } else {
          _tmpHistoryList = _cursor.getString(_cursorIndexOfHistoryList);
        }
        final String _tmpFixTime;
        if (_cursor.isNull(_cursorIndexOfFixTime)) {
          _tmpFixTime = null;
        } else {
          _tmpFixTime = _cursor.getString(_cursorIndexOfFixTime);
        }
        final String _tmpFixLang;
        if (_cursor.isNull(_cursorIndexOfFixLang)) {
          _tmpFixLang = null;
        } else {
          _tmpFixLang = _cursor.getString(_cursorIndexOfFixLang);
        }
        final String _tmpFixPrefix;
        if (_cursor.isNull(_cursorIndexOfFixPrefix)) {
          _tmpFixPrefix = null;
        } else {
          _tmpFixPrefix = _cursor.getString(_cursorIndexOfFixPrefix);
        }
        final Long _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        final Boolean _tmpIsNewRounding;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsNewRounding)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsNewRounding);
        }
        if (_tmp_2 == null) {
          _tmpIsNewRounding = null;
        } else {
          _tmpIsNewRounding = _tmp_2 != 0;
        }
        _result = new EstimateEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
      } else {
        // No matching row gives null rather than an exception, so callers have to check the
        // result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking single-row read by id. Returns null when no row has that id.
   */
  @Override
  public EstimateEntity loadEstimateById(final long id) {
    final String _sql = "SELECT * FROM estimates WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is a primitive long, so unlike remove there is no null-id case here.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "terms");
      final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
      final int _cursorIndexOfPoNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "po_number");
      final int _cursorIndexOfClientID = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "client_name");
      final int _cursorIndexOfClientString = CursorUtil.getColumnIndexOrThrow(_cursor, "client_string");
      final int _cursorIndexOfBusinessString = CursorUtil.getColumnIndexOrThrow(_cursor, "business_string");
      final int _cursorIndexOfIsFixed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_fixed");
      final int _cursorIndexOfItemsList = CursorUtil.getColumnIndexOrThrow(_cursor, "items_array");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "items_currency");
      final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
      final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
      final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_amount");
      final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_type");
      final int _cursorIndexOfTaxlabel = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_label");
      final int _cursorIndexOfTaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_rate");
      final int _cursorIndexOfTaxSwitched = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_switched");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final int _cursorIndexOfPaymentsList = CursorUtil.getColumnIndexOrThrow(_cursor, "payments_array");
      final int _cursorIndexOfBalanceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "balance_due");
      final int _cursorIndexOfPhotosList = CursorUtil.getColumnIndexOrThrow(_cursor, "photos_array");
      final int _cursorIndexOfPaymentInstructionsBankTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_bank_transfer");
      final int _cursorIndexOfPaymentInstructionsPaypalEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_paypal_email");
      final int _cursorIndexOfPaymentInstructionsCheckPayableTo = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_check_payable_to");
      final int _cursorIndexOfPaymentInstructionsOther = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_other");
      final int _cursorIndexOfSignatureImage = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_image");
      final int _cursorIndexOfSignatureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_date");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfHistoryList = CursorUtil.getColumnIndexOrThrow(_cursor, "history_array");
      final int _cursorIndexOfFixTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_time");
      final int _cursorIndexOfFixLang = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_lang");
      final int _cursorIndexOfFixPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_prefix");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfIsNewRounding = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new_rounding_calculation");
      final EstimateEntity _result;
      // The id is the value being matched, so at most one row is expected, and moveToFirst reads
      // it.
      if (_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpNumber;
        if (_cursor.isNull(_cursorIndexOfNumber)) {
          _tmpNumber = null;
        } else {
          _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final String _tmpTerms;
        if (_cursor.isNull(_cursorIndexOfTerms)) {
          _tmpTerms = null;
        } else {
          _tmpTerms = _cursor.getString(_cursorIndexOfTerms);
        }
        final String _tmpDueDate;
        if (_cursor.isNull(_cursorIndexOfDueDate)) {
          _tmpDueDate = null;
        } else {
          _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
        }
        final String _tmpPoNumber;
        if (_cursor.isNull(_cursorIndexOfPoNumber)) {
          _tmpPoNumber = null;
        } else {
          _tmpPoNumber = _cursor.getString(_cursorIndexOfPoNumber);
        }
        final long _tmpClientID;
        _tmpClientID = _cursor.getLong(_cursorIndexOfClientID);
        final String _tmpClientName;
        if (_cursor.isNull(_cursorIndexOfClientName)) {
          _tmpClientName = null;
        } else {
          _tmpClientName = _cursor.getString(_cursorIndexOfClientName);
        }
        final String _tmpClientString;
        if (_cursor.isNull(_cursorIndexOfClientString)) {
          _tmpClientString = null;
        } else {
          _tmpClientString = _cursor.getString(_cursorIndexOfClientString);
        }
        final String _tmpBusinessString;
        if (_cursor.isNull(_cursorIndexOfBusinessString)) {
          _tmpBusinessString = null;
        } else {
          _tmpBusinessString = _cursor.getString(_cursorIndexOfBusinessString);
        }
        final Boolean _tmpIsFixed;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsFixed)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsFixed);
        }
        if (_tmp == null) {
          _tmpIsFixed = null;
        } else {
          _tmpIsFixed = _tmp != 0;
        }
        final String _tmpItemsList;
        if (_cursor.isNull(_cursorIndexOfItemsList)) {
          _tmpItemsList = null;
        } else {
          _tmpItemsList = _cursor.getString(_cursorIndexOfItemsList);
        }
        final String _tmpCurrency;
        if (_cursor.isNull(_cursorIndexOfCurrency)) {
          _tmpCurrency = null;
        } else {
          _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        }
        final String _tmpSubtotal;
        if (_cursor.isNull(_cursorIndexOfSubtotal)) {
          _tmpSubtotal = null;
        } else {
          _tmpSubtotal = _cursor.getString(_cursorIndexOfSubtotal);
        }
        final String _tmpDiscountType;
        if (_cursor.isNull(_cursorIndexOfDiscountType)) {
          _tmpDiscountType = null;
        } else {
          _tmpDiscountType = _cursor.getString(_cursorIndexOfDiscountType);
        }
        final String _tmpDiscountAmount;
        if (_cursor.isNull(_cursorIndexOfDiscountAmount)) {
          _tmpDiscountAmount = null;
        } else {
          _tmpDiscountAmount = _cursor.getString(_cursorIndexOfDiscountAmount);
        }
        final String _tmpTaxType;
        if (_cursor.isNull(_cursorIndexOfTaxType)) {
          _tmpTaxType = null;
        } else {
          _tmpTaxType = _cursor.getString(_cursorIndexOfTaxType);
        }
        final String _tmpTaxlabel;
        if (_cursor.isNull(_cursorIndexOfTaxlabel)) {
          _tmpTaxlabel = null;
        } else {
          _tmpTaxlabel = _cursor.getString(_cursorIndexOfTaxlabel);
        }
        final String _tmpTaxRate;
        if (_cursor.isNull(_cursorIndexOfTaxRate)) {
          _tmpTaxRate = null;
        } else {
          _tmpTaxRate = _cursor.getString(_cursorIndexOfTaxRate);
        }
        final Boolean _tmpTaxSwitched;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTaxSwitched)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfTaxSwitched);
        }
        if (_tmp_1 == null) {
          _tmpTaxSwitched = null;
        } else {
          _tmpTaxSwitched = _tmp_1 != 0;
        }
        final String _tmpTotal;
        if (_cursor.isNull(_cursorIndexOfTotal)) {
          _tmpTotal = null;
        } else {
          _tmpTotal = _cursor.getString(_cursorIndexOfTotal);
        }
        final String _tmpPaymentsList;
        if (_cursor.isNull(_cursorIndexOfPaymentsList)) {
          _tmpPaymentsList = null;
        } else {
          _tmpPaymentsList = _cursor.getString(_cursorIndexOfPaymentsList);
        }
        final String _tmpBalanceDue;
        if (_cursor.isNull(_cursorIndexOfBalanceDue)) {
          _tmpBalanceDue = null;
        } else {
          _tmpBalanceDue = _cursor.getString(_cursorIndexOfBalanceDue);
        }
        final String _tmpPhotosList;
        if (_cursor.isNull(_cursorIndexOfPhotosList)) {
          _tmpPhotosList = null;
        } else {
          _tmpPhotosList = _cursor.getString(_cursorIndexOfPhotosList);
        }
        final String _tmpPaymentInstructionsBankTransfer;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsBankTransfer)) {
          _tmpPaymentInstructionsBankTransfer = null;
        } else {
          _tmpPaymentInstructionsBankTransfer = _cursor.getString(_cursorIndexOfPaymentInstructionsBankTransfer);
        }
        final String _tmpPaymentInstructionsPaypalEmail;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsPaypalEmail)) {
          _tmpPaymentInstructionsPaypalEmail = null;
        } else {
          _tmpPaymentInstructionsPaypalEmail = _cursor.getString(_cursorIndexOfPaymentInstructionsPaypalEmail);
        }
        final String _tmpPaymentInstructionsCheckPayableTo;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsCheckPayableTo)) {
          _tmpPaymentInstructionsCheckPayableTo = null;
        } else {
          _tmpPaymentInstructionsCheckPayableTo = _cursor.getString(_cursorIndexOfPaymentInstructionsCheckPayableTo);
        }
        final String _tmpPaymentInstructionsOther;
        if (_cursor.isNull(_cursorIndexOfPaymentInstructionsOther)) {
          _tmpPaymentInstructionsOther = null;
        } else {
          _tmpPaymentInstructionsOther = _cursor.getString(_cursorIndexOfPaymentInstructionsOther);
        }
        final String _tmpSignatureImage;
        if (_cursor.isNull(_cursorIndexOfSignatureImage)) {
          _tmpSignatureImage = null;
        } else {
          _tmpSignatureImage = _cursor.getString(_cursorIndexOfSignatureImage);
        }
        final String _tmpSignatureDate;
        if (_cursor.isNull(_cursorIndexOfSignatureDate)) {
          _tmpSignatureDate = null;
        } else {
          _tmpSignatureDate = _cursor.getString(_cursorIndexOfSignatureDate);
        }
        final String _tmpNotes;
        if (_cursor.isNull(_cursorIndexOfNotes)) {
          _tmpNotes = null;
        } else {
          _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpHistoryList;
        if (_cursor.isNull(_cursorIndexOfHistoryList)) {
          _tmpHistoryList = null;
        } else {
          _tmpHistoryList = _cursor.getString(_cursorIndexOfHistoryList);
        }
        final String _tmpFixTime;
        if (_cursor.isNull(_cursorIndexOfFixTime)) {
          _tmpFixTime = null;
        } else {
          _tmpFixTime = _cursor.getString(_cursorIndexOfFixTime);
        }
        final String _tmpFixLang;
        if (_cursor.isNull(_cursorIndexOfFixLang)) {
          _tmpFixLang = null;
        } else {
          _tmpFixLang = _cursor.getString(_cursorIndexOfFixLang);
        }
        final String _tmpFixPrefix;
        if (_cursor.isNull(_cursorIndexOfFixPrefix)) {
          _tmpFixPrefix = null;
        } else {
          _tmpFixPrefix = _cursor.getString(_cursorIndexOfFixPrefix);
        }
        final Long _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        final Boolean _tmpIsNewRounding;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsNewRounding)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsNewRounding);
        }
        if (_tmp_2 == null) {
          _tmpIsNewRounding = null;
        } else {
          _tmpIsNewRounding = _tmp_2 != 0;
        }
        _result = new EstimateEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
      } else {
        // A missing id ends here with null, the same result an empty table gives.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a LiveData instead of reading at once. The query runs on a background executor when
   * the LiveData becomes active, and again each time the estimates table changes while it is
   * observed.
   */
  @Override
  public LiveData<EstimateEntity> getEstimateById(final long id) {
    final String _sql = "SELECT * FROM estimates WHERE id = ?";
    // The query object is acquired and bound when getEstimateById is called, not when the LiveData
    // runs. It is released only by finalize below, because every rerun needs it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The table list tells the invalidation tracker which writes should rerun the callable. false
    // means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"estimates"}, false, new Callable<EstimateEntity>() {
      @Override
      public EstimateEntity call() throws Exception {
        // Each run opens a fresh cursor from the same bound statement. That reuse is why the
        // statement cannot be released at the end of a run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "terms");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
          final int _cursorIndexOfPoNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "po_number");
          final int _cursorIndexOfClientID = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
          final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "client_name");
          final int _cursorIndexOfClientString = CursorUtil.getColumnIndexOrThrow(_cursor, "client_string");
          final int _cursorIndexOfBusinessString = CursorUtil.getColumnIndexOrThrow(_cursor, "business_string");
          final int _cursorIndexOfIsFixed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_fixed");
          final int _cursorIndexOfItemsList = CursorUtil.getColumnIndexOrThrow(_cursor, "items_array");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "items_currency");
          final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "subtotal");
          final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_type");
          final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount_amount");
          final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_type");
          final int _cursorIndexOfTaxlabel = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_label");
          final int _cursorIndexOfTaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_rate");
          final int _cursorIndexOfTaxSwitched = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_switched");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final int _cursorIndexOfPaymentsList = CursorUtil.getColumnIndexOrThrow(_cursor, "payments_array");
          final int _cursorIndexOfBalanceDue = CursorUtil.getColumnIndexOrThrow(_cursor, "balance_due");
          final int _cursorIndexOfPhotosList = CursorUtil.getColumnIndexOrThrow(_cursor, "photos_array");
          final int _cursorIndexOfPaymentInstructionsBankTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_bank_transfer");
          final int _cursorIndexOfPaymentInstructionsPaypalEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_paypal_email");
          final int _cursorIndexOfPaymentInstructionsCheckPayableTo = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_check_payable_to");
          final int _cursorIndexOfPaymentInstructionsOther = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_instructions_other");
          final int _cursorIndexOfSignatureImage = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_image");
          final int _cursorIndexOfSignatureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "signature_date");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfHistoryList = CursorUtil.getColumnIndexOrThrow(_cursor, "history_array");
          final int _cursorIndexOfFixTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_time");
          final int _cursorIndexOfFixLang = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_lang");
          final int _cursorIndexOfFixPrefix = CursorUtil.getColumnIndexOrThrow(_cursor, "fix_prefix");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
          final int _cursorIndexOfIsNewRounding = CursorUtil.getColumnIndexOrThrow(_cursor, "is_new_rounding_calculation");
          final EstimateEntity _result;
          // When the row has been deleted, moveToFirst fails and the LiveData emits null, so
          // observers see a removal as a null value.
          if (_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpNumber;
            if (_cursor.isNull(_cursorIndexOfNumber)) {
              _tmpNumber = null;
            } else {
              _tmpNumber = _cursor.getString(_cursorIndexOfNumber);
            }
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final String _tmpTerms;
            if (_cursor.isNull(_cursorIndexOfTerms)) {
              _tmpTerms = null;
            } else {
              _tmpTerms = _cursor.getString(_cursorIndexOfTerms);
            }
            final String _tmpDueDate;
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _tmpDueDate = null;
            } else {
              _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
            }
            final String _tmpPoNumber;
            if (_cursor.isNull(_cursorIndexOfPoNumber)) {
              _tmpPoNumber = null;
            } else {
              _tmpPoNumber = _cursor.getString(_cursorIndexOfPoNumber);
            }
            final long _tmpClientID;
            _tmpClientID = _cursor.getLong(_cursorIndexOfClientID);
            final String _tmpClientName;
            if (_cursor.isNull(_cursorIndexOfClientName)) {
              _tmpClientName = null;
            } else {
              _tmpClientName = _cursor.getString(_cursorIndexOfClientName);
            }
            final String _tmpClientString;
            if (_cursor.isNull(_cursorIndexOfClientString)) {
              _tmpClientString = null;
            } else {
              _tmpClientString = _cursor.getString(_cursorIndexOfClientString);
            }
            final String _tmpBusinessString;
            if (_cursor.isNull(_cursorIndexOfBusinessString)) {
              _tmpBusinessString = null;
            } else {
              _tmpBusinessString = _cursor.getString(_cursorIndexOfBusinessString);
            }
            final Boolean _tmpIsFixed;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsFixed)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsFixed);
            }
            if (_tmp == null) {
              _tmpIsFixed = null;
            } else {
              _tmpIsFixed = _tmp != 0;
            }
            final String _tmpItemsList;
            if (_cursor.isNull(_cursorIndexOfItemsList)) {
              _tmpItemsList = null;
            } else {
              _tmpItemsList = _cursor.getString(_cursorIndexOfItemsList);
            }
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final String _tmpSubtotal;
            if (_cursor.isNull(_cursorIndexOfSubtotal)) {
              _tmpSubtotal = null;
            } else {
              _tmpSubtotal = _cursor.getString(_cursorIndexOfSubtotal);
            }
            final String _tmpDiscountType;
            if (_cursor.isNull(_cursorIndexOfDiscountType)) {
              _tmpDiscountType = null;
            } else {
              _tmpDiscountType = _cursor.getString(_cursorIndexOfDiscountType);
            }
            final String _tmpDiscountAmount;
            if (_cursor.isNull(_cursorIndexOfDiscountAmount)) {
              _tmpDiscountAmount = null;
            } else {
              _tmpDiscountAmount = _cursor.getString(_cursorIndexOfDiscountAmount);
            }
            final String _tmpTaxType;
            if (_cursor.isNull(_cursorIndexOfTaxType)) {
              _tmpTaxType = null;
            } else {
              _tmpTaxType = _cursor.getString(_cursorIndexOfTaxType);
            }
            final String _tmpTaxlabel;
            if (_cursor.isNull(_cursorIndexOfTaxlabel)) {
              _tmpTaxlabel = null;
            } else {
              _tmpTaxlabel = _cursor.getString(_cursorIndexOfTaxlabel);
            }
            final String _tmpTaxRate;
            if (_cursor.isNull(_cursorIndexOfTaxRate)) {
              _tmpTaxRate = null;
            } else {
              _tmpTaxRate = _cursor.getString(_cursorIndexOfTaxRate);
            }
            final Boolean _tmpTaxSwitched;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTaxSwitched)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfTaxSwitched);
            }
            if (_tmp_1 == null) {
              _tmpTaxSwitched = null;
            } else {
              _tmpTaxSwitched = _tmp_1 != 0;
            }
            final String _tmpTotal;
            if (_cursor.isNull(_cursorIndexOfTotal)) {
              _tmpTotal = null;
            } else {
              _tmpTotal = _cursor.getString(_cursorIndexOfTotal);
            }
            final String _tmpPaymentsList;
            if (_cursor.isNull(_cursorIndexOfPaymentsList)) {
              _tmpPaymentsList = null;
            } else {
              _tmpPaymentsList = _cursor.getString(_cursorIndexOfPaymentsList);
            }
            final String _tmpBalanceDue;
            if (_cursor.isNull(_cursorIndexOfBalanceDue)) {
              _tmpBalanceDue = null;
            } else {
              _tmpBalanceDue = _cursor.getString(_cursorIndexOfBalanceDue);
            }
            final String _tmpPhotosList;
            if (_cursor.isNull(_cursorIndexOfPhotosList)) {
              _tmpPhotosList = null;
            } else {
              _tmpPhotosList = _cursor.getString(_cursorIndexOfPhotosList);
            }
            final String _tmpPaymentInstructionsBankTransfer;
            if (_cursor.isNull(_cursorIndexOfPaymentInstructionsBankTransfer)) {
              _tmpPaymentInstructionsBankTransfer = null;
            } else {
              _tmpPaymentInstructionsBankTransfer = _cursor.getString(_cursorIndexOfPaymentInstructionsBankTransfer);
            }
            final String _tmpPaymentInstructionsPaypalEmail;
            if (_cursor.isNull(_cursorIndexOfPaymentInstructionsPaypalEmail)) {
              _tmpPaymentInstructionsPaypalEmail = null;
            } else {
              _tmpPaymentInstructionsPaypalEmail = _cursor.getString(_cursorIndexOfPaymentInstructionsPaypalEmail);
            }
            final String _tmpPaymentInstructionsCheckPayableTo;
            if (_cursor.isNull(_cursorIndexOfPaymentInstructionsCheckPayableTo)) {
              _tmpPaymentInstructionsCheckPayableTo = null;
            } else {
              _tmpPaymentInstructionsCheckPayableTo = _cursor.getString(_cursorIndexOfPaymentInstructionsCheckPayableTo);
            }
            final String _tmpPaymentInstructionsOther;
            if (_cursor.isNull(_cursorIndexOfPaymentInstructionsOther)) {
              _tmpPaymentInstructionsOther = null;
            } else {
              _tmpPaymentInstructionsOther = _cursor.getString(_cursorIndexOfPaymentInstructionsOther);
            }
            final String _tmpSignatureImage;
            if (_cursor.isNull(_cursorIndexOfSignatureImage)) {
              _tmpSignatureImage = null;
            } else {
              _tmpSignatureImage = _cursor.getString(_cursorIndexOfSignatureImage);
            }
            final String _tmpSignatureDate;
            if (_cursor.isNull(_cursorIndexOfSignatureDate)) {
              _tmpSignatureDate = null;
            } else {
              _tmpSignatureDate = _cursor.getString(_cursorIndexOfSignatureDate);
            }
            final String _tmpNotes;
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null;
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final String _tmpHistoryList;
            if (_cursor.isNull(_cursorIndexOfHistoryList)) {
              _tmpHistoryList = null;
            } else {
              _tmpHistoryList = _cursor.getString(_cursorIndexOfHistoryList);
            }
            final String _tmpFixTime;
            if (_cursor.isNull(_cursorIndexOfFixTime)) {
              _tmpFixTime = null;
            } else {
              _tmpFixTime = _cursor.getString(_cursorIndexOfFixTime);
            }
            final String _tmpFixLang;
            if (_cursor.isNull(_cursorIndexOfFixLang)) {
              _tmpFixLang = null;
            } else {
              _tmpFixLang = _cursor.getString(_cursorIndexOfFixLang);
            }
            final String _tmpFixPrefix;
            if (_cursor.isNull(_cursorIndexOfFixPrefix)) {
              _tmpFixPrefix = null;
            } else {
              _tmpFixPrefix = _cursor.getString(_cursorIndexOfFixPrefix);
            }
            final Long _tmpCreationDate;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmpCreationDate = null;
            } else {
              _tmpCreationDate = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            final Boolean _tmpIsNewRounding;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsNewRounding)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsNewRounding);
            }
            if (_tmp_2 == null) {
              _tmpIsNewRounding = null;
            } else {
              _tmpIsNewRounding = _tmp_2 != 0;
            }
            _result = new EstimateEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The query object stays alive for the next
          // invalidation.
          _cursor.close();
        }
      }

      // finalize returns the pooled statement when the callable itself is garbage collected. This
      // ties the statement's lifetime to the LiveData rather than to any single run of the query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
