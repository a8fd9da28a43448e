/*
 * Cancels the dialog whose button was clicked. The mode set at construction decides the null case:
 * mode 0 skips a null dialog, and any other mode passes the dialog to NullChecks.checkParameter
 * before cancelling.
 */
package app.iconpicker;

import android.content.DialogInterface;
import checks.NullChecks;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public CancelClickListener(int i) {
        this.mode = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                if (dialog != null) {
                    dialog.cancel();
                }
                break;
            default:
                NullChecks.checkParameter("dialog", dialog);
                dialog.cancel();
                break;
        }
    }
}
