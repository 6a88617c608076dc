/*
 * Renders an ImageView's current drawable into a new Bitmap and writes it as a JPEG to a fixed
 * file, bitmap.jpg, in the image cache directory from AppFIlePath. showImageExample drives the
 * chain: drawableToBitmap draws the bitmap and calls saveBitMapToLocal, which picks the JPEG
 * quality from getBitmapsize. Each save overwrites the same file. Exceptions from any step are
 * caught in showImageExample, which shows a toast and logs instead of throwing.
 */
package com.jalronix.chuxing.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.jalronix.lib.logger.LogUtil;
import com.jalronix.lib.utils.StringUtils;
import com.jalronix.lib.utils.ToastUtils;
import com.jalronix.lib.utils.imageutil.AppFIlePath;

import java.io.File;
import java.io.FileOutputStream;

public class ShowImageUtil {

    /**
     * 将传进来的ImageView的图片保存到本地缓存
     */
    public void showImageExample(ImageView iv_showExample_util){
        // A null drawable fails at getIntrinsicWidth, and a drawable with no intrinsic size (-1)
        // makes createBitmap throw; the catch below turns both into a toast.
        try {
            //首先给外面的ImageView获得大图，然后放到本地缓存中
            drawableToBitmap(iv_showExample_util.getDrawable());
            // Also logged when saveBitMapToLocal returned early for a missing cache directory,
            // since that path shows its own toast but throws nothing.
            LogUtil.d("显示图片工具类调用 successfully");
        } catch (Exception e) {
            ToastUtils.showToast("显示大图异常");
            LogUtil.e("显示图片工具类调用异常！！！" + e.getMessage());
        }
    }

    public  Bitmap drawableToBitmap(Drawable drawable){
        // Drawables that are not opaque get ARGB_8888 (4 bytes per pixel) to keep alpha; opaque
        // ones get RGB_565 (2 bytes), halving memory.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the bitmap, or draw() paints at whatever bounds the drawable last had.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        saveBitMapToLocal(bitmap);
        return bitmap;
    }

    //保存bitmap到本地缓存,图片大于548576字节时压缩
    public void saveBitMapToLocal(Bitmap bitmap) {
        String photo_dir = AppFIlePath.getImageCacheFullDir();
        if (StringUtils.isEmpty(photo_dir)) {
            ToastUtils.showToast("存储卡不存在");
            return;
        }
        FileOutputStream fOut;
        String mFileName = "bitmap.jpg";
        // The name is fixed, so each save replaces the previous image.
        String path = photo_dir + File.separator + mFileName;
        try {
            LogUtil.d("picture Size=" + getBitmapsize(bitmap));
            // In-memory byte count, not file size, picks the quality: a 400×400 ARGB_8888 bitmap
            // is 640000 bytes, over 548576, so it is saved at quality 65; in RGB_565 it is 320000
            // bytes and saved at 100.
            if (this.getBitmapsize(bitmap) > 548576L) {
                fOut = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 65, fOut);
                fOut.flush();
                fOut.close();

            } else {
                fOut = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
            }
        } catch (Exception e) {
            // Handed on, so that showImageExample shows its failure toast.
            throw new RuntimeException(e);
        }
    }

    /**
     * Silences the lint warning for getByteCount, which the SDK version check guards.
     */
    @SuppressLint("NewApi")
    public long getBitmapsize(Bitmap bitmap) {
        // API 12及以上可直接获取字节数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

}
