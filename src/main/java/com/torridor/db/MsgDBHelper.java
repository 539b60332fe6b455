/*
 * Manages a separate SQLite database file that holds one msg table for message records, with
 * columns for the sender, title, type, state and creation time. onCreate builds the table once,
 * and any version change drops it and builds it again, so stored rows are lost on upgrade.
 */
package com.torridor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MsgDBHelper extends SQLiteOpenHelper
{

    private final static int VERSION = 1;

    private final static String DB_NAME = "haitao";

    public final static String TABLE_NAME = "msg";

    private final static String ID = "id";

    private final static String AVATAR = "avatar";

    private final static String ISMARKV = "isMarkV";

    private final static String MSGSTATE = "msgState";

    private final static String UID = "uid";

    private final static String USER_NAME = "username";

    private final static String TITLE = "title";

    private final static String OPREAR = "operaMark";

    private final static String TIMESTRAMP = "msgCreateTimeStamp";

    private final static String TYPE = "msgType";

    public MsgDBHelper(Context context)
    {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Columns are TEXT except isMarkV and msgState, which are INTEGER; no primary key is
        // declared, so rows with the same id can be stored.
        String sql = "create table "+TABLE_NAME+" ("+ID+" text, "+AVATAR+" TEXT,"+"  "+ISMARKV+" INTEGER, "+
        		UID+" TEXT,"+USER_NAME+" TEXT,"+TIMESTRAMP+" TEXT,"+MSGSTATE+" INTEGER,"+TYPE+" TEXT,"+TITLE+" TEXT,"+OPREAR+" TEXT)";  
        db.execSQL(sql);          
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // IF EXISTS keeps the drop from failing when the table is absent.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        onCreate(db);
    }

}
