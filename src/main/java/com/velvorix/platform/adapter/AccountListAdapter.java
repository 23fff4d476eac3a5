/*
 * Shows saved accounts as a list with one row per UserInfo. Each row is a single text view holding
 * the account's phone value after it passes through DESUtil.deCode. Rows are recycled through the
 * view-holder tag, so only a fresh convert view is inflated and searched for its text view.
 */
package com.velvorix.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvorix.platform.R;
import com.velvorix.platform.model.UserInfo;
import com.velvorix.support.utils.DESUtil;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports zero rows, though getItem and getView still index
     * straight into it.
     */
    private ArrayList<UserInfo> accounts;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds only the holder of the row most recently bound; every getView call replaces it.
     */
    private AccountHolder holder;

    public AccountListAdapter(Context context, ArrayList<UserInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new AccountHolder();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.velvorix_agp_signin_player_list_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_egls_account);
            convertView.setTag(holder);
        } else {
            holder = (AccountHolder) convertView.getTag();
        }
        // The decoded text is shown and also stored as the text view's tag, so it can be read back
        // from the view itself.
        String name = DESUtil.deCode(accounts.get(position).getPhone());
        holder.nameView.setText(name);
        holder.nameView.setTag(name);
        return convertView;
    }

    private static class AccountHolder {
        private TextView nameView;
    }
}
