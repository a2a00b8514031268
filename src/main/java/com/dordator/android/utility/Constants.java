package com.dordator.android.utility;

/**
 * 常量，见 BaseConstants
 */
public class Constants extends BaseConstants {
}
