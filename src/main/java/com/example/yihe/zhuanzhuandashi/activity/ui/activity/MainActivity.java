package com.example.yihe.zhuanzhuandashi.activity.ui.activity;

import android.os.Bundle;

import com.blankj.utilcode.util.FileUtils;
import com.example.yihe.zhuanzhuandashi.App;
import com.example.yihe.zhuanzhuandashi.R;
import com.example.yihe.zhuanzhuandashi.activity.ui.fragment.kt.HomePageFragment;
import com.example.yihe.zhuanzhuandashi.base.BaseActivity;
import com.example.yihe.zhuanzhuandashi.base.BasePresent;

public class MainActivity extends BaseActivity<BasePresent> {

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

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_main_content, new HomePageFragment())
                    .commit();
        }
    }
}
