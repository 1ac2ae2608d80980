/*
 * Runs a translation screen whose results build up as a list. Tapping publish posts the trimmed
 * input to a first translation endpoint, with the direction chosen by whether the text contains
 * Chinese. The reply is mapped into a YdBaseTranseBean wrapped in a TranslateBean. A network
 * error, or any exception while handling that reply, falls back to queryYoudao, which rereads the
 * input box and posts to a second dictionary endpoint. Both success paths append to the items list
 * the adapter shares, refresh it, scroll to the end, clear the input and hide the keyboard;
 * tapping an entry of type 0 opens TranseDetailActivity with its fields.
 */
package com.altedex.junirenlish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altedex.junirenlish.EventMsg.CibaTranseBean;
import com.altedex.junirenlish.EventMsg.TranslateBean;
import com.altedex.junirenlish.EventMsg.YdBaseTranseBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.adapter.TranslateAdapter;
import com.altedex.junirenlish.base.BaseActivity;
import com.altedex.junirenlish.base.HeaderRequestParams;
import com.altedex.junirenlish.base.HttpClient;
import com.altedex.junirenlish.base.StringCallback;
import com.altedex.junirenlish.utils.AppUtils;
import com.altedex.junirenlish.utils.CommonUtils;
import com.altedex.junirenlish.utils.FileUtils2;
import com.altedex.junirenlish.utils.KeyboardUtils;
import com.altedex.junirenlish.utils.LogUtil;
import com.altedex.junirenlish.widget.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TranslateActivity extends BaseActivity {
    @ViewInject(R.id.swipeLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.rv_list)
    public RecyclerView recyclerView;
    @ViewInject(R.id.tv_comment_fake)
    public EditText inputText;
    private TranslateAdapter adapter;
    /**
     * Backs the adapter directly: setupRecyclerView hands this same list to TranslateAdapter, so
     * entries appended by either network callback appear once notifyDataSetChanged runs.
     */
    private List<MultiItemEntity>items = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transelate);
        setTitleWithBack("翻译");
        // Pull-to-refresh is switched off, so the swipe gesture triggers nothing on this screen.
        swipeRefreshLayout.setEnabled(false);
        // The adapter must exist before the automatic lookup below, because its success callback
        // calls adapter.notifyDataSetChanged().
        setupRecyclerView();
        // A caller can pass text in the "transeWord" extra; it is put into the input box and
        // looked up at once, with a null view since the click handler never reads its argument.
        if(AppUtils.isUsableString(getIntent().getStringExtra("transeWord"))){
            inputText.setText(getIntent().getStringExtra("transeWord"));
            ontv_publishClick(null);
        }
    }
    @Event(value = {R.id.tv_publish},type = View.OnClickListener.class)
    private void ontv_publishClick(View view) {
        // Trimmed so that whitespace-only input counts as empty and gets the prompt toast instead
        // of a request.
        final String query = inputText.getText().toString().trim();
        if(query.length() >0)
        {
            // Text containing any Chinese character is sent with f=zh and t=en. All other text is
            // sent with f=en and t=zh.
            boolean isContainsChinese = FileUtils2.containsChinese(query);

            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("w", query);
            paramsMap.put("f", isContainsChinese ? "zh" : "en");
            paramsMap.put("t", isContainsChinese ? "en" : "zh");

            // Every path out of both callbacks calls onLoadComplete to dismiss this loading
            // indicator.
            onLoading("正在查询...");

            HeaderRequestParams params = new HeaderRequestParams(
                    "http://fy.iciba.com/ajax.php?a=fy", currentActivity
                    , paramsMap);
            // The request carries a desktop browser User-Agent header in place of the client
            // default.
            params.setHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.139 Safari/537.36");

            HttpClient.getInstance().post(params, new StringCallback() {

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.logDebug("==22222222222222=======");
                    super.onError(ex, isOnCallback);

                    // The loading indicator is closed first, then queryYoudao opens its own for
                    // the second request; the input box still holds the text because it is cleared
                    // only on success.
                    onLoadComplete();
                    queryYoudao();
                }

                @Override
                public void successEnd(String response) {
                    LogUtil.logDebug("====================="+response);
                    try{
                        onLoadComplete();
                        // A parse failure, or a null content object used below, throws into the
                        // catch, which falls back to queryYoudao just as a network error does.
                        CibaTranseBean cibaBean = CommonUtils.getInstance().getGson().fromJson(response, CibaTranseBean.class);
                        YdBaseTranseBean baseBean = new YdBaseTranseBean();
                        // Phonetics are wrapped as 英[...] and 美[...] before the language direction
                        // is checked, so entries in both directions carry them.
                        baseBean.setUksm("英["+cibaBean.getContent().getPh_en()+"]");
                        baseBean.setUssm("美["+cibaBean.getContent().getPh_am()+"]");
                        baseBean.setRq(query);
                        String formattedResult = "";
                        String ltype = "";
                        // When the reply reports the source as zh, the entry is tagged "ce" and
                        // the single output string is used both as the shown result and as a
                        // one-item basic list.
                        if(cibaBean.getContent() !=null && cibaBean.getContent().getFrom() !=null && cibaBean.getContent().getFrom().equals("zh")){
                            ltype = "ce";
                            baseBean.setMyFormitResult(cibaBean.getContent().getOut());
                            baseBean.setLtype(ltype);
                            List<String>basic = new ArrayList<>();
                            basic.add(cibaBean.getContent().getOut());
                            baseBean.setBasic(basic);
                        }
                        else{
                            ltype = "ec";
                            // Otherwise the entry is tagged "ec" and the word meanings are joined;
                            // with no content or no meanings the result stays an empty string.
                            if(cibaBean.getContent() !=null && cibaBean.getContent().getWord_mean()!=null)
                            {
                                for (int i=0;i<cibaBean.getContent().getWord_mean().size();i++)
                                {
                                    // A newline goes between entries but not after the last, so
                                    // meanings ["n. a", "v. b"] give "n. a\nv. b".
                                    formattedResult = formattedResult + cibaBean.getContent().getWord_mean().get(i)+(i ==cibaBean.getContent().getWord_mean().size()-1?"":"\n");
                                }
                            }
                            baseBean.setLtype(ltype);
                            baseBean.setMyFormitResult(formattedResult);
                        }

                        // 构建数据

                        TranslateBean translateBean = new TranslateBean();

                        translateBean.setTralate(baseBean);
                        translateBean.setTime(System.currentTimeMillis());

                        items.add(translateBean);

                        adapter.notifyDataSetChanged();
                        // The new entry is always last, so this keeps the latest result in view.
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        // Cleared only after the entry is added; the fallback reads this box, so
                        // clearing it earlier would leave queryYoudao with nothing to send.
                        inputText.setText("");

                        KeyboardUtils.hideKeyboard(inputText);
                    }
                    catch (Exception err){
                        queryYoudao();
                        err.printStackTrace();
                    }


                }
            });
        }
        else{
            ToastUtils.showToastIfNotEmpty(currentActivity.getApplicationContext(),"请输入翻译内容！");
        }

    }
    /**
     * Queries the second endpoint with the current text of the input box rather than a passed
     * value. Unlike the first request, it sends no language direction; the reply is parsed
     * straight into YdBaseTranseBean and its ltype field decides the formatting.
     */
    private void queryYoudao() {
        final String query = inputText.getText().toString().trim();
        if(query.length() >0)
        {
                 Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("q", query);
            paramsMap.put("pos", "yidu");
            paramsMap.put("type", "1");
            onLoading("正在查询...");

            HeaderRequestParams params = new HeaderRequestParams(
                    "http://dict.youdao.com/jsonresult?", currentActivity
                    , paramsMap);

            HttpClient.getInstance().post(params, new StringCallback() {

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.logDebug("==22222222222222=======");
                    super.onError(ex, isOnCallback);

                    // A network error here is final: the loading indicator closes and a toast asks
                    // the user to retry, with no further fallback.
                    onLoadComplete();

                    ToastUtils.showToastIfNotEmpty(
                            currentActivity.getApplicationContext(),
                            "网络出错了，请重试...");
                }

                @Override
                public void successEnd(String response) {
                    try{
                        onLoadComplete();
                        YdBaseTranseBean baseBean = CommonUtils.getInstance().getGson().fromJson(response, YdBaseTranseBean.class);
                        // The reply's own phonetic fields are rewrapped in place in the same
                        // 英[...] and 美[...] format that the first path uses.
                        baseBean.setUksm("英["+baseBean.getUksm()+"]");
                        baseBean.setUssm("美["+baseBean.getUssm()+"]");

                        String formattedResult = "";
                        // A null ltype or an unparsable reply throws into the catch, which shows
                        // the nothing-found toast.
                        if(baseBean.getLtype().equals("ec"))
                        {
                            if(baseBean.getBasic()!=null)
                            {
                                for (int i=0;i<baseBean.getBasic().size();i++)
                                {
                                    // Same joining as the first path: basic lines are separated by
                                    // newlines, with none trailing.
                                    formattedResult = formattedResult + baseBean.getBasic().get(i)+(i ==baseBean.getBasic().size()-1?"":"\n");
                                }
                            }
                            baseBean.setMyFormitResult(formattedResult);
                        }
                        else{
                            // For any other ltype only the first basic entry is shown; when basic
                            // is null or empty, the result is not set here.
                            if(baseBean.getBasic()!=null && baseBean.getBasic().size()>0)
                                baseBean.setMyFormitResult(baseBean.getBasic().get(0));
                        }
                        // 构建数据

                        TranslateBean translateBean = new TranslateBean();

                        translateBean.setTralate(baseBean);
                        translateBean.setTime(System.currentTimeMillis());

                        items.add(translateBean);

                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        inputText.setText("");

                        KeyboardUtils.hideKeyboard(inputText);
                    }
                    catch (Exception err){
                        ToastUtils.showToastIfNotEmpty(
                                currentActivity.getApplicationContext(),
                                "没有查询到相关词语哦~");
                        err.printStackTrace();
                    }


                }
            });
        }
        else{
            ToastUtils.showToastIfNotEmpty(currentActivity.getApplicationContext(),"请输入翻译内容！");
        }

    }

    /**
     * Must run before any lookup, because it creates the adapter that both success callbacks
     * notify.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TranslateAdapter(items);
        adapter.setActivity(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            // Only type 0 entries open details, and they are cast to TranslateBean; any exception
            // while building the intent is printed and the tap does nothing.
            if(items.get(position).getItemType() == 0){
                try{
                    TranslateBean tranBean = (TranslateBean)items.get(position);
                    Intent intent = new Intent(currentActivity, TranseDetailActivity.class);
                    // If a detail screen is already in the task, every activity above it is
                    // finished before the new intent is delivered.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("transe_word",tranBean.getTralate().getRq());
                    intent.putExtra("transe_means",tranBean.getTralate().getMyFormitResult());
                    intent.putExtra("transe_enpro",tranBean.getTralate().getUksm());//英音
                    intent.putExtra("transe_uspro",tranBean.getTralate().getUssm());//美音
                    // Up to two related words are passed: the first when rec has at least one
                    // entry, the second when it has at least two.
                    if(tranBean.getTralate().getRec()!=null && tranBean.getTralate().getRec().size()>0)
                        intent.putExtra("transe_about1",tranBean.getTralate().getRec().get(0));//相关词语
                    if(tranBean.getTralate().getRec()!=null && tranBean.getTralate().getRec().size()>1)
                        intent.putExtra("transe_about2",tranBean.getTralate().getRec().get(1));
                    startActivity(intent);
                }
                catch (Exception err){

                    err.printStackTrace();
                }

            }
            else{
                items.get(position).getItemType();
            }

            }

        });
        recyclerView.setAdapter(adapter);

    }
}
