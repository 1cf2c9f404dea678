/*
 * Shows the same complete layout as Complete, but its onBuy handler only reads the view's context
 * and starts no purchase.
 */
package meltero.bearsleftover;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class CompleteView extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete);
    }

    public void onBuy(View v){
        v.getContext();

    }
}
