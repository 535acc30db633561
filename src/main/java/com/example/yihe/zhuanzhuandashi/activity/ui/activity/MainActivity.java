/*
 * Hosts the two bottom tabs, home and file library, as fragments stacked in one container. It
 * switches between them with hide and show instead of replace, so each fragment keeps its view and
 * state. On a fresh start it adds both fragments with tags. After recreation it gets them back by
 * tag from the fragment manager. It also makes sure the download directory exists. The boolean
 * extra "isFlies" picks the tab shown first.
 */
package com.example.yihe.zhuanzhuandashi.activity.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FileUtils;
import com.example.yihe.zhuanzhuandashi.App;
import com.example.yihe.zhuanzhuandashi.R;
import com.example.yihe.zhuanzhuandashi.activity.ui.fragment.kt.FileLibraryFragment;
import com.example.yihe.zhuanzhuandashi.activity.ui.fragment.kt.HomePageFragment;
import com.example.yihe.zhuanzhuandashi.base.BaseActivity;
import com.example.yihe.zhuanzhuandashi.base.BasePresent;

public class MainActivity extends BaseActivity<BasePresent> {
    private Fragment homeFragment;
    private Fragment fileLibraryFragment;

    @Override
    protected BasePresent createPresenter() {
        return new BasePresent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //下载目录
        FileUtils.createOrExistsDir(App.APP_DOWN_PATH);

        // After a configuration change, the fragment manager has already restored both fragments,
        // and these lookups find them. On a fresh start both lookups return null, and the branch
        // below creates the fragments.
        homeFragment = getSupportFragmentManager().findFragmentByTag("home");
        fileLibraryFragment = getSupportFragmentManager().findFragmentByTag("files");
        if (savedInstanceState == null) {
            homeFragment = new HomePageFragment();
            fileLibraryFragment = new FileLibraryFragment();
            // "files" is added before "home", so home sits on top in the container until showTab
            // hides one of them.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_main_content, fileLibraryFragment, "files")
                    .add(R.id.activity_main_content, homeFragment, "home")
                    .commit();
        }

        findViewById(R.id.activity_main_tab_home).setOnClickListener(v -> showTab(false));
        findViewById(R.id.activity_main_tab_files).setOnClickListener(v -> showTab(true));
        //转换页的“文件库”进入时显示文件库
        showTab(getIntent().getBooleanExtra("isFlies", false));
    }

    //底部标签：首页 / 文件库
    private void showTab(boolean files) {
        // Showing the file library triggers its onHiddenChanged(false), which reloads its list. So
        // every switch to that tab refreshes the saved files.
        getSupportFragmentManager().beginTransaction()
                .hide(files ? homeFragment : fileLibraryFragment)
                .show(files ? fileLibraryFragment : homeFragment)
                .commit();
        findViewById(R.id.activity_main_tab_home).setSelected(!files);
        findViewById(R.id.activity_main_tab_files).setSelected(files);
    }
}
