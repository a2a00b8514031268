package com.belrevio.ecloud.im.activity;

import com.belrevio.ecloud.im.msgcfa.FileMessageHelperActivity;

/**
 * 文件助手 of the "me" page: the file helper of all chats, FileMessageHelperActivity under the name
 * the page starts it by.
 */
public class FileHelperActivity extends FileMessageHelperActivity {
}
