/*
 * Keeps an in-memory queue of up to 100 timestamped log lines and can store it in the app's
 * SharedPreferences in rotating slots FR0 to FR4, with FRM holding the next slot index. Each i, w
 * or e call appends a line and also writes it to Logcat, even while storage is disabled. init
 * restores the slot index and enables storage; main commits once the queue is full, and load
 * returns all five slots joined together. commit, main and load do nothing until storage is
 * enabled.
 */
package meltero.bearsleftover;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Queue;

public class FR {

    private static Queue<String> log = new ArrayDeque<String>();
    static final int QUEUE_SIZE = 100;
    static final int MANAGING_FILE_NUM = 5;
    static final String MANAGER_TITLE = "FRM";
    static final String SAVE_TITLE = "FR";
    static private int managing_count = 0;
    static private boolean enable = false;
    static final boolean DEBUG_MODE = true;

    public static void i(String cls, String method, String sub, String sub2){
        print("i",cls,method,sub,sub2);

    }

    public static void w(String cls, String method, String sub, String sub2){

        print("w",cls,method,sub,sub2);
    }

    public static void e(String cls, String method, String sub, String sub2){
        print("e",cls,method,sub,sub2);
    }

    private static void print(String type, String cls, String method, String sub, String sub2){
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        int milli = cal.get(Calendar.MILLISECOND);



        // The oldest line is dropped first, so the queue never exceeds QUEUE_SIZE; lines dropped
        // here are never committed.
        if(log.size() >= QUEUE_SIZE){
            log.poll();
        }

        String str = cls + " " + method + " " + sub + " " + sub2;

        // The type letter is followed directly by year:month:day:hour:minute:second:millis:, with
        // no zero padding and the month counted from 1.
        log.offer(
                "" + type +
                year + ":" + month + ":" + day + ":" +
                hour + ":" + minute + ":" + sec + ":" + milli + ":" + str
                + "\n");


        Log.d(type,str);
    }

    public static void commit(Context c){
        if(!enable){
            return;
        }

        SharedPreferences sp = c.getSharedPreferences(
                c.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stored in the collection's toString form, with the lines inside brackets and separated
        // by ", ".
        editor.putString(SAVE_TITLE+managing_count,log.toString());

        log.clear();

        // The slot index wraps after 4, so the sixth commit overwrites slot 0 and at most five
        // batches are kept.
        managing_count ++;
        if(managing_count >= MANAGING_FILE_NUM){
            managing_count = 0;
        }
        // Saved with the batch so init can resume the rotation after a restart.
        editor.putInt(MANAGER_TITLE,managing_count);
        // commit writes synchronously and blocks the caller until the data is stored.
        editor.commit();
    }

    public static void init(Context c){
        SharedPreferences sp = c.getSharedPreferences(
                c.getPackageName(), Context.MODE_PRIVATE);
        // Starts at slot 0 when nothing has been saved yet.
        managing_count = sp.getInt(MANAGER_TITLE,0);
        enable = true;
    }

    public static void main(Context c){
        if(!enable){
            return;
        }

        if(log.size() >= QUEUE_SIZE){
            commit(c);
        }
    }

    public static void enable(boolean value){
        enable = value;
    }

    public static String load(Context c){
        String str = "";
        String dbg = "";

        if(!enable){
            dbg = "disable\n";
            return dbg;
        }

        SharedPreferences sp = c.getSharedPreferences(
                c.getPackageName(), Context.MODE_PRIVATE);
        for(int i=0;i<MANAGING_FILE_NUM;i++){
            // A slot that was never written reads as the placeholder text.
            dbg = sp.getString(SAVE_TITLE+i,"no data...");
            dbg += "\n\n";
            str += dbg;
        }


        return str;
    }


}
