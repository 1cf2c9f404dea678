package meltero.bearsleftover;
// SKELETON: placeholder so the tree compiles; a helper replaces this file with the real class.
import android.support.v4.app.FragmentActivity;
public class TimeSignalTtsList extends FragmentActivity { }
