/*
 * Backs an AdapterView with one row per TwsFeatureBean, each showing the bean's icon resource and
 * name. getView inflates a row only when no recycled view is offered, and keeps a ViewHolder in
 * the view's tag so reused rows skip the findViewById lookups. The list is held by reference; a
 * null list gives a count of 0 and a null item.
 */
package com.vivo.vivotws.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.vivotws.R;
import com.vivo.vivotws.bean.TwsFeatureBean;

import java.util.List;

public class TwsFeatureAdapter extends BaseAdapter {

    private List<TwsFeatureBean> list;

    private Context mContext;

    public TwsFeatureAdapter(Context context,List<TwsFeatureBean> list){
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null?null:list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the slot, not the item in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new view gets its holder stored as the tag; a recycled view reads that same holder
        // back, so every view passed in must come from this adapter.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tws_feature, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TwsFeatureBean feature = list.get(position);
        // getIcon is used as a drawable resource id, and getName is set as the row text.
        viewHolder.imFeatureIcon.setImageResource(feature.getIcon());
        viewHolder.tvFeatureName.setText(feature.getName());
        return convertView;
    }

    private class ViewHolder{
        ImageView imFeatureIcon;
        ImageView imArrow;
        TextView tvFeatureName;

        public ViewHolder(View view){
            imFeatureIcon = view.findViewById(R.id.im_feature_icon);
            tvFeatureName = view.findViewById(R.id.tv_feature_name);
            imArrow = view.findViewById(R.id.im_arrow);
        }
    }
}
