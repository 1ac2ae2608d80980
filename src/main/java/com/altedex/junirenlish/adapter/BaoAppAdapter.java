/*
 * Binds a list of BaoApp entries to rows that show an icon, a name and an installed marker.
 * Tapping a row's download text opens a DownAppDialogFragment that receives the tapped entry. The
 * dialog is shown from the host activity's fragment manager, so setActivity must be given a
 * FragmentActivity before any row is tapped.
 */
package com.altedex.junirenlish.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altedex.junirenlish.EventMsg.UpdateShareBean;
import com.altedex.junirenlish.R;
import com.altedex.junirenlish.update.DownAppDialogFragment;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BaoAppAdapter extends BaseQuickAdapter<UpdateShareBean.BaoApp, BaseViewHolder> {
    public static final int ITEM_VIEW_TYPE = 1;
    /**
     * One shared option set for every row: icons decoded at 85dp square, centre-cropped, faded in.
     */
    public ImageOptions imageOptions;
    private Activity activity;

    public BaoAppAdapter(List<UpdateShareBean.BaoApp> data) {
        super(R.layout.item_bao_app, data);
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(85), DensityUtil.dip2px(85))
                .setAutoRotate(true)
                .setFadeIn(true)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
    }

    /**
     * Must be set to a FragmentActivity before a tap, because the click handler casts it to
     * FragmentActivity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    @Override
    protected void convert(BaseViewHolder holder, final UpdateShareBean.BaoApp entity) {
        ImageView imageView = holder.getView(R.id.icom_img_pic);
        x.image().bind(imageView, entity.getIconUrl(), this.imageOptions);
        holder.setText(R.id.tv_title, entity.getName());
        // The marker view is shown only for installed apps; setVisible(false) makes it invisible
        // but keeps its space.
        holder.setVisible(R.id.iv_download, entity.isInstalled());
        // A new listener is attached on every bind, so a recycled row always opens the dialog for
        // its current entity.
        holder.getView(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The dialog reads the entry from the "values" key, so BaoApp must be Serializable
                // for this call to compile.
                bundle.putSerializable("values", entity);
                DownAppDialogFragment downAppDialogFragment = new DownAppDialogFragment();
                downAppDialogFragment.setArguments(bundle);
                downAppDialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog");
            }
        });

    }



}
