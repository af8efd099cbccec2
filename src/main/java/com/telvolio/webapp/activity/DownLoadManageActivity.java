/*
 * Download manager screen that lists download records kept in a local xUtils database and drives
 * them through DownLoadFileService. On creation it may turn an incoming URL into a new or revived
 * record. It then loads every record, queues those in state 2 or 4 with DownloadTaskManager, and
 * starts the service. Row buttons send their requests to the service as intents, and progress
 * comes back as DownLoadMode events on EventBus, which onEventMainThread writes into the list.
 * initView must run before initData, because initData notifies the adapter.
 */
package com.telvolio.webapp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.telvolio.kipbywc.R;
import com.telvolio.webapp.adapter.DownLoadRecyclerViewAdapter;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.db.DownloadModeDb;
import com.telvolio.webapp.download.DownloadTaskManager;
import com.telvolio.webapp.modes.DownLoadMode;
import com.telvolio.webapp.service.DownLoadFileService;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.lidroid.xutils.DbUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * As the adapter's ControlListener, this class receives each row action through delete, reload,
 * start or pause below.
 */
public class DownLoadManageActivity extends BaseActivity implements DownLoadRecyclerViewAdapter.ControlListener{





    private ImageView mBackAction;
    private RelativeLayout mNavLayout;
    private TextView mTitle;
    private RecyclerView recycler_view;

    private LinearLayoutManager linearLayoutManager;
    private DownLoadRecyclerViewAdapter mAdapter;
    private int old_Position=-1;
    private final String savepath = "下载文件的存放路径为：";
    /**
     * Starts as an empty dialog from initView; delete replaces it with a shown progress dialog,
     * which a state 5 event or onDestroy dismisses.
     */
    ProgressDialog dialog=null;

    /**
     * Backing list handed to the adapter; initData fills it from the database, and events replace
     * its entries in place.
     */
    private List<DownLoadMode> downLoadModes=new ArrayList<DownLoadMode>();
    private DbUtils.DaoConfig config;

    //打开下载管理界面
    public static void openDownLoadManageActivity(Context context){
        // No extras are added, so initData finds no URL and only lists the stored records.
        Intent intent =new Intent(context,DownLoadManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();
        // From here until onDestroy unregisters, every posted DownLoadMode reaches
        // onEventMainThread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_download_manage);

        mNavLayout = (RelativeLayout) findViewById(R.id.navLayout);
        mTitle = (TextView) findViewById(R.id.navTitle);
        // The nav flag is not checked here, so with it off mNavColor is still 0 and the bar is
        // drawn transparent.
        mNavLayout.setBackgroundColor(mNavColor);
        mBackAction = (ImageView) findViewById(R.id.ivBack);
        mBackAction.setImageResource(ResourcesUtil.getMipmapId(this, getString(R.string.nav_back_icon)));
        mBackAction.setVisibility(View.VISIBLE);
        mBackAction.setOnClickListener(this);
        mTitle.setText("下载管理");

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        dialog = new ProgressDialog(mcontext);


        linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new DownLoadRecyclerViewAdapter(this, downLoadModes);
        mAdapter.setMode(Attributes.Mode.Single);
        mAdapter.setControlListener(this);


        // Inflated against the list but not attached, so the adapter can place it as the header
        // row; that header is why onEventMainThread shifts indexes by one.
        View header= LayoutInflater.from(this).inflate(R.layout.download_heard,recycler_view,false);

        mAdapter.setHeaderView(header);
        recycler_view.setAdapter(mAdapter);
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mAdapter.closeAllItems();
            }
        });


    }

    @Override
    public void initData() {
        super.initData();

        //下载记录数据库放在下载目录下
        config = new DbUtils.DaoConfig(getApplicationContext());
        config.setDbName("loadfile.db");
        config.setDbDir(Constants.getDowloadDir(getApplicationContext()));
        config.setDbVersion(1);


        String url = getIntent().getStringExtra("URL");
        String mimetype = getIntent().getStringExtra("mimetype");
        String fileName = getIntent().getStringExtra("fileName");
        long contentLength = getIntent().getLongExtra("contentLength", 0);

        DownLoadMode downLoadMode;
        // Only a non-empty URL extra creates or revives a record; a missing contentLength extra
        // gives a total of 0.
        if (!TextUtils.isEmpty(url)) {
            downLoadMode = DownloadModeDb.getInstance(mcontext, config).findDataByUrl(url);


            //第一次添加任务
            if (downLoadMode == null) {
                DownLoadMode newDownLoadMode = new DownLoadMode();
                // The new record gets the current time, the intent's URL, size, MIME type and file
                // name, and state 4, so the queue loop below picks it up.
                newDownLoadMode.oldTimeMillis = System.currentTimeMillis();
                newDownLoadMode.setUrl(url);
                newDownLoadMode.total = contentLength;
                newDownLoadMode.setMimetype(mimetype);
                newDownLoadMode.setFileName(fileName);
                newDownLoadMode.setSavePath(mcontext);
                newDownLoadMode.downState = 4;

                //1先把文件给建立
                newDownLoadMode.createFile();

                DownloadModeDb.getInstance(mcontext, config).saveBindingId(newDownLoadMode);

            } else {

                // An existing record in state 1 or 5 is set back to state 4, and a state 5 record
                // also has its file created again; records in other states are saved unchanged.
                if (downLoadMode.downState == 1) {
                    downLoadMode.downState = 4;
                } else if (downLoadMode.downState == 5) {
                    downLoadMode.downState = 4;
                    downLoadMode.createFile();
                }
                DownloadModeDb.getInstance(mcontext, config).saveOrUpdate(downLoadMode);

            }
        }


        //3 检查数据库里的任务，将需要下载的任务添加上，将正在下载的任务，将完成的添加上。

        List<DownLoadMode> tempdownLoadModes = DownloadModeDb.getInstance(mcontext, config).findAll();
        if (tempdownLoadModes != null && tempdownLoadModes.size() > 0) {
            downLoadModes.addAll(tempdownLoadModes);
        }
        // This relies on mAdapter, which initView has already built.
        mAdapter.notifyDataSetChanged();


        //4 将任务在任务队列里排好队。
        for (int i = 0; i < downLoadModes.size(); i++) {
            downLoadMode = downLoadModes.get(i);
            // Queues every record in state 2 or 4, including a record just added here in state 4;
            // records in other states are only listed.
            if (downLoadMode.downState == 2 || downLoadMode.downState == 4) {
                DownloadTaskManager.getInstance().addDownloadTask(downLoadMode);
            }
        }

        // Passing null skips the per-task reset, so this call only sends ACTION_START to the
        // service.
        start(null);

    }

    /**
     * 开始下载
     *
     * @param downLoadMode
     */
    private void start(DownLoadMode downLoadMode) {
        // For a task chosen from a row, its data is cleared, its state is set to 4, and it is
        // queued and posted, so this activity's own onEventMainThread redraws its row.
        if (downLoadMode != null) {
            downLoadMode.clearData();
            downLoadMode.downState = 4;
            DownloadTaskManager.getInstance().addDownloadTask(downLoadMode);
            EventBus.getDefault().post(downLoadMode);
        }

        Intent intent = new Intent(mcontext, DownLoadFileService.class);
        intent.setAction("ACTION_START");
        mcontext.startService(intent);
    }


    // 用户所见试图的点击事件集合
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so that a delete dialog still on screen is not left attached to the
        // destroyed activity.
        if(dialog!=null){
            dialog.dismiss();
        }

        EventBus.getDefault().unregister(this);//解除注册
        //清除服务
        DownloadTaskManager.getInstance().exitDownLoad();
    }

    /**
     * 更新下载进度
     *
     * @param downLoadMode
     */
    public void onEventMainThread(DownLoadMode downLoadMode) {
        L.d("接收到数据---" + downLoadMode.downState);

        //如果删除完成就关闭弹出框。
        if (downLoadMode.downState == 5) {
            // It dismisses whichever dialog delete last showed.
            if(dialog!=null){
               dialog.dismiss();
            }
        }

        // indexOf matches with DownLoadMode.equals, so the event need not be the listed object; an
        // unmatched event changes nothing.
        int index = mAdapter.getmDataset().indexOf(downLoadMode);
        if (index != -1) {
            downLoadModes.remove(index);
            downLoadModes.add(index, downLoadMode);

            // State 2 rows are redrawn through updata only when they are visible, at adapter
            // position index + 1. With positions 0 to 5 on screen, index 3 maps to position 4 and
            // is redrawn, while index 7 maps to position 8 and is skipped, though its list entry
            // is still updated.
            if (downLoadMode.downState == 2) {
                int fristPos = linearLayoutManager.findFirstVisibleItemPosition();
                int lastPos = linearLayoutManager.findLastVisibleItemPosition();

                if (index + 1 >= fristPos && index + 1 <= lastPos) {
                    mAdapter.updata(linearLayoutManager, downLoadMode, index + 1);
                }
            } else {
                // Other states rebind just the one row at position index + 1.
                mAdapter.notifyItemRangeChanged(index + 1, 1);
            }


        }

    }

    //删除某一项任务
    @Override
    public void delete(int position, DownLoadMode downLoadMode) {
       // The dialog field is replaced; each dialog is dismissed when its delete is done (state 5).
       dialog= ProgressDialog.show(mcontext, "提示", "请稍等正在删除...");
       // Like reload and pause, the request reaches DownLoadFileService as an action string with
       // the record in the DownLoadMode extra.
       Intent intent = new Intent(mcontext, DownLoadFileService.class);
        intent.setAction("ACTION_DEL");
        intent.putExtra("DownLoadMode", downLoadMode);
        mcontext.startService(intent);
    }

    //重新下载某项任务
    @Override
    public void reload(int position, DownLoadMode downLoadMode) {
        Intent intent = new Intent(mcontext, DownLoadFileService.class);
        intent.setAction("ACTION_Reload");
        intent.putExtra("DownLoadMode", downLoadMode);
        mcontext.startService(intent);
    }

    @Override
    public void start(int position, DownLoadMode downLoadMode) {
        start(downLoadMode);
    }

    @Override
    public void pause(int position, DownLoadMode downLoadMode) {
        // The local record is left unchanged here; its row changes only when an event for it
        // arrives.
        Intent intent = new Intent(mcontext, DownLoadFileService.class);
        intent.setAction("ACTION_STOP");
        intent.putExtra("DownLoadMode", downLoadMode);
        mcontext.startService(intent);
    }
}
