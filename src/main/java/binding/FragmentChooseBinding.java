/*
 * Holds the server chooser's views in final fields, set once by the constructor from views the
 * caller has already inflated and found.
 */
package binding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * The views of the server chooser's layout.
 */
public final class FragmentChooseBinding {
    public final ConstraintLayout root;
    public final TextView announcementText;
    public final LinearLayout announcementBar;
    public final AppBarLayout appChooseBar;
    public final MaterialToolbar chooseToolbar;
    public final LinearProgressIndicator notifProgressbar;
    public final RecyclerView recyclerView;

    /**
     * Every argument is kept as passed, null included. The constructor makes no check that the
     * views come from the same layout or that root contains the others.
     */
    public FragmentChooseBinding(ConstraintLayout root, TextView announcementText, LinearLayout announcementBar, AppBarLayout appChooseBar,
                                 MaterialToolbar chooseToolbar, LinearProgressIndicator notifProgressbar, RecyclerView recyclerView) {
        this.root = root;
        this.announcementText = announcementText;
        this.announcementBar = announcementBar;
        this.appChooseBar = appChooseBar;
        this.chooseToolbar = chooseToolbar;
        this.notifProgressbar = notifProgressbar;
        this.recyclerView = recyclerView;
    }
}
