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

/**
 * 下载任务列表：位置0是头部(设置了头部时)，之后每行一个任务，左滑露出删除和重新下载。
 */
public class DownLoadRecyclerViewAdapter extends RecyclerSwipeAdapter<DownLoadRecyclerViewAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context mContext;
    private List<DownLoadMode> mDataset;
    private View mHeaderView;
    private ControlListener controlListener;

    /**
     * 每行的操作，position为任务在列表里的下标
     */
    public interface ControlListener {
        void delete(int position, DownLoadMode downLoadMode);

        void reload(int position, DownLoadMode downLoadMode);

        void start(int position, DownLoadMode downLoadMode);

        void pause(int position, DownLoadMode downLoadMode);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView tvName;
        TextView tvControl;
        TextView tvDelete;
        TextView tvReload;

        public ViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.download_swipe);
            tvName = (TextView) itemView.findViewById(R.id.download_name);
            tvControl = (TextView) itemView.findViewById(R.id.download_control);
            tvDelete = (TextView) itemView.findViewById(R.id.download_delete);
            tvReload = (TextView) itemView.findViewById(R.id.download_reload);
        }
    }

    public DownLoadRecyclerViewAdapter(Context context, List<DownLoadMode> dataset) {
        this.mContext = context;
        this.mDataset = dataset;
    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public List<DownLoadMode> getmDataset() {
        return mDataset;
    }

    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mDataset.size() + headerCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.download_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        final int index = position - headerCount();
        DownLoadMode downLoadMode = mDataset.get(index);
        bindSwipeLayout(holder.swipeLayout, position);
        holder.tvName.setText(downLoadMode.fileName);
        showProgress(holder.itemView, downLoadMode);

        // 下载中、等待中可暂停；暂停、已删除可开始；已完成只能重新下载
        int state = downLoadMode.downState;
        holder.tvControl.setVisibility(state == 3 ? View.INVISIBLE : View.VISIBLE);
        holder.tvControl.setText(state == 2 || state == 4 ? "暂停" : "开始");
        holder.tvControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener == null || index >= mDataset.size()) {
                    return;
                }
                DownLoadMode current = mDataset.get(index);
                if (current.downState == 2 || current.downState == 4) {
                    controlListener.pause(index, current);
                } else {
                    controlListener.start(index, current);
                }
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.swipeLayout.close();
                if (controlListener != null && index < mDataset.size()) {
                    controlListener.delete(index, mDataset.get(index));
                }
            }
        });
        holder.tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.swipeLayout.close();
                if (controlListener != null && index < mDataset.size()) {
                    controlListener.reload(index, mDataset.get(index));
                }
            }
        });
    }

    /**
     * 只刷新显示着的那一行的进度(不重新绑定)，该行不在屏幕上时按普通方式刷新
     */
    public void updata(LinearLayoutManager layoutManager, DownLoadMode downLoadMode, int position) {
        View row = layoutManager.findViewByPosition(position);
        if (row == null) {
            notifyItemChanged(position);
            return;
        }
        showProgress(row, downLoadMode);
    }

    private void showProgress(View row, DownLoadMode downLoadMode) {
        TextView tvSize = (TextView) row.findViewById(R.id.download_size);
        TextView tvState = (TextView) row.findViewById(R.id.download_state);
        ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.download_progress);

        long total = downLoadMode.total;
        int percent = total > 0 ? (int) (downLoadMode.progress * 100 / total) : 0;
        progressBar.setMax(100);
        progressBar.setProgress(percent);
        tvSize.setText(Formatter.formatFileSize(mContext, downLoadMode.progress) + "/"
                + (total > 0 ? Formatter.formatFileSize(mContext, total) : "未知"));
        tvState.setText(stateText(downLoadMode.downState) + " " + percent + "%");
    }

    private static String stateText(int downState) {
        switch (downState) {
            case 1:
                return "已暂停";
            case 2:
                return "下载中";
            case 3:
                return "已完成";
            case 4:
                return "等待中";
            case 5:
                return "已删除";
            default:
                return "";
        }
    }
}
