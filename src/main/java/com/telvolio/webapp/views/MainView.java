/*
 * Receives either the loaded init data or an error message with its tag.
 */
package com.telvolio.webapp.views;

import com.telvolio.webapp.modes.InitDataMode;

/**
 * 主界面的数据回调
 */
public interface MainView {
    void initMainDatas(InitDataMode response);

    void error(String msg, Object tag);
}
