/*
 * Maps rows of the SQLite table invoices to InvoiceEntity objects and back, on top of Room's
 * RoomDatabase. The constructor builds one insert binder, one update binder and five reusable
 * statements that each touch a single column or delete rows, and the write methods run each of
 * them inside a transaction. The read methods bind their arguments into pooled RoomSQLiteQuery
 * objects and turn each cursor row into a 38-argument InvoiceEntity, in three shapes: paged
 * DataSource factories, LiveData that re-queries when invoices changes, and blocking calls that
 * return one entity or an array. Every write method and every blocking read first asserts that it
 * is not running inside a suspending transaction.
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
 * Implements InvoiceDao by binding every entity field to a fixed parameter position and reading
 * every column back by name. Because reads look columns up by name, only three orders must agree:
 * the column list in the two write statements, the 38 bind positions, and the InvoiceEntity
 * constructor arguments. Adding or removing a column therefore means changing both write
 * statements, both binders and every row mapping in this class.
 */
public final class InvoiceDao_Impl implements InvoiceDao {
  /**
   * Database that owns every statement here; its transactions make each write atomic, and its
   * invalidation tracker is what lets the paged and LiveData reads see changes to the invoices
   * table.
   */
  private final RoomDatabase __db;

  /**
   * Binds one InvoiceEntity to the 38 placeholders of the INSERT OR REPLACE statement; insert() is
   * its only user in this class.
   */
  private final EntityInsertionAdapter __insertionAdapterOfInvoiceEntity;

  /**
   * Binds one InvoiceEntity to the 39 placeholders of the UPDATE OR REPLACE statement, the last
   * one being the id used in its WHERE clause; update() is its only user in this class.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfInvoiceEntity;

  /**
   * Reusable statement that rewrites only history_array for one id, so a history change does not
   * rebind the other 37 columns of the row.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateHistory;

  /**
   * Reusable statement that rewrites only client_string for one id, leaving the rest of the row
   * untouched.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateClientString;

  /**
   * Reusable single-row delete keyed on id; used by remove().
   */
  private final SharedSQLiteStatement __preparedStmtOfRemove;

  /**
   * Reusable statement that empties the whole invoices table with one DELETE that has no WHERE
   * clause.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  /**
   * Reusable statement that deletes the invoices entry from SQLite's sqlite_sequence table, where
   * SQLite keeps the largest id already handed out to a table declared with AUTOINCREMENT.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePrimaryKeyIndex;

  /**
   * Only stores the database and builds the adapters and statements; the SQL strings returned by
   * each createQuery are compiled later, when a statement is first acquired, so constructing this
   * object does no database work.
   */
  public InvoiceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter pairs the INSERT text with a binder; on each insert it acquires the
    // compiled statement, calls bind with the entity, executes it and releases the statement
    // again.
    this.__insertionAdapterOfInvoiceEntity = new EntityInsertionAdapter(__db) {
      // Untyped entry point of the adapter; forwards to the typed binder below.
      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        // A value of any type other than InvoiceEntity fails this cast with ClassCastException
        // before anything is bound.
        bind(stmt, (InvoiceEntity) value);
      }

      @Override
      public String createQuery() {
        // OR REPLACE means that when the new row's id, or any other unique key, already exists,
        // SQLite deletes the old row and writes the new one in its place, so insert() also serves
        // as an overwrite. Worked case: inserting an entity with id 7 while row 7 exists replaces
        // every column of row 7 with the entity's values, nulls included. The 38 column names must
        // stay in the same order as the bind positions 1 to 38 below.
        return "INSERT OR REPLACE INTO `invoices` (`id`,`number`,`date`,`terms`,`due_date`,`po_number`,`client_id`,`client_name`,`client_string`,`business_string`,`is_fixed`,`items_array`,`items_currency`,`subtotal`,`discount_type`,`discount_amount`,`tax_type`,`tax_label`,`tax_rate`,`tax_switched`,`total`,`payments_array`,`balance_due`,`photos_array`,`payment_instructions_bank_transfer`,`payment_instructions_paypal_email`,`payment_instructions_check_payable_to`,`payment_instructions_other`,`signature_image`,`signature_date`,`notes`,`status`,`history_array`,`fix_time`,`fix_lang`,`fix_prefix`,`creation_date`,`is_new_rounding_calculation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Writes the entity's getters into positions 1 to 38 in column order. Every nullable value
      // goes through an explicit null check because SupportSQLiteStatement has no boxed bind
      // methods, so a null must be sent with bindNull instead of bindString or bindLong.
      public void bind(SupportSQLiteStatement stmt, InvoiceEntity value) {
        // The table keeps an AUTOINCREMENT counter (see the sqlite_sequence statement in the
        // constructor), so binding NULL here makes SQLite pick the next id itself; insert() then
        // returns that generated value to the caller.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // number is the text matched by the LIKE searches and by loadAnyInvoiceByNumber, so
        // whatever string is bound here is exactly what those reads compare against.
        if (value.getNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNumber());
        }
        // date is stored as text; the list queries sort with ORDER BY date DESC, which compares
        // these strings character by character, so the stored text format alone decides the order
        // in which invoices are listed.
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
        // client_id is bound with bindLong and has no null branch, matching the read side, which
        // also takes it without an isNull check; getAllInvoicesForClient filters on exactly this
        // value.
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
        // SQLite has no boolean type, so the nullable Boolean is first turned into a nullable
        // Integer: true becomes 1, false becomes 0, and null stays null so the column can still
        // record that the flag was never set.
        final Integer _tmp;
        if (value.getIsFixed() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIsFixed() ? 1 : 0;
        }
        // The null Integer case binds NULL; every read in this class turns NULL back into a null
        // Boolean and any non-zero integer into true.
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp);
        }
        // items_array holds the item list already in string form; this class stores it and returns
        // it unchanged and never parses its contents.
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
        // Money values such as subtotal, discount_amount, total and balance_due are kept as text,
        // so this layer performs no arithmetic or rounding on them; the string written here is the
        // string read back.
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
        // tax_switched gets the same three-way mapping as is_fixed: true to 1, false to 0, null to
        // NULL.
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
        // payments_array is another column whose text this class passes through without
        // interpreting it.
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
        // status is the column compared against paidStatus by the paid and outstanding queries, so
        // the exact text stored here decides which of those lists an invoice appears in.
        if (value.getStatus() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getStatus());
        }
        // history_array can also be rewritten on its own through updateHistory, which leaves the
        // other columns alone instead of replacing the whole row as this insert does.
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
        // creation_date is a nullable Long bound as an integer, unlike the text date column used
        // for sorting.
        if (value.getCreationDate() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.getCreationDate());
        }
        // is_new_rounding_calculation gets the same Boolean to 1, 0 or NULL mapping as the other
        // two flag columns.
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
    // The update adapter binds the same 38 values as the insert binder plus the id a second time
    // for the WHERE clause; its handle method executes the statement and reports how many rows
    // changed.
    this.__updateAdapterOfInvoiceEntity = new EntityDeletionOrUpdateAdapter(__db) {
      // Untyped entry point of the adapter; forwards to the typed binder below.
      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        // As with the insert adapter, a value that is not an InvoiceEntity fails this cast before
        // any binding happens.
        bind(stmt, (InvoiceEntity) value);
      }

      @Override
      public String createQuery() {
        // SET lists all 38 columns, id included, so an update rewrites the whole row rather than
        // only changed fields. OR REPLACE means that if the new values would collide with another
        // row's unique key, that other row is deleted instead of the update failing. WHERE id = ?
        // is placeholder 39.
        return "UPDATE OR REPLACE `invoices` SET `id` = ?,`number` = ?,`date` = ?,`terms` = ?,`due_date` = ?,`po_number` = ?,`client_id` = ?,`client_name` = ?,`client_string` = ?,`business_string` = ?,`is_fixed` = ?,`items_array` = ?,`items_currency` = ?,`subtotal` = ?,`discount_type` = ?,`discount_amount` = ?,`tax_type` = ?,`tax_label` = ?,`tax_rate` = ?,`tax_switched` = ?,`total` = ?,`payments_array` = ?,`balance_due` = ?,`photos_array` = ?,`payment_instructions_bank_transfer` = ?,`payment_instructions_paypal_email` = ?,`payment_instructions_check_payable_to` = ?,`payment_instructions_other` = ?,`signature_image` = ?,`signature_date` = ?,`notes` = ?,`status` = ?,`history_array` = ?,`fix_time` = ?,`fix_lang` = ?,`fix_prefix` = ?,`creation_date` = ?,`is_new_rounding_calculation` = ? WHERE `id` = ?";
      }

      // Positions 1 to 38 mirror the insert binder exactly, so a row written by either path stores
      // the same values; only position 39 is extra.
      public void bind(SupportSQLiteStatement stmt, InvoiceEntity value) {
        // The id bound into SET position 1 is the same id bound into WHERE position 39, so an
        // update never moves a row to a different id.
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
        // client_id is again bound without a null branch, as in the insert binder.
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
        // Flag columns are encoded exactly as on insert, so an invoice reads back the same
        // whichever of the two paths last wrote it.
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
        // Position 39 feeds WHERE id = ?. With a null id the clause becomes id = NULL, which SQL
        // never treats as true, so no row matches and update() returns 0 instead of throwing.
        if (value.getId() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.getId());
        }
      }
    };
    // Single-column writer for history_array; updateHistory acquires it and releases it around
    // each call.
    this.__preparedStmtOfUpdateHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new history text and placeholder 2 the id, the same order in which
        // updateHistory binds them.
        final String _query = "UPDATE invoices SET history_array = ? WHERE id =?";
        return _query;
      }
    };
    // Single-column writer for client_string; updateClientString acquires it and releases it
    // around each call.
    this.__preparedStmtOfUpdateClientString = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 takes the new client text and placeholder 2 the id of the row to change.
        final String _query = "UPDATE invoices SET client_string = ? WHERE id =?";
        return _query;
      }
    };
    // Delete statement used by remove(); compiled once and reused through acquire and release.
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes at most the one row with this id; when no row has that id nothing is deleted and
        // no error is raised.
        final String _query = "DELETE FROM invoices WHERE id = ?";
        return _query;
      }
    };
    // Statement used by removeAll(); it has no placeholders, so nothing is ever bound to it.
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears every invoice but leaves sqlite_sequence alone, so ids handed out afterwards keep
        // counting up from the highest one ever assigned unless deletePrimaryKeyIndex also runs.
        final String _query = "DELETE FROM invoices";
        return _query;
      }
    };
    // Statement used by deletePrimaryKeyIndex(); like the clear-all statement it takes no
    // arguments.
    this.__preparedStmtOfDeletePrimaryKeyIndex = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With the sqlite_sequence row gone, SQLite computes the next AUTOINCREMENT id from the
        // largest id still present in invoices plus one, so after the table is emptied the next
        // insert gets id 1 again.
        final String _query = "DELETE FROM sqlite_sequence WHERE name = 'invoices'";
        return _query;
      }
    };
  }

  /**
   * Writes one entity through the OR REPLACE insert and returns the row id SQLite reports for it:
   * the newly generated id when the entity's id was null, otherwise the id it was written under.
   */
  @Override
  public long insert(final InvoiceEntity invoice) {
    // Room's guard against making this blocking write from inside a suspending transaction; it
    // throws instead of running the insert there.
    __db.assertNotSuspendingTransaction();
    // Even this single statement runs in an explicit transaction, so when the caller already has a
    // transaction open the insert joins it and commits or rolls back together with it.
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the compiled INSERT, calls the typed bind with this entity,
      // executes it and releases the statement before returning the id.
      long _result = __insertionAdapterOfInvoiceEntity.insertAndReturnId(invoice);
      // Marks the transaction for commit; if the insert threw, this line is skipped and
      // endTransaction rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure alike so the transaction is always ended; a transaction
      // left open would hold the database and block later writes.
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the row whose id matches the entity's id and returns how many rows changed: 1 when
   * that row exists, 0 when it does not or when the id is null.
   */
  @Override
  public int update(final InvoiceEntity invoice) {
    // Same suspending-transaction guard as insert(), checked before the transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds all 39 placeholders through the update binder, executes the UPDATE and
      // returns the count of changed rows that SQLite reports.
      int _total = __updateAdapterOfInvoiceEntity.handle(invoice);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      // Ends the transaction whether or not handle threw; without setTransactionSuccessful having
      // run, the change is rolled back.
      __db.endTransaction();
    }
  }

  /**
   * Changes only history_array of the row with this id and leaves the other columns as they are.
   * Nothing is returned, so a call for an id that does not exist changes nothing and the caller is
   * not told.
   */
  @Override
  public void updateHistory(final long id, final String history) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a freshly compiled one if another thread
    // currently holds it; whichever is handed out must be given back with release in the finally
    // block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHistory.acquire();
    int _argIndex = 1;
    // A null history is stored as NULL in the column rather than causing an error.
    if (history == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, history);
    }
    // Position 2 is the WHERE id placeholder; all binding happens before the transaction opens,
    // and nothing reaches the table until executeUpdateDelete runs.
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    // The transaction makes this single-column change commit or roll back together with any
    // transaction the caller already holds.
    __db.beginTransaction();
    try {
      // The count of rows changed is discarded, so 0 rows for an unknown id is not treated as a
      // failure.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release runs after endTransaction and inside finally, so the shared statement is returned
      // even when the update throws; if it were never released, each later acquire would have to
      // compile a new statement.
      __preparedStmtOfUpdateHistory.release(_stmt);
    }
  }

  /**
   * Changes only client_string of the row with this id and leaves every other column untouched;
   * like updateHistory it gives no sign when no row matched.
   */
  @Override
  public void updateClientString(final long id, final String clientString) {
    // Checks the calling context before any statement is acquired, so a refused call holds no
    // resources.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateClientString.acquire();
    int _argIndex = 1;
    // A null clientString writes NULL into client_string.
    if (clientString == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, clientString);
    }
    _argIndex = 2;
    // The id goes into placeholder 2, the WHERE side of the statement.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // As in updateHistory, the affected-row count from executeUpdateDelete is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement goes back whether the update committed or was rolled back.
      __preparedStmtOfUpdateClientString.release(_stmt);
    }
  }

  /**
   * Deletes the invoice with this id, if one exists. The id is a boxed Long: null binds NULL, and
   * WHERE id = NULL matches no row, so remove(null) deletes nothing and does not throw.
   */
  @Override
  public void remove(final Long invoiceID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
    int _argIndex = 1;
    if (invoiceID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, invoiceID);
    }
    // The delete is wrapped in a transaction so that it commits or rolls back together with any
    // outer transaction.
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports 0 or 1 deleted rows here, and the value is dropped.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the delete statement to its shared slot for the next remove call.
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  /**
   * Deletes every invoice row in one statement. The id counter is not reset, so later inserts
   * continue from the previous maximum; deletePrimaryKeyIndex is the call that resets it.
   */
  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    // There are no arguments to bind, so the acquired statement is executed exactly as compiled.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is not reported to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so a failed clear still returns the statement.
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  /**
   * Resets the id counter of invoices by removing its sqlite_sequence entry. Worked case: after
   * removeAll has deleted rows 1 to 5, the next insert would get id 6; after this call it gets id
   * 1. If rows are still present, numbering resumes at the largest remaining id plus one, so
   * existing ids are never reused while their rows exist.
   */
  @Override
  public void deletePrimaryKeyIndex() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePrimaryKeyIndex.acquire();
    __db.beginTransaction();
    try {
      // If sqlite_sequence holds no row named invoices, the DELETE simply matches nothing and
      // completes normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePrimaryKeyIndex.release(_stmt);
    }
  }

  /**
   * Returns a paged source of invoices whose number or client_name matches pattern, newest date
   * first. No query runs here; rows are loaded page by page when the paging library creates a
   * DataSource from this factory and asks it for data.
   */
  @Override
  public DataSource.Factory getAll(final String pattern) {
    // Both LIKE tests take the same pattern, so a row is included when either field matches. The
    // caller supplies any wildcards: a pattern of %42% finds any number or client name containing
    // 42, while plain 42 needs the whole field to match, with ASCII letters compared
    // case-insensitively as SQLite's LIKE does by default.
    final String _sql = "SELECT * FROM invoices WHERE number LIKE ? OR client_name LIKE ? ORDER BY date DESC";
    // Pooled query object with two argument slots; it is bound once here and then shared by every
    // DataSource this factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null pattern binds NULL, and LIKE NULL is never true, so the result is an empty list
    // rather than every invoice.
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    _argIndex = 2;
    // The same value goes into slot 2 for the client_name test.
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    // The paging library calls this factory each time it needs a new DataSource, for example after
    // the previous one was invalidated by a change to invoices.
    return new DataSource.Factory() {
      @Override
      public LimitOffsetDataSource create() {
        // LimitOffsetDataSource counts the rows of the bound query, loads each page by adding
        // LIMIT and OFFSET to it, and is invalidated when the invoices table changes, so the list
        // reloads after any insert, update or delete.
        return new LimitOffsetDataSource(__db, _statement, false, true, "invoices") {
          @Override
          protected List<InvoiceEntity> convertRows(Cursor __cursor) {
            // Column positions are looked up by name once per page rather than once per row;
            // getColumnIndexOrThrow throws if SELECT * no longer returns a column of that name, so
            // a renamed column fails loudly instead of reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__cursor, "id");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(__cursor, "number");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(__cursor, "date");
            final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(__cursor, "terms");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(__cursor, "due_date");
            final int _cursorIndexOfPoNumber = CursorUtil.getColumnIndexOrThrow(__cursor, "po_number");
            final int _cursorIndexOfClientID = CursorUtil.getColumnIndexOrThrow(__cursor, "client_id");
            final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(__cursor, "client_name");
            final int _cursorIndexOfClientString = CursorUtil.getColumnIndexOrThrow(__cursor, "client_string");
            final int _cursorIndexOfBusinessString = CursorUtil.getColumnIndexOrThrow(__cursor, "business_string");
            final int _cursorIndexOfIsFixed = CursorUtil.getColumnIndexOrThrow(__cursor, "is_fixed");
            final int _cursorIndexOfItemsList = CursorUtil.getColumnIndexOrThrow(__cursor, "items_array");
            final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(__cursor, "items_currency");
            final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(__cursor, "subtotal");
            final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(__cursor, "discount_type");
            final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndexOrThrow(__cursor, "discount_amount");
            final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(__cursor, "tax_type");
            final int _cursorIndexOfTaxlabel = CursorUtil.getColumnIndexOrThrow(__cursor, "tax_label");
            final int _cursorIndexOfTaxRate = CursorUtil.getColumnIndexOrThrow(__cursor, "tax_rate");
            final int _cursorIndexOfTaxSwitched = CursorUtil.getColumnIndexOrThrow(__cursor, "tax_switched");
            final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(__cursor, "total");
            final int _cursorIndexOfPaymentsList = CursorUtil.getColumnIndexOrThrow(__cursor, "payments_array");
            final int _cursorIndexOfBalanceDue = CursorUtil.getColumnIndexOrThrow(__cursor, "balance_due");
            final int _cursorIndexOfPhotosList = CursorUtil.getColumnIndexOrThrow(__cursor, "photos_array");
            final int _cursorIndexOfPaymentInstructionsBankTransfer = CursorUtil.getColumnIndexOrThrow(__cursor, "payment_instructions_bank_transfer");
            final int _cursorIndexOfPaymentInstructionsPaypalEmail = CursorUtil.getColumnIndexOrThrow(__cursor, "payment_instructions_paypal_email");
            final int _cursorIndexOfPaymentInstructionsCheckPayableTo = CursorUtil.getColumnIndexOrThrow(__cursor, "payment_instructions_check_payable_to");
            final int _cursorIndexOfPaymentInstructionsOther = CursorUtil.getColumnIndexOrThrow(__cursor, "payment_instructions_other");
            final int _cursorIndexOfSignatureImage = CursorUtil.getColumnIndexOrThrow(__cursor, "signature_image");
            final int _cursorIndexOfSignatureDate = CursorUtil.getColumnIndexOrThrow(__cursor, "signature_date");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(__cursor, "notes");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(__cursor, "status");
            final int _cursorIndexOfHistoryList = CursorUtil.getColumnIndexOrThrow(__cursor, "history_array");
            final int _cursorIndexOfFixTime = CursorUtil.getColumnIndexOrThrow(__cursor, "fix_time");
            final int _cursorIndexOfFixLang = CursorUtil.getColumnIndexOrThrow(__cursor, "fix_lang");
            final int _cursorIndexOfFixPrefix = CursorUtil.getColumnIndexOrThrow(__cursor, "fix_prefix");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(__cursor, "creation_date");
            final int _cursorIndexOfIsNewRounding = CursorUtil.getColumnIndexOrThrow(__cursor, "is_new_rounding_calculation");
            // Presized to the page's row count so the list never has to grow while it is filled.
            final List<InvoiceEntity> _result = new ArrayList<InvoiceEntity>(__cursor.getCount());
            // Walks every row of the page in cursor order, which follows ORDER BY date DESC.
            while(__cursor.moveToNext()) {
              final InvoiceEntity _item;
              final Long _tmpId;
              // Each nullable column is tested with isNull before reading, because a numeric
              // getter on a NULL cell yields 0, which would turn a missing id into a real-looking
              // id of 0.
              if (__cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = __cursor.getLong(_cursorIndexOfId);
              }
              final String _tmpNumber;
              if (__cursor.isNull(_cursorIndexOfNumber)) {
                _tmpNumber = null;
              } else {
                _tmpNumber = __cursor.getString(_cursorIndexOfNumber);
              }
              final String _tmpDate;
              if (__cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = __cursor.getString(_cursorIndexOfDate);
              }
              final String _tmpTerms;
              if (__cursor.isNull(_cursorIndexOfTerms)) {
                _tmpTerms = null;
              } else {
                _tmpTerms = __cursor.getString(_cursorIndexOfTerms);
              }
              final String _tmpDueDate;
              if (__cursor.isNull(_cursorIndexOfDueDate)) {
                _tmpDueDate = null;
              } else {
                _tmpDueDate = __cursor.getString(_cursorIndexOfDueDate);
              }
              final String _tmpPoNumber;
              if (__cursor.isNull(_cursorIndexOfPoNumber)) {
                _tmpPoNumber = null;
              } else {
                _tmpPoNumber = __cursor.getString(_cursorIndexOfPoNumber);
              }
              // client_id is read straight into a primitive long with no isNull test, mirroring
              // the unconditional bindLong used when writing.
              final long _tmpClientID;
              _tmpClientID = __cursor.getLong(_cursorIndexOfClientID);
              final String _tmpClientName;
              if (__cursor.isNull(_cursorIndexOfClientName)) {
                _tmpClientName = null;
              } else {
                _tmpClientName = __cursor.getString(_cursorIndexOfClientName);
              }
              final String _tmpClientString;
              if (__cursor.isNull(_cursorIndexOfClientString)) {
                _tmpClientString = null;
              } else {
                _tmpClientString = __cursor.getString(_cursorIndexOfClientString);
              }
              final String _tmpBusinessString;
              if (__cursor.isNull(_cursorIndexOfBusinessString)) {
                _tmpBusinessString = null;
              } else {
                _tmpBusinessString = __cursor.getString(_cursorIndexOfBusinessString);
              }
              // is_fixed is first read as a nullable Integer; NULL then becomes a null Boolean and
              // any non-zero value becomes true, so a stored 2 would also read as true.
              final Boolean _tmpIsFixed;
              final Integer _tmp;
              if (__cursor.isNull(_cursorIndexOfIsFixed)) {
                _tmp = null;
              } else {
                _tmp = __cursor.getInt(_cursorIndexOfIsFixed);
              }
              if (_tmp == null) {
                _tmpIsFixed = null;
              } else {
                _tmpIsFixed = _tmp != 0;
              }
              final String _tmpItemsList;
              if (__cursor.isNull(_cursorIndexOfItemsList)) {
                _tmpItemsList = null;
              } else {
                _tmpItemsList = __cursor.getString(_cursorIndexOfItemsList);
              }
              final String _tmpCurrency;
              if (__cursor.isNull(_cursorIndexOfCurrency)) {
                _tmpCurrency = null;
              } else {
                _tmpCurrency = __cursor.getString(_cursorIndexOfCurrency);
              }
              final String _tmpSubtotal;
              if (__cursor.isNull(_cursorIndexOfSubtotal)) {
                _tmpSubtotal = null;
              } else {
                _tmpSubtotal = __cursor.getString(_cursorIndexOfSubtotal);
              }
              final String _tmpDiscountType;
              if (__cursor.isNull(_cursorIndexOfDiscountType)) {
                _tmpDiscountType = null;
              } else {
                _tmpDiscountType = __cursor.getString(_cursorIndexOfDiscountType);
              }
              final String _tmpDiscountAmount;
              if (__cursor.isNull(_cursorIndexOfDiscountAmount)) {
                _tmpDiscountAmount = null;
              } else {
                _tmpDiscountAmount = __cursor.getString(_cursorIndexOfDiscountAmount);
              }
              final String _tmpTaxType;
              if (__cursor.isNull(_cursorIndexOfTaxType)) {
                _tmpTaxType = null;
              } else {
                _tmpTaxType = __cursor.getString(_cursorIndexOfTaxType);
              }
              final String _tmpTaxlabel;
              if (__cursor.isNull(_cursorIndexOfTaxlabel)) {
                _tmpTaxlabel = null;
              } else {
                _tmpTaxlabel = __cursor.getString(_cursorIndexOfTaxlabel);
              }
              final String _tmpTaxRate;
              if (__cursor.isNull(_cursorIndexOfTaxRate)) {
                _tmpTaxRate = null;
              } else {
                _tmpTaxRate = __cursor.getString(_cursorIndexOfTaxRate);
              }
              final Boolean _tmpTaxSwitched;
              final Integer _tmp_1;
              if (__cursor.isNull(_cursorIndexOfTaxSwitched)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = __cursor.getInt(_cursorIndexOfTaxSwitched);
              }
              if (_tmp_1 == null) {
                _tmpTaxSwitched = null;
              } else {
                _tmpTaxSwitched = _tmp_1 != 0;
              }
              final String _tmpTotal;
              if (__cursor.isNull(_cursorIndexOfTotal)) {
                _tmpTotal = null;
              } else {
                _tmpTotal = __cursor.getString(_cursorIndexOfTotal);
              }
              final String _tmpPaymentsList;
              if (__cursor.isNull(_cursorIndexOfPaymentsList)) {
                _tmpPaymentsList = null;
              } else {
                _tmpPaymentsList = __cursor.getString(_cursorIndexOfPaymentsList);
              }
              final String _tmpBalanceDue;
              if (__cursor.isNull(_cursorIndexOfBalanceDue)) {
                _tmpBalanceDue = null;
              } else {
                _tmpBalanceDue = __cursor.getString(_cursorIndexOfBalanceDue);
              }
              final String _tmpPhotosList;
              if (__cursor.isNull(_cursorIndexOfPhotosList)) {
                _tmpPhotosList = null;
              } else {
                _tmpPhotosList = __cursor.getString(_cursorIndexOfPhotosList);
              }
              final String _tmpPaymentInstructionsBankTransfer;
              if (__cursor.isNull(_cursorIndexOfPaymentInstructionsBankTransfer)) {
                _tmpPaymentInstructionsBankTransfer = null;
              } else {
                _tmpPaymentInstructionsBankTransfer = __cursor.getString(_cursorIndexOfPaymentInstructionsBankTransfer);
              }
              final String _tmpPaymentInstructionsPaypalEmail;
              if (__cursor.isNull(_cursorIndexOfPaymentInstructionsPaypalEmail)) {
                _tmpPaymentInstructionsPaypalEmail = null;
              } else {
                _tmpPaymentInstructionsPaypalEmail = __cursor.getString(_cursorIndexOfPaymentInstructionsPaypalEmail);
              }
              final String _tmpPaymentInstructionsCheckPayableTo;
              if (__cursor.isNull(_cursorIndexOfPaymentInstructionsCheckPayableTo)) {
                _tmpPaymentInstructionsCheckPayableTo = null;
              } else {
                _tmpPaymentInstructionsCheckPayableTo = __cursor.getString(_cursorIndexOfPaymentInstructionsCheckPayableTo);
              }
              final String _tmpPaymentInstructionsOther;
              if (__cursor.isNull(_cursorIndexOfPaymentInstructionsOther)) {
                _tmpPaymentInstructionsOther = null;
              } else {
                _tmpPaymentInstructionsOther = __cursor.getString(_cursorIndexOfPaymentInstructionsOther);
              }
              final String _tmpSignatureImage;
              if (__cursor.isNull(_cursorIndexOfSignatureImage)) {
                _tmpSignatureImage = null;
              } else {
                _tmpSignatureImage = __cursor.getString(_cursorIndexOfSignatureImage);
              }
              final String _tmpSignatureDate;
              if (__cursor.isNull(_cursorIndexOfSignatureDate)) {
                _tmpSignatureDate = null;
              } else {
                _tmpSignatureDate = __cursor.getString(_cursorIndexOfSignatureDate);
              }
              final String _tmpNotes;
              if (__cursor.isNull(_cursorIndexOfNotes)) {
                _tmpNotes = null;
              } else {
                _tmpNotes = __cursor.getString(_cursorIndexOfNotes);
              }
              final String _tmpStatus;
              if (__cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = __cursor.getString(_cursorIndexOfStatus);
              }
              final String _tmpHistoryList;
              if (__cursor.isNull(_cursorIndexOfHistoryList)) {
                _tmpHistoryList = null;
              } else {
                _tmpHistoryList = __cursor.getString(_cursorIndexOfHistoryList);
              }
              final String _tmpFixTime;
              if (__cursor.isNull(_cursorIndexOfFixTime)) {
                _tmpFixTime = null;
              } else {
                _tmpFixTime = __cursor.getString(_cursorIndexOfFixTime);
              }
              final String _tmpFixLang;
              if (__cursor.isNull(_cursorIndexOfFixLang)) {
                _tmpFixLang = null;
              } else {
                _tmpFixLang = __cursor.getString(_cursorIndexOfFixLang);
              }
              final String _tmpFixPrefix;
              if (__cursor.isNull(_cursorIndexOfFixPrefix)) {
                _tmpFixPrefix = null;
              } else {
                _tmpFixPrefix = __cursor.getString(_cursorIndexOfFixPrefix);
              }
              // creation_date comes back through getLong into a nullable Long, keeping NULL
              // distinct from 0.
              final Long _tmpCreationDate;
              if (__cursor.isNull(_cursorIndexOfCreationDate)) {
                _tmpCreationDate = null;
              } else {
                _tmpCreationDate = __cursor.getLong(_cursorIndexOfCreationDate);
              }
              final Boolean _tmpIsNewRounding;
              final Integer _tmp_2;
              if (__cursor.isNull(_cursorIndexOfIsNewRounding)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = __cursor.getInt(_cursorIndexOfIsNewRounding);
              }
              if (_tmp_2 == null) {
                _tmpIsNewRounding = null;
              } else {
                _tmpIsNewRounding = _tmp_2 != 0;
              }
              // The 38 values go to InvoiceEntity's constructor in table column order; swapping
              // two arguments of the same type here would still compile but put values into the
              // wrong fields.
              _item = new InvoiceEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Paged like getAll, but limited to rows whose status is not paidStatus and whose number or
   * client_name matches pattern, newest date first.
   */
  @Override
  public DataSource.Factory getAllOutstanding(final String paidStatus, final String pattern) {
    // NOT status = ? is false for a row with the given status and NULL, hence excluded, for a row
    // whose status is NULL, so invoices without a status appear neither here nor in getAllPaid.
    // The parentheses keep the two LIKE tests together so the status test applies to both of them.
    final String _sql = "SELECT * FROM invoices WHERE NOT status = ? AND (  number LIKE ? OR client_name LIKE ?) ORDER BY date DESC";
    // Three argument slots: paidStatus first, then the pattern twice.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null paidStatus makes status = NULL unknown for every row, and NOT of unknown is still
    // unknown, so nothing is returned.
    if (paidStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, paidStatus);
    }
    _argIndex = 2;
    // pattern fills slot 2 for the number test.
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    _argIndex = 3;
    // And slot 3 for the client_name test.
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    // Every DataSource built by this factory reuses the statement bound above, so the filter
    // cannot change without calling this method again.
    return new DataSource.Factory() {
      @Override
      public LimitOffsetDataSource create() {
        // Same paging source as in getAll; only the bound query differs.
        return new LimitOffsetDataSource(__db, _statement, false, true, "invoices") {
          @Override
          protected List<InvoiceEntity> convertRows(Cursor __cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__cursor, "id");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(__cursor, "number");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(__cursor, "date");
            final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(__cursor, "terms");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(__cursor, "due_date");
            final int _cursorIndexOfPoNumber = CursorUtil.getColumnIndexOrThrow(__cursor, "po_number");
            final int _cursorIndexOfClientID = CursorUtil.getColumnIndexOrThrow(__cursor, "client_id");
            final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(__cursor, "client_name");
            final int _cursorIndexOfClientString = CursorUtil.getColumnIndexOrThrow(__cursor, "client_string");
            final int _cursorIndexOfBusinessString = CursorUtil.getColumnIndexOrThrow(__cursor, "business_string");
            final int _cursorIndexOfIsFixed = CursorUtil.getColumnIndexOrThrow(__cursor, "is_fixed");
            final int _cursorIndexOfItemsList = CursorUtil.getColumnIndexOrThrow(__cursor, "items_array");
            final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(__cursor, "items_currency");
            final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(__cursor, "subtotal");
            final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(__cursor, "discount_type");
            final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndexOrThrow(__cursor, "discount_amount");
            final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(__cursor, "tax_type");
            final int _cursorIndexOfTaxlabel = CursorUtil.getColumnIndexOrThrow(__cursor, "tax_label");
            final int _cursorIndexOfTaxRate = CursorUtil.getColumnIndexOrThrow(__cursor, "tax_rate");
            final int _cursorIndexOfTaxSwitched = CursorUtil.getColumnIndexOrThrow(__cursor, "tax_switched");
            final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(__cursor, "total");
            final int _cursorIndexOfPaymentsList = CursorUtil.getColumnIndexOrThrow(__cursor, "payments_array");
            final int _cursorIndexOfBalanceDue = CursorUtil.getColumnIndexOrThrow(__cursor, "balance_due");
            final int _cursorIndexOfPhotosList = CursorUtil.getColumnIndexOrThrow(__cursor, "photos_array");
            final int _cursorIndexOfPaymentInstructionsBankTransfer = CursorUtil.getColumnIndexOrThrow(__cursor, "payment_instructions_bank_transfer");
            final int _cursorIndexOfPaymentInstructionsPaypalEmail = CursorUtil.getColumnIndexOrThrow(__cursor, "payment_instructions_paypal_email");
            final int _cursorIndexOfPaymentInstructionsCheckPayableTo = CursorUtil.getColumnIndexOrThrow(__cursor, "payment_instructions_check_payable_to");
            final int _cursorIndexOfPaymentInstructionsOther = CursorUtil.getColumnIndexOrThrow(__cursor, "payment_instructions_other");
            final int _cursorIndexOfSignatureImage = CursorUtil.getColumnIndexOrThrow(__cursor, "signature_image");
            final int _cursorIndexOfSignatureDate = CursorUtil.getColumnIndexOrThrow(__cursor, "signature_date");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(__cursor, "notes");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(__cursor, "status");
            final int _cursorIndexOfHistoryList = CursorUtil.getColumnIndexOrThrow(__cursor, "history_array");
            final int _cursorIndexOfFixTime = CursorUtil.getColumnIndexOrThrow(__cursor, "fix_time");
            final int _cursorIndexOfFixLang = CursorUtil.getColumnIndexOrThrow(__cursor, "fix_lang");
            final int _cursorIndexOfFixPrefix = CursorUtil.getColumnIndexOrThrow(__cursor, "fix_prefix");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(__cursor, "creation_date");
            final int _cursorIndexOfIsNewRounding = CursorUtil.getColumnIndexOrThrow(__cursor, "is_new_rounding_calculation");
            // Sized to the number of rows in this page.
            final List<InvoiceEntity> _result = new ArrayList<InvoiceEntity>(__cursor.getCount());
            while(__cursor.moveToNext()) {
              final InvoiceEntity _item;
              final Long _tmpId;
              // A NULL id is kept as null rather than read as 0, so callers can tell a missing id
              // from a real one.
              if (__cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = __cursor.getLong(_cursorIndexOfId);
              }
              final String _tmpNumber;
              if (__cursor.isNull(_cursorIndexOfNumber)) {
                _tmpNumber = null;
              } else {
                _tmpNumber = __cursor.getString(_cursorIndexOfNumber);
              }
              final String _tmpDate;
              if (__cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = __cursor.getString(_cursorIndexOfDate);
              }
              final String _tmpTerms;
              if (__cursor.isNull(_cursorIndexOfTerms)) {
                _tmpTerms = null;
              } else {
                _tmpTerms = __cursor.getString(_cursorIndexOfTerms);
              }
              final String _tmpDueDate;
              if (__cursor.isNull(_cursorIndexOfDueDate)) {
                _tmpDueDate = null;
              } else {
                _tmpDueDate = __cursor.getString(_cursorIndexOfDueDate);
              }
              final String _tmpPoNumber;
              if (__cursor.isNull(_cursorIndexOfPoNumber)) {
                _tmpPoNumber = null;
              } else {
                _tmpPoNumber = __cursor.getString(_cursorIndexOfPoNumber);
              }
              final long _tmpClientID;
              // client_id is again taken as a primitive, unlike the nullable columns around it.
              _tmpClientID = __cursor.getLong(_cursorIndexOfClientID);
              final String _tmpClientName;
              if (__cursor.isNull(_cursorIndexOfClientName)) {
                _tmpClientName = null;
              } else {
                _tmpClientName = __cursor.getString(_cursorIndexOfClientName);
              }
              final String _tmpClientString;
              if (__cursor.isNull(_cursorIndexOfClientString)) {
                _tmpClientString = null;
              } else {
                _tmpClientString = __cursor.getString(_cursorIndexOfClientString);
              }
              final String _tmpBusinessString;
              if (__cursor.isNull(_cursorIndexOfBusinessString)) {
                _tmpBusinessString = null;
              } else {
                _tmpBusinessString = __cursor.getString(_cursorIndexOfBusinessString);
              }
              final Boolean _tmpIsFixed;
              final Integer _tmp;
              if (__cursor.isNull(_cursorIndexOfIsFixed)) {
                _tmp = null;
              } else {
                _tmp = __cursor.getInt(_cursorIndexOfIsFixed);
              }
              // A NULL is_fixed stays null; 0 reads as false and anything else as true.
              if (_tmp == null) {
                _tmpIsFixed = null;
              } else {
                _tmpIsFixed = _tmp != 0;
              }
              final String _tmpItemsList;
              if (__cursor.isNull(_cursorIndexOfItemsList)) {
                _tmpItemsList = null;
              } else {
                _tmpItemsList = __cursor.getString(_cursorIndexOfItemsList);
              }
              final String _tmpCurrency;
              if (__cursor.isNull(_cursorIndexOfCurrency)) {
                _tmpCurrency = null;
              } else {
                _tmpCurrency = __cursor.getString(_cursorIndexOfCurrency);
              }
              final String _tmpSubtotal;
              if (__cursor.isNull(_cursorIndexOfSubtotal)) {
                _tmpSubtotal = null;
              } else {
                _tmpSubtotal = __cursor.getString(_cursorIndexOfSubtotal);
              }
              final String _tmpDiscountType;
              if (__cursor.isNull(_cursorIndexOfDiscountType)) {
                _tmpDiscountType = null;
              } else {
                _tmpDiscountType = __cursor.getString(_cursorIndexOfDiscountType);
              }
              final String _tmpDiscountAmount;
              if (__cursor.isNull(_cursorIndexOfDiscountAmount)) {
                _tmpDiscountAmount = null;
              } else {
                _tmpDiscountAmount = __cursor.getString(_cursorIndexOfDiscountAmount);
              }
              final String _tmpTaxType;
              if (__cursor.isNull(_cursorIndexOfTaxType)) {
                _tmpTaxType = null;
              } else {
                _tmpTaxType = __cursor.getString(_cursorIndexOfTaxType);
              }
              final String _tmpTaxlabel;
              if (__cursor.isNull(_cursorIndexOfTaxlabel)) {
                _tmpTaxlabel = null;
              } else {
                _tmpTaxlabel = __cursor.getString(_cursorIndexOfTaxlabel);
              }
              final String _tmpTaxRate;
              if (__cursor.isNull(_cursorIndexOfTaxRate)) {
                _tmpTaxRate = null;
              } else {
                _tmpTaxRate = __cursor.getString(_cursorIndexOfTaxRate);
              }
              final Boolean _tmpTaxSwitched;
              final Integer _tmp_1;
              // tax_switched follows the same NULL, 0 and non-zero rules as is_fixed.
              if (__cursor.isNull(_cursorIndexOfTaxSwitched)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = __cursor.getInt(_cursorIndexOfTaxSwitched);
              }
              if (_tmp_1 == null) {
                _tmpTaxSwitched = null;
              } else {
                _tmpTaxSwitched = _tmp_1 != 0;
              }
              final String _tmpTotal;
              if (__cursor.isNull(_cursorIndexOfTotal)) {
                _tmpTotal = null;
              } else {
                _tmpTotal = __cursor.getString(_cursorIndexOfTotal);
              }
              final String _tmpPaymentsList;
              if (__cursor.isNull(_cursorIndexOfPaymentsList)) {
                _tmpPaymentsList = null;
              } else {
                _tmpPaymentsList = __cursor.getString(_cursorIndexOfPaymentsList);
              }
              final String _tmpBalanceDue;
              if (__cursor.isNull(_cursorIndexOfBalanceDue)) {
                _tmpBalanceDue = null;
              } else {
                _tmpBalanceDue = __cursor.getString(_cursorIndexOfBalanceDue);
              }
              final String _tmpPhotosList;
              if (__cursor.isNull(_cursorIndexOfPhotosList)) {
                _tmpPhotosList = null;
              } else {
                _tmpPhotosList = __cursor.getString(_cursorIndexOfPhotosList);
              }
              final String _tmpPaymentInstructionsBankTransfer;
              if (__cursor.isNull(_cursorIndexOfPaymentInstructionsBankTransfer)) {
                _tmpPaymentInstructionsBankTransfer = null;
              } else {
                _tmpPaymentInstructionsBankTransfer = __cursor.getString(_cursorIndexOfPaymentInstructionsBankTransfer);
              }
              final String _tmpPaymentInstructionsPaypalEmail;
              if (__cursor.isNull(_cursorIndexOfPaymentInstructionsPaypalEmail)) {
                _tmpPaymentInstructionsPaypalEmail = null;
              } else {
                _tmpPaymentInstructionsPaypalEmail = __cursor.getString(_cursorIndexOfPaymentInstructionsPaypalEmail);
              }
              final String _tmpPaymentInstructionsCheckPayableTo;
              if (__cursor.isNull(_cursorIndexOfPaymentInstructionsCheckPayableTo)) {
                _tmpPaymentInstructionsCheckPayableTo = null;
              } else {
                _tmpPaymentInstructionsCheckPayableTo = __cursor.getString(_cursorIndexOfPaymentInstructionsCheckPayableTo);
              }
              final String _tmpPaymentInstructionsOther;
              if (__cursor.isNull(_cursorIndexOfPaymentInstructionsOther)) {
                _tmpPaymentInstructionsOther = null;
              } else {
                _tmpPaymentInstructionsOther = __cursor.getString(_cursorIndexOfPaymentInstructionsOther);
              }
              final String _tmpSignatureImage;
              if (__cursor.isNull(_cursorIndexOfSignatureImage)) {
                _tmpSignatureImage = null;
              } else {
                _tmpSignatureImage = __cursor.getString(_cursorIndexOfSignatureImage);
              }
              final String _tmpSignatureDate;
              if (__cursor.isNull(_cursorIndexOfSignatureDate)) {
                _tmpSignatureDate = null;
              } else {
                _tmpSignatureDate = __cursor.getString(_cursorIndexOfSignatureDate);
              }
              final String _tmpNotes;
              if (__cursor.isNull(_cursorIndexOfNotes)) {
                _tmpNotes = null;
              } else {
                _tmpNotes = __cursor.getString(_cursorIndexOfNotes);
              }
              final String _tmpStatus;
              if (__cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = __cursor.getString(_cursorIndexOfStatus);
              }
              final String _tmpHistoryList;
              if (__cursor.isNull(_cursorIndexOfHistoryList)) {
                _tmpHistoryList = null;
              } else {
                _tmpHistoryList = __cursor.getString(_cursorIndexOfHistoryList);
              }
              final String _tmpFixTime;
              if (__cursor.isNull(_cursorIndexOfFixTime)) {
                _tmpFixTime = null;
              } else {
                _tmpFixTime = __cursor.getString(_cursorIndexOfFixTime);
              }
              final String _tmpFixLang;
              if (__cursor.isNull(_cursorIndexOfFixLang)) {
                _tmpFixLang = null;
              } else {
                _tmpFixLang = __cursor.getString(_cursorIndexOfFixLang);
              }
              final String _tmpFixPrefix;
              if (__cursor.isNull(_cursorIndexOfFixPrefix)) {
                _tmpFixPrefix = null;
              } else {
                _tmpFixPrefix = __cursor.getString(_cursorIndexOfFixPrefix);
              }
              // creation_date stays null when the column is NULL.
              final Long _tmpCreationDate;
              if (__cursor.isNull(_cursorIndexOfCreationDate)) {
                _tmpCreationDate = null;
              } else {
                _tmpCreationDate = __cursor.getLong(_cursorIndexOfCreationDate);
              }
              final Boolean _tmpIsNewRounding;
              final Integer _tmp_2;
              if (__cursor.isNull(_cursorIndexOfIsNewRounding)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = __cursor.getInt(_cursorIndexOfIsNewRounding);
              }
              if (_tmp_2 == null) {
                _tmpIsNewRounding = null;
              } else {
                _tmpIsNewRounding = _tmp_2 != 0;
              }
              // Constructed with the same argument order as every other read in this class.
              _item = new InvoiceEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Paged list of rows whose status equals paidStatus and whose number or client_name matches
   * pattern, newest date first.
   */
  @Override
  public DataSource.Factory getAllPaid(final String paidStatus, final String pattern) {
    // Differs from getAllOutstanding's query only in status = ? instead of NOT status = ?;
    // together the two cover every matching row with a non-null status, and rows with a NULL
    // status appear in neither.
    final String _sql = "SELECT * FROM invoices WHERE status = ? AND ( number LIKE ? OR client_name LIKE ?) ORDER BY date DESC";
    // Three slots, bound in the order paidStatus, pattern, pattern.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null paidStatus makes status = NULL unknown for every row, so the list is empty.
    if (paidStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, paidStatus);
    }
    _argIndex = 2;
    // pattern goes to slot 2 for the number test.
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    _argIndex = 3;
    // The same pattern fills slot 3 for client_name.
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    // Each DataSource from this factory shares the statement bound above.
    return new DataSource.Factory() {
      @Override
      public LimitOffsetDataSource create() {
        // Same paging behaviour as the other two factories: LIMIT and OFFSET pages, invalidated by
        // changes to invoices.
        return new LimitOffsetDataSource(__db, _statement, false, true, "invoices") {
          @Override
          protected List<InvoiceEntity> convertRows(Cursor __cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__cursor, "id");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(__cursor, "number");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(__cursor, "date");
            final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(__cursor, "terms");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(__cursor, "due_date");
            final int _cursorIndexOfPoNumber = CursorUtil.getColumnIndexOrThrow(__cursor, "po_number");
            final int _cursorIndexOfClientID = CursorUtil.getColumnIndexOrThrow(__cursor, "client_id");
            final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(__cursor, "client_name");
            final int _cursorIndexOfClientString = CursorUtil.getColumnIndexOrThrow(__cursor, "client_string");
            final int _cursorIndexOfBusinessString = CursorUtil.getColumnIndexOrThrow(__cursor, "business_string");
            final int _cursorIndexOfIsFixed = CursorUtil.getColumnIndexOrThrow(__cursor, "is_fixed");
            final int _cursorIndexOfItemsList = CursorUtil.getColumnIndexOrThrow(__cursor, "items_array");
            final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(__cursor, "items_currency");
            final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(__cursor, "subtotal");
            final int _cursorIndexOfDiscountType = CursorUtil.getColumnIndexOrThrow(__cursor, "discount_type");
            final int _cursorIndexOfDiscountAmount = CursorUtil.getColumnIndexOrThrow(__cursor, "discount_amount");
            final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(__cursor, "tax_type");
            final int _cursorIndexOfTaxlabel = CursorUtil.getColumnIndexOrThrow(__cursor, "tax_label");
            final int _cursorIndexOfTaxRate = CursorUtil.getColumnIndexOrThrow(__cursor, "tax_rate");
            final int _cursorIndexOfTaxSwitched = CursorUtil.getColumnIndexOrThrow(__cursor, "tax_switched");
            final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(__cursor, "total");
            final int _cursorIndexOfPaymentsList = CursorUtil.getColumnIndexOrThrow(__cursor, "payments_array");
            final int _cursorIndexOfBalanceDue = CursorUtil.getColumnIndexOrThrow(__cursor, "balance_due");
            final int _cursorIndexOfPhotosList = CursorUtil.getColumnIndexOrThrow(__cursor, "photos_array");
            final int _cursorIndexOfPaymentInstructionsBankTransfer = CursorUtil.getColumnIndexOrThrow(__cursor, "payment_instructions_bank_transfer");
            final int _cursorIndexOfPaymentInstructionsPaypalEmail = CursorUtil.getColumnIndexOrThrow(__cursor, "payment_instructions_paypal_email");
            final int _cursorIndexOfPaymentInstructionsCheckPayableTo = CursorUtil.getColumnIndexOrThrow(__cursor, "payment_instructions_check_payable_to");
            final int _cursorIndexOfPaymentInstructionsOther = CursorUtil.getColumnIndexOrThrow(__cursor, "payment_instructions_other");
            final int _cursorIndexOfSignatureImage = CursorUtil.getColumnIndexOrThrow(__cursor, "signature_image");
            final int _cursorIndexOfSignatureDate = CursorUtil.getColumnIndexOrThrow(__cursor, "signature_date");
            final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(__cursor, "notes");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(__cursor, "status");
            final int _cursorIndexOfHistoryList = CursorUtil.getColumnIndexOrThrow(__cursor, "history_array");
            final int _cursorIndexOfFixTime = CursorUtil.getColumnIndexOrThrow(__cursor, "fix_time");
            final int _cursorIndexOfFixLang = CursorUtil.getColumnIndexOrThrow(__cursor, "fix_lang");
            final int _cursorIndexOfFixPrefix = CursorUtil.getColumnIndexOrThrow(__cursor, "fix_prefix");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(__cursor, "creation_date");
            final int _cursorIndexOfIsNewRounding = CursorUtil.getColumnIndexOrThrow(__cursor, "is_new_rounding_calculation");
            // One slot per row in the page, filled in cursor order.
            final List<InvoiceEntity> _result = new ArrayList<InvoiceEntity>(__cursor.getCount());
            while(__cursor.moveToNext()) {
              final InvoiceEntity _item;
              final Long _tmpId;
              // id is boxed so a NULL cell becomes null.
              if (__cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = __cursor.getLong(_cursorIndexOfId);
              }
              final String _tmpNumber;
              if (__cursor.isNull(_cursorIndexOfNumber)) {
                _tmpNumber = null;
              } else {
                _tmpNumber = __cursor.getString(_cursorIndexOfNumber);
              }
              final String _tmpDate;
              if (__cursor.isNull(_cursorIndexOfDate)) {
                _tmpDate = null;
              } else {
                _tmpDate = __cursor.getString(_cursorIndexOfDate);
              }
              final String _tmpTerms;
              if (__cursor.isNull(_cursorIndexOfTerms)) {
                _tmpTerms = null;
              } else {
                _tmpTerms = __cursor.getString(_cursorIndexOfTerms);
              }
              final String _tmpDueDate;
              if (__cursor.isNull(_cursorIndexOfDueDate)) {
                _tmpDueDate = null;
              } else {
                _tmpDueDate = __cursor.getString(_cursorIndexOfDueDate);
              }
              final String _tmpPoNumber;
              if (__cursor.isNull(_cursorIndexOfPoNumber)) {
                _tmpPoNumber = null;
              } else {
                _tmpPoNumber = __cursor.getString(_cursorIndexOfPoNumber);
              }
              final long _tmpClientID;
              _tmpClientID = __cursor.getLong(_cursorIndexOfClientID);
              final String _tmpClientName;
              if (__cursor.isNull(_cursorIndexOfClientName)) {
                _tmpClientName = null;
              } else {
                _tmpClientName = __cursor.getString(_cursorIndexOfClientName);
              }
              final String _tmpClientString;
              if (__cursor.isNull(_cursorIndexOfClientString)) {
                _tmpClientString = null;
              } else {
                _tmpClientString = __cursor.getString(_cursorIndexOfClientString);
              }
              final String _tmpBusinessString;
              if (__cursor.isNull(_cursorIndexOfBusinessString)) {
                _tmpBusinessString = null;
              } else {
                _tmpBusinessString = __cursor.getString(_cursorIndexOfBusinessString);
              }
              final Boolean _tmpIsFixed;
              final Integer _tmp;
              if (__cursor.isNull(_cursorIndexOfIsFixed)) {
                _tmp = null;
              } else {
                _tmp = __cursor.getInt(_cursorIndexOfIsFixed);
              }
              // Flag decoding for is_fixed: NULL to null, 0 to false, anything else to true.
              if (_tmp == null) {
                _tmpIsFixed = null;
              } else {
                _tmpIsFixed = _tmp != 0;
              }
              final String _tmpItemsList;
              if (__cursor.isNull(_cursorIndexOfItemsList)) {
                _tmpItemsList = null;
              } else {
                _tmpItemsList = __cursor.getString(_cursorIndexOfItemsList);
              }
              final String _tmpCurrency;
              if (__cursor.isNull(_cursorIndexOfCurrency)) {
                _tmpCurrency = null;
              } else {
                _tmpCurrency = __cursor.getString(_cursorIndexOfCurrency);
              }
              final String _tmpSubtotal;
              if (__cursor.isNull(_cursorIndexOfSubtotal)) {
                _tmpSubtotal = null;
              } else {
                _tmpSubtotal = __cursor.getString(_cursorIndexOfSubtotal);
              }
              final String _tmpDiscountType;
              if (__cursor.isNull(_cursorIndexOfDiscountType)) {
                _tmpDiscountType = null;
              } else {
                _tmpDiscountType = __cursor.getString(_cursorIndexOfDiscountType);
              }
              final String _tmpDiscountAmount;
              if (__cursor.isNull(_cursorIndexOfDiscountAmount)) {
                _tmpDiscountAmount = null;
              } else {
                _tmpDiscountAmount = __cursor.getString(_cursorIndexOfDiscountAmount);
              }
              final String _tmpTaxType;
              if (__cursor.isNull(_cursorIndexOfTaxType)) {
                _tmpTaxType = null;
              } else {
                _tmpTaxType = __cursor.getString(_cursorIndexOfTaxType);
              }
              final String _tmpTaxlabel;
              if (__cursor.isNull(_cursorIndexOfTaxlabel)) {
                _tmpTaxlabel = null;
              } else {
                _tmpTaxlabel = __cursor.getString(_cursorIndexOfTaxlabel);
              }
              final String _tmpTaxRate;
              if (__cursor.isNull(_cursorIndexOfTaxRate)) {
                _tmpTaxRate = null;
              } else {
                _tmpTaxRate = __cursor.getString(_cursorIndexOfTaxRate);
              }
              final Boolean _tmpTaxSwitched;
              final Integer _tmp_1;
              // tax_switched decoded the same way.
              if (__cursor.isNull(_cursorIndexOfTaxSwitched)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = __cursor.getInt(_cursorIndexOfTaxSwitched);
              }
              if (_tmp_1 == null) {
                _tmpTaxSwitched = null;
              } else {
                _tmpTaxSwitched = _tmp_1 != 0;
              }
              final String _tmpTotal;
              if (__cursor.isNull(_cursorIndexOfTotal)) {
                _tmpTotal = null;
              } else {
                _tmpTotal = __cursor.getString(_cursorIndexOfTotal);
              }
              final String _tmpPaymentsList;
              if (__cursor.isNull(_cursorIndexOfPaymentsList)) {
                _tmpPaymentsList = null;
              } else {
                _tmpPaymentsList = __cursor.getString(_cursorIndexOfPaymentsList);
              }
              final String _tmpBalanceDue;
              if (__cursor.isNull(_cursorIndexOfBalanceDue)) {
                _tmpBalanceDue = null;
              } else {
                _tmpBalanceDue = __cursor.getString(_cursorIndexOfBalanceDue);
              }
              final String _tmpPhotosList;
              if (__cursor.isNull(_cursorIndexOfPhotosList)) {
                _tmpPhotosList = null;
              } else {
                _tmpPhotosList = __cursor.getString(_cursorIndexOfPhotosList);
              }
              final String _tmpPaymentInstructionsBankTransfer;
              if (__cursor.isNull(_cursorIndexOfPaymentInstructionsBankTransfer)) {
                _tmpPaymentInstructionsBankTransfer = null;
              } else {
                _tmpPaymentInstructionsBankTransfer = __cursor.getString(_cursorIndexOfPaymentInstructionsBankTransfer);
              }
              final String _tmpPaymentInstructionsPaypalEmail;
              if (__cursor.isNull(_cursorIndexOfPaymentInstructionsPaypalEmail)) {
                _tmpPaymentInstructionsPaypalEmail = null;
              } else {
                _tmpPaymentInstructionsPaypalEmail = __cursor.getString(_cursorIndexOfPaymentInstructionsPaypalEmail);
              }
              final String _tmpPaymentInstructionsCheckPayableTo;
              if (__cursor.isNull(_cursorIndexOfPaymentInstructionsCheckPayableTo)) {
                _tmpPaymentInstructionsCheckPayableTo = null;
              } else {
                _tmpPaymentInstructionsCheckPayableTo = __cursor.getString(_cursorIndexOfPaymentInstructionsCheckPayableTo);
              }
              final String _tmpPaymentInstructionsOther;
              if (__cursor.isNull(_cursorIndexOfPaymentInstructionsOther)) {
                _tmpPaymentInstructionsOther = null;
              } else {
                _tmpPaymentInstructionsOther = __cursor.getString(_cursorIndexOfPaymentInstructionsOther);
              }
              final String _tmpSignatureImage;
              if (__cursor.isNull(_cursorIndexOfSignatureImage)) {
                _tmpSignatureImage = null;
              } else {
                _tmpSignatureImage = __cursor.getString(_cursorIndexOfSignatureImage);
              }
              final String _tmpSignatureDate;
              if (__cursor.isNull(_cursorIndexOfSignatureDate)) {
                _tmpSignatureDate = null;
              } else {
                _tmpSignatureDate = __cursor.getString(_cursorIndexOfSignatureDate);
              }
              final String _tmpNotes;
              if (__cursor.isNull(_cursorIndexOfNotes)) {
                _tmpNotes = null;
              } else {
                _tmpNotes = __cursor.getString(_cursorIndexOfNotes);
              }
              final String _tmpStatus;
              if (__cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = __cursor.getString(_cursorIndexOfStatus);
              }
              final String _tmpHistoryList;
              if (__cursor.isNull(_cursorIndexOfHistoryList)) {
                _tmpHistoryList = null;
              } else {
                _tmpHistoryList = __cursor.getString(_cursorIndexOfHistoryList);
              }
              final String _tmpFixTime;
              if (__cursor.isNull(_cursorIndexOfFixTime)) {
                _tmpFixTime = null;
              } else {
                _tmpFixTime = __cursor.getString(_cursorIndexOfFixTime);
              }
              final String _tmpFixLang;
              if (__cursor.isNull(_cursorIndexOfFixLang)) {
                _tmpFixLang = null;
              } else {
                _tmpFixLang = __cursor.getString(_cursorIndexOfFixLang);
              }
              final String _tmpFixPrefix;
              if (__cursor.isNull(_cursorIndexOfFixPrefix)) {
                _tmpFixPrefix = null;
              } else {
                _tmpFixPrefix = __cursor.getString(_cursorIndexOfFixPrefix);
              }
              // creation_date read with getLong only when the cell is not NULL.
              final Long _tmpCreationDate;
              if (__cursor.isNull(_cursorIndexOfCreationDate)) {
                _tmpCreationDate = null;
              } else {
                _tmpCreationDate = __cursor.getLong(_cursorIndexOfCreationDate);
              }
              final Boolean _tmpIsNewRounding;
              final Integer _tmp_2;
              if (__cursor.isNull(_cursorIndexOfIsNewRounding)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = __cursor.getInt(_cursorIndexOfIsNewRounding);
              }
              if (_tmp_2 == null) {
                _tmpIsNewRounding = null;
              } else {
                _tmpIsNewRounding = _tmp_2 != 0;
              }
              // Entity built in the table's column order.
              _item = new InvoiceEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * LiveData form of getAll: not paged, so the whole matching list is loaded at once and loaded
   * again whenever invoices changes while the LiveData has active observers.
   */
  @Override
  public LiveData<List<InvoiceEntity>> getAllList(final String pattern) {
    // Same filter and order as getAll: number or client_name LIKE pattern, newest date first.
    final String _sql = "SELECT * FROM invoices WHERE number LIKE ? OR client_name LIKE ? ORDER BY date DESC";
    // Two slots, both filled with pattern; a null pattern yields an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    _argIndex = 2;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    // createLiveData watches the invoices table; the callable below runs on a background executor
    // when the LiveData becomes active and again after each change to that table, and each result
    // is posted to observers. The false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"invoices"}, false, new Callable<List<InvoiceEntity>>() {
      @Override
      public List<InvoiceEntity> call() throws Exception {
        // Runs the bound query against the table's current contents; each run opens its own
        // cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        // try and finally so the cursor is closed even if mapping a row throws.
        try {
          // Column positions are resolved once per run, not once per row.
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
          // Sized to the full result, since this read is not paged.
          final List<InvoiceEntity> _result = new ArrayList<InvoiceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InvoiceEntity _item;
            final Long _tmpId;
            // A NULL id is kept as null.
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
            // client_id taken without a null check, as in every read here.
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
            // is_fixed: NULL gives null, 0 gives false, any other value true.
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
            // tax_switched decoded like is_fixed.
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
            // creation_date kept null when the column is NULL.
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
            // Same constructor argument order as the paged reads.
            _item = new InvoiceEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
            _result.add(_item);
          }
          // A new list is built on every run, so observers get a fresh list after each change
          // rather than a mutated one.
          return _result;
        } finally {
          // Only the cursor is closed here; the query object must stay bound for the next run.
          _cursor.close();
        }
      }

      // Release of the pooled query is tied to garbage collection of the callable, because the
      // callable may run many times and the statement must keep its bindings until no LiveData can
      // call it again.
      @Override
      protected void finalize() {
        // Returns the query object to RoomSQLiteQuery's pool for reuse.
        _statement.release();
      }
    });
  }

  /**
   * LiveData form of getAllPaid: every row with status equal to paidStatus and number or
   * client_name matching pattern, newest first, reloaded when invoices changes.
   */
  @Override
  public LiveData<List<InvoiceEntity>> getAllPaidList(final String paidStatus, final String pattern) {
    // As in getAllPaid, rows with a NULL status never match.
    final String _sql = "SELECT * FROM invoices WHERE status = ? AND ( number LIKE ? OR client_name LIKE ?) ORDER BY date DESC";
    // Three slots, bound as paidStatus, pattern, pattern.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null paidStatus makes every status comparison unknown, so the list is empty.
    if (paidStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, paidStatus);
    }
    _argIndex = 2;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    _argIndex = 3;
    if (pattern == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pattern);
    }
    // Because the whole invoices table is observed, changing an invoice's status elsewhere re-runs
    // this query and moves that invoice into or out of the list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"invoices"}, false, new Callable<List<InvoiceEntity>>() {
      @Override
      public List<InvoiceEntity> call() throws Exception {
        // Each run queries afresh with the bindings made when the LiveData was created.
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
          // List sized to the whole result.
          final List<InvoiceEntity> _result = new ArrayList<InvoiceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InvoiceEntity _item;
            final Long _tmpId;
            // NULL id read as null.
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
            // is_fixed decoded from NULL, 0 or non-zero.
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
            // Same decoding for tax_switched.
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
            // creation_date kept null for a NULL cell.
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
            _item = new InvoiceEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
            _result.add(_item);
          }
          // A new list per run, posted to observers.
          return _result;
        } finally {
          // Closes this run's cursor; the query itself stays alive for later runs.
          _cursor.close();
        }
      }

      // Same deferred release as in getAllList, for the same reason.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observable single invoice: emits the row with this id, or null when no such row exists, and
   * runs again after any change to the invoices table, not only changes to this row.
   */
  @Override
  public LiveData<InvoiceEntity> getInvoiceById(final long invoiceID) {
    // id identifies at most one row, so only the first cursor row is ever read.
    final String _sql = "SELECT * FROM invoices WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // invoiceID is a primitive long, so no null branch is needed.
    _statement.bindLong(_argIndex, invoiceID);
    // The whole invoices table is observed, so an edit to a different invoice also re-runs the
    // query and delivers an equal entity again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"invoices"}, false, new Callable<InvoiceEntity>() {
      @Override
      public InvoiceEntity call() throws Exception {
        // Opens a fresh cursor on every run.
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
          // Either the mapped first row or null.
          final InvoiceEntity _result;
          // moveToFirst returns false on an empty cursor, which is how a missing id becomes a null
          // result.
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            // A NULL id cell gives a null id.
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
            // is_fixed NULL stays null; 0 is false, other values true.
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
            // tax_switched decoded the same way.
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
            // creation_date null when the cell is NULL.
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
            _result = new InvoiceEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
          } else {
            // No row: the LiveData emits null, so observers must expect it, for example after the
            // invoice has been deleted.
            _result = null;
          }
          return _result;
        } finally {
          // Closes this run's cursor in every case.
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is garbage collected, since it is
      // re-run after each change.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking read of one invoice by id; returns null when no such row exists and runs on the
   * calling thread.
   */
  @Override
  public InvoiceEntity loadInvoiceById(final long invoiceID) {
    final String _sql = "SELECT * FROM invoices WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Primitive id, bound without a null branch.
    _statement.bindLong(_argIndex, invoiceID);
    // Same suspending-transaction guard as the write methods.
    __db.assertNotSuspendingTransaction();
    // The query runs immediately; the cursor is closed and the pooled query released in finally,
    // since unlike the LiveData reads no later run needs them.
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
      // Either the first row mapped to an entity or null.
      final InvoiceEntity _result;
      // An empty cursor makes moveToFirst false and leads to the null branch.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        // id kept null for a NULL cell.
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
        // is_fixed decoded as NULL to null, 0 to false, other values to true.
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
        // tax_switched decoded the same way.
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
        // creation_date stays null for a NULL cell.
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
        _result = new InvoiceEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
      } else {
        // No invoice with this id.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor frees its data even if mapping threw.
      _cursor.close();
      // Returns the pooled query; this read needs it only once.
      _statement.release();
    }
  }

  /**
   * Blocking read of every invoice into an array; an empty table gives a zero-length array, never
   * null.
   */
  @Override
  public InvoiceEntity[] loadAllInvoices() {
    // No ORDER BY, so the array order is whatever SQLite returns and is not guaranteed.
    final String _sql = "SELECT * FROM invoices";
    // Zero argument slots: there is nothing to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Guard checked before the cursor is opened.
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
      // The array length equals the cursor's row count, and _index advances once per row, so every
      // slot is filled exactly once.
      final InvoiceEntity[] _result = new InvoiceEntity[_cursor.getCount()];
      // Next free array slot; it equals the array length when the loop ends.
      int _index = 0;
      while(_cursor.moveToNext()) {
        final InvoiceEntity _item;
        final Long _tmpId;
        // id kept null for a NULL cell.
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
        // is_fixed: NULL to null, 0 to false, other values to true.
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
        // tax_switched decoded likewise.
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
        // creation_date null for a NULL cell.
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
        _item = new InvoiceEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
        // Stores the entity in the slot matching its row position.
        _result[_index] = _item;
        _index ++;
      }
      // Every slot holds an entity by now.
      return _result;
    } finally {
      // Cursor and query are both released whether the read succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking, unpaged counterpart of getAllOutstanding without the search pattern: every row whose
   * status differs from paidStatus, newest date first.
   */
  @Override
  public InvoiceEntity[] loadAllOutstandingInvoices(final String paidStatus) {
    // Rows whose status is NULL are left out, because NOT (NULL = x) is NULL, not true.
    final String _sql = "SELECT * FROM invoices WHERE NOT status = ? ORDER BY date DESC";
    // One slot, for paidStatus.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null paidStatus matches no row, so the array is empty.
    if (paidStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, paidStatus);
    }
    // Guard checked before any cursor is opened.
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
      // One slot per outstanding row.
      final InvoiceEntity[] _result = new InvoiceEntity[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final InvoiceEntity _item;
        final Long _tmpId;
        // id kept null for a NULL cell.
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
        // Flag decoding for is_fixed, same rules as everywhere in the class.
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
        // tax_switched decoded the same way.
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
        // creation_date kept null when NULL.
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
        _item = new InvoiceEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
        _result[_index] = _item;
        _index ++;
      }
      // Array in the query's date order.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking list of every row whose status equals paidStatus, newest date first.
   */
  @Override
  public InvoiceEntity[] loadAllPaidInvoices(final String paidStatus) {
    // Together with the outstanding query this covers every row with a non-null status; a NULL
    // status matches neither.
    final String _sql = "SELECT * FROM invoices WHERE status = ? ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null paidStatus gives an empty array.
    if (paidStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, paidStatus);
    }
    // Guard checked before the query runs.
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
      // One slot per matching row.
      final InvoiceEntity[] _result = new InvoiceEntity[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final InvoiceEntity _item;
        final Long _tmpId;
        // id kept null for a NULL cell.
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
        // is_fixed decoding: NULL to null, 0 to false, other values true.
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
        // tax_switched decoded the same way.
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
        // creation_date stays null for a NULL cell.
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
        _item = new InvoiceEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
        _result[_index] = _item;
        _index ++;
      }
      // Array ordered newest date first.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read of every invoice stored with this client_id, in no defined order; an unknown
   * client gives an empty array, never null.
   */
  @Override
  public InvoiceEntity[] getAllInvoicesForClient(final long clientID) {
    // Matches on client_id only; client_name and client_string play no part.
    final String _sql = "SELECT * FROM invoices WHERE client_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Primitive clientID, bound without a null branch.
    _statement.bindLong(_argIndex, clientID);
    // Guard checked before the query runs.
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
      // One slot per invoice of this client.
      final InvoiceEntity[] _result = new InvoiceEntity[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final InvoiceEntity _item;
        final Long _tmpId;
        // id kept null for a NULL cell.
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
        // is_fixed: NULL to null, 0 to false, other values true.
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
        // tax_switched decoded the same way.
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
        // creation_date null when the cell is NULL.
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
        _item = new InvoiceEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
        _result[_index] = _item;
        _index ++;
      }
      // Array holds every invoice of the client.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one invoice whose number equals the argument exactly, or null. If several rows share
   * that number only the first row SQLite returns is used, and without ORDER BY which one that is
   * is not defined.
   */
  @Override
  public InvoiceEntity loadAnyInvoiceByNumber(final String number) {
    // = compares the whole text without wildcards, unlike the LIKE searches above, so a % in
    // number is matched literally.
    final String _sql = "SELECT * FROM invoices WHERE number = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null number binds NULL, and number = NULL matches nothing, so the result is null.
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    // Guard checked before the cursor is opened.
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
      // Either the first matching row as an entity or null.
      final InvoiceEntity _result;
      // Only the first row is read even when more than one matches.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        // id kept null for a NULL cell.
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
        // is_fixed decoded from NULL, 0 or any other value.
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
        // tax_switched decoded the same way.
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
        // creation_date null for a NULL cell.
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
        _result = new InvoiceEntity(_tmpId,_tmpNumber,_tmpDate,_tmpTerms,_tmpDueDate,_tmpPoNumber,_tmpClientID,_tmpClientName,_tmpClientString,_tmpBusinessString,_tmpIsFixed,_tmpItemsList,_tmpCurrency,_tmpSubtotal,_tmpDiscountType,_tmpDiscountAmount,_tmpTaxType,_tmpTaxlabel,_tmpTaxRate,_tmpTaxSwitched,_tmpTotal,_tmpPaymentsList,_tmpBalanceDue,_tmpPhotosList,_tmpPaymentInstructionsBankTransfer,_tmpPaymentInstructionsPaypalEmail,_tmpPaymentInstructionsCheckPayableTo,_tmpPaymentInstructionsOther,_tmpSignatureImage,_tmpSignatureDate,_tmpNotes,_tmpStatus,_tmpHistoryList,_tmpFixTime,_tmpFixLang,_tmpFixPrefix,_tmpCreationDate,_tmpIsNewRounding);
      } else {
        // No invoice carries this number.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor closed and query released whichever way the read ends.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No TypeConverters are involved: every field is stored directly as text, an integer or NULL, so
   * the list of required converters is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
