/*
 * Shows a horizontal row of folder name strings. Each item is sized to its measured text width
 * plus 30 dp. Clicks go through this adapter's own OnItemClickListener interface, which reports
 * the view and the position. A click handler is attached to a view only once, and only if a
 * listener is set when that view is bound.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.util.PaintUtils;

import java.util.List;

import org.calravio.ycvideoplayerlib.utils.VideoPlayerUtils;

public class FolderSelectHeadAdapter extends RecyclerView.Adapter{

    private List<String> mDatas;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public FolderSelectHeadAdapter(Context context,List<String> datas) {
        mDatas = datas;
        this.mContext = context;
        mLayoutInflater =  LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mLayoutInflater.inflate(R.layout.item_folder_head, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewholder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) viewholder;
        itemHolder.tvFolderName.setText(mDatas.get(position));
        // The hasOnClickListeners check stops a recycled view from getting a second handler. The
        // handler reads mOnItemClickListener when clicked, so replacing the listener later still
        // works for handlers already attached.
        if (this.mOnItemClickListener != null && !viewholder.itemView.hasOnClickListeners()) {
            viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    // The position is read when the click happens, not at bind time, so a reused
                    // handler reports the row the view now shows.
                    int clickPosition = viewholder.getPosition();
                    mOnItemClickListener.onItemClick(view, clickPosition);
                }
            });
        }

        // The item width is the measured text width plus 30 dp; for example, 100 px of text at a
        // density of 2 gives 100 + 60 = 160 px.
        float textViewLength = PaintUtils.getTextViewLength(itemHolder.tvFolderName,mDatas.get(position));
        ViewGroup.LayoutParams layoutParams = itemHolder.itemView.getLayoutParams();
        // A view that has no layout params yet gets wrap-content width and match-parent height, so
        // there is an object to set the width on.
        if (layoutParams == null){
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,RecyclerView.LayoutParams.MATCH_PARENT);
        }
        layoutParams.width = (int) (textViewLength + VideoPlayerUtils.dp2px(mContext,30));
        // The width goes on the item view's own params; the text view keeps its own.
        itemHolder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivFolder;
        private TextView tvFolderName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivFolder = itemView.findViewById(R.id.ivFolder);
            tvFolderName = itemView.findViewById(R.id.tvFolderName);
        }
    }

    /**
     * Redraws one item, which also measures its width again from the current string.
     */
    public void refresh(int pos) {
        notifyItemChanged(pos);
    }
}
