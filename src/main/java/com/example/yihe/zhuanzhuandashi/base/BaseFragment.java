/*
 * Empty shared parent for fragments. It adds nothing to Fragment.
 */
package com.example.yihe.zhuanzhuandashi.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
