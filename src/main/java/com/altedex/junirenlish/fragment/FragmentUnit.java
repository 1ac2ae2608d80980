/*
 * Lists a book's units in a vertical RecyclerView, flags each unit as downloaded or not, and
 * downloads or opens units. onViewCreated parses the book JSON and reads the "pos" read type and
 * "bookId" from the arguments, then calls initList. initList runs refreshDownloadState, which
 * refills the shared items list and sets downloadDir; both click handlers read these fields, so
 * this order matters. The download layout fetches the text zip plus every unit's mp3s through
 * OkDownload. Tapping an undownloaded unit offers an SrcSDownload of the zip plus that unit's
 * mp3s, then unpacks and refreshes. Tapping a downloaded unit opens ReadActivity.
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
import com.altedex.junirenlish.activity.ReadActivity;
import com.altedex.junirenlish.adapter.UnitItemAdapter;
import com.altedex.junirenlish.base.BaseFragment;
import com.altedex.junirenlish.base.BaseFragmentActivity;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;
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
public class FragmentUnit extends BaseFragment implements UnitItemAdapter.OnUnitListClick{
    private View rootView;
    private LayoutInflater inflater;
    // 声明RecyclerView对象
    @ViewInject(R.id.rv_final)
    public RecyclerView recyclerView; // 声明RecyclerView对象

    private UnitItemAdapter adapter;

    /**
     * Shared with the adapter by reference; refreshDownloadState clears and refills this same
     * list, so notifyDataSetChanged is enough to redraw after a refresh.
     */
    private List<BookJsonBean.Bookitem> items = new ArrayList<>();

    private BookJsonBean bookJson = null;
    @ViewInject(R.id.lt_download)
    public LinearLayout downloadLayout;
    /**
     * Set by each refreshDownloadState call and null before the first one; every existence check,
     * download target and the "subStr" extra use it.
     */
    private String downloadDir;
    /**
     * 0 lists the book's unit items, any other value lists its word items; the value is also
     * passed on to ReadActivity.
     */
    private int readType = 0;
    private String bookId;

    /**
     * Rebuilds items from bookJson, rewrites mp3 URLs lacking the hashed mp3 name, sets each
     * unit's not-downloaded flag, and shows the download layout if anything is missing. Example: a
     * unit with entries A, B, C where only B's files are absent. A sets the flag false, B sets it
     * true, and C is skipped by the continue, so the unit ends flagged. A unit with no entries
     * never has its flag set here.
     */
    private void refreshDownloadState(){
        downloadDir = StoragePathUtil.getDataFile(activity,false,bookId);
        if(readType == 0) {
            items.clear();
            items.addAll(bookJson.getBookitem());
        } else {
            items.clear();
            items.addAll(bookJson.getWorditem());
        }
        boolean allDownloaded = true;
        for(int j = 0 ; j < items.size(); j++){
            boolean unitDownloaded = true;
            for(int k = 0 ;k < items.get(j).getData().size(); k++){
                String textFileName = DesCryptoUtil.md5HexWithSalt(items.get(j).getData().get(k).getTextfile(),DesCryptoUtil.buildKey());
                // 确保mp3地址中包含加密后的文件名
                if(!items.get(j).getData().get(k).getMp3url1().contains(DesCryptoUtil.md5HexWithSalt(items.get(j).getData().get(k).getMp3name(),DesCryptoUtil.buildKey()))){
                    String mp3Head = items.get(j).getData().get(k).getMp3url1().substring(0,items.get(j).getData().get(k).getMp3url1().length()-1);
                    String mp3End = items.get(j).getData().get(k).getMp3url1().substring(items.get(j).getData().get(k).getMp3url1().length()-1);
                    items.get(j).getData().get(k).setMp3url1(mp3Head+DesCryptoUtil.md5HexWithSalt(items.get(j).getData().get(k).getMp3name(),DesCryptoUtil.buildKey())+mp3End);
                    LogUtil.logDebug("----------------------");
                }
                // An entry counts as present only when both its hashed text file and its hashed
                // mp3 exist directly in downloadDir.
                if(!new File(downloadDir + "/" + textFileName).exists() ||
                        !new File(downloadDir + "/" + DesCryptoUtil.md5HexWithSalt(items.get(j).getData().get(k).getMp3name(),DesCryptoUtil.buildKey())).exists()){
                    allDownloaded = false;
                    items.get(j).setIsnotDownload(true);
                    unitDownloaded = false;
                }else {
                    // Once an earlier entry of this unit is missing, later present entries must
                    // not clear the flag.
                    if(!unitDownloaded) continue;
                    items.get(j).setIsnotDownload(false);
                }

            }
        }
        // The layout stays visible while any entry of any unit is missing, and hides only when
        // every file is present.
        if(!allDownloaded) {
            downloadLayout.setVisibility(View.VISIBLE);
        }else {
            downloadLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Must run after bookJson and bookId are set, because refreshDownloadState reads both.
     */
    private void initList() {
        refreshDownloadState();
        adapter = new UnitItemAdapter(activity, items);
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
     * Binds the whole-book download. The listener reads bookJson and items only when clicked, so
     * binding it before they are parsed in onViewCreated works.
     */
    protected void bindDownloadButton() {
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<OkDownload.DownloadItem> downloadItems = new ArrayList<>();
                try {
                    OkDownload.DownloadItem downloadItemTxt = new OkDownload.DownloadItem();
                    downloadItemTxt.parse(bookJson.getBookinfo().getTxtdownloadurl());
                    // The zip's local name hashes bookId, PrefKeys.textZipFileName and the book
                    // version together, so a new version gets a new name. onItemClick builds the
                    // same name.
                    String txtToSaveName = DesCryptoUtil.md5HexWithSalt(bookId+ PrefKeys.textZipFileName+bookJson.getBookinfo().getVersion(),DesCryptoUtil.buildKey());
                    File txtFile = new File(downloadDir+"/"+txtToSaveName);
                    // deleteOnExit only marks the file for deletion when the JVM exits; it does
                    // not remove the file now.
                    txtFile.deleteOnExit();
                    downloadItemTxt.setFileName(txtToSaveName);
                    downloadItems.add(downloadItemTxt);
                    // Queues every entry of every unit, including files already present on disk.
                    for(int i = 0 ; i < items.size() ; i ++ ){//单元
                        for(int j = 0 ;j < items.get(i).getData().size(); j++){
                            OkDownload.DownloadItem downloadItemMp3 = new OkDownload.DownloadItem();
                            downloadItemMp3.parse(items.get(i).getData().get(j).getMp3url1());
                            downloadItemMp3.setFileName(DesCryptoUtil.md5HexWithSalt(items.get(i).getData().get(j).getMp3name(),DesCryptoUtil.buildKey()));
                            downloadItems.add(downloadItemMp3);
                        }
                    }
                    OkDownload okDownload = new OkDownload(activity, downloadItems,downloadDir);
                    // When the downloader stops, the flags are recomputed and the list is redrawn.
                    // The completion toast appears only if the layout is hidden afterward, that
                    // is, only if every file now exists. Exceptions are discarded.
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
        // Expects the arguments to hold "bookJsonStr", "pos" and "bookId"; a missing "pos" reads
        // as 0.
        bookJson = CommonUtils.getInstance().getGson().fromJson(getArguments().getString("bookJsonStr"),BookJsonBean.class);
        readType = getArguments().getInt("pos");
        bookId = getArguments().getString("bookId");
        initList();
    }
    /**
     * Callers pass the bundle that onViewCreated reads later, so it must carry the keys used
     * there.
     */
    public static FragmentUnit newInstance(Bundle bundle){

        FragmentUnit fragment = new FragmentUnit();
        fragment.setArguments(bundle);
        return fragment;

    }
    @Override
    public void onItemClick(int position) {
        // Uses the flag from the latest refreshDownloadState. Flagged units ask before
        // downloading; others open the reader at once.
        if(items.get(position).isnotDownload()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("本单元数据还未下载，是否现在下载？");
            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ArrayList<SrcSDownload.DownloadItem> downloadItems = new ArrayList<>();
                    SrcSDownload.DownloadItem downloadItemTxt = new SrcSDownload.DownloadItem();
                    downloadItemTxt.parseSpec(bookJson.getBookinfo().getTxtdownloadurl());
                    // setLocalPath receives the target path, using the same hashed zip name as the
                    // whole-book download.
                    downloadItemTxt.setLocalPath(downloadDir+"/"+ DesCryptoUtil.md5HexWithSalt(bookId+ PrefKeys.textZipFileName+bookJson.getBookinfo().getVersion(),DesCryptoUtil.buildKey()));
                    downloadItems.add(downloadItemTxt);

                    // Queues only the tapped unit's entries, unlike the whole-book download.
                    for(int j = 0 ;j < items.get(position).getData().size(); j++){
                            SrcSDownload.DownloadItem downloadItemMp3 = new SrcSDownload.DownloadItem();
                            downloadItemMp3.parseSpec(items.get(position).getData().get(j).getMp3url1());
                            downloadItemMp3.setLocalPath(downloadDir+"/"+DesCryptoUtil.md5HexWithSalt(items.get(position).getData().get(j).getMp3name(),DesCryptoUtil.buildKey()));
                            downloadItems.add(downloadItemMp3);
                    }
                    SrcSDownload unitDownload = new SrcSDownload(FragmentUnit.this.getActivity(),downloadItems);
                    unitDownload.setListener(new SrcSDownload.OnDownloadState() {
                        @Override
                        public void onAllDone( ArrayList<SrcSDownload.DownloadItem> downloadItems) {
                            try {
                                ((BaseFragmentActivity)FragmentUnit.this.getActivity()).onLoading("正在解压...");
                                // One failed unpack flips this, so the whole batch reports through
                                // onError after the rest are unpacked.
                                boolean unpacked = true;
                                for (int i = 0; i < downloadItems.size(); i++) {
                                    // Only items reporting isUnzip() are unpacked into
                                    // downloadDir. A failed unpack is ignored so the remaining
                                    // items still unpack.
                                    if (downloadItems.get(i).isUnzip()) {
                                        try {
                                            ZipUtil.unpack(downloadItems.get(i).getFile(), new File(downloadDir));
                                        } catch (Exception e) {
                                            unpacked = false;
                                        }
                                    }
                                }
                                ((BaseFragmentActivity)FragmentUnit.this.getActivity()).onLoadComplete();
                                if (unpacked) {
                                    ToastUtils.showToastIfNotEmpty(activity,"下载成功，开始学习吧！");
                                } else {
                                    // Calls this listener's own onError so a failed unpack shows
                                    // the same dialog as a failed download.
                                    onError();
                                }
                                // Refreshes even after a failed unpack, so flags match whatever
                                // files ended up on disk.
                                refreshDownloadState();
                                adapter.notifyDataSetChanged();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError() {
                            // The dialog text depends on connectivity: retry steps when online, a
                            // request to connect when offline.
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
                    unitDownload.startDownload();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
        } else {
            // Passes the original JSON string, not the beans whose mp3 URLs were rewritten.
            // unitPos indexes the list selected by readType.
            Intent intent = new Intent(activity, ReadActivity.class);
            intent.putExtra("bookJsonStr",getArguments().getString("bookJsonStr"));
            intent.putExtra("title",items.get(position).getUnitname());
            intent.putExtra("subStr",downloadDir);
            intent.putExtra("unitPos",position);
            intent.putExtra("readType",readType);
            startActivity(intent);
        }
    }
}
