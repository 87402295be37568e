/*
 * Turns a list of SettingsHeader items into rows showing an icon and a title, inflating the row
 * layout only when no recycled view is passed in.
 */
package app.stopwatch.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braretia.stopwatch.R;

import java.util.List;

public final class IconTextAdapter extends ArrayAdapter {

    public IconTextAdapter(Context context, int itemResId, List items) {
        super(context, itemResId, items);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Every item must be a SettingsHeader; any other type fails this cast.
        SettingsHeader item = (SettingsHeader) getItem(position);
        // A recycled row is reused and only its icon and text are reset, so scrolling doesn't
        // inflate a new view for each row.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_item_header, parent, false);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
        TextView text = (TextView) convertView.findViewById(R.id.item_text);
        icon.setImageResource(item.iconRes);
        text.setText(item.title);

        return convertView;
    }
}
