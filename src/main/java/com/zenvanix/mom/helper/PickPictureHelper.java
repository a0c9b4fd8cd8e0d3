/*
 * Shows a full-screen bottom popup that asks the user to choose a photo from the gallery or take a
 * new one, with a hint text and an optional preview of an already verified image. Two factories
 * build the same popup for either an Activity or a Fragment. A tap on select or take hands off to
 * `ImagePickHelper` for that same host and closes the popup. Tapping cancel or the transparent
 * backdrop just closes it.
 */
package com.zenvanix.mom.helper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.utils.ImagePickHelper;
import com.zenvanix.mom.utils.QiniuHelper;

public class PickPictureHelper implements View.OnClickListener {
    /**
     * Only one of `context` and `fragment` is set, depending on which factory was used; `onClick`
     * tells them apart by checking `context` for null.
     */
    private Activity    context;
    private PopupWindow mPop;

    private TextView    tvHint;
    private ImageView ivImage;
    private View contentTop;


    private PickPictureHelper(Activity context) {
        init(context);
    }

    public static PickPictureHelper with(Activity context) {
        return new PickPictureHelper(context);
    }

    private Fragment fragment;
    private PickPictureHelper(Fragment fragment) {
        init(fragment);
    }

    public static PickPictureHelper with(Fragment fragment) {
        return new PickPictureHelper(fragment);
    }

    private void init(Activity mContext) {
        context = mContext;
        View contentView = context.getLayoutInflater().inflate(R.layout.pop_take_photo, null);
        mPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        tvHint = contentView.findViewById(R.id.tv_hint);
        ivImage = contentView.findViewById(R.id.iv_image);
        contentTop = contentView.findViewById(R.id.ll_content_top);
        contentView.findViewById(R.id.tv_select).setOnClickListener(this);
        contentView.findViewById(R.id.tv_take).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.ll_transView).setOnClickListener(this);
    }


    /**
     * This matches the Activity `init` but inflates through the fragment's layout inflater and
     * leaves `context` null.
     */
    private void init(Fragment mFragment) {
        fragment = mFragment;
        View contentView = fragment.getLayoutInflater().inflate(R.layout.pop_take_photo, null);
        mPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        tvHint = contentView.findViewById(R.id.tv_hint);
        ivImage = contentView.findViewById(R.id.iv_image);
        contentTop = contentView.findViewById(R.id.ll_content_top);
        contentView.findViewById(R.id.tv_select).setOnClickListener(this);
        contentView.findViewById(R.id.tv_take).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.ll_transView).setOnClickListener(this);
    }

    public void show(View parent) {
        mPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public PickPictureHelper setHint(String hint) {
        // The hint wraps the given document name into a fixed sentence about a clear, glare-free
        // and unobstructed photo.
        tvHint.setText("请提交" + hint + "证件照片，确保文字清晰、无反光、无遮挡");
        return this;
    }

    /**
     * 是否需要在正面照上面提示 显示已认证的图片
     * @param imageUrl 认证图片地址
     */
    public PickPictureHelper setImageUrl(String imageUrl){
        // An empty URL hides the whole top section. Otherwise `QiniuHelper.QINIU_HOST` is prefixed
        // to the path and the image is loaded into the preview.
        if(TextUtils.isEmpty(imageUrl)){
            contentTop.setVisibility(View.GONE);
        }else {
            ImageUtil.load(QiniuHelper.QINIU_HOST+imageUrl).on(ivImage);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the transparent backdrop falls through to cancel, so both only close the
            // popup.
            case R.id.ll_transView:
            case R.id.tv_cancel:
                mPop.dismiss();
                break;
            case R.id.tv_select:
                //选择图片
                if(context==null){
                    // A null `context` means the popup came from the Fragment factory, so the
                    // picker is launched for the fragment.
                    ImagePickHelper.with(fragment).pickSinglePicture();
                }else {
                    ImagePickHelper.with(context).pickSinglePicture();
                }
                // The popup closes right after the picker is started.
                mPop.dismiss();
                break;
            case R.id.tv_take:
                //拍照
                if(context==null){
                    ImagePickHelper.with(fragment).takePhoto();
                }else {
                    ImagePickHelper.with(context).takePhoto();
                }
                mPop.dismiss();
                break;
        }
    }
}
