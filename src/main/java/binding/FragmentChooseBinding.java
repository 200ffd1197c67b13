package binding;

import android.view.View;

/**
 * The views of the server chooser's layout.
 */
public final class FragmentChooseBinding {
    public final View root;
    public final View announcementText;
    public final View announcementBar;
    public final View appChooseBar;
    public final View chooseToolbar;
    public final View notifProgressbar;
    public final View recyclerView;

    public FragmentChooseBinding(View root, View announcementText, View announcementBar, View appChooseBar,
                                 View chooseToolbar, View notifProgressbar, View recyclerView) {
        this.root = root;
        this.announcementText = announcementText;
        this.announcementBar = announcementBar;
        this.appChooseBar = appChooseBar;
        this.chooseToolbar = chooseToolbar;
        this.notifProgressbar = notifProgressbar;
        this.recyclerView = recyclerView;
    }
}
