package com.drademex;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int button_default_color_end=0x7f070004;
        public static final int button_default_color_start=0x7f070003;
        public static final int button_disabled_color_end=0x7f07000a;
        public static final int button_disabled_color_start=0x7f070009;
        public static final int button_focused_color_end=0x7f070006;
        public static final int button_focused_color_start=0x7f070005;
        public static final int button_pressed_color_end=0x7f070008;
        public static final int button_pressed_color_start=0x7f070007;
        public static final int button_stroke_color=0x7f07000b;
        public static final int button_text_color=0x7f07000c;
        public static final int highlight=0x7f070000;
        public static final int text_color=0x7f070002;
        public static final int transparent=0x7f070001;
    }
    public static final class drawable {
        public static final int article_selector=0x7f020000;
        public static final int audio_background=0x7f020001;
        public static final int audio_button=0x7f020002;
        public static final int audio_button_pressed=0x7f020003;
        public static final int audio_button_selector=0x7f020004;
        public static final int background=0x7f020005;
        public static final int beef_background=0x7f020006;
        public static final int beef_button=0x7f020007;
        public static final int beef_button_pressed=0x7f020008;
        public static final int beef_button_selector=0x7f020009;
        public static final int button_default=0x7f02000a;
        public static final int home_background=0x7f02000b;
        public static final int howdyneighbors=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int icon=0x7f02000e;
        public static final int market_background=0x7f02000f;
        public static final int market_button=0x7f020010;
        public static final int market_button_pressed=0x7f020011;
        public static final int market_button_selector=0x7f020012;
        public static final int news_background=0x7f020013;
        public static final int news_button=0x7f020014;
        public static final int news_button_pressed=0x7f020015;
        public static final int news_button_selector=0x7f020016;
        public static final int newsdefault=0x7f020017;
        public static final int pause=0x7f020018;
        public static final int pause_button=0x7f020019;
        public static final int pausepressed=0x7f02001a;
        public static final int play=0x7f02001b;
        public static final int play_button=0x7f02001c;
        public static final int playpressed=0x7f02001d;
        public static final int powered_load_out_13=0x7f02001e;
        public static final int video_background=0x7f02001f;
        public static final int video_button=0x7f020020;
        public static final int video_button_pressed=0x7f020021;
        public static final int video_button_selector=0x7f020022;
        public static final int weather_background=0x7f020023;
        public static final int weather_button=0x7f020024;
        public static final int weather_button_pressed=0x7f020025;
        public static final int weather_button_selector=0x7f020026;
    }
    public static final class id {
        public static final int LoadOutLogo=0x7f0a001b;
        public static final int article_adlayout=0x7f0a0001;
        public static final int article_content=0x7f0a0008;
        public static final int article_header=0x7f0a0002;
        public static final int article_layout=0x7f0a0000;
        public static final int article_thumbtable=0x7f0a0004;
        public static final int article_title=0x7f0a0003;
        public static final int articlelist_adlayout=0x7f0a000c;
        public static final int articlelist_header=0x7f0a000b;
        public static final int articlelist_layout=0x7f0a000a;
        public static final int articlelist_list=0x7f0a000e;
        public static final int articlelist_progress=0x7f0a0009;
        public static final int articlelist_scrollview=0x7f0a000d;
        public static final int audio=0x7f0a0014;
        public static final int audio_button=0x7f0a0005;
        public static final int audioimage=0x7f0a0010;
        public static final int audioscreenheader=0x7f0a000f;
        public static final int beef=0x7f0a0018;
        public static final int howdy=0x7f0a0013;
        public static final int mainscreen_ad=0x7f0a001a;
        public static final int market=0x7f0a0016;
        public static final int news=0x7f0a0015;
        public static final int play_button=0x7f0a0011;
        public static final int video=0x7f0a0017;
        public static final int video_button=0x7f0a0007;
        public static final int viewpager=0x7f0a0012;
        public static final int weather=0x7f0a0019;
        public static final int web_button=0x7f0a0006;
    }
    public static final class anim {
        public static final int maintain_position=0x7f040000;
        public static final int rotate=0x7f040001;
        public static final int slide_in_bottom=0x7f040002;
        public static final int slide_in_left=0x7f040003;
        public static final int slide_in_right=0x7f040004;
        public static final int slide_out_bottom=0x7f040005;
        public static final int slide_out_left=0x7f040006;
        public static final int slide_out_right=0x7f040007;
    }
    public static final class integer {
        public static final int margin=0x7f090000;
    }
    public static final class layout {
        public static final int article=0x7f030000;
        public static final int articlelist=0x7f030001;
        public static final int audioscreen=0x7f030002;
        public static final int imagegallery=0x7f030003;
        public static final int main=0x7f030004;
        public static final int mainscreen=0x7f030005;
    }
    public static final class raw {
        public static final int howdyneighbors=0x7f050000;
    }
    public static final class string {
        public static final int adwhirl_audio=0x7f060010;
        public static final int adwhirl_beef=0x7f060011;
        public static final int adwhirl_home=0x7f06000c;
        public static final int adwhirl_market=0x7f06000f;
        public static final int adwhirl_news=0x7f06000d;
        public static final int adwhirl_video=0x7f060012;
        public static final int adwhirl_weather=0x7f06000e;
        public static final int app_name=0x7f060000;
        public static final int audio=0x7f060013;
        public static final int audio_feed=0x7f060003;
        public static final int audioload=0x7f060008;
        public static final int beef_feed=0x7f060005;
        public static final int error_network=0x7f060001;
        public static final int flurry_code=0x7f06000b;
        public static final int market_feed=0x7f060007;
        public static final int news_feed=0x7f060002;
        public static final int server=0x7f06000a;
        public static final int video=0x7f060015;
        public static final int video_feed=0x7f060006;
        public static final int weather_feed=0x7f060004;
        public static final int weather_url=0x7f060009;
        public static final int web=0x7f060014;
    }
    public static final class style {
        public static final int OKButtonStyle=0x7f080000;
        public static final int OKTheme=0x7f080001;
    }
}
