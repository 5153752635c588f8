/*
 * Room queries on the Apps table: read all chosen apps, insert one row with a generated appid, and
 * delete every row that has a given package name.
 */
package com.zentelin.controlcenter.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AppsDao {

    @Query("SELECT * FROM Apps")
    List<Apps> getAllApps();

    @Insert
    void insertApps(Apps apps);

    @Query("DELETE FROM Apps WHERE packageName = :packageName")
    void delete(String packageName);
}
