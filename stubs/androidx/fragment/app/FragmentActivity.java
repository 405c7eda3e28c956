// Stand-in for androidx.fragment.app.FragmentActivity (androidx fragment, served only on Google's
// Maven): an activity with nothing added.
package androidx.fragment.app;

import androidx.activity.ComponentActivity;

public class FragmentActivity extends ComponentActivity {
}
