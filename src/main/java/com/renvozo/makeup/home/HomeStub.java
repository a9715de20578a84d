package com.renvozo.makeup.home;

/**
 * 首页中使用的事件占位类。
 */

public class HomeStub {
}
