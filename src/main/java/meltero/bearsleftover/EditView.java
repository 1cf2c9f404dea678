/*
 * A support-library fragment that inflates the edit_view layout and switches Painter into edit
 * mode each time its view is created.
 */
package meltero.bearsleftover;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EditView extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);
        Painter.setEditMode(true);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.edit_view, container, false);
        return v;
    }
}
