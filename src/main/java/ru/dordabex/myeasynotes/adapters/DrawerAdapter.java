/*
 * Fills drawer list rows with a label from the string list and an icon chosen by row position.
 * Icons follow a naming rule: row n uses the drawable named menu_n, so row 0 shows menu_0 and row
 * 2 shows menu_2.
 */
package ru.dordabex.myeasynotes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.dordabex.myeasynotes.R;

public class DrawerAdapter extends ArrayAdapter {

    List<String> items;
    Context ctx;
    ImageView icon;

    public DrawerAdapter(Context context, int textViewResourceId,
                          List<String> objects){

        super(context, textViewResourceId, objects);

        this.items = objects;
        this.ctx = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // drawer_list_item is inflated only when no recycled view is given; the label and icon are
        // set again on every call.
        if (view == null) {

            LayoutInflater vi = LayoutInflater.from(getContext());
            view = vi.inflate(R.layout.drawer_list_item, null);
        }

        TextView txt = view.findViewById(R.id.menuItem);
        txt.setText(items.get(position));

        icon = view.findViewById(R.id.menuItemIcon);

        // The drawable is found by name, so every row position needs a matching menu_<position>
        // drawable in the package.
        int idSrc = ctx.getResources()
                .getIdentifier("menu_" + position, "drawable",
                        ctx.getPackageName());

        icon.setImageResource(idSrc);

        return view;
    }
}
