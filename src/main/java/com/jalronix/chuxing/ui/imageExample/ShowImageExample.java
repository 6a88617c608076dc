/*
 * Shows a JPEG named bitmap.jpg from the image cache directory and closes when the surrounding
 * layout is tapped. afterCreate builds the file path, decodes the file through getLoacalBitmap and
 * hands the result straight to the ImageView. A missing or unreadable file therefore leaves the
 * view without an image instead of stopping the screen.
 */
package com.jalronix.chuxing.ui.imageExample;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalronix.chuxing.R;
import com.jalronix.chuxing.base.BaseActivity;
import com.jalronix.lib.utils.imageutil.AppFIlePath;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ShowImageExample extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.show_image_example;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {

		ImageView iv_showImage_example = (ImageView) findViewById(R.id.iv_showImage_example);

		String photo_dir = AppFIlePath.getImageCacheFullDir();
		String mFileName = "bitmap.jpg";

		String path = photo_dir + File.separator + mFileName;
		iv_showImage_example.setImageBitmap(getLoacalBitmap(path));

		LinearLayout llayout_showImage_example = (LinearLayout) findViewById(R.id.llayout_showImage_example);
		llayout_showImage_example.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	//从本地读取图片
	public Bitmap getLoacalBitmap(String url) {
		// Returns null when the file cannot be opened or closed. decodeStream can also return null
		// for data it cannot decode, and the ImageView accepts that null as well.
		Bitmap bitmap;
		FileInputStream fis;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

}
