/*
 * Lists the area codes held in the shared static array GameSettings.areaCodeInfos, showing each
 * entry's name and UI code in a two-text row. The adapter keeps no copy of the array. Count, items
 * and row text are all read from it on each call, so a refreshed list reflects the array's current
 * contents, and a null array gives an empty list.
 */
package com.velvorix.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvorix.platform.R;
import com.velvorix.support.base.GameSettings;

public class AreaCodeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private AreaHolder holder;

    public AreaCodeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return GameSettings.areaCodeInfos == null ? 0 : GameSettings.areaCodeInfos.length;
    }

    @Override
    public Object getItem(int position) {
        // Assumes the array is non-null and position is in range, as the list only asks for
        // positions below getCount.
        return GameSettings.areaCodeInfos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new AreaHolder();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.velvorix_agp_popselector_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_popselectoritem_name);
            holder.codeView = (TextView) convertView.findViewById(R.id.tv_popselectoritem_code);
            convertView.setTag(holder);
        } else {
            holder = (AreaHolder) convertView.getTag();
        }
        // Name and code are both read at index position, so the array must not shrink between
        // getCount and getView.
        holder.nameView.setText(GameSettings.areaCodeInfos[position].getName());
        holder.codeView.setText(GameSettings.areaCodeInfos[position].getCodeForUI());
        return convertView;
    }

    private class AreaHolder {
        private TextView nameView;
        private TextView codeView;
    }
}
