/*
 * Lists the user's claimed gift packages in a plain BaseAdapter. It reuses the gift package center
 * row layout, with the claim button hidden and a copy button shown. addAll stores the given list
 * itself, so clear also empties the caller's list, and getCount reports 0 until a list is set.
 * getView follows the view-holder pattern: views are looked up once per new row and kept in its
 * tag. Each bind then rewrites the text, image, focus callback and copy click for the current
 * position.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.giftmoudle.GameGiftPackageDialog;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.MyGiftPackageBean;
import com.lordalia.stvgamesdk.plugin.utils.GlideUtils;
import com.lordalia.stvgamesdk.plugin.widgets.GVItemRootLayout;

import java.util.List;

public class MyGiftPackageListAdapter extends BaseAdapter {

    private Context context;
    private List<MyGiftPackageBean.IntegGiftListBean> listBeanList;

    public MyGiftPackageListAdapter(Context mContext) {
        context = mContext;
    }

    public void addAll(List<MyGiftPackageBean.IntegGiftListBean> mListBeanList) {
        // Replaces rather than appends; the reference is kept, not copied.
        listBeanList = mListBeanList;
    }

    @Override
    public int getCount() {
        return listBeanList == null ? 0 : listBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Relies on addAll having set a list; the list view passes only positions below getCount.
        return listBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LOG.i("sjy", "get view show");
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_gift_package_center_list_item, null);
            holder.root_view =  ((GVItemRootLayout) convertView.findViewById(R.id.rl_gift_package_list_item_parent_layout));
            holder.tvGiftPackageTitle =  ((TextView) convertView.findViewById(R.id.tv_game_gift_package_title));
            holder.ivGameGiftPackageIcon =  ((ImageView) convertView.findViewById(R.id.iv_game_gift_package_icon));
            holder.tvGiftPackageDes =  ((TextView) convertView.findViewById(R.id.tv_game_gift_package_des));
            holder.btuGetGiftPackage =  ((Button) convertView.findViewById(R.id.tv_get_game_gift_package));
            // These visibilities are set only when the row is inflated; reused rows keep them,
            // since every row in this adapter is set up the same way.
            holder.btuGetGiftPackage.setVisibility(View.GONE);
            holder.btuCopyGiftPackageCode =  ((Button) convertView.findViewById(R.id.tv_copy_gift_package_code));
            holder.btuCopyGiftPackageCode.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        }else {
            // A recycled row already carries its ViewHolder in the tag, which saves the
            // findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        // Set again on every bind because the callback captures this call's holder; it toggles
        // between the focus and normal backgrounds.
        holder.root_view.setActionCallback(new GVItemRootLayout.GVItemActionCallback() {
            @Override
            public void action(boolean isSelected, boolean isPressed) {
                if (isSelected) {
                    holder.root_view.setBackgroundResource(R.drawable.gift_package_focus_bg_shape);
                } else {
                    holder.root_view.setBackgroundResource(R.drawable.score_btu_normal_bg_shape);
                }
            }
        });

        final MyGiftPackageBean.IntegGiftListBean content = (MyGiftPackageBean.IntegGiftListBean) getItem(position);

        //加载标题文字
        holder.tvGiftPackageTitle.setText(content.getPackageTitle());
        //加载内容文字
        holder.tvGiftPackageDes.setText(content.getPackagecontent());
        //加载图片
        GlideUtils.loadImage(context,content.getPackageImg(),holder.ivGameGiftPackageIcon);
        //点击复制礼包码
        holder.btuCopyGiftPackageCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the serial number of the item captured at bind time, so a recycled row
                // acts on the item it now shows.
                GameGiftPackageDialog.copeString(context,content.getSerialNum());
            }
        });

        return convertView;
    }

    public void clear(){
        // Empties the list in place; a null or empty list is left as it is.
        if(listBeanList != null && !listBeanList.isEmpty()){
            listBeanList.clear();
        }
    }

    static class ViewHolder{
        TextView tvGiftPackageTitle;
        ImageView ivGameGiftPackageIcon;
        TextView tvGiftPackageDes;
        Button btuGetGiftPackage;
        GVItemRootLayout root_view;
        Button btuCopyGiftPackageCode;
    }
}
