/*
 * Lists a book's listen items, where each item has one text file and one mp3, and downloads or
 * opens them. onViewCreated parses the book JSON and "bookId" from the arguments, then initList
 * runs refreshDownloadState, which fills the shared items list and sets downloadDir; the click
 * handlers need both. The download layout fetches the text zip plus every item's mp3 through
 * OkDownload. Tapping an undownloaded item offers an SrcSDownload of the zip plus that item's
 * single mp3. Tapping a downloaded item opens ReadListen2Activity when the book info reports
 * listen type 2, otherwise ReadListen1Activity.
 */
package com.altedex.junirenlish.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altedex.junirenlish.EventMsg.BookJsonBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.activity.ReadListen1Activity;
import com.altedex.junirenlish.activity.ReadListen2Activity;
import com.altedex.junirenlish.adapter.UnitListenItemAdapter;
import com.altedex.junirenlish.base.BaseFragment;
import com.altedex.junirenlish.base.BaseFragmentActivity;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.NetworkUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.OkDownload;
import com.altedex.junirenlish.widget.SrcSDownload;
import com.altedex.junirenlish.widget.StoragePathUtil;
import com.altedex.junirenlish.widget.TipDialog;
import com.altedex.junirenlish.widget.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.zeroturnaround.zip.ZipUtil;

@ContentView(R.layout.fragment_unit)
public class FragmentUnitListen extends BaseFragment implements UnitListenItemAdapter.OnUnitListClick{
    private View rootView;
    private LayoutInflater inflater;
    // 声明RecyclerView对象
    @ViewInject(R.id.rv_final)
    public RecyclerView recyclerView; // 声明RecyclerView对象

    private UnitListenItemAdapter adapter;

    /**
     * Same list instance as the adapter holds; refreshDownloadState refills it in place, so
     * notifyDataSetChanged redraws it.
     */
    private List<BookJsonBean.Listenitem> items = new ArrayList<>();

    private BookJsonBean bookJson = null;
    @ViewInject(R.id.lt_download)
    public LinearLayout downloadLayout;
    /**
     * Null until refreshDownloadState runs; used for existence checks, download targets and the
     * "subStr" extra.
     */
    private String downloadDir;
    private int readType = 0;
    private String bookId;

    /**
     * Each item is a single entry, so its flag is set directly from its own two files, with no
     * per-unit carry-over.
     */
    private void refreshDownloadState(){
        downloadDir = StoragePathUtil.getDataFile(activity,false,bookId);
        items.clear();
        items.addAll(bookJson.getListenitem());

        boolean allDownloaded = true;
        for(int j = 0 ; j < items.size(); j++){
            String textFileName = DesCryptoUtil.md5HexWithSalt(items.get(j).getTextfile(),DesCryptoUtil.buildKey());
            String mp3FileName = DesCryptoUtil.md5HexWithSalt(items.get(j).getMp3name(),DesCryptoUtil.buildKey());
            // 确保mp3地址中包含加密后的文件名
            if(!items.get(j).getMp3url1().contains(mp3FileName)){
                // The hashed name goes before the URL's last character, so "x/y/" becomes "x/y" +
                // hash + "/". A URL already containing it is left as is across refreshes. This
                // expects a non-empty mp3url1.
                String mp3Head = items.get(j).getMp3url1().substring(0,items.get(j).getMp3url1().length()-1);
                String mp3End = items.get(j).getMp3url1().substring(items.get(j).getMp3url1().length()-1);
                items.get(j).setMp3url1(mp3Head+mp3FileName+mp3End);
            }
            // An item counts as downloaded only when both its hashed text file and its hashed mp3
            // exist in downloadDir.
            if(!new File(downloadDir + "/" + textFileName).exists() || !new File(downloadDir + "/" +mp3FileName).exists()){
                allDownloaded = false;
                items.get(j).setIsnotDownload(true);
            }else {
                items.get(j).setIsnotDownload(false);
            }
        }
        // Visible while at least one item lacks a file; hidden only when all are present.
        if(!allDownloaded) {
            downloadLayout.setVisibility(View.VISIBLE);
        }else {
            downloadLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Must follow the parsing in onViewCreated, since refreshDownloadState reads bookJson and
     * bookId.
     */
    private void initList() {
        refreshDownloadState();
        adapter = new UnitListenItemAdapter(activity, items);
        adapter.setListener(this);
        // 创建线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // 设置RecyclerView 布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //RecyclerView 的Adapter
        recyclerView.setAdapter(adapter);
    }



    /**
     * The listener reads bookJson, items and downloadDir at click time, so binding it before they
     * are set is fine.
     */
    protected void bindDownloadButton() {
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<OkDownload.DownloadItem> downloadItems = new ArrayList<>();
                try {
                    OkDownload.DownloadItem downloadItemTxt = new OkDownload.DownloadItem();
                    downloadItemTxt.parse(bookJson.getBookinfo().getTxtdownloadurl());
                    // Hashed from bookId, PrefKeys.textZipFileName and the book version;
                    // onItemClick uses the same name for its zip target.
                    String txtToSaveName = DesCryptoUtil.md5HexWithSalt(bookId+ PrefKeys.textZipFileName+bookJson.getBookinfo().getVersion(),DesCryptoUtil.buildKey());
                    File txtFile = new File(downloadDir+"/"+txtToSaveName);
                    // This only schedules deletion at JVM exit.
                    txtFile.deleteOnExit();
                    downloadItemTxt.setFileName(txtToSaveName);
                    downloadItems.add(downloadItemTxt);
                    // One mp3 per listen item, queued even if it already exists.
                    for(int i = 0 ; i < items.size() ; i ++ ){//单元
                        OkDownload.DownloadItem downloadItemMp3 = new OkDownload.DownloadItem();
                        downloadItemMp3.parse(items.get(i).getMp3url1());
                        downloadItemMp3.setFileName(DesCryptoUtil.md5HexWithSalt(items.get(i).getMp3name(),DesCryptoUtil.buildKey()));
                        downloadItems.add(downloadItemMp3);
                    }
                    OkDownload okDownload = new OkDownload(activity, downloadItems,downloadDir);
                    // Recomputes flags once the downloader stops. The toast shows only when every
                    // file is now present. Exceptions are discarded.
                    okDownload.setStateListener(new OkDownload.OnDownloadState() {
                        @Override
                        public void onStopped() {
                            try {
                                refreshDownloadState();
                                adapter.notifyDataSetChanged();
                                if(downloadLayout.getVisibility() == View.GONE) ToastUtils.showToastIfNotEmpty(activity,"下载完成~");
                            }catch (Exception ignored){}
                        }
                    });
                    okDownload.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        inflater = LayoutInflater.from(mActivity.getApplicationContext());
        bindDownloadButton();
        // "pos" is read here, but nothing in this class uses readType after that.
        bookJson = CommonUtils.getInstance().getGson().fromJson(getArguments().getString("bookJsonStr"),BookJsonBean.class);
        readType = getArguments().getInt("pos");
        bookId = getArguments().getString("bookId");
        initList();
    }
    /**
     * The bundle must hold "bookJsonStr" and "bookId" for onViewCreated.
     */
    public static FragmentUnitListen newInstance(Bundle bundle){
        FragmentUnitListen fragment = new FragmentUnitListen();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onItemClick(int position) {
        // Flag set by the latest refreshDownloadState: flagged items ask first, others open a
        // listen activity.
        if(items.get(position).isIsnotDownload()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("本单元数据还未下载，是否现在下载？");
            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ArrayList<SrcSDownload.DownloadItem> downloadItems = new ArrayList<>();
                    SrcSDownload.DownloadItem downloadItemTxt = new SrcSDownload.DownloadItem();
                    downloadItemTxt.parseSpec(bookJson.getBookinfo().getTxtdownloadurl());
                    // Same hashed zip name as the whole-book download, so both paths write the
                    // same file.
                    downloadItemTxt.setLocalPath(downloadDir+"/"+ DesCryptoUtil.md5HexWithSalt(bookId+ PrefKeys.textZipFileName+bookJson.getBookinfo().getVersion(),DesCryptoUtil.buildKey()));
                    downloadItems.add(downloadItemTxt);
                    // A single mp3 for the tapped item, since a listen item has no sub-entries.
                    SrcSDownload.DownloadItem downloadItemMp3 = new SrcSDownload.DownloadItem();
                    downloadItemMp3.parseSpec(items.get(position).getMp3url1());
                    downloadItemMp3.setLocalPath(downloadDir+"/"+DesCryptoUtil.md5HexWithSalt(items.get(position).getMp3name(),DesCryptoUtil.buildKey()));
                    downloadItems.add(downloadItemMp3);
                    SrcSDownload entryDownload = new SrcSDownload(FragmentUnitListen.this.getActivity(),downloadItems);
                    entryDownload.setListener(new SrcSDownload.OnDownloadState() {
                        @Override
                        public void onAllDone( ArrayList<SrcSDownload.DownloadItem> downloadItems) {
                            try {
                                ((BaseFragmentActivity)FragmentUnitListen.this.getActivity()).onLoading("正在解压...");
                                // One failed unpack turns the outcome into onError after the
                                // remaining items are still unpacked.
                                boolean unpacked = true;
                                for (int i = 0; i < downloadItems.size(); i++) {
                                    // Only isUnzip() items are unpacked. Each failure is ignored
                                    // so the others still unpack.
                                    if (downloadItems.get(i).isUnzip()) {
                                        try {
                                            ZipUtil.unpack(downloadItems.get(i).getFile(), new File(downloadDir));
                                        } catch (Exception e) {
                                            unpacked = false;
                                        }
                                    }
                                }
                                ((BaseFragmentActivity)FragmentUnitListen.this.getActivity()).onLoadComplete();
                                if (unpacked) {
                                    ToastUtils.showToastIfNotEmpty(activity,"下载成功，开始学习吧！");
                                } else {
                                    // Reuses this listener's onError, so an unpack failure shows
                                    // the same dialog as a failed download.
                                    onError();
                                }
                                // Refreshes whether or not unpacking succeeded, so flags follow
                                // the files actually present.
                                refreshDownloadState();
                                adapter.notifyDataSetChanged();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError() {
                            // Online users get retry steps; offline users are asked to connect
                            // first.
                            if(NetworkUtil.isNetworkConnected(activity)){
                                new TipDialog(activity,"下载失败，请按以下步骤重试：\n1、检查是否正确联网。\n2、点击本页面右上角删除按钮，删除后重新下载\n3、若还不能下载，则为资源地址错误，请反馈给我们进行修复（qq:100000001）").show();
                            }else {
                                new TipDialog(activity,"检测到您还未连接网络，请连接网络后下载哦").show();
                            }
                        }
                        @Override
                        public void onCancelled() {
                            ToastUtils.showToastIfNotEmpty(activity,"下载已取消");
                        }
                    });
                    entryDownload.startDownload();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
        } else {
            Intent intent;
            // The null check only guards bookJson itself; getBookinfo() is then read without its
            // own check.
            if(bookJson != null && bookJson.getBookinfo().isIslistenType2()){
                intent = new Intent(activity, ReadListen2Activity.class);
            }else {
                intent = new Intent(activity, ReadListen1Activity.class);
            }
            // Sends the original JSON string rather than the rewritten beans, with the item's
            // title name and its position in items.
            intent.putExtra("bookJsonStr",getArguments().getString("bookJsonStr"));
            intent.putExtra("title",items.get(position).getTitlename());
            intent.putExtra("subStr",downloadDir);
            intent.putExtra("unitPos",position);
            startActivity(intent);
        }
    }
}
