/*
 * Shows a titled AlertDialog listing ListItem entries, each drawn with its text and an icon to its
 * left, and reports the tapped position through a Listener. show builds a ListAdapter over the
 * items, attaches it to the dialog, and on a tap logs the index, dismisses the dialog and then
 * calls the listener.
 */
package meltero.bearsleftover;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ListDlogUtil {

    public static class ListItem {
        public final String text;
        public final int icon;
        /**
         * icon is unboxed on assignment, so a null Integer throws NullPointerException; it is used
         * as a drawable resource id.
         */
        public ListItem(String text, Integer icon) {
            this.text = text;
            this.icon = icon;
        }
        @Override
        public String toString() {
            // ArrayAdapter writes this text into the text1 view of each row.
            return text;
        }
    }
    public static class ListAdapter extends ArrayAdapter<ListItem> {
        private Context mContext = null;

        public ListAdapter(Context context, ListItem[] items) {
            super(context, android.R.layout.select_dialog_item, android.R.id.text1, items);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ListItem item = getItem(position);
            View view = super.getView(position, convertView, parent);

            TextView tv = (TextView)view.findViewById(android.R.id.text1);
            // The icon goes on the left side only; 0 for the other three sides leaves them without
            // a drawable.
            tv.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);

            // Converts 5dp to pixels, rounding to the nearest: a density of 1.5 gives 8, and 2.0
            // gives 10.
            int dp5 = (int) (5 * mContext.getResources().getDisplayMetrics().density + 0.5f);
            tv.setCompoundDrawablePadding(dp5);

            return view;
        }
    }

    public interface Listener {
        /**
         * idx is the position of the tapped entry in the items array passed to show.
         */
        public void onClickItem(int idx);
    }

    public static void show(Context context, final Listener listener, String title, ListItem[] items) {

        ListAdapter adapter = new ListAdapter(context, items);

        AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
        alertDlg.setTitle(title);
        alertDlg.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.v("ItemDialogUtility", which + "\u756a\u76ee\u304c\u9078\u629e\u3055\u308c\u307e\u3057\u305f");
                // The dialog is dismissed before the listener runs, so the callback sees it
                // already closed.
                dialog.dismiss();
                listener.onClickItem(which);
            }
        });
        alertDlg.show();
    }

}
