/*
 * Lists share targets as an icon plus an app name, one ShareItem per row; binding only copies the
 * two resource ids into the views of a ShareViewHolder created from the item_share_to layout.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.R;

import java.util.List;

public class ShareToAdapter extends BaseAdapter<ShareToAdapter.ShareItem> {

    public ShareToAdapter(Context context, List<ShareItem> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(mLayoutInflater.inflate(R.layout.item_share_to, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ShareItem item = getItem(position);
        ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
        shareViewHolder.ivAppIcon.setImageResource(item.iconResId);
        // nameResId is an int, so this calls the resource-id overload of setText, which looks up a
        // string resource instead of printing the number.
        shareViewHolder.tvAppName.setText(item.nameResId);
    }

    /**
     * Describes one share target. Only iconResId and nameResId are read by this adapter;
     * appPackageName and appAction travel with the item and are not touched here.
     */
    public static class ShareItem {
        /**
         * 分享目的地应用的应用图标资源
         */
        public int iconResId;
        /**
         * 想要分享到的目的地应用的名称资源
         */
        public int nameResId;
        /**
         * 想要分享到的目的地应用的包名
         */
        public String appPackageName;
        /**
         * App Action 参数
         */
        public String appAction;
    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView ivAppIcon;
        public AppCompatTextView tvAppName;

        public ShareViewHolder(View itemView) {
            super(itemView);
            ivAppIcon = itemView.findViewById(R.id.ivAppIcon);
            tvAppName = itemView.findViewById(R.id.tvAppName);
        }
    }
}
