/*
 * Builds its whole screen in code from the intent extras, with no layout resource: one padded,
 * large TextView with the text and its translation separated by a blank line.
 */
package lang.arabisk.togermany.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened from the daily notification: shows the German text ("Text") over its translation
 * ("Body"). "ID" is the item's _id.
 */
public class ActivityNotify extends AppCompatActivity {

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("ID");
        TextView textView = new TextView(this);
        // The padding is in pixels and the text size in scaled pixels, as these single-argument
        // setters take them.
        textView.setPadding(48, 48, 48, 48);
        textView.setTextSize(24);
        textView.setText(getIntent().getStringExtra("Text") + "\n\n" + getIntent().getStringExtra("Body"));
        setContentView(textView);
    }
}
