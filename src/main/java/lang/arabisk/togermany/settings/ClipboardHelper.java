/*
 * Holds one static helper that puts text on the clipboard; it keeps no state.
 */
package lang.arabisk.togermany.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {

    /**
     * Puts the text on the system clipboard as plain text.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label, not its content. The new clip replaces whatever was on
        // the clipboard before.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
