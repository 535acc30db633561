/*
 * Common parent for the screens. In onCreate it caches the App, builds the subclass's presenter
 * through createPresenter and registers with ActivityCollector. onDestroy unregisters it.
 * Subclasses must call super.onCreate before they use mApp or mPresenter.
 */
package com.example.yihe.zhuanzhuandashi.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.yihe.zhuanzhuandashi.App;
import com.example.yihe.zhuanzhuandashi.manager.ActivityCollector;

public abstract class BaseActivity<P extends BasePresent> extends AppCompatActivity {
    protected App mApp;
    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = App.getApp();
        mPresenter = createPresenter();
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
