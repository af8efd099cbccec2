package com.telvolio.webapp.modes;

/**
 * 检查更新的消息
 */
public class CheckUpdate {
}
