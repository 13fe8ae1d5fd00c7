/*
 * Maps one row of the chunk table to fields and back: converterToContentValues builds the column
 * values to write, and cursorToChunk fills the fields from the cursor's current row, looking each
 * column up by name.
 */
package com.lorlelia.majid.database.elements;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * model of chunk data table columns
 */
public class Chunk {
    public int id = 0;
    public int task_id;
    public long begin, end;
    public boolean completed;

    public Chunk(int task_id) {
        this.task_id = task_id;
    }


    public ContentValues converterToContentValues() {
        ContentValues cv = new ContentValues();
        // id stays 0 until it is read from a row, so a chunk not yet read puts no id column and
        // only the other four are written.
        if (id != 0)
            cv.put("id", id);
        cv.put("task_id", task_id);
        cv.put("begin", begin);
        cv.put("end", end);
        cv.put("completed", completed);
        return cv;
    }

    public void cursorToChunk(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("id"));
        task_id = cursor.getInt(cursor.getColumnIndex("task_id"));
        begin = cursor.getLong(cursor.getColumnIndex("begin"));
        end = cursor.getLong(cursor.getColumnIndex("end"));
        // completed is read back as an int, and any value above zero counts as true.
        completed = cursor.getInt(cursor.getColumnIndex("completed")) > 0;
    }
}
