package com.zentelin.controlcenter.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One app chosen for the panel, stored by its package name.
 */
@Entity
public class Apps {

    @PrimaryKey(autoGenerate = true)
    public int appid;

    public String packageName;
}
