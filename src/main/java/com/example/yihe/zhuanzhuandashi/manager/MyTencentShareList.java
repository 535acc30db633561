/*
 * Tencent share callback that shows a toast on completion and another on cancel. The response
 * object is ignored.
 */
package com.example.yihe.zhuanzhuandashi.manager;

import com.example.yihe.zhuanzhuandashi.utils.MyToastUtils;
import com.tencent.tauth.IUiListener;

public class MyTencentShareList implements IUiListener {

    @Override
    public void onComplete(Object response) {
        MyToastUtils.showToast("分享成功");
    }

    @Override
    public void onCancel() {
        MyToastUtils.showToast("分享取消");
    }
}
