/*
 * Shows the list of textbook versions and, for the chosen version, its rows of books, fetched from
 * a remote book-list endpoint with a preference cache as the fallback when the network or request
 * fails. onViewCreated builds the RecyclerView adapter and calls loadBookList, which fetches the
 * versions, caches the JSON and hands it to showVersionPopup. That parses the versions into a
 * popup, preselects the stored version id and calls loadBookGrades, which refills the shared
 * gradeList from cache or server and notifies bookAdapter. Row clicks open BookActivity for a
 * book, other buttons open the player, sharing, a chat link or a list screen, or restart the app,
 * and onResume shows or hides the now-playing animation.
 */
package com.altedex.junirenlish.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altedex.junirenlish.EventMsg.BookGradeBean;
import com.altedex.junirenlish.EventMsg.BookVersionBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.activity.BaoListActivity;
import com.altedex.junirenlish.activity.BookActivity;
import com.altedex.junirenlish.activity.MainActivity;
import com.altedex.junirenlish.adapter.BookItemAdapter;
import com.altedex.junirenlish.base.BaseFragment;
import com.altedex.junirenlish.base.BaseFragmentActivity;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.player.PlayService;
import com.altedex.junirenlish.player.PlayServiceConnector;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.utils.NetworkUtil;
import com.altedex.junirenlish.utils.PrefKeys;
import com.altedex.junirenlish.utils.PreferenceUtils;
import com.altedex.junirenlish.widget.DesCryptoUtil;
import com.altedex.junirenlish.widget.ShareDialog;
import com.altedex.junirenlish.widget.SrcDownload;
import com.altedex.junirenlish.widget.TextFileHelper;
import com.altedex.junirenlish.widget.ToastUtils;
import com.altedex.junirenlish.widget.t.VersionItem;
import com.altedex.junirenlish.widget.t.VersionPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment1)
public class Fragment1 extends BaseFragment implements SrcDownload.OnDownloadState, BookItemAdapter.OnBookListClick{
    private View rootView;

    @ViewInject(R.id.f1menu)
    public ImageView menuButton;//顶部菜单按钮
    private BookItemAdapter bookAdapter;//绑定适配器
    @ViewInject(R.id.lt_select_banben)
    public LinearLayout versionSelectLayout;//选择版本布局
    @ViewInject(R.id.tv_userid)
    public TextView versionNameText;//当前版本名称
    @ViewInject(R.id.playingBtn)
    public RelativeLayout playingLayout;//顶部正在播放动画布局
    @ViewInject(R.id.playImage)
    public ImageView playingImage;//顶部正在播放动画播放
    @ViewInject(R.id.lt_nonet)
    public LinearLayout noNetworkLayout;//没网络界面
    @ViewInject(R.id.rv_final)
    public RecyclerView bookRecyclerView;//目录列表控件
    private LayoutInflater inflater;

    /**
     * The adapter holds this same list object, so loadBookGrades clears and refills it in place;
     * assigning a new list here would leave the adapter showing the old data.
     */
    private List<BookGradeBean.GradeData> gradeList = new ArrayList<>();
    /**
     * Stays null until showVersionPopup parses a version list, so the selector click does nothing
     * before the first successful load.
     */
    private VersionPopup versionPopup = null;
    /**
     * Index-aligned with the popup's entries, so the popup's selected index is used directly to
     * read the chosen name and id; rebuilt on every showVersionPopup call.
     */
    ArrayList<VersionItem> versionItems = new ArrayList<>();
    private String defaultAreaCode ="520111";


    //初始化图书Recycleview适配器
    private void initAdapter(){
        // Must run before loadBookList, because every load callback calls
        // bookAdapter.notifyDataSetChanged.
        bookAdapter = new BookItemAdapter(activity,gradeList);
        bookAdapter.setListener(this);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(activity);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        bookRecyclerView.setLayoutManager(layoutmanager);
        bookRecyclerView.setAdapter(bookAdapter);
        LogUtil.logDebug("--------aaa------------"+ DesCryptoUtil.md5HexWithSalt("start_unit_bookb00_00.txt",DesCryptoUtil.keyPrefix));

        LogUtil.logDebug("--------aaa------------"+ DesCryptoUtil.md5HexWithSalt("start_unit_bookb00_00.txt",DesCryptoUtil.keyPrefix));
    }

    /**
     * 设置顶部下拉列表按钮点击事件
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = {R.id.lt_select_banben})
    private void onSelectbanbenClick(View view){
        if(versionPopup != null){
            // The popup is anchored under the selector layout with a 4dp offset, converted to
            // pixels for the current screen density.
            versionPopup.show(versionSelectLayout, DensityUtil.dip2px(4));
        }


    }


    /**
     * 设置顶部正在播放按钮点击事件监听
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = {R.id.playingBtn})
    private void onplayingBtnClick(View view)
    {
        try{

            // When the service gives no intent there is nothing to open, so the click is ignored.
            Intent intent = PlayService.getServiceIntent();
            if(intent == null)
            {
                return;
            }

            startActivity(intent);
        }catch (Exception e){e.printStackTrace();}
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_share_py})
    private void ontv_sharepyClick(View view)
    {
        // Sharing needs a connection, so offline the user gets a "network not connected" toast and
        // no dialog.
        if(!NetworkUtil.isNetworkAvailable(activity)){
            ToastUtils.showToastIfNotEmpty(activity,"网络未连接");
            return;
        }
        try{
            ShareDialog dialog = new ShareDialog(activity,false,"");
            dialog.show();
        }catch (Exception e){e.printStackTrace();}
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_connect})
    private void ontv_connectClick(View view)
    {
        try{
            // Opens a chat URI through ACTION_VIEW; if no installed app handles the scheme,
            // startActivity throws and the catch shows a toast asking the user to check that the
            // app is installed.
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1"));
            startActivity(intent);
        }catch (Exception e){
            ToastUtils.showToastIfNotEmpty(activity,"请检查是否安装QQ");
            e.printStackTrace();
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tv_reset})
    private void ontv_resetClick(View view)
    {
        // Restarts the app: the package's own launch intent is started with CLEAR_TOP, the
        // activity is finished, and then the process is killed so the relaunch begins in a fresh
        // process.
        Intent intent = getActivity().getPackageManager().
                getLaunchIntentForPackage(getActivity().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Event(type = View.OnClickListener.class, value = {R.id.rt_bao})
    private void onrt_baoClick(View view){
        try{
            startActivity(new Intent(activity,BaoListActivity.class));
        }catch (Exception e){e.printStackTrace();}
    }

    @Event(type = View.OnClickListener.class, value = {R.id.re_load})
    private void onre_loadClick(View view){
        // Retry reloads from the version list rather than only the grades, since the grades depend
        // on a selected version id.
        loadBookList();
    }


    /**
     * Returns a fragment with an empty argument Bundle; no arguments are read elsewhere in this
     * class.
     */
    public static Fragment1 newInstance(){
        Fragment1 fragment = null;
        Bundle args = new Bundle();
        fragment = new Fragment1();
        fragment.setArguments(args);
        return fragment;
    }

    protected void initViews() {

    }

    @Override
    public void onFirstItemClick(int position) {
        Intent intent = new Intent(activity,BookActivity.class);
        intent.putExtra("bookChname",gradeList.get(position).getData().get(0).getNamech());
        intent.putExtra("bookId",gradeList.get(position).getData().get(0).getId());
        intent.putExtra("bookversion",gradeList.get(position).getData().get(0).getVersion());
        intent.putExtra("bookjsonUrl",gradeList.get(position).getData().get(0).getJsonfileurl());
        startActivity(intent);
    }

    @Override
    public void onSecondItemClick(int position) {
        Intent intent = new Intent(activity,BookActivity.class);
        intent.putExtra("bookChname",gradeList.get(position).getData().get(1).getNamech());
        intent.putExtra("bookId",gradeList.get(position).getData().get(1).getId());
        intent.putExtra("bookversion",gradeList.get(position).getData().get(1).getVersion());
        intent.putExtra("bookjsonUrl",gradeList.get(position).getData().get(1).getJsonfileurl());

        startActivity(intent);

    }

    /**
     * 获取教材版本列表，失败时使用缓存
     */
    protected void loadBookList(){
        // parentid "0" fetches the version list; loadBookGrades queries the same endpoint with a
        // version id as parentid to get that version's grades.
        Map<String, String> params = new HashMap<String, String>();
        params.put("parentid", "0");
        String url = AppUtils.juniorApiUrl + "/book/getbooklist?";
        HeaderRequestParams headerParams = new HeaderRequestParams(url,activity,params);
        ((BaseFragmentActivity)getActivity()).onLoading();
        // The loading indicator is shown before the post, and both callbacks call onLoadComplete
        // to clear it.
        HttpClient.getInstance().post(headerParams, new StringCallback() {
            @Override
            public void successEnd(String jsonStr) {
                noNetworkLayout.setVisibility(View.GONE);
                try{
                    ((BaseFragmentActivity) getActivity()).onLoadComplete();
                    // The raw response is cached under bookVersionKey so onError can rebuild the
                    // popup from it when a later request fails.
                    PreferenceUtils.putString(activity.getApplicationContext(), PrefKeys.bookVersionKey,jsonStr);
                    showVersionPopup(jsonStr);
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ((BaseFragmentActivity)getActivity()).onLoadComplete();
                // On failure the last cached version list is used; the no-network layout appears
                // only when no usable cache exists.
                String cachedJson = PreferenceUtils.getString(activity, PrefKeys.bookVersionKey);
                if(!AppUtils.isUsableString(cachedJson)){
                    noNetworkLayout.setVisibility(View.VISIBLE);
                    LogUtil.logDebug("==4444444444444444444444433332=======");
                }else{
                    noNetworkLayout.setVisibility(View.GONE);
                    showVersionPopup(cachedJson);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            MainActivity mainActivity = (MainActivity) getActivity();
            // The now-playing indicator needs both a bound service and a service intent; otherwise
            // it is hidden and its animation stopped. The drawable is cast to AnimationDrawable,
            // and any exception here is caught and only printed.
            if (PlayServiceConnector.boundService == null || PlayService.getServiceIntent() == null) {
                this.playingLayout.setVisibility(View.INVISIBLE);
                ((AnimationDrawable)this.playingImage.getDrawable()).stop();
                return;
            }

            this.playingLayout.setVisibility(View.VISIBLE);
            ((AnimationDrawable)this.playingImage.getDrawable()).start();

        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the adapter is built before loadBookList, whose callbacks refresh it.
        rootView = view;
        inflater = LayoutInflater.from(mActivity.getApplicationContext());
        initViews();
        initAdapter();
        loadBookList();
    }

    /**
     * 显示版本信息弹出框
     * 选中上次保存的版本,并加载该版本对应的目录列表
     * @param bookStr
     */
    protected void showVersionPopup(String bookStr){
        try{
            // The same method serves fresh and cached JSON, so a parse failure falls into the
            // catch and leaves the popup and list as they were.
            BookVersionBean versionBean = CommonUtils.getInstance().getGson().fromJson(bookStr,BookVersionBean.class);
            String userVersionCode = PreferenceUtils.getString(activity,PrefKeys.userVersionKey);
            // A new popup, 120dp wide, replaces any earlier one on each call, so its listener and
            // items always match the current versionItems.
            versionPopup = new VersionPopup(activity, DensityUtil.dip2px(120));
            // Cleared first so repeated loads, such as a retry or a cache fallback, do not append
            // duplicate versions.
            versionItems.clear();
            for(int i=0;i<versionBean.getData().size();i++){
                VersionItem versionItem = new VersionItem();
                // Ids pass through AppUtils.parseKeyedInt and are turned back into strings, so
                // matching the stored version is string equality on that form; e.g. a stored "3"
                // preselects the item whose parsed id is 3.
                versionItem.id = ""+AppUtils.parseKeyedInt(versionBean.getData().get(i).getID());
                versionItem.parentId = ""+AppUtils.parseKeyedInt(versionBean.getData().get(i).getParentId());
                versionItem.name = versionBean.getData().get(i).getNamech();

                if(versionItem.id.equals(userVersionCode)){versionPopup.setSelectedIndex(i);}

                versionItems.add(versionItem);
            }
            versionPopup.setItems(versionItems);
            versionPopup.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The index is set before it is read back, so the label, the grade load and
                    // the saved id all use the clicked item.
                    versionPopup.setSelectedIndex(i);
                    versionPopup.dismiss();
                    versionNameText.setText(versionItems.get(versionPopup.getSelectedIndex()).name);
                    //加载目录列表
                    String startParentCode = versionItems.get(versionPopup.getSelectedIndex()).id;
                    // userSwitched is true here, so a toast confirms the switch once the grades
                    // arrive or come from cache.
                    loadBookGrades(startParentCode,true);
                    // Saving the id under userVersionKey makes the next showVersionPopup call
                    // preselect this version.
                    PreferenceUtils.putString(activity,PrefKeys.userVersionKey,versionItems.get(versionPopup.getSelectedIndex()).id);
                }
            });


            //将默认的id对应的目录加载出来
            versionNameText.setText(versionItems.get(versionPopup.getSelectedIndex()).name);
            // The initial load passes userSwitched false, so opening the screen shows no switch
            // toast.
            loadBookGrades(versionItems.get(versionPopup.getSelectedIndex()).id,false);
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * bookVersionID is both the parentid request parameter and the suffix of the cache key; e.g.
     * id "12" is cached under bookGradeKey + "12", so each version keeps its own grade list.
     */
    protected void loadBookGrades(String bookVersionID, boolean userSwitched){
        String cachedJson ;
        // Offline, no request is made and only that version's cached grades are used.
        if(!NetworkUtil.isNetworkAvailable(getActivity())){
            try{

                cachedJson = PreferenceUtils.getString(activity, PrefKeys.bookGradeKey+bookVersionID);
                if(!AppUtils.isUsableString(cachedJson)){
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }else{
                    noNetworkLayout.setVisibility(View.GONE);
                    BookGradeBean gradeBean = CommonUtils.getInstance().getGson().fromJson(cachedJson, BookGradeBean.class);
                    // Cleared and refilled in place so the adapter, which holds this list, sees
                    // the new rows after notifyDataSetChanged.
                    gradeList.clear();
                    gradeList.addAll(gradeBean.getData());
                    bookAdapter.notifyDataSetChanged();
                    // The toast reads the popup's current selection, which matches bookVersionID
                    // only when the call came from the popup click.
                    if(userSwitched){
                        ToastUtils.showToastIfNotEmpty(activity,"已成功切换至"+versionItems.get(versionPopup.getSelectedIndex()).name);
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            Map<String, String> params = new HashMap<String, String>();
            params.put("parentid", bookVersionID);
            String url = AppUtils.juniorApiUrl + "/book/getbooklist?";
            HeaderRequestParams headerParams = new HeaderRequestParams(url,activity,params);
            ((BaseFragmentActivity)getActivity()).onLoading();
            // Same endpoint as loadBookList; the response is the selected version's grade rows.
            HttpClient.getInstance().post(headerParams, new StringCallback() {
                @Override
                public void successEnd(String jsonStr) {
                    try {
                        noNetworkLayout.setVisibility(View.GONE);
                        ((BaseFragmentActivity) getActivity()).onLoadComplete();
                        // The raw JSON is cached before parsing, so it is stored even if parsing
                        // then throws.
                        PreferenceUtils.putString(activity.getApplicationContext(), PrefKeys.bookGradeKey + bookVersionID, jsonStr);

                        BookGradeBean gradeBean = CommonUtils.getInstance().getGson().fromJson(jsonStr, BookGradeBean.class);
                        gradeList.clear();
                        gradeList.addAll(gradeBean.getData());
                        bookAdapter.notifyDataSetChanged();
                        if (userSwitched) {
                            ToastUtils.showToastIfNotEmpty(activity, "已成功切换至" + versionItems.get(versionPopup.getSelectedIndex()).name);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.logDebug("==22222222222222=======");
                    super.onError(ex, isOnCallback);

                    // The no-network layout is hidden first and shown again only when no cached
                    // grades exist for this version.
                    noNetworkLayout.setVisibility(View.GONE);
                    try {
                        ((BaseFragmentActivity) getActivity()).onLoadComplete();
                        // Falls back to the same per-version cache key that successEnd writes.
                        String cachedGrades = PreferenceUtils.getString(activity, PrefKeys.bookGradeKey + bookVersionID);
                        if (!AppUtils.isUsableString(cachedGrades)) {
                            LogUtil.logDebug("==222333333333333333333333333333333332=======");
                            noNetworkLayout.setVisibility(View.VISIBLE);
                        } else {

                            BookGradeBean gradeBean = CommonUtils.getInstance().getGson().fromJson(cachedGrades, BookGradeBean.class);
                            gradeList.clear();
                            gradeList.addAll(gradeBean.getData());
                            bookAdapter.notifyDataSetChanged();
                            if (userSwitched) {
                                ToastUtils.showToastIfNotEmpty(activity, "已成功切换至" + versionItems.get(versionPopup.getSelectedIndex()).name);
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    public void onSuccess(File file) {
        try{
            LogUtil.logDebug("---------bookStrbookStrbookStr------:"+TextFileHelper.readText(file.getPath()));
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onError() {

    }



}
