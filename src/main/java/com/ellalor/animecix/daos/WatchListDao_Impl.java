/*
 * Stores and reads Title rows in the SQLite table `Title` through a RoomDatabase, with three
 * operations: bulk insert, delete all rows, and read all rows ordered by orderVal. The constructor
 * builds two reusable objects: an insertion adapter that binds a Title's 45 values to positional
 * parameters, and a shared DELETE statement. insertAll and nukeTable each run their write inside
 * their own transaction. getAll turns each cursor row back into a new Title. The INSERT column
 * list, the bind positions and the column names read in getAll must all agree: booleans are stored
 * as 0/1 integers and null strings as SQL NULL.
 */
package com.ellalor.animecix.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ellalor.animecix.models.Title;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements WatchListDao for the `Title` table. Every method runs synchronously on the calling
 * thread and opens no cursor or transaction that it does not close before returning.
 */
public final class WatchListDao_Impl implements WatchListDao {
  /**
   * Database that every statement, transaction and query below goes through. It is passed in by
   * the caller and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by insertAll. It pairs the INSERT text with the
   * per-row bind routine.
   */
  private final EntityInsertionAdapter<Title> __insertionAdapterOfTitle;

  /**
   * Compiled DELETE statement that nukeTable acquires and releases on each call instead of
   * recompiling the SQL every time.
   */
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  /**
   * Only stores the database and creates the two statement holders. No SQL runs here, so building
   * the DAO touches no table.
   */
  public WatchListDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter whose createQuery and bind together define how one Title becomes one row.
    this.__insertionAdapterOfTitle = new EntityInsertionAdapter<Title>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation, for example a duplicate key, fail the current
        // statement with an exception. Inside insertAll that exception skips
        // setTransactionSuccessful, so the whole batch is rolled back. The 45 placeholders match
        // the 45 column names in order.
        return "INSERT OR ABORT INTO `Title` (`id`,`orderVal`,`currentTime`,`name`,`name_english`,`type`,`release_date`,`year`,`description`,`genre`,`tagline`,`poster`,`backdrop`,`runtime`,`trailer`,`budget`,`revenue`,`views`,`popularity`,`imdb_id`,`tmdb_id`,`season_count`,`fully_synced`,`allow_update`,`created_at`,`updated_at`,`language`,`country`,`original_title`,`affiliate_link`,`certification`,`episode_count`,`series_ended`,`is_series`,`show_videos`,`adult`,`videos_url_title_id_unique`,`replace_url`,`is_ready`,`anilist_id`,`rating`,`vote_count`,`season_number`,`episode_number`,`title_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Title value) {
        // id, orderVal and currentTime are read as public fields rather than through getters.
        // Together with season_number, episode_number and title_id at the end, these are the only
        // values bound that way.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.orderVal);
        stmt.bindLong(3, value.currentTime);
        // Every nullable string follows this pattern: a null value is bound with bindNull so the
        // column holds SQL NULL, and getAll's isNull check turns it back into null rather than an
        // empty string.
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getName_english() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName_english());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getType());
        }
        if (value.getRelease_date() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRelease_date());
        }
        // Numeric getters such as year are bound directly with no null branch, so they always
        // store a number.
        stmt.bindLong(8, value.getYear());
        if (value.getDescription() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDescription());
        }
        if (value.getGenre() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGenre());
        }
        if (value.getTagline() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTagline());
        }
        if (value.getPoster() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPoster());
        }
        if (value.getBackdrop() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBackdrop());
        }
        // runtime is stored as an integer and read back with getInt.
        stmt.bindLong(14, value.getRuntime());
        if (value.getTrailer() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getTrailer());
        }
        // budget and revenue are stored as text, not numbers, and are read back with getString.
        if (value.getBudget() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getBudget());
        }
        if (value.getRevenue() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRevenue());
        }
        stmt.bindLong(18, value.getViews());
        // popularity is a float widened to double for binding. A value such as 7.5f is stored as
        // REAL 7.5, and getAll narrows it back with getFloat.
        stmt.bindDouble(19, value.getPopularity());
        if (value.getImdb_id() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getImdb_id());
        }
        stmt.bindLong(21, value.getTmdb_id());
        stmt.bindLong(22, value.getSeason_count());
        // Booleans are stored as integers: true becomes 1 and false becomes 0. getAll reverses
        // this with a != 0 test.
        final int _tmp;
        _tmp = value.getFully_synced() ? 1 : 0;
        stmt.bindLong(23, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getAllow_update() ? 1 : 0;
        stmt.bindLong(24, _tmp_1);
        if (value.getCreated_at() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCreated_at());
        }
        if (value.getUpdated_at() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getUpdated_at());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getLanguage());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getCountry());
        }
        if (value.getOriginal_title() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getOriginal_title());
        }
        if (value.getAffiliate_link() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getAffiliate_link());
        }
        if (value.getCertification() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getCertification());
        }
        // episode_count is bound as a plain integer. It is distinct from the episode_number text
        // column bound near the end.
        stmt.bindLong(32, value.getEpisode_count());
        final int _tmp_2;
        _tmp_2 = value.getSeries_ended() ? 1 : 0;
        stmt.bindLong(33, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getIs_series() ? 1 : 0;
        stmt.bindLong(34, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getShow_videos() ? 1 : 0;
        stmt.bindLong(35, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getAdult() ? 1 : 0;
        stmt.bindLong(36, _tmp_5);
        if (value.getVideos_url_title_id_unique() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getVideos_url_title_id_unique());
        }
        if (value.getReplace_url() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getReplace_url());
        }
        // is_ready is bound as an integer without any boolean conversion, so whatever integer the
        // Title holds is stored unchanged.
        stmt.bindLong(39, value.getIs_ready());
        stmt.bindLong(40, value.getAnilist_id());
        if (value.getRating() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getRating());
        }
        // vote_count is a float bound as double, like popularity, and is read back with getFloat.
        stmt.bindDouble(42, value.getVote_count());
        // The last three values come straight from public fields and are nullable strings, so they
        // follow the same bindNull-or-bindString rule.
        if (value.season_number == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.season_number);
        }
        if (value.episode_number == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.episode_number);
        }
        if (value.title_id == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.title_id);
        }
      }
    };
    // SharedSQLiteStatement hands out one compiled statement for reuse. Callers must acquire it
    // before use and release it afterwards, as nukeTable does.
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The DELETE has no WHERE clause, so it removes every row in the table.
        final String _query = "DELETE FROM Title";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction, so either every Title is written or none are. An
   * empty list commits an empty transaction and changes nothing.
   */
  @Override
  public void insertAll(final List<Title> titleList) {
    // Room check that throws if this blocking call is made while a suspending transaction is open
    // on the same database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes the INSERT once for each element, in list order. The first
      // failing row throws out of this call.
      __insertionAdapterOfTitle.insert(titleList);
      // Reached only if every insert succeeded. Without it, endTransaction would roll back all
      // rows written above.
      __db.setTransactionSuccessful();
    } finally {
      // Commits if the transaction was marked successful and rolls back otherwise. It sits in
      // finally so the transaction is closed even when an insert throws.
      __db.endTransaction();
    }
  }

  /**
   * Empties the table in a transaction and returns nothing, so the caller does not learn how many
   * rows were removed.
   */
  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and must be released on every path.
    // The finally block below guarantees this.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      // Runs the DELETE. The affected row count it returns is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction first and then returns the statement to the shared holder. A failed
      // DELETE is rolled back and the statement is still released.
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  /**
   * Reads the entire table into memory as a list, with no paging and no transaction. An empty
   * table yields an empty list, not null.
   */
  @Override
  public List<Title> getAll() {
    // Sorting by orderVal ascending gives a stable display order. Rows with equal orderVal come
    // back in an order SQLite does not define.
    final String _sql = "SELECT * FROM Title ORDER BY orderVal ASC";
    // The second argument is the number of bind arguments, and this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false means the cursor is used directly rather than copied into memory first. The null
    // means the query has no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, so the column order of SELECT * does not matter. A missing
      // column throws instead of silently reading the wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrderVal = CursorUtil.getColumnIndexOrThrow(_cursor, "orderVal");
      final int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTime");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameEnglish = CursorUtil.getColumnIndexOrThrow(_cursor, "name_english");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "genre");
      final int _cursorIndexOfTagline = CursorUtil.getColumnIndexOrThrow(_cursor, "tagline");
      final int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
      final int _cursorIndexOfBackdrop = CursorUtil.getColumnIndexOrThrow(_cursor, "backdrop");
      final int _cursorIndexOfRuntime = CursorUtil.getColumnIndexOrThrow(_cursor, "runtime");
      final int _cursorIndexOfTrailer = CursorUtil.getColumnIndexOrThrow(_cursor, "trailer");
      final int _cursorIndexOfBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "budget");
      final int _cursorIndexOfRevenue = CursorUtil.getColumnIndexOrThrow(_cursor, "revenue");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfPopularity = CursorUtil.getColumnIndexOrThrow(_cursor, "popularity");
      final int _cursorIndexOfImdbId = CursorUtil.getColumnIndexOrThrow(_cursor, "imdb_id");
      final int _cursorIndexOfTmdbId = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdb_id");
      final int _cursorIndexOfSeasonCount = CursorUtil.getColumnIndexOrThrow(_cursor, "season_count");
      final int _cursorIndexOfFullySynced = CursorUtil.getColumnIndexOrThrow(_cursor, "fully_synced");
      final int _cursorIndexOfAllowUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_update");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfOriginalTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "original_title");
      final int _cursorIndexOfAffiliateLink = CursorUtil.getColumnIndexOrThrow(_cursor, "affiliate_link");
      final int _cursorIndexOfCertification = CursorUtil.getColumnIndexOrThrow(_cursor, "certification");
      final int _cursorIndexOfEpisodeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_count");
      final int _cursorIndexOfSeriesEnded = CursorUtil.getColumnIndexOrThrow(_cursor, "series_ended");
      final int _cursorIndexOfIsSeries = CursorUtil.getColumnIndexOrThrow(_cursor, "is_series");
      final int _cursorIndexOfShowVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "show_videos");
      final int _cursorIndexOfAdult = CursorUtil.getColumnIndexOrThrow(_cursor, "adult");
      final int _cursorIndexOfVideosUrlTitleIdUnique = CursorUtil.getColumnIndexOrThrow(_cursor, "videos_url_title_id_unique");
      final int _cursorIndexOfReplaceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "replace_url");
      final int _cursorIndexOfIsReady = CursorUtil.getColumnIndexOrThrow(_cursor, "is_ready");
      final int _cursorIndexOfAnilistId = CursorUtil.getColumnIndexOrThrow(_cursor, "anilist_id");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfVoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "vote_count");
      final int _cursorIndexOfSeasonNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "season_number");
      final int _cursorIndexOfEpisodeNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_number");
      final int _cursorIndexOfTitleId = CursorUtil.getColumnIndexOrThrow(_cursor, "title_id");
      // The row count presizes the list. For example, 12 rows allocate room for exactly 12 Titles.
      final List<Title> _result = new ArrayList<Title>(_cursor.getCount());
      // moveToNext starts before the first row and returns false after the last, so every row is
      // visited exactly once.
      while (_cursor.moveToNext()) {
        final Title _item;
        // Each row gets a fresh Title built with the no-argument constructor and then filled
        // through setters or public fields.
        _item = new Title();
        // id, orderVal and currentTime are assigned directly to public fields, mirroring how bind
        // reads them.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.orderVal = _cursor.getInt(_cursorIndexOfOrderVal);
        _item.currentTime = _cursor.getInt(_cursorIndexOfCurrentTime);
        final String _tmpName;
        // Each text column is checked with isNull first, so a stored SQL NULL becomes a Java null
        // instead of being passed to getString.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpName_english;
        if (_cursor.isNull(_cursorIndexOfNameEnglish)) {
          _tmpName_english = null;
        } else {
          _tmpName_english = _cursor.getString(_cursorIndexOfNameEnglish);
        }
        _item.setName_english(_tmpName_english);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final String _tmpRelease_date;
        if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
          _tmpRelease_date = null;
        } else {
          _tmpRelease_date = _cursor.getString(_cursorIndexOfReleaseDate);
        }
        _item.setRelease_date(_tmpRelease_date);
        final int _tmpYear;
        // Integer columns are read with getInt and passed to setters with no null check.
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        _item.setYear(_tmpYear);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpGenre;
        if (_cursor.isNull(_cursorIndexOfGenre)) {
          _tmpGenre = null;
        } else {
          _tmpGenre = _cursor.getString(_cursorIndexOfGenre);
        }
        _item.setGenre(_tmpGenre);
        final String _tmpTagline;
        if (_cursor.isNull(_cursorIndexOfTagline)) {
          _tmpTagline = null;
        } else {
          _tmpTagline = _cursor.getString(_cursorIndexOfTagline);
        }
        _item.setTagline(_tmpTagline);
        final String _tmpPoster;
        if (_cursor.isNull(_cursorIndexOfPoster)) {
          _tmpPoster = null;
        } else {
          _tmpPoster = _cursor.getString(_cursorIndexOfPoster);
        }
        _item.setPoster(_tmpPoster);
        final String _tmpBackdrop;
        if (_cursor.isNull(_cursorIndexOfBackdrop)) {
          _tmpBackdrop = null;
        } else {
          _tmpBackdrop = _cursor.getString(_cursorIndexOfBackdrop);
        }
        _item.setBackdrop(_tmpBackdrop);
        final int _tmpRuntime;
        _tmpRuntime = _cursor.getInt(_cursorIndexOfRuntime);
        _item.setRuntime(_tmpRuntime);
        final String _tmpTrailer;
        if (_cursor.isNull(_cursorIndexOfTrailer)) {
          _tmpTrailer = null;
        } else {
          _tmpTrailer = _cursor.getString(_cursorIndexOfTrailer);
        }
        _item.setTrailer(_tmpTrailer);
        final String _tmpBudget;
        if (_cursor.isNull(_cursorIndexOfBudget)) {
          _tmpBudget = null;
        } else {
          _tmpBudget = _cursor.getString(_cursorIndexOfBudget);
        }
        _item.setBudget(_tmpBudget);
        final String _tmpRevenue;
        if (_cursor.isNull(_cursorIndexOfRevenue)) {
          _tmpRevenue = null;
        } else {
          _tmpRevenue = _cursor.getString(_cursorIndexOfRevenue);
        }
        _item.setRevenue(_tmpRevenue);
        final int _tmpViews;
        _tmpViews = _cursor.getInt(_cursorIndexOfViews);
        _item.setViews(_tmpViews);
        final float _tmpPopularity;
        // Narrows the REAL stored from the double binding back to float, completing the popularity
        // round trip.
        _tmpPopularity = _cursor.getFloat(_cursorIndexOfPopularity);
        _item.setPopularity(_tmpPopularity);
        final String _tmpImdb_id;
        if (_cursor.isNull(_cursorIndexOfImdbId)) {
          _tmpImdb_id = null;
        } else {
          _tmpImdb_id = _cursor.getString(_cursorIndexOfImdbId);
        }
        _item.setImdb_id(_tmpImdb_id);
        final int _tmpTmdb_id;
        _tmpTmdb_id = _cursor.getInt(_cursorIndexOfTmdbId);
        _item.setTmdb_id(_tmpTmdb_id);
        final int _tmpSeason_count;
        _tmpSeason_count = _cursor.getInt(_cursorIndexOfSeasonCount);
        _item.setSeason_count(_tmpSeason_count);
        final boolean _tmpFully_synced;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFullySynced);
        // Any nonzero stored integer becomes true. A row holding 2 reads as true even though bind
        // only ever writes 1 or 0.
        _tmpFully_synced = _tmp != 0;
        _item.setFully_synced(_tmpFully_synced);
        final boolean _tmpAllow_update;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowUpdate);
        _tmpAllow_update = _tmp_1 != 0;
        _item.setAllow_update(_tmpAllow_update);
        final String _tmpCreated_at;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreated_at = null;
        } else {
          _tmpCreated_at = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        _item.setCreated_at(_tmpCreated_at);
        final String _tmpUpdated_at;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmpUpdated_at = null;
        } else {
          _tmpUpdated_at = _cursor.getString(_cursorIndexOfUpdatedAt);
        }
        _item.setUpdated_at(_tmpUpdated_at);
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        _item.setLanguage(_tmpLanguage);
        final String _tmpCountry;
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _tmpCountry = null;
        } else {
          _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        }
        _item.setCountry(_tmpCountry);
        final String _tmpOriginal_title;
        if (_cursor.isNull(_cursorIndexOfOriginalTitle)) {
          _tmpOriginal_title = null;
        } else {
          _tmpOriginal_title = _cursor.getString(_cursorIndexOfOriginalTitle);
        }
        _item.setOriginal_title(_tmpOriginal_title);
        final String _tmpAffiliate_link;
        if (_cursor.isNull(_cursorIndexOfAffiliateLink)) {
          _tmpAffiliate_link = null;
        } else {
          _tmpAffiliate_link = _cursor.getString(_cursorIndexOfAffiliateLink);
        }
        _item.setAffiliate_link(_tmpAffiliate_link);
        final String _tmpCertification;
        if (_cursor.isNull(_cursorIndexOfCertification)) {
          _tmpCertification = null;
        } else {
          _tmpCertification = _cursor.getString(_cursorIndexOfCertification);
        }
        _item.setCertification(_tmpCertification);
        final int _tmpEpisode_count;
        _tmpEpisode_count = _cursor.getInt(_cursorIndexOfEpisodeCount);
        _item.setEpisode_count(_tmpEpisode_count);
        final boolean _tmpSeries_ended;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSeriesEnded);
        _tmpSeries_ended = _tmp_2 != 0;
        _item.setSeries_ended(_tmpSeries_ended);
        final boolean _tmpIs_series;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSeries);
        _tmpIs_series = _tmp_3 != 0;
        _item.setIs_series(_tmpIs_series);
        final boolean _tmpShow_videos;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowVideos);
        _tmpShow_videos = _tmp_4 != 0;
        _item.setShow_videos(_tmpShow_videos);
        final boolean _tmpAdult;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfAdult);
        _tmpAdult = _tmp_5 != 0;
        _item.setAdult(_tmpAdult);
        final String _tmpVideos_url_title_id_unique;
        if (_cursor.isNull(_cursorIndexOfVideosUrlTitleIdUnique)) {
          _tmpVideos_url_title_id_unique = null;
        } else {
          _tmpVideos_url_title_id_unique = _cursor.getString(_cursorIndexOfVideosUrlTitleIdUnique);
        }
        _item.setVideos_url_title_id_unique(_tmpVideos_url_title_id_unique);
        final String _tmpReplace_url;
        if (_cursor.isNull(_cursorIndexOfReplaceUrl)) {
          _tmpReplace_url = null;
        } else {
          _tmpReplace_url = _cursor.getString(_cursorIndexOfReplaceUrl);
        }
        _item.setReplace_url(_tmpReplace_url);
        final int _tmpIs_ready;
        _tmpIs_ready = _cursor.getInt(_cursorIndexOfIsReady);
        // is_ready stays an int on the way back too, matching the unconverted bind.
        _item.setIs_ready(_tmpIs_ready);
        final int _tmpAnilist_id;
        _tmpAnilist_id = _cursor.getInt(_cursorIndexOfAnilistId);
        _item.setAnilist_id(_tmpAnilist_id);
        final String _tmpRating;
        if (_cursor.isNull(_cursorIndexOfRating)) {
          _tmpRating = null;
        } else {
          _tmpRating = _cursor.getString(_cursorIndexOfRating);
        }
        _item.setRating(_tmpRating);
        final float _tmpVote_count;
        // vote_count is read as float, the same way popularity is.
        _tmpVote_count = _cursor.getFloat(_cursorIndexOfVoteCount);
        _item.setVote_count(_tmpVote_count);
        // The last three columns are written straight into public fields instead of through
        // setters, matching how bind reads them.
        if (_cursor.isNull(_cursorIndexOfSeasonNumber)) {
          _item.season_number = null;
        } else {
          _item.season_number = _cursor.getString(_cursorIndexOfSeasonNumber);
        }
        if (_cursor.isNull(_cursorIndexOfEpisodeNumber)) {
          _item.episode_number = null;
        } else {
          _item.episode_number = _cursor.getString(_cursorIndexOfEpisodeNumber);
        }
        if (_cursor.isNull(_cursorIndexOfTitleId)) {
          _item.title_id = null;
        } else {
          _item.title_id = _cursor.getString(_cursorIndexOfTitleId);
        }
        // Rows are appended in cursor order, so the list keeps the ascending orderVal order from
        // the query.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping a row throws, so the cursor is always closed and the query object is
      // always released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column maps to a primitive, boolean or String, so no type
   * converter is needed to read or write a Title.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
