/*
 * Dialog offering two share targets; each reports the choice to an optional listener and then
 * shares the app link on the matching platform. It dims the screen behind it by half and cannot be
 * closed by the back key or outside touches. shareTo reports the selection before checking the
 * network, and when the network is down it takes the selection back through onShareDismissed
 * instead of sharing.
 */
package com.altedex.junirenlish.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altedex.junirenlish.R;
import com.altedex.junirenlish.utils.NetworkUtil;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class ShareUnlockDialog extends BaseDialog<ShareUnlockDialog> {
   Activity activity=null;
    FrameLayout contentLayout;

    TextView friendCircleView;
    TextView qzoneView;
    TextView tipsView;

    String shareContent;
    shreClick listener=null;
    /**
     * listener may be null; both calls to it in shareTo are guarded.
     */
    public ShareUnlockDialog(Activity activity,shreClick listener) {
        super(activity);
        this.getWindow().setDimAmount(0.5f);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.activity=activity;
        this.listener=listener;
    }

    @Override
    public View onCreateView() {
        widthScale(0.8f);

            View inflate = View.inflate(activity, R.layout.dialog_shareunlock, null);

          contentLayout = (FrameLayout) inflate.findViewById(R.id.dialog_content_layout);
            friendCircleView=   (TextView) inflate.findViewById(R.id.tv_pyou);
        qzoneView=   (TextView) inflate.findViewById(R.id.tv_qqzone);
        tipsView=   (TextView) inflate.findViewById(R.id.tv_tips);

          // White background with corners rounded by 5 dp.
          contentLayout.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));

        return inflate;
    }

    @Override
    public void setUiBeforShow() {

        friendCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   // Target 0 is the friend-circle view and maps to the moments platform in
                   // shareTo.
                   shareTo(0);
            }
        });

        qzoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(1);
            }
        });
        tipsView.setText("把我分享给小伙伴一起成长吧，轻轻一点分享你我他......");
    }
    public interface shreClick{
        void  onShareDismissed();
        void onShareSelected(int target);

    }
    /**
     * The listener receives the raw target first; 0 then shares to PLATFORM_WECHAT_MOMENTS and any
     * other value to PLATFORM_QQ_ZONE.
     */
    private  void shareTo(int target){
        if (listener!=null)
         listener.onShareSelected(target);

        if (!NetworkUtil.isNetworkAvailable(activity)) {
            // Without a network nothing is shared, so the selection counted above is taken back.
            ToastUtils.showToastIfNotEmpty(activity, "网络未连接");
            if (listener!=null)
             listener.onShareDismissed();
            return;
        }

            if (target == 0) {
                ShareDialog.shareAppLink(ShareDialog.PLATFORM_WECHAT_MOMENTS);
            } else {
                ShareDialog.shareAppLink(ShareDialog.PLATFORM_QQ_ZONE);
            }
    }
   }
