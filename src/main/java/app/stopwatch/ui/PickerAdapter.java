/*
 * Serves a picker list from a string array plus a list of prebuilt views, one per position. In
 * every method both branches of the switch on kind do the same thing, so kind does not change
 * behaviour.
 */
package app.stopwatch.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public final class PickerAdapter extends BaseAdapter {
    /**
     * items and views must be assigned before the list first asks for data, and views needs an
     * entry for every item index.
     */
    public String[] items;
    public ArrayList views;
    public AppCompatActivity activity;
    public final int kind;

    public PickerAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public int getCount() {
        switch (kind) {
            case 0: return items.length;
            default: return items.length;
        }
    }

    @Override
    public Object getItem(int pos) {
        switch (kind) {
            case 0: return items[pos];
            default: return items[pos];
        }
    }

    @Override
    public long getItemId(int pos) {
        switch (kind) {
            // Ids come from the string hash, so two equal item strings share an id.
            case 0: return items[pos].hashCode();
            default: return items[pos].hashCode();
        }
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        switch (kind) {
            // Returns the prebuilt view as is; the recycled view argument is ignored.
            case 0: return (View)views.get(pos);
            default: return (View)views.get(pos);
        }
    }
}
