/*
 * Shows an array of words as platform simple_list_item_1 text cells, one word per cell, in the
 * array's order.
 */
package mivavo.lib.base.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

/** One word of the phrase a cell. */
public class PlusTranslateAdapter extends ArrayAdapter<String> {
    public PlusTranslateAdapter(Activity activity, String[] words) {
        super(activity, android.R.layout.simple_list_item_1, words);
    }
}
