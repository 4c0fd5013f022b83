// Stand-in for the TastyToast library, which is not served: a plain Android toast, so the type,
// which only styles the real one, is not drawn.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {

    /**
     * The length is Toast's own: 0 short, 1 long.
     */
    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length);
        toast.show();
        return toast;
    }
}
