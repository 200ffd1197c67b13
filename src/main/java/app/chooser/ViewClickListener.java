package app.chooser;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * kind decides the target type: 0 is SplashFragment, 1 is the datepicker l_2, 2 is a9.d_2, 3 is
 * a9.k_2, and any other kind is a9.u_2.
 */
public final class ViewClickListener implements View.OnClickListener {

    public final int kind;

    public final Object target;

    public ViewClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                SplashFragment fragment = (SplashFragment) target;
                fragment.startVpnConnection();
                break;
            }
            case 1: {
                com.google.android.material.datepicker.l_2 fragment = (com.google.android.material.datepicker.l_2) target;
                fragment.Z();
                throw null;
            }
            case 2: {
                a9.d_2 fragment = (a9.d_2) target;
                // Clears the text only when both the field and its text exist, then calls q either
                // way.
                EditText emailEdit = fragment.i;
                if (emailEdit != null) {
                    Editable text = emailEdit.getText();
                    if (text != null) {
                        text.clear();
                    }
                    fragment.q();
                }
                break;
            }
            case 3: {
                a9.k_2 fragment = (a9.k_2) target;
                fragment.u();
                break;
            }
            default: {
                a9.u_2 fragment = (a9.u_2) target;
                TextView passwordEdit = fragment.f;
                if (passwordEdit != null) {
                    // The selection end is read before the toggle and restored afterwards to keep
                    // the cursor in place. -1 means there is no selection, and it is not restored.
                    int cursorIndex = passwordEdit.getSelectionEnd();
                    boolean inputIsPassword =
                            fragment.f != null
                                    && fragment.f.getTransformationMethod()
                                    instanceof PasswordTransformationMethod;
                    // Switches between masked and plain text.
                    if (inputIsPassword) {
                        fragment.f.setTransformationMethod(null);
                    } else {
                        fragment.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (cursorIndex >= 0) {
                        fragment.f.setSelection(cursorIndex);
                    }
                    fragment.q();
                }
            }
        }
    }
}
