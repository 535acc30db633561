/*
 * Empty presenter type. Screens with no logic of their own return a plain instance of it.
 */
package com.example.yihe.zhuanzhuandashi.base;

public class BasePresent {
}
