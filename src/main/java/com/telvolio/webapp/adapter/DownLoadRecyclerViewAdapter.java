/*
 * Shows download tasks in a RecyclerView with one extra header row at adapter position 0, so a
 * task's data index is always its adapter position minus one. Each task row shows a name, a
 * progress bar, size text and a state label drawn by showProgress, plus a control button whose
 * label and action follow downState. Row buttons act only by reporting the data index and task to
 * the ControlListener, which must be set before any click. updata repaints just the progress part
 * of one visible row without rebinding it.
 */
package com.telvolio.webapp.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.telvolio.kipbywc.R;
import com.telvolio.webapp.modes.DownLoadMode;

import java.util.List;

// 下载任务列表，位置0是头部，每行左滑露出删除和重新下载
public class DownLoadRecyclerViewAdapter extends RecyclerSwipeAdapter<DownLoadRecyclerViewAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * downState is used directly as an index into this array, so it must lie in 0..5.
     */
    private static final String[] STATES = {"", "已暂停", "下载中", "已完成", "等待中", "已删除"};

    private Context mContext;
    private List<DownLoadMode> mDataset;
    /**
     * Supplied by setHeaderView and needed before the first layout, since position 0 is built as a
     * ViewHolder around this view.
     */
    private View mHeaderView;
    private ControlListener controlListener;

    // position为任务在列表里的下标
    public interface ControlListener {
        void delete(int position, DownLoadMode downLoadMode);

        void reload(int position, DownLoadMode downLoadMode);

        void start(int position, DownLoadMode downLoadMode);

        void pause(int position, DownLoadMode downLoadMode);
    }

    /**
     * The header row also uses this holder; onBindViewHolder never reads these fields for position
     * 0.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView tvName;
        TextView tvControl;

        public ViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.download_swipe);
            tvName = itemView.findViewById(R.id.download_name);
            tvControl = itemView.findViewById(R.id.download_control);
        }
    }

    public DownLoadRecyclerViewAdapter(Context context, List<DownLoadMode> dataset) {
        this.mContext = context;
        this.mDataset = dataset;
    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
    }

    public List<DownLoadMode> getmDataset() {
        return mDataset;
    }

    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header, and this type decides which view
        // onCreateViewHolder builds.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One more than the task count to make room for the header, so an empty dataset still
        // yields one row.
        return mDataset.size() + 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.download_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            return;
        }
        // Adapter position 3 maps to mDataset index 2 because the header takes position 0.
        int index = position - 1;
        DownLoadMode downLoadMode = mDataset.get(index);
        bindSwipeLayout(holder.swipeLayout, position);
        holder.tvName.setText(downLoadMode.fileName);
        showProgress(holder.itemView, downLoadMode);

        int state = downLoadMode.downState;
        // A task in state 3 hides the control button as INVISIBLE rather than GONE, so it keeps
        // its space in the row.
        holder.tvControl.setVisibility(state == 3 ? View.INVISIBLE : View.VISIBLE);
        // States 2 and 4 offer pause, and every other state offers start, matching the branch in
        // the click handler below.
        holder.tvControl.setText(state == 2 || state == 4 ? "暂停" : "开始");
        // 点击时取列表里当前的任务
        holder.tvControl.setOnClickListener(v -> {
            DownLoadMode current = mDataset.get(index);
            if (current.downState == 2 || current.downState == 4) {
                controlListener.pause(index, current);
            } else {
                controlListener.start(index, current);
            }
        });
        holder.itemView.findViewById(R.id.download_delete).setOnClickListener(v -> {
            // Closes the revealed swipe menu first, then hands the task to the listener.
            holder.swipeLayout.close();
            controlListener.delete(index, mDataset.get(index));
        });
        holder.itemView.findViewById(R.id.download_reload).setOnClickListener(v -> {
            holder.swipeLayout.close();
            controlListener.reload(index, mDataset.get(index));
        });
    }

    // 只刷新显示着的那一行
    public void updata(LinearLayoutManager layoutManager, DownLoadMode downLoadMode, int position) {
        // position is looked up as an adapter position, which counts the header.
        // findViewByPosition returns null for rows off screen; those get fresh progress from
        // onBindViewHolder when they are bound again.
        View row = layoutManager.findViewByPosition(position);
        if (row != null) {
            showProgress(row, downLoadMode);
        }
    }

    private void showProgress(View row, DownLoadMode downLoadMode) {
        long total = downLoadMode.total;
        // Integer percent: 512 of 2048 bytes gives 51200 / 2048 = 25. A zero or unknown total
        // shows 0 instead of dividing by zero.
        int percent = total > 0 ? (int) (downLoadMode.progress * 100 / total) : 0;
        ((ProgressBar) row.findViewById(R.id.download_progress)).setProgress(percent);
        ((TextView) row.findViewById(R.id.download_size)).setText(Formatter.formatFileSize(mContext, downLoadMode.progress)
                + "/" + (total > 0 ? Formatter.formatFileSize(mContext, total) : "未知"));
        ((TextView) row.findViewById(R.id.download_state)).setText(STATES[downLoadMode.downState] + " " + percent + "%");
    }
}
