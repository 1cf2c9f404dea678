package meltero.bearsleftover;
// SKELETON: placeholder so the tree compiles; a helper replaces this file with the real class.
import android.support.v4.app.FragmentActivity;
public class AlarmEdit extends FragmentActivity {
    static int task_id;
    public static void setTask_id(int id) { task_id = id; }
}
