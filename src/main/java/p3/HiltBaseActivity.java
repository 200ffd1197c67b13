/*
 * Hosts the fragment a subclass builds in createFragment(), placed directly into the activity's
 * content view.
 */
package p3;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * An activity that shows one fragment, the one createFragment() builds, filling its content.
 */
public abstract class HiltBaseActivity extends AppCompatActivity {
    public abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips the add when the fragment manager already restored a fragment there, as after a
        // rotation, so no second copy stacks up.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            // commitNow adds it synchronously, so the fragment exists before onCreate returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, createFragment()).commitNow();
        }
    }
}
