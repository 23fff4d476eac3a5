/*
 * Lists trade records, each a map from string keys to values, in rows showing order, cost and
 * date. getView reads "purchaseOrder", "purchaseCost" and "purchaseDate" as strings and
 * "channelType" as an Integer. It binds them into a recycled row found through the view-holder
 * tag.
 */
package com.velvorix.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvorix.platform.R;

import java.util.List;
import java.util.Map;

public class TradeRecordAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> records;
    /**
     * The initial holder is always replaced in getView, either by a new one or by the one tagged
     * on the convert view.
     */
    private TradeHolder holder = new TradeHolder();

    public TradeRecordAdapter(Context context, List<Map<String, Object>> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes records is non-null; getCount returns zero for null, so a list should not ask
        // for an item then.
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new TradeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.velvorix_agp_usercenter_trade_list_item, null);
            holder.orderView = (TextView) convertView.findViewById(R.id.tv_usercenter_rechargerecord_order);
            holder.costView = (TextView) convertView.findViewById(R.id.tv_usercenter_rechargerecord_cost);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_usercenter_rechargerecord_date);
            convertView.setTag(holder);
        } else {
            holder = (TradeHolder) convertView.getTag();
        }
        Map<String, Object> record = records.get(position);
        // The value must be a non-null Integer. A missing key fails when unboxed, and any other
        // type fails the cast.
        int payType = (Integer) record.get("channelType");
        String payOrder = (String) record.get("purchaseOrder");
        // A null value skips setText, so the text view keeps whatever text it already holds.
        if (payOrder != null) {
            holder.orderView.setText(payOrder);
        }
        String payCost = (String) record.get("purchaseCost");
        if (payCost != null) {
            holder.costView.setText(payCost);
        }
        String payDate = (String) record.get("purchaseDate");
        if (payDate != null) {
            holder.dateView.setText(payDate);
        }
        return convertView;
    }

    private static class TradeHolder {
        private TextView orderView;
        private TextView costView;
        private TextView dateView;
    }
}
