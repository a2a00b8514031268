package com.belrevio.ecloud;

/*
 * This file is one section of the R class. It holds the nested id
 * constants for view resources, and the other sections hold the rest.
 * Some of these fields are assigned in the other sections of the class.
 */
public final class R {
    public static final class id {
        public static final int xlistview_header_text=0x7f0f04d8;
        public static final int voiceLayout1=0x7f0f0271;
        public static final int website_layout=0x7f0f003c;
        public static final int websit_name=0x7f0f003d;
        public static final int websit_code=0x7f0f003e;

        public static final int viewpager;
        public static final int wvNews;
        public static final int xlistview_header_content;
        public static final int xlistview_header_arrow;
        public static final int xlistview_header_progressbar;
        public static final int xlistview_header_hint_textview;
        public static final int xlistview_header_time;
        public static final int xlistview_footer_content;
        public static final int xlistview_footer_progressbar;
        public static final int xlistview_footer_hint_textview;
        public static final int work_id_view;
        public static final int zoomview;
        public static final int yhby_view;

        public static final int voice_long_tv;
        public static final int voice_short_tv;
        public static final int voice_layout;
        public static final int voiceLayout;
        public static final int voice_btn;
    }
}
