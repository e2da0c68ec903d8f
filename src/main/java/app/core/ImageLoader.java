package app.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import s4.ImageOptions;

/**
 * Loads images through Fresco into a SimpleDraweeView or a plain ImageView.
 */
public class ImageLoader {

    public static void loadResource(int drawableRes, ImageView view) {
        if (view == null) return;
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setActualImageResource(drawableRes);
        } else {
            view.setImageResource(drawableRes);
        }
    }

    /**
     * Loads url, or wechatUrl (the copy of the image on WeChat's servers) when url is empty.
     */
    public static void load(String url, String wechatUrl, ImageView view) {
        String source = TextUtils.isEmpty(url) ? wechatUrl : url;
        if (view == null || TextUtils.isEmpty(source)) return;
        Uri uri = Uri.parse(source);
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setImageURI(uri);
            return;
        }
        // A plain ImageView gets a copy of the decoded bitmap; a result for an older request is
        // dropped when the view has been given another image since.
        view.setTag(source);
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null && source.equals(view.getTag())) {
                    view.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A failed load leaves the view as it was.
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    public static void load(String url, String wechatUrl, ImageView view, ImageOptions.ScaleMode scaleMode) {
        if (view == null) return;
        if (scaleMode == ImageOptions.ScaleMode.CENTER_CROP) {
            if (view instanceof SimpleDraweeView) {
                ((SimpleDraweeView) view).getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            } else {
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        load(url, wechatUrl, view);
    }
}
