package com.zzhoujay.okhttpimagedownloader;

public final class R {
    public static final class dimen {
        public static final int notification_large_icon_height=0x7f0800f6;
        public static final int notification_large_icon_width=0x7f0800f7;
        public static final int notification_subtext_size=0x7f0800fb;
        public static final int notification_top_pad=0x7f0800fc;
        public static final int notification_top_pad_large_text=0x7f0800fd;
        public static final int notification_action_icon_size=0x7f0800f3;
        public static final int notification_action_text_size=0x7f0800f4;
        public static final int notification_big_circle_margin=0x7f0800f5;
        public static final int notification_right_icon_size=0x7f0800f8;
        public static final int notification_small_icon_background_padding=0x7f0800f9;
        public static final int notification_small_icon_size_as_large=0x7f0800fa;
        public static final int notification_content_margin_start=0x7f080012;
        public static final int notification_main_column_padding_top=0x7f080013;
        public static final int notification_media_narrow_margin=0x7f080014;
        public static final int notification_right_side_padding_top=0x7f080010;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha=0x7f0e0002;
        public static final int status_bar_notification_info_maxnum=0x7f0e0003;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs=0x7f0a0000;
    }
    public static final class id {
        public static final int action_container=0x7f0d0188;
        public static final int action_divider=0x7f0d018f;
        public static final int action_image=0x7f0d0189;
        public static final int action_text=0x7f0d018a;
        public static final int actions=0x7f0d0198;
        public static final int cancel_action=0x7f0d018c;
        public static final int chronometer=0x7f0d0194;
        public static final int end_padder=0x7f0d019e;
        public static final int icon=0x7f0d0052;
        public static final int icon_group=0x7f0d0199;
        public static final int info=0x7f0d0195;
        public static final int line1=0x7f0d019a;
        public static final int line3=0x7f0d019c;
        public static final int media_actions=0x7f0d018e;
        public static final int normal=0x7f0d0025;
        public static final int notification_background=0x7f0d0196;
        public static final int notification_main_column=0x7f0d0191;
        public static final int notification_main_column_container=0x7f0d0190;
        public static final int right_icon=0x7f0d0197;
        public static final int right_side=0x7f0d0192;
        public static final int status_bar_latest_event_content=0x7f0d018d;
        public static final int text=0x7f0d019d;
        public static final int text2=0x7f0d019b;
        public static final int time=0x7f0d0193;
        public static final int title=0x7f0d0053;
        public static final int zhou_default_image_tag_id=0x7f0d000e;
        public static final int action0=0x7f0d018b;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow=0x7f070014;
        public static final int app_name=0x7f070039;
    }
    public static final class drawable {
        public static final int notification_action_background=0x7f02011c;
        public static final int notification_bg=0x7f02011d;
        public static final int notification_bg_low=0x7f02011e;
        public static final int notification_bg_low_normal=0x7f02011f;
        public static final int notification_bg_low_pressed=0x7f020120;
        public static final int notification_bg_normal=0x7f020121;
        public static final int notification_bg_normal_pressed=0x7f020122;
        public static final int notification_icon_background=0x7f020123;
        public static final int notification_template_icon_bg=0x7f02015e;
        public static final int notification_template_icon_low_bg=0x7f02015f;
        public static final int notification_tile_bg=0x7f020124;
        public static final int notify_panel_notification_icon_bg=0x7f020125;
    }
    public static final class color {
        public static final int notification_action_color_filter=0x7f0b0000;
        public static final int notification_icon_bg_color=0x7f0b0044;
        public static final int notification_material_background_media_default_color=0x7f0b0045;
        public static final int primary_text_default_material_dark=0x7f0b004a;
        public static final int secondary_text_default_material_light=0x7f0b0051;
        public static final int secondary_text_default_material_dark=0x7f0b0050;
        public static final int ripple_material_light=0x7f0b004f;
    }
    public static final class layout {
        public static final int notification_action=0x7f040054;
        public static final int notification_action_tombstone=0x7f040055;
        public static final int notification_media_action=0x7f040056;
        public static final int notification_media_cancel_action=0x7f040057;
        public static final int notification_template_big_media=0x7f040058;
        public static final int notification_template_big_media_custom=0x7f040059;
        public static final int notification_template_big_media_narrow=0x7f04005a;
        public static final int notification_template_big_media_narrow_custom=0x7f04005b;
        public static final int notification_template_custom_big=0x7f04005c;
        public static final int notification_template_icon_group=0x7f04005d;
        public static final int notification_template_lines_media=0x7f04005e;
        public static final int notification_template_media=0x7f04005f;
        public static final int notification_template_media_custom=0x7f040060;
        public static final int notification_template_part_chronometer=0x7f040061;
        public static final int notification_template_part_time=0x7f040062;
    }
}
