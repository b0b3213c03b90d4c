/*
 * Maps `BusinessEntity` objects to and from the seventeen-column `business` table through Room,
 * implementing the `BusinessDao` operations. The constructor builds one reusable statement holder
 * per write. Each write method binds its arguments and then runs the statement inside a
 * transaction that commits only if execution completes. Reads look columns up by name and copy
 * each row into a `BusinessEntity`, in three forms: a blocking array of all rows, a `LiveData`
 * lookup by company name that re-runs when the table changes, and a paged factory. Whole-entity
 * delete and update find rows by `id`, while every single-column update and the lookup match on
 * `company_name`, so each of those can touch any number of rows.
 */
package com.cyvitia.zintego.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Keeps one database handle and, for each write, a statement holder created once in the
 * constructor; the entity adapters are held as raw types, which the unchecked suppression covers.
 */
@SuppressWarnings("unchecked")
public final class BusinessDao_Impl implements BusinessDao {
  /**
   * Database shared by every adapter, statement holder and query below; it opens the transactions,
   * runs the cursors and creates the `LiveData`.
   */
  private final RoomDatabase __db;

  /**
   * Writes all seventeen columns of an entity; one adapter is reused for every entity passed to
   * insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBusinessEntity;

  /**
   * Binds only the id, so a delete finds its row by id alone and ignores every other field of the
   * entity passed in.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBusinessEntity;

  /**
   * Binds all seventeen columns and then the id a second time for the WHERE clause, so the target
   * row is located by the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBusinessEntity;

  /**
   * Each of the following holders sets one column on the rows whose company_name equals the second
   * bound argument; every use pairs acquire with release.
   */
  private final SharedSQLiteStatement __updatePhone1Statement;

  private final SharedSQLiteStatement __updatePhone2Statement;

  private final SharedSQLiteStatement __updateAddress1Statement;

  private final SharedSQLiteStatement __updateAddress2Statement;

  private final SharedSQLiteStatement __updateAddress3Statement;

  private final SharedSQLiteStatement __updateDisplayedNameStatement;

  private final SharedSQLiteStatement __updateLogoPathStatement;

  private final SharedSQLiteStatement __updateEmailStatement;

  private final SharedSQLiteStatement __updateWebsiteStatement;

  private final SharedSQLiteStatement __updateOwnerStatement;

  private final SharedSQLiteStatement __updateNumberStatement;

  /**
   * Used by both clearTable and removeAll, which therefore run the very same unconditional DELETE.
   */
  private final SharedSQLiteStatement __clearTableStatement;

  /**
   * Only creates the holders; each one returns its SQL from createQuery, which the holder calls
   * when it needs to compile a statement.
   */
  public BusinessDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusinessEntity = new EntityInsertionAdapter<BusinessEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes placeholder positions 1 to 17 used by bind below, so adding or
        // reordering a column means changing both together. With OR ABORT a row that breaks a
        // table constraint makes the statement throw, and insert then rolls back the whole call.
        return "INSERT OR ABORT INTO `business` (`id`,`displayed_name`,`owner_name`,`business_number`,`company_name`,`logo_path`,`phone1`,`phone2`,`fax`,`email`,`website`,`description`,`address1`,`address2`,`address3`,`signing_path`,`password`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusinessEntity value) {
        // Every field is null-checked because bindLong and bindString need a value; a null field
        // becomes SQL NULL at the same position.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          // The boxed Long id is unboxed here, which is safe only because the null case was taken
          // above.
          stmt.bindLong(1, value.getId());
        }
        if (value.getDisplayedName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDisplayedName());
        }
        if (value.getOwnerName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOwnerName());
        }
        if (value.getBusinessNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBusinessNumber());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCompanyName());
        }
        if (value.getLogoPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLogoPath());
        }
        if (value.getPhone1() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPhone1());
        }
        if (value.getPhone2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhone2());
        }
        if (value.getFax() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFax());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEmail());
        }
        if (value.getWebsite() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWebsite());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDescription());
        }
        if (value.getAddress1() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAddress1());
        }
        if (value.getAddress2() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAddress2());
        }
        if (value.getAddress3() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAddress3());
        }
        if (value.getSigningPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSigningPath());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPassword());
        }
      }
    };
    this.__deletionAdapterOfBusinessEntity = new EntityDeletionOrUpdateAdapter<BusinessEntity>(__db) {
      @Override
      public String createQuery() {
        // A single placeholder, so one execution removes every row carrying that id.
        return "DELETE FROM `business` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusinessEntity value) {
        // With a null id the WHERE clause compares against NULL, which SQL never treats as true,
        // so nothing is deleted.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfBusinessEntity = new EntityDeletionOrUpdateAdapter<BusinessEntity>(__db) {
      @Override
      public String createQuery() {
        // The id appears in both SET and WHERE: position 1 writes the id back and position 18
        // selects the row, so the row keeps the same key while all other columns are overwritten,
        // including with NULLs from null fields.
        return "UPDATE OR ABORT `business` SET `id` = ?,`displayed_name` = ?,`owner_name` = ?,`business_number` = ?,`company_name` = ?,`logo_path` = ?,`phone1` = ?,`phone2` = ?,`fax` = ?,`email` = ?,`website` = ?,`description` = ?,`address1` = ?,`address2` = ?,`address3` = ?,`signing_path` = ?,`password` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusinessEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getDisplayedName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDisplayedName());
        }
        if (value.getOwnerName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOwnerName());
        }
        if (value.getBusinessNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBusinessNumber());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCompanyName());
        }
        if (value.getLogoPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLogoPath());
        }
        if (value.getPhone1() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPhone1());
        }
        if (value.getPhone2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhone2());
        }
        if (value.getFax() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFax());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEmail());
        }
        if (value.getWebsite() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWebsite());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDescription());
        }
        if (value.getAddress1() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAddress1());
        }
        if (value.getAddress2() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAddress2());
        }
        if (value.getAddress3() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAddress3());
        }
        if (value.getSigningPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSigningPath());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPassword());
        }
        // Position 18 fills the WHERE clause; an entity with a null id matches no row, so updating
        // it changes nothing and raises no error.
        if (value.getId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getId());
        }
      }
    };
    this.__updatePhone1Statement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The new value is bound at position 1 and the company name at position 2, which is the
        // reverse of the Java parameter order of updatePhone1.
        final String _query = "UPDATE business SET phone1 = ? WHERE company_name = ?";
        return _query;
      }
    };
    this.__updatePhone2Statement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape as the phone1 statement; only the column differs.
        final String _query = "UPDATE business SET phone2 = ? WHERE company_name = ?";
        return _query;
      }
    };
    this.__updateAddress1Statement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE business SET address1 = ? WHERE company_name = ?";
        return _query;
      }
    };
    this.__updateAddress2Statement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE business SET address2 = ? WHERE company_name = ?";
        return _query;
      }
    };
    this.__updateAddress3Statement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE business SET address3 = ? WHERE company_name = ?";
        return _query;
      }
    };
    this.__updateDisplayedNameStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE business SET displayed_name = ? WHERE company_name = ?";
        return _query;
      }
    };
    this.__updateLogoPathStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE business SET logo_path = ? WHERE company_name = ?";
        return _query;
      }
    };
    this.__updateEmailStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE business SET email = ? WHERE company_name = ?";
        return _query;
      }
    };
    this.__updateWebsiteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE business SET website = ? WHERE company_name = ?";
        return _query;
      }
    };
    this.__updateOwnerStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE business SET owner_name = ? WHERE company_name = ?";
        return _query;
      }
    };
    this.__updateNumberStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE business SET business_number = ? WHERE company_name = ?";
        return _query;
      }
    };
    this.__clearTableStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no placeholders, so callers execute it without binding anything.
        final String _query = "DELETE FROM business";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column maps to Long or String, neither of which needs a
   * type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts every entity of one call inside a single transaction. Example: with three entities
   * where the second breaks a constraint, the exception skips setTransactionSuccessful,
   * endTransaction rolls back, and none of the three are stored.
   */
  @Override
  public void insert(BusinessEntity... business) {
    // Room's check that this blocking call is not made inside a suspending coroutine transaction;
    // every method here performs it before touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBusinessEntity.insert(business);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the rows whose id equals the item's id; handle returns how many rows were affected,
   * but that count is dropped here.
   */
  @Override
  public void delete(BusinessEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBusinessEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites each entity's row by id within one transaction; an entity whose id matches no row
   * simply affects zero rows, and the other entities are still updated.
   */
  @Override
  public void update(BusinessEntity... business) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBusinessEntity.handleMultiple(business);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets phone1 on every row whose company_name equals company; duplicate company names are all
   * changed, and zero matches is not an error. Arguments are bound before the transaction opens.
   */
  @Override
  public void updatePhone1(String company, String phone) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updatePhone1Statement.acquire();
    if (phone == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, phone);
    }
    // A null company binds NULL, and company_name = NULL never matches, so the update affects zero
    // rows.
    if (company == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, company);
    }
    // The transaction is opened after binding and closed before release, so the statement returns
    // to its holder only once the write has committed or rolled back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally hands the statement back even when executeUpdateDelete throws;
      // otherwise the holder could not hand it out again and would compile a new one.
      __updatePhone1Statement.release(_stmt);
    }
  }

  /**
   * Same flow as updatePhone1 but writes phone2; a null phone stores NULL rather than leaving the
   * old value.
   */
  @Override
  public void updatePhone2(String company, String phone) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updatePhone2Statement.acquire();
    if (phone == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, phone);
    }
    if (company == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, company);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updatePhone2Statement.release(_stmt);
    }
  }

  /**
   * Writes address1 on all rows of the named company; passing null clears the column to NULL.
   */
  @Override
  public void updateAddress1(String company, String address) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAddress1Statement.acquire();
    if (address == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, address);
    }
    if (company == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, company);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateAddress1Statement.release(_stmt);
    }
  }

  /**
   * Writes address2 with the same company_name match; argument order is again company first, value
   * second.
   */
  @Override
  public void updateAddress2(String company, String address) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAddress2Statement.acquire();
    if (address == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, address);
    }
    if (company == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, company);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateAddress2Statement.release(_stmt);
    }
  }

  /**
   * Writes address3 with the same company_name match and null handling.
   */
  @Override
  public void updateAddress3(String company, String address) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateAddress3Statement.acquire();
    if (address == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, address);
    }
    if (company == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, company);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateAddress3Statement.release(_stmt);
    }
  }

  /**
   * Changes the displayed name of every row of that company; company_name itself is untouched, so
   * later lookups by company name still find the row.
   */
  @Override
  public void updateDisplayedName(String company, String displayedName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateDisplayedNameStatement.acquire();
    if (displayedName == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, displayedName);
    }
    if (company == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, company);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateDisplayedNameStatement.release(_stmt);
    }
  }

  /**
   * Stores the given logo path text for the company's rows; the method does nothing with the file
   * at that path.
   */
  @Override
  public void updateLogoPath(String company, String logoPath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateLogoPathStatement.acquire();
    if (logoPath == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, logoPath);
    }
    if (company == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, company);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateLogoPathStatement.release(_stmt);
    }
  }

  /**
   * Sets the email column for every row matching the company name.
   */
  @Override
  public void updateEmail(String company, String email) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateEmailStatement.acquire();
    if (email == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, email);
    }
    if (company == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, company);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateEmailStatement.release(_stmt);
    }
  }

  /**
   * Sets the website column for every row matching the company name.
   */
  @Override
  public void updateWebsite(String company, String website) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateWebsiteStatement.acquire();
    if (website == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, website);
    }
    if (company == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, company);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateWebsiteStatement.release(_stmt);
    }
  }

  /**
   * Sets owner_name for every row matching the company name.
   */
  @Override
  public void updateOwner(String company, String owner) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateOwnerStatement.acquire();
    if (owner == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, owner);
    }
    if (company == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, company);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateOwnerStatement.release(_stmt);
    }
  }

  /**
   * Writes the business_number column; the value is bound as text, so leading zeros are kept as
   * given.
   */
  @Override
  public void updateNumber(String company, String number) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateNumberStatement.acquire();
    if (number == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, number);
    }
    if (company == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, company);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateNumberStatement.release(_stmt);
    }
  }

  /**
   * Empties the business table in one statement and one transaction; on an already empty table it
   * affects zero rows.
   */
  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __clearTableStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __clearTableStatement.release(_stmt);
    }
  }

  /**
   * Runs exactly what clearTable runs, using the same shared holder.
   */
  @Override
  public void removeAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __clearTableStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __clearTableStatement.release(_stmt);
    }
  }

  /**
   * Reads the whole table synchronously on the calling thread and returns it as an array in cursor
   * order; the SQL has no ORDER BY, so that order is not fixed.
   */
  @Override
  public BusinessEntity[] loadAllBusinesses() {
    final String _sql = "SELECT * FROM business";
    // The second argument is the number of placeholders, zero here; the query object is released
    // in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag asks for the cursor without copying it first, and the null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if any column is missing, so such a schema fails before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDisplayedName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed_name");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
      final int _cursorIndexOfBusinessNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "business_number");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
      final int _cursorIndexOfLogoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_path");
      final int _cursorIndexOfPhone1 = CursorUtil.getColumnIndexOrThrow(_cursor, "phone1");
      final int _cursorIndexOfPhone2 = CursorUtil.getColumnIndexOrThrow(_cursor, "phone2");
      final int _cursorIndexOfFax = CursorUtil.getColumnIndexOrThrow(_cursor, "fax");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfAddress1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address1");
      final int _cursorIndexOfAddress2 = CursorUtil.getColumnIndexOrThrow(_cursor, "address2");
      final int _cursorIndexOfAddress3 = CursorUtil.getColumnIndexOrThrow(_cursor, "address3");
      final int _cursorIndexOfSigningPath = CursorUtil.getColumnIndexOrThrow(_cursor, "signing_path");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      // The array is sized from the row count before iterating. Example: three rows give length 3,
      // filled at _index 0, 1 and 2; an empty table gives a zero-length array, never null.
      final BusinessEntity[] _result = new BusinessEntity[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final BusinessEntity _item;
        final Long _tmpId;
        // Each column is tested with isNull first, because getLong would return 0 for NULL and
        // lose the difference from a real id of 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpDisplayedName;
        if (_cursor.isNull(_cursorIndexOfDisplayedName)) {
          _tmpDisplayedName = null;
        } else {
          _tmpDisplayedName = _cursor.getString(_cursorIndexOfDisplayedName);
        }
        final String _tmpOwnerName;
        if (_cursor.isNull(_cursorIndexOfOwnerName)) {
          _tmpOwnerName = null;
        } else {
          _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
        }
        final String _tmpBusinessNumber;
        if (_cursor.isNull(_cursorIndexOfBusinessNumber)) {
          _tmpBusinessNumber = null;
        } else {
          _tmpBusinessNumber = _cursor.getString(_cursorIndexOfBusinessNumber);
        }
        final String _tmpCompanyName;
        if (_cursor.isNull(_cursorIndexOfCompanyName)) {
          _tmpCompanyName = null;
        } else {
          _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        }
        final String _tmpLogoPath;
        if (_cursor.isNull(_cursorIndexOfLogoPath)) {
          _tmpLogoPath = null;
        } else {
          _tmpLogoPath = _cursor.getString(_cursorIndexOfLogoPath);
        }
        final String _tmpPhone1;
        if (_cursor.isNull(_cursorIndexOfPhone1)) {
          _tmpPhone1 = null;
        } else {
          _tmpPhone1 = _cursor.getString(_cursorIndexOfPhone1);
        }
        final String _tmpPhone2;
        if (_cursor.isNull(_cursorIndexOfPhone2)) {
          _tmpPhone2 = null;
        } else {
          _tmpPhone2 = _cursor.getString(_cursorIndexOfPhone2);
        }
        final String _tmpFax;
        if (_cursor.isNull(_cursorIndexOfFax)) {
          _tmpFax = null;
        } else {
          _tmpFax = _cursor.getString(_cursorIndexOfFax);
        }
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpWebsite;
        if (_cursor.isNull(_cursorIndexOfWebsite)) {
          _tmpWebsite = null;
        } else {
          _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmpAddress1;
        if (_cursor.isNull(_cursorIndexOfAddress1)) {
          _tmpAddress1 = null;
        } else {
          _tmpAddress1 = _cursor.getString(_cursorIndexOfAddress1);
        }
        final String _tmpAddress2;
        if (_cursor.isNull(_cursorIndexOfAddress2)) {
          _tmpAddress2 = null;
        } else {
          _tmpAddress2 = _cursor.getString(_cursorIndexOfAddress2);
        }
        final String _tmpAddress3;
        if (_cursor.isNull(_cursorIndexOfAddress3)) {
          _tmpAddress3 = null;
        } else {
          _tmpAddress3 = _cursor.getString(_cursorIndexOfAddress3);
        }
        final String _tmpSigningPath;
        if (_cursor.isNull(_cursorIndexOfSigningPath)) {
          _tmpSigningPath = null;
        } else {
          _tmpSigningPath = _cursor.getString(_cursorIndexOfSigningPath);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        // The constructor takes its arguments in a different order from the columns: company name
        // comes second and fax, email and website come last. Any change to that constructor must
        // be mirrored here and in the other two read paths.
        _item = new BusinessEntity(_tmpId,_tmpCompanyName,_tmpDisplayedName,_tmpOwnerName,_tmpBusinessNumber,_tmpPhone1,_tmpPhone2,_tmpAddress1,_tmpAddress2,_tmpAddress3,_tmpDescription,_tmpLogoPath,_tmpSigningPath,_tmpPassword,_tmpFax,_tmpEmail,_tmpWebsite);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released in finally, so both are freed even if a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds the name now, but the query itself runs later, each time the returned LiveData is active
   * and the business table has changed. The emitted value is the first matching row, or null when
   * none matches; a null name binds NULL, matches nothing, and yields null.
   */
  @Override
  public LiveData<BusinessEntity> getBusiness(String companyName) {
    final String _sql = "SELECT * from business WHERE company_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (companyName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, companyName);
    }
    // The table list tells the invalidation tracker which writes re-run the Callable; the false
    // flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"business"}, false, new Callable<BusinessEntity>() {
      @Override
      public BusinessEntity call() throws Exception {
        // Re-runs the same bound statement on every refresh, so the argument bound above holds for
        // the lifetime of the LiveData.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDisplayedName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayed_name");
          final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
          final int _cursorIndexOfBusinessNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "business_number");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
          final int _cursorIndexOfLogoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_path");
          final int _cursorIndexOfPhone1 = CursorUtil.getColumnIndexOrThrow(_cursor, "phone1");
          final int _cursorIndexOfPhone2 = CursorUtil.getColumnIndexOrThrow(_cursor, "phone2");
          final int _cursorIndexOfFax = CursorUtil.getColumnIndexOrThrow(_cursor, "fax");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAddress1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address1");
          final int _cursorIndexOfAddress2 = CursorUtil.getColumnIndexOrThrow(_cursor, "address2");
          final int _cursorIndexOfAddress3 = CursorUtil.getColumnIndexOrThrow(_cursor, "address3");
          final int _cursorIndexOfSigningPath = CursorUtil.getColumnIndexOrThrow(_cursor, "signing_path");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final BusinessEntity _result;
          // Only the first row is read; if several rows share the company name, which one comes
          // first is not fixed because the query has no ORDER BY.
          if(_cursor.moveToFirst()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpDisplayedName;
            if (_cursor.isNull(_cursorIndexOfDisplayedName)) {
              _tmpDisplayedName = null;
            } else {
              _tmpDisplayedName = _cursor.getString(_cursorIndexOfDisplayedName);
            }
            final String _tmpOwnerName;
            if (_cursor.isNull(_cursorIndexOfOwnerName)) {
              _tmpOwnerName = null;
            } else {
              _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
            }
            final String _tmpBusinessNumber;
            if (_cursor.isNull(_cursorIndexOfBusinessNumber)) {
              _tmpBusinessNumber = null;
            } else {
              _tmpBusinessNumber = _cursor.getString(_cursorIndexOfBusinessNumber);
            }
            final String _tmpCompanyName;
            if (_cursor.isNull(_cursorIndexOfCompanyName)) {
              _tmpCompanyName = null;
            } else {
              _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            }
            final String _tmpLogoPath;
            if (_cursor.isNull(_cursorIndexOfLogoPath)) {
              _tmpLogoPath = null;
            } else {
              _tmpLogoPath = _cursor.getString(_cursorIndexOfLogoPath);
            }
            final String _tmpPhone1;
            if (_cursor.isNull(_cursorIndexOfPhone1)) {
              _tmpPhone1 = null;
            } else {
              _tmpPhone1 = _cursor.getString(_cursorIndexOfPhone1);
            }
            final String _tmpPhone2;
            if (_cursor.isNull(_cursorIndexOfPhone2)) {
              _tmpPhone2 = null;
            } else {
              _tmpPhone2 = _cursor.getString(_cursorIndexOfPhone2);
            }
            final String _tmpFax;
            if (_cursor.isNull(_cursorIndexOfFax)) {
              _tmpFax = null;
            } else {
              _tmpFax = _cursor.getString(_cursorIndexOfFax);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpWebsite;
            if (_cursor.isNull(_cursorIndexOfWebsite)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _cursor.getString(_cursorIndexOfWebsite);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpAddress1;
            if (_cursor.isNull(_cursorIndexOfAddress1)) {
              _tmpAddress1 = null;
            } else {
              _tmpAddress1 = _cursor.getString(_cursorIndexOfAddress1);
            }
            final String _tmpAddress2;
            if (_cursor.isNull(_cursorIndexOfAddress2)) {
              _tmpAddress2 = null;
            } else {
              _tmpAddress2 = _cursor.getString(_cursorIndexOfAddress2);
            }
            final String _tmpAddress3;
            if (_cursor.isNull(_cursorIndexOfAddress3)) {
              _tmpAddress3 = null;
            } else {
              _tmpAddress3 = _cursor.getString(_cursorIndexOfAddress3);
            }
            final String _tmpSigningPath;
            if (_cursor.isNull(_cursorIndexOfSigningPath)) {
              _tmpSigningPath = null;
            } else {
              _tmpSigningPath = _cursor.getString(_cursorIndexOfSigningPath);
            }
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            _result = new BusinessEntity(_tmpId,_tmpCompanyName,_tmpDisplayedName,_tmpOwnerName,_tmpBusinessNumber,_tmpPhone1,_tmpPhone2,_tmpAddress1,_tmpAddress2,_tmpAddress3,_tmpDescription,_tmpLogoPath,_tmpSigningPath,_tmpPassword,_tmpFax,_tmpEmail,_tmpWebsite);
          } else {
            // No matching row makes the LiveData emit null, so observers must handle a null value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is shared by every run of this Callable and cannot be released after each
      // query, so it is released in finalize, when the Callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a factory; the paging library calls create for each new data source, for example after
   * the previous one was invalidated, and every source shares the one query object acquired here.
   */
  @Override
  public DataSource.Factory<Integer, BusinessEntity> getAll() {
    final String _sql = "SELECT * FROM business";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, BusinessEntity>() {
      @Override
      public LimitOffsetDataSource<BusinessEntity> create() {
        // The arguments mean: no transaction around the queries, and an observer on the business
        // table, so any write to it invalidates the source and the factory is asked for a new one.
        return new LimitOffsetDataSource<BusinessEntity>(__db, _statement, false, true, "business") {
          @Override
          protected List<BusinessEntity> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfDisplayedName = CursorUtil.getColumnIndexOrThrow(cursor, "displayed_name");
            final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(cursor, "owner_name");
            final int _cursorIndexOfBusinessNumber = CursorUtil.getColumnIndexOrThrow(cursor, "business_number");
            final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(cursor, "company_name");
            final int _cursorIndexOfLogoPath = CursorUtil.getColumnIndexOrThrow(cursor, "logo_path");
            final int _cursorIndexOfPhone1 = CursorUtil.getColumnIndexOrThrow(cursor, "phone1");
            final int _cursorIndexOfPhone2 = CursorUtil.getColumnIndexOrThrow(cursor, "phone2");
            final int _cursorIndexOfFax = CursorUtil.getColumnIndexOrThrow(cursor, "fax");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(cursor, "website");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int _cursorIndexOfAddress1 = CursorUtil.getColumnIndexOrThrow(cursor, "address1");
            final int _cursorIndexOfAddress2 = CursorUtil.getColumnIndexOrThrow(cursor, "address2");
            final int _cursorIndexOfAddress3 = CursorUtil.getColumnIndexOrThrow(cursor, "address3");
            final int _cursorIndexOfSigningPath = CursorUtil.getColumnIndexOrThrow(cursor, "signing_path");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(cursor, "password");
            // Capacity comes from the window's row count, and rows are appended in cursor order,
            // so the list keeps the order of the page.
            final List<BusinessEntity> _result = new ArrayList<BusinessEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final BusinessEntity _item;
              final Long _tmpId;
              if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = cursor.getLong(_cursorIndexOfId);
              }
              final String _tmpDisplayedName;
              if (cursor.isNull(_cursorIndexOfDisplayedName)) {
                _tmpDisplayedName = null;
              } else {
                _tmpDisplayedName = cursor.getString(_cursorIndexOfDisplayedName);
              }
              final String _tmpOwnerName;
              if (cursor.isNull(_cursorIndexOfOwnerName)) {
                _tmpOwnerName = null;
              } else {
                _tmpOwnerName = cursor.getString(_cursorIndexOfOwnerName);
              }
              final String _tmpBusinessNumber;
              if (cursor.isNull(_cursorIndexOfBusinessNumber)) {
                _tmpBusinessNumber = null;
              } else {
                _tmpBusinessNumber = cursor.getString(_cursorIndexOfBusinessNumber);
              }
              final String _tmpCompanyName;
              if (cursor.isNull(_cursorIndexOfCompanyName)) {
                _tmpCompanyName = null;
              } else {
                _tmpCompanyName = cursor.getString(_cursorIndexOfCompanyName);
              }
              final String _tmpLogoPath;
              if (cursor.isNull(_cursorIndexOfLogoPath)) {
                _tmpLogoPath = null;
              } else {
                _tmpLogoPath = cursor.getString(_cursorIndexOfLogoPath);
              }
              final String _tmpPhone1;
              if (cursor.isNull(_cursorIndexOfPhone1)) {
                _tmpPhone1 = null;
              } else {
                _tmpPhone1 = cursor.getString(_cursorIndexOfPhone1);
              }
              final String _tmpPhone2;
              if (cursor.isNull(_cursorIndexOfPhone2)) {
                _tmpPhone2 = null;
              } else {
                _tmpPhone2 = cursor.getString(_cursorIndexOfPhone2);
              }
              final String _tmpFax;
              if (cursor.isNull(_cursorIndexOfFax)) {
                _tmpFax = null;
              } else {
                _tmpFax = cursor.getString(_cursorIndexOfFax);
              }
              final String _tmpEmail;
              if (cursor.isNull(_cursorIndexOfEmail)) {
                _tmpEmail = null;
              } else {
                _tmpEmail = cursor.getString(_cursorIndexOfEmail);
              }
              final String _tmpWebsite;
              if (cursor.isNull(_cursorIndexOfWebsite)) {
                _tmpWebsite = null;
              } else {
                _tmpWebsite = cursor.getString(_cursorIndexOfWebsite);
              }
              final String _tmpDescription;
              if (cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null;
              } else {
                _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              }
              final String _tmpAddress1;
              if (cursor.isNull(_cursorIndexOfAddress1)) {
                _tmpAddress1 = null;
              } else {
                _tmpAddress1 = cursor.getString(_cursorIndexOfAddress1);
              }
              final String _tmpAddress2;
              if (cursor.isNull(_cursorIndexOfAddress2)) {
                _tmpAddress2 = null;
              } else {
                _tmpAddress2 = cursor.getString(_cursorIndexOfAddress2);
              }
              final String _tmpAddress3;
              if (cursor.isNull(_cursorIndexOfAddress3)) {
                _tmpAddress3 = null;
              } else {
                _tmpAddress3 = cursor.getString(_cursorIndexOfAddress3);
              }
              final String _tmpSigningPath;
              if (cursor.isNull(_cursorIndexOfSigningPath)) {
                _tmpSigningPath = null;
              } else {
                _tmpSigningPath = cursor.getString(_cursorIndexOfSigningPath);
              }
              final String _tmpPassword;
              if (cursor.isNull(_cursorIndexOfPassword)) {
                _tmpPassword = null;
              } else {
                _tmpPassword = cursor.getString(_cursorIndexOfPassword);
              }
              // Same constructor argument order as the other two read paths; company name is
              // passed second even though it is read fifth.
              _item = new BusinessEntity(_tmpId,_tmpCompanyName,_tmpDisplayedName,_tmpOwnerName,_tmpBusinessNumber,_tmpPhone1,_tmpPhone2,_tmpAddress1,_tmpAddress2,_tmpAddress3,_tmpDescription,_tmpLogoPath,_tmpSigningPath,_tmpPassword,_tmpFax,_tmpEmail,_tmpWebsite);
              _result.add(_item);
            }
            // An empty window yields an empty list, not null.
            return _result;
          }
        };
      }
    };
  }
}
