// Stand-in for multi-image-selector's MultiImageSelectorActivity (me.nereo.multi_image_selector, customized fork,
// not served): lists the image files under the Pictures and DCIM folders, newest first; in multi mode the user
// ticks up to "max_select_count" and confirms, in single mode a tap picks. The result (RESULT_OK) carries
// "select_result" as ArrayList<ImageModel>.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.reactnative.ivpusic.imagepicker.ImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Walks the Pictures and DCIM folders for image files by extension and lists their names, newest
 * first. The chosen paths come back as ImageModel items under EXTRA_RESULT. In single mode a tap
 * finishes at once. In multi mode the rows use check marks, a tick beyond mMaxCount is undone with
 * a toast, and the commit button is enabled once at least one row is ticked.
 */
public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private final List<File> mImages = new ArrayList<>();
    private ListView mListView;
    private Button mBtnCommit;
    private int mMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        mMaxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        final boolean multi = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;

        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        Collections.sort(mImages, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>(mImages.size());
        for (File image : mImages) {
            names.add(image.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mListView = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        mListView.setEmptyView(empty);
        root.addView(empty);
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mListView.setAdapter(new ArrayAdapter<>(this, multi
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, names));
        if (multi) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mBtnCommit = new Button(this);
            root.addView(mBtnCommit);
            mBtnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageModel> result = new ArrayList<>();
                    SparseBooleanArray checked = mListView.getCheckedItemPositions();
                    for (int i = 0; i < checked.size(); i++) {
                        if (checked.valueAt(i)) {
                            result.add(new ImageModel(mImages.get(checked.keyAt(i)).getAbsolutePath()));
                        }
                    }
                    finishWith(result);
                }
            });
            updateCommit();
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!multi) {
                    ArrayList<ImageModel> result = new ArrayList<>();
                    result.add(new ImageModel(mImages.get(position).getAbsolutePath()));
                    finishWith(result);
                    return;
                }
                if (mListView.isItemChecked(position) && mListView.getCheckedItemCount() > mMaxCount) {
                    mListView.setItemChecked(position, false);
                    Toast.makeText(MultiImageSelectorActivity.this, "最多只能选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
                }
                updateCommit();
            }
        });
        setContentView(root);
    }

    /**
     * This stub finds images by walking folders on disk, unlike the library, which reads them from
     * the MediaStore image provider, so images outside these two folders never appear here.
     */
    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp")) {
                mImages.add(file);
            }
        }
    }

    private void updateCommit() {
        int count = mListView.getCheckedItemCount();
        mBtnCommit.setText("完成(" + count + "/" + mMaxCount + ")");
        mBtnCommit.setEnabled(count > 0);
    }

    private void finishWith(ArrayList<ImageModel> result) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
