/*
 * Stand-in for the GalleryPick library (com.yancy.gallerypick), which the registry does not serve.
 * Here: the picker screen. It lists the image files under the external storage in a 3-column grid (thumbnails through
 * the config's ImageLoader); a tap selects or unselects an image up to the limit; "完成(n/max)" hands the selected
 * paths to onSuccess then onFinish; back reports onCancel.
 */
package com.yancy.gallerypick.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This stub's picker has no camera entry and no crop step. GalleryConfig accepts those settings,
 * but nothing here reads them.
 */
public class GalleryPickActivity extends Activity {

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    private GalleryConfig galleryConfig;
    private IHandlerCallBack iHandlerCallBack;
    private int maxSize;
    private int cellSize;

    private List<String> images = new ArrayList<>();
    private List<String> selected = new ArrayList<>();

    private Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        galleryConfig = GalleryPick.getInstance().getGalleryConfig();
        iHandlerCallBack = galleryConfig.getIHandlerCallBack();
        iHandlerCallBack.onStart();

        maxSize = galleryConfig.isMultiSelect() ? galleryConfig.getMaxSize() : 1;
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;

        findImages(Environment.getExternalStorageDirectory());
        List<String> pathList = galleryConfig.getPathList();
        if (pathList != null) {
            for (String path : pathList) {
                if (images.contains(path) && !selected.contains(path) && selected.size() < maxSize) {
                    selected.add(path);
                }
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        btnConfirm = new Button(this);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iHandlerCallBack.onSuccess(new ArrayList<>(selected));
                iHandlerCallBack.onFinish();
                finish();
            }
        });
        root.addView(btnConfirm, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new ImageAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxSize) {
                    Toast.makeText(GalleryPickActivity.this, "最多选择" + maxSize + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    selected.add(path);
                }
                if (view != null) {
                    mark(view, selected.contains(path));
                }
                updateConfirm();
            }
        });
        root.addView(gridView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        updateConfirm();
    }

    @Override
    public void onBackPressed() {
        iHandlerCallBack.onCancel();
        finish();
    }

    /**
     * This stub walks the external storage folders itself, skipping hidden ones. It lists files in
     * sorted path order, while the library queries the media store for images.
     */
    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    findImages(file);
                }
            } else if (isImage(file.getName())) {
                images.add(file.getAbsolutePath());
            }
        }
    }

    private boolean isImage(String name) {
        String lower = name.toLowerCase();
        for (String suffix : IMAGE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private void updateConfirm() {
        btnConfirm.setText("完成(" + selected.size() + "/" + maxSize + ")");
    }

    private void mark(View view, boolean isSelected) {
        int padding = isSelected ? cellSize / 16 : 0;
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(isSelected ? Color.parseColor("#FF9800") : Color.TRANSPARENT);
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(GalleryPickActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            String path = images.get(position);
            mark(imageView, selected.contains(path));
            galleryConfig.getImageLoader().displayImage(GalleryPickActivity.this, GalleryPickActivity.this,
                    path, imageView, cellSize, cellSize);
            return imageView;
        }
    }
}
