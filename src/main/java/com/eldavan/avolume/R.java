package com.eldavan.avolume;

/** Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int c_dark=0x7f050000;
        public static final int c_texts=0x7f050001;
    }
    public static final class drawable {
        public static final int alarm=0x7f020000;
        public static final int alarm_d=0x7f020001;
        public static final int bg_b_widget=0x7f020002;
        public static final int bg_widget=0x7f020003;
        public static final int bulb=0x7f020004;
        public static final int close=0x7f020005;
        public static final int dr_settings=0x7f020006;
        public static final int launcher=0x7f020007;
        public static final int media=0x7f020008;
        public static final int media_d=0x7f020009;
        public static final int notif=0x7f02000a;
        public static final int notif_d=0x7f02000b;
        public static final int pre_max=0x7f02000c;
        public static final int pre_normal=0x7f02000d;
        public static final int pre_silent=0x7f02000e;
        public static final int pre_vibro=0x7f02000f;
        public static final int ringer=0x7f020010;
        public static final int ringer_d=0x7f020011;
        public static final int scale_0=0x7f020012;
        public static final int scale_1=0x7f020013;
        public static final int scale_2=0x7f020014;
        public static final int scale_3=0x7f020015;
        public static final int scale_4=0x7f020016;
        public static final int scale_5=0x7f020017;
        public static final int scale_6=0x7f020018;
        public static final int scale_7=0x7f020019;
        public static final int settings=0x7f02001a;
        public static final int system=0x7f02001b;
        public static final int system_d=0x7f02001c;
        public static final int tube=0x7f02001d;
        public static final int tube_d=0x7f02001e;
        public static final int vol_max=0x7f02001f;
        public static final int vol_max1=0x7f020020;
        public static final int vol_max2=0x7f020021;
        public static final int vol_max3=0x7f020022;
        public static final int widget_icon=0x7f020023;
    }
    public static final class id {
        public static final int AUDIO_MODE=0x7f09004a;
        public static final int a0=0x7f090019;
        public static final int a1=0x7f09001b;
        public static final int a2=0x7f09001d;
        public static final int a3=0x7f09001f;
        public static final int a4=0x7f090021;
        public static final int a5=0x7f090023;
        public static final int a_settings=0x7f09002b;
        public static final int action_settings=0x7f090050;
        public static final int b_how=0x7f090004;
        public static final int b_later=0x7f090051;
        public static final int b_more=0x7f090003;
        public static final int b_no=0x7f090052;
        public static final int b_ok=0x7f090002;
        public static final int b_rate=0x7f090053;
        public static final int button1=0x7f090017;
        public static final int button2=0x7f090018;
        public static final int cb1=0x7f090005;
        public static final int ch_0=0x7f09002c;
        public static final int ch_1=0x7f090031;
        public static final int ch_2=0x7f090036;
        public static final int ch_3=0x7f09003b;
        public static final int ch_4=0x7f090040;
        public static final int ch_5=0x7f090045;
        public static final int i_close=0x7f090001;
        public static final int max_0=0x7f090030;
        public static final int max_1=0x7f090035;
        public static final int max_2=0x7f09003a;
        public static final int max_3=0x7f09003f;
        public static final int max_4=0x7f090044;
        public static final int max_5=0x7f090049;
        public static final int min_0=0x7f09002d;
        public static final int min_1=0x7f090032;
        public static final int min_2=0x7f090037;
        public static final int min_3=0x7f09003c;
        public static final int min_4=0x7f090041;
        public static final int min_5=0x7f090046;
        public static final int mode_normal=0x7f09004b;
        public static final int mode_silent=0x7f09004d;
        public static final int mode_vibrate=0x7f09004c;
        public static final int noteLayout=0x7f090000;
        public static final int pre_cb_1=0x7f09000a;
        public static final int pre_cb_2=0x7f09000e;
        public static final int pre_cb_3=0x7f090012;
        public static final int pre_cb_4=0x7f090016;
        public static final int pre_icon_2=0x7f09000b;
        public static final int pre_icon_3=0x7f09000f;
        public static final int pre_icon_4=0x7f090013;
        public static final int pre_icon_max=0x7f090007;
        public static final int pre_img_1=0x7f090009;
        public static final int pre_img_2=0x7f09000d;
        public static final int pre_img_3=0x7f090011;
        public static final int pre_img_4=0x7f090015;
        public static final int pre_label_1=0x7f090008;
        public static final int pre_label_2=0x7f09000c;
        public static final int pre_label_3=0x7f090010;
        public static final int pre_label_4=0x7f090014;
        public static final int rateLayout=0x7f090054;
        public static final int s_0=0x7f09002f;
        public static final int s_1=0x7f090034;
        public static final int s_2=0x7f090039;
        public static final int s_3=0x7f09003e;
        public static final int s_4=0x7f090043;
        public static final int s_5=0x7f090048;
        public static final int s_alpha=0x7f090029;
        public static final int s_color=0x7f090027;
        public static final int scroll_ZZZ=0x7f090006;
        public static final int t_0=0x7f09002e;
        public static final int t_1=0x7f090033;
        public static final int t_2=0x7f090038;
        public static final int t_3=0x7f09003d;
        public static final int t_4=0x7f090042;
        public static final int t_5=0x7f090047;
        public static final int t_version=0x7f090055;
        public static final int v_alpha=0x7f090028;
        public static final int w0=0x7f09001a;
        public static final int w1=0x7f09001c;
        public static final int w2=0x7f09001e;
        public static final int w3=0x7f090020;
        public static final int w4=0x7f090022;
        public static final int w5=0x7f090024;
        public static final int w_control=0x7f09004e;
        public static final int wbg=0x7f090026;
        public static final int wbg_f=0x7f090025;
        public static final int wborder=0x7f09002a;
        public static final int wi_0=0x7f09004f;
    }
    public static final class layout {
        public static final int activity_how=0x7f030000;
        public static final int activity_note=0x7f030001;
        public static final int activity_presets=0x7f030002;
        public static final int activity_rate=0x7f030007;
        public static final int activity_settings=0x7f030003;
        public static final int activity_settings_0=0x7f030004;
        public static final int activity_upgrade=0x7f030008;
        public static final int activity_volume=0x7f030005;
        public static final int widget=0x7f030006;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f060017;
        public static final int alarm=0x7f060003;
        public static final int app_name=0x7f060000;
        public static final int channels=0x7f060018;
        public static final int close=0x7f060011;
        public static final int color=0x7f060020;
        public static final int dont_show=0x7f060012;
        public static final int hint=0x7f06000d;
        public static final int how=0x7f060013;
        public static final int how_2=0x7f060014;
        public static final int how_3=0x7f060015;
        public static final int how_to=0x7f06000f;
        public static final int in_app=0x7f06001a;
        public static final int in_widget=0x7f060019;
        public static final int launch_name=0x7f060002;
        public static final int media=0x7f060004;
        public static final int more=0x7f060016;
        public static final int normal=0x7f06000a;
        public static final int note=0x7f06000e;
        public static final int notif=0x7f060007;
        public static final int ok=0x7f060010;
        public static final int presetsTile=0x7f06001d;
        public static final int ringer=0x7f060009;
        public static final int settingsTile=0x7f06001c;
        public static final int silent=0x7f06000c;
        public static final int system=0x7f060008;
        public static final int transp=0x7f06001f;
        public static final int v=0x7f060001;
        public static final int vibrate=0x7f06000b;
        public static final int voice=0x7f060005;
        public static final int voice_long=0x7f060006;
        public static final int wbg_sett=0x7f06001e;
        public static final int wborder=0x7f06001b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070011;
        public static final int AppTheme=0x7f070012;
        public static final int IconStyle=0x7f070006;
        public static final int PresetStyle=0x7f07000d;
        public static final int PresetsTextStyle=0x7f07000c;
        public static final int SeekStyle=0x7f07000f;
        public static final int SettingsCbStyle=0x7f07000e;
        public static final int SettingsTextStyle=0x7f07000b;
        public static final int TitleTextStyle=0x7f070005;
        public static final int Theme_AVolume=0x7f070013;
        public static final int Theme_Dialog=0x7f070014;
        public static final int Theme_Presets=0x7f070016;
        public static final int Theme_Settings=0x7f070015;
        public static final int UpgTextStyle=0x7f070010;
        public static final int VolChanStyle=0x7f070001;
        public static final int VolIconStyle=0x7f070007;
        public static final int WBlockStyle=0x7f070008;
        public static final int WImageStyle=0x7f070009;
        public static final int WScaleStyle_ZZZ=0x7f07000a;
        public static final int WrapBoldStyle=0x7f070003;
        public static final int WrapMedStyle=0x7f070004;
        public static final int WrapStyle=0x7f070000;
        public static final int WrapVertStyle=0x7f070002;
    }
    public static final class xml {
        public static final int widget_metadata=0x7f040000;
    }
}
