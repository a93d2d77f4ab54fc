package com.ralberio;

public final class R {
    public static final class anim {
    	public static final int img_alpha_in=0x7f040000;
        /**
         * 页面 从右边滑入 
         */
    	public static final int in_from_right=0x7f040001;
    	/**
    	 * 页面 从右边滑出 
    	 */
    	public static final int out_from_right=0x7f040002;
    	public static final int popwin_in=0x7f040003;
    	public static final int popwin_out=0x7f040004;
        /** Animation to slide in from bottom
         * 向页面中滑入 
         */
    	public static final int slide_in_from_bottom=0x7f040005;
        /** Animation to slide in from top
         * 向页面中滑入 
         */ 
    	public static final int slide_in_from_top=0x7f040006;
        /** Animation to slide out to bottom 
         * 向页面下方滑出 
         */
    	public static final int slide_out_to_bottom=0x7f040007;
        /** Animation to slide out to top 
         * 向页面上方滑出 
         */
    	public static final int slide_out_to_top=0x7f040008;

    }
    public static final class array {
        public static final int pref_example_list_titles=0x7f060000;
        public static final int pref_example_list_values=0x7f060001;
        public static final int pref_sync_frequency_titles=0x7f060002;
        public static final int pref_sync_frequency_values=0x7f060003;
    }
    public static final class attr {
        public static final int PagerIndicatorStyle=0x7f010047;  //指引器
        public static final int SliderStyle=0x7f010046;          //图像轮播
        /** 轮播是否自动播放的 */
    	public static final int auto_cycle=0x7f010043;
        public static final int indicator_visibility=0x7f010042;
        public static final int pager_animation=0x7f010044;
        public static final int pager_animation_span=0x7f010045;
        /** 
         * PagerSlidingTabStrip's view
         */
        public static final int pstsDividerColor=0x7f010018;
        public static final int pstsDividerPadding=0x7f01001c;
        public static final int pstsDividerWidth=0x7f010019;
        public static final int pstsIndicatorColor=0x7f010016;
        public static final int pstsIndicatorHeight=0x7f01001a;
        public static final int pstsPaddingMiddle=0x7f010022;
        public static final int pstsScrollOffset=0x7f01001e;
        public static final int pstsShouldExpand=0x7f010020;
        public static final int pstsTabBackground=0x7f01001f;
        public static final int pstsTabPaddingLeftRight=0x7f01001d;
        public static final int pstsTextAllCaps=0x7f010021;
        public static final int pstsTextAlpha=0x7f010025;
        public static final int pstsTextSelectedAlpha=0x7f010026;
        public static final int pstsTextSelectedStyle=0x7f010024;
        public static final int pstsTextStyle=0x7f010023;
        public static final int pstsUnderlineColor=0x7f010017;
        public static final int pstsUnderlineHeight=0x7f01001b;
        /**
         * Pull-to-refresh attributes
         */
        public static final int ptrRefreshableViewBackground = 0x7f010027;

        public static final int ptrHeaderBackground = 0x7f010028;

        public static final int ptrHeaderTextColor = 0x7f010029;

        public static final int ptrHeaderSubTextColor = 0x7f01002a;

        public static final int ptrMode = 0x7f01002b;

        public static final int ptrShowIndicator = 0x7f01002c;

        public static final int ptrDrawable = 0x7f01002d;

        public static final int ptrDrawableStart = 0x7f01002e;

        public static final int ptrDrawableEnd = 0x7f01002f;

        public static final int ptrOverScroll = 0x7f010030;

        /**
         * Base Text Appearance
         */
        public static final int ptrHeaderTextAppearance = 0x7f010031;

        /**
         * Sub Header Text Appearance
         */
        public static final int ptrSubHeaderTextAppearance = 0x7f010032;

        public static final int ptrAnimationStyle = 0x7f010033;

        /**
         * Allows Scrolling during a Refresh
         */
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010034;

        public static final int ptrListViewExtrasEnabled = 0x7f010035;

        /**
         * Whether or not the Drawable can be 'rotated'
         */
        public static final int ptrRotateDrawableWhilePulling = 0x7f010036;

        /**
         * BackGround of AdapterView
         */
        public static final int ptrAdapterViewBackground = 0x7f010037;

        public static final int ptrDrawableTop = 0x7f010038;

        public static final int ptrDrawableBottom = 0x7f010039;
        public static final int padding_bottom=0x7f01000d;
        public static final int padding_left=0x7f01000a;
        public static final int padding_right=0x7f01000b;
        public static final int padding_top=0x7f01000c;
        public static final int selected_color=0x7f010002;
        public static final int selected_drawable=0x7f010004;
        public static final int selected_height=0x7f010007;
        public static final int selected_padding_bottom=0x7f010011;
        public static final int selected_padding_left=0x7f01000e;
        public static final int selected_padding_right=0x7f01000f;
        public static final int selected_padding_top=0x7f010010;
        public static final int selected_width=0x7f010006;
        public static final int shape=0x7f010001;
        public static final int unselected_color=0x7f010003;
        public static final int unselected_drawable=0x7f010005;
        public static final int unselected_height=0x7f010009;
        public static final int unselected_padding_bottom=0x7f010015;
        public static final int unselected_padding_left=0x7f010012;
        public static final int unselected_padding_right=0x7f010013;
        public static final int unselected_padding_top=0x7f010014;
        public static final int unselected_width=0x7f010008;
        public static final int visibility=0x7f010000;
        
        /**
         * attributes of RoundedImageView
         */
        public static final int riv_border_color = 0x7f01003c;
        public static final int riv_border_width = 0x7f01003b;
        public static final int riv_corner_radius = 0x7f01003a;
        public static final int riv_mutate_background = 0x7f01003d;
        public static final int riv_oval = 0x7f01003e;
        public static final int riv_tile_mode = 0x7f01003f;
        public static final int riv_tile_mode_x = 0x7f010040;
        public static final int riv_tile_mode_y = 0x7f010041;
        
    }
    public static final class color {
        public static final int background_tab_pressed=0x7f070000;   //tab按下时的背景颜色
        public static final int tab_button_text_color=0x7f070001;    //tab字体颜色
    }
    public static final class dimen {
        /** activity左右外边距 */
    	public static final int activity_horizontal_margin=0x7f090000;
        /** activity上下外边距 */
    	public static final int activity_vertical_margin=0x7f090001;
    	public static final int header_footer_left_right_padding=0x7f090002;
    	public static final int header_footer_top_bottom_padding=0x7f090003;
    	public static final int indicator_corner_radius=0x7f090004;
    	public static final int indicator_internal_padding=0x7f090005;
    	public static final int indicator_right_padding=0x7f090006;

    }
    public static final class drawable {
        public static final int about=0x7f020000;   //关于按钮
        public static final int arrow=0x7f020001;
        public static final int back_arrow=0x7f020002;  //返回箭头
        public static final int background_tab=0x7f020003;
        public static final int bg=0x7f020004;
        public static final int biz_account_login_way_qq=0x7f020005;        //QQ
        public static final int biz_account_login_way_sina=0x7f020006;      //新浪微博
        public static final int biz_newspage_comment_bg=0x7f020007;
        public static final int bottom_tab_bg=0x7f020008;
        public static final int button_bg=0x7f020009;
        public static final int button_linebg=0x7f02000a;
        public static final int check_icon=0x7f02000b;
        public static final int click=0x7f02000c;
        public static final int coin=0x7f02000d;
        public static final int comment_btn_bg=0x7f02000e;
        public static final int common_icon_arrow=0x7f02000f;
        public static final int default_ptr_flip=0x7f020010;
        public static final int default_ptr_rotate=0x7f020011;
        public static final int defaulticon=0x7f020012;
        public static final int defaulticon1=0x7f020013;
        public static final int defaulticon2=0x7f020014;
        public static final int demand_mark_bg=0x7f020015;
        public static final int detail_comment_edit_bg=0x7f020016;
        public static final int dropdown_list_bg=0x7f020017;
        public static final int essence_flag_bg=0x7f020018;
        public static final int eye=0x7f020019;
        public static final int frm2_click=0x7f02001a;
        public static final int frm2_click2=0x7f02001b;
        public static final int frm2_unclick=0x7f02001c;
        public static final int frm_board_bg=0x7f02001d;
        public static final int frm_boardcol_bg=0x7f02001e;
        public static final int hui=0x7f02001f;
        public static final int huifu_icon=0x7f020020;
        public static final int ic_launcher=0x7f020021;
        public static final int indicator_arrow=0x7f020022;
        public static final int indicator_bg_bottom=0x7f020023;
        public static final int indicator_bg_top=0x7f020024;
        public static final int indicator_corner_bg=0x7f020025;
        public static final int info2_click=0x7f020026;
        public static final int info2_click2=0x7f020027;
        public static final int info2_unclick=0x7f020028;
        public static final int list_item_markbg=0x7f020029;
        public static final int loading=0x7f02002a;
        public static final int loading_icon=0x7f02002b;
        public static final int location_icon=0x7f02002c;
        public static final int login_button_bg=0x7f02002d;
        public static final int login_buttun_corners_bg=0x7f02002e;
        public static final int login_icon=0x7f02002f;
        public static final int mail_popover=0x7f020030;
        public static final int main_bottom_btnbg=0x7f020031;
        public static final int message_popover=0x7f020032;
        public static final int message_red_bg=0x7f020033;
        public static final int more2_click=0x7f020034;
        public static final int more2_click2=0x7f020035;
        public static final int more2_unclick=0x7f020036;
        public static final int mp_marker_gray=0x7f020037;
        public static final int no_data_notice=0x7f020038;
        public static final int overflow=0x7f020039;
        public static final int password_icon=0x7f02003a;
        public static final int phone_icon=0x7f02003b;
        public static final int phonereport=0x7f02003c;
        public static final int pop_bg=0x7f02003d;
        public static final int prd2_click=0x7f02003e;
        public static final int prd2_click2=0x7f02003f;
        public static final int prd2_unclick=0x7f020040;
        public static final int qq_popover=0x7f020041;
        public static final int qzone_popover=0x7f020042;
        public static final int reg_button_bg=0x7f020043;
        public static final int reg_button_corners_bg=0x7f020044;
        public static final int renren_popover=0x7f020045;
        public static final int rep2_click=0x7f020046;
        public static final int rep2_click2=0x7f020047;
        public static final int rep2_unclick=0x7f020048;
        public static final int rep_todaypric_noticebg=0x7f020049;
        public static final int rep_todayprice_buttonbg=0x7f02004a;
        public static final int rep_todayprice_tablebodybg=0x7f02004b;
        public static final int rep_todayprice_tableheadbg=0x7f02004c;
        public static final int select=0x7f02004d;
        public static final int select_arrow=0x7f02004e;
        public static final int select_arrow9=0x7f02004f;
        public static final int select_arrow_bg=0x7f020050;
        public static final int select_background=0x7f020051;
        public static final int select_bg=0x7f020052;
        public static final int select_bg_nocorner=0x7f020053;
        public static final int select_icon=0x7f020054;
        public static final int selectbackground=0x7f020055;  
        public static final int share=0x7f020056;  //分享
        public static final int sms=0x7f020057;
        public static final int sms1=0x7f020058;
        public static final int splash2=0x7f020059;
        public static final int splash3=0x7f02005a;
        public static final int supply_mark_bg=0x7f02005b;
        public static final int tab_button_bg=0x7f02005c;
        public static final int tencent_popover=0x7f02005d;
        public static final int topic_item_bg=0x7f02005e;
        public static final int url_popover=0x7f02005f;
        public static final int user_center_messageflags=0x7f020060;
        public static final int userlogin_bg=0x7f020061;
        public static final int vip=0x7f020062;
        public static final int weibo_popover=0x7f020063;
        public static final int weibosdk_empty_failed=0x7f020064;
        public static final int weixin_popover=0x7f020065;
        public static final int weixinpengyou_popover=0x7f020066;
        public static final int zan=0x7f020067;                //点赞
    }
    public static final class id {
        public static final int Accordion=0x7f080014;
        public static final int Background2Foreground=0x7f080015;
        public static final int CubeIn=0x7f080016;
        public static final int Default=0x7f080013;
        public static final int DepthPage=0x7f080017;
        public static final int Fade=0x7f080018;
        public static final int FlipHorizontal=0x7f080019;
        public static final int FlipPage=0x7f08001a;
        public static final int Foreground2Background=0x7f08001b;
        public static final int RotateDown=0x7f08001c;
        public static final int RotateUp=0x7f08001d;
        public static final int Stack=0x7f08001e;
        public static final int Tablet=0x7f08001f;
        public static final int ZoomIn=0x7f080020;
        public static final int ZoomOut=0x7f080022;
        public static final int ZoomOutSlide=0x7f080021;
        public static final int aboutme_checkversion=0x7f080028;
        public static final int aboutme_info=0x7f080027;
        public static final int aboutme_version=0x7f080026;
        public static final int action_settings=0x7f08017a;             
        public static final int action_ralberio=0x7f08017b;               
        public static final int applystn_abstract=0x7f080078;     //站点摘要
        public static final int applystn_area=0x7f080076;          //站点区域
        public static final int applystn_cancel=0x7f08007a;         //申请站点取消
        public static final int applystn_identity=0x7f080077;      //申请站点身份
        public static final int applystn_name=0x7f080075;        //申请站点名称
        public static final int applystn_submit=0x7f080079;   //申请站点提交
        public static final int bold=0x7f080005;
        public static final int both=0x7f08000a;
        public static final int bottom_nav=0x7f080038;
        public static final int clamp=0x7f080010;
        public static final int comment_edit=0x7f0800ae;
        public static final int comment_sharebtn=0x7f0800b0;
        public static final int comment_submitbtn=0x7f0800af;
        public static final int daimajia_indicator_wrapper=0x7f0800fa;
        public static final int daimajia_slider_image=0x7f080126;
        public static final int daimajia_slider_viewpager=0x7f08014b;
        public static final int default_bottom_left_indicator=0x7f08014e;
        public static final int default_bottom_right_indicator=0x7f08014d;
        public static final int default_center_bottom_indicator=0x7f08014c;
        public static final int default_center_top_indicator=0x7f08014f;
        public static final int default_center_top_left_indicator=0x7f080151;
        public static final int default_center_top_right_indicator=0x7f080150;
        public static final int description=0x7f080129;
        public static final int description_layout=0x7f080128;
        public static final int disabled=0x7f080007;
        public static final int dyoption_name=0x7f080178;
        public static final int dyoption_value=0x7f080179;
        public static final int fl_inner=0x7f080121;
        public static final int flip=0x7f08000f;
        public static final int frm_boardbtn=0x7f0800e4;
        public static final int frm_btn_login=0x7f0800b4;
        public static final int frm_contentweb=0x7f0800f5;
        public static final int frm_head_ly=0x7f0800e3;
        public static final int frm_head_title=0x7f0800e5;
        public static final int frm_img=0x7f08003d;
        public static final int frm_img_loading=0x7f0800b3;
        public static final int frm_loginbtn=0x7f0800b5;
        public static final int frm_ly=0x7f08003c;
        public static final int frm_pubtopic_btn=0x7f0800e6;
        public static final int frm_refresh_listlayout=0x7f0800b7;
        public static final int frm_refresh_listview=0x7f0800b8;
        public static final int frm_sliding_tabs=0x7f0800e7;
        public static final int frm_text=0x7f08003e;
        public static final int frm_topic_postlist=0x7f0800f6;
        public static final int frmboard=0x7f0800e0;
        public static final int frmboardcol=0x7f0800e1;
        public static final int frmpager=0x7f0800e8;
        public static final int gridview=0x7f080023;
        public static final int indicator_btn=0x7f0800f9;
        public static final int info_applyvip_btn=0x7f080100;
        public static final int info_contentweb=0x7f080103;
        public static final int info_error_extmsg=0x7f0800ff;
        public static final int info_error_msg=0x7f0800fe;
        public static final int info_img=0x7f08003a;
        public static final int info_img_indicator=0x7f0800de;  //滑动图片显示的按钮（如 ：● ● ●）（指示器）
        public static final int info_img_slider=0x7f0800dd;
        public static final int info_loadingly=0x7f0800fb;
        public static final int info_login_btn=0x7f080101;
        public static final int info_ly=0x7f080039;
        public static final int info_mainframe=0x7f0800fc;
        public static final int info_msg_layout=0x7f0800fd;
        public static final int info_refresh_btn=0x7f080102;
        public static final int info_refresh_listview=0x7f0800dc;
        public static final int info_sliding_tabs=0x7f080104;
        public static final int info_text=0x7f08003b;
        public static final int infodetail_commentlist=0x7f08017c;
        public static final int invisible=0x7f080001;
        public static final int italic=0x7f080006;
        public static final int listItem_city=0x7f0800c8;
        public static final int listItem_click=0x7f0800df;
        public static final int listItem_date=0x7f0800c7;
        public static final int listItem_img=0x7f0800cc;
        public static final int listItem_sponsor=0x7f0800cb;
        public static final int listItem_summary=0x7f0800cd;
        public static final int listItem_theme=0x7f0800ca;
        public static final int listItem_title=0x7f0800c9;
        public static final int listView_arc=0x7f0800b2;
        public static final int listView_frm_essence=0x7f0800e2;
        public static final int loading_bar=0x7f080127;
        public static final int login_content=0x7f080035;
        public static final int login_keeplogin=0x7f0800bb;
        public static final int login_pager=0x7f080036;
        public static final int login_pwd_text=0x7f0800ba;
        public static final int login_signin_btn=0x7f0800bc;
        public static final int login_sliding_tabs=0x7f080034;
        public static final int login_username_text=0x7f0800b9;
        public static final int manualOnly=0x7f08000b;
        public static final int marketdetail_web=0x7f080048;
        public static final int meetingdetail_web=0x7f080049;
        public static final int mirror=0x7f080012;
        public static final int more_img=0x7f080046;
        public static final int more_ly=0x7f080045;
        public static final int more_text=0x7f080047;
        public static final int normal=0x7f080004;
        public static final int onlineapply_btn=0x7f08004a;
        public static final int oval=0x7f080002;
        public static final int pager=0x7f080105;
        public static final int post_content=0x7f0800ec;
        public static final int post_pubtime=0x7f0800eb;
        public static final int post_userimg=0x7f0800e9;
        public static final int post_username=0x7f0800ea;
        public static final int prd_img=0x7f080043;
        public static final int prd_ly=0x7f080042;
        public static final int prd_text=0x7f080044;
        public static final int prddetail_contentweb=0x7f08004f;
        public static final int productdetail_company=0x7f08004d;
        public static final int productdetail_contact=0x7f080051;
        public static final int productdetail_contacthead=0x7f080050;
        public static final int productdetail_contenthead=0x7f08004e;
        public static final int productdetail_expan=0x7f080052;
        public static final int productdetail_name=0x7f08004c;
        public static final int productdetail_pic=0x7f08004b;
        public static final int progressBar=0x7f0800b6;
        public static final int pub_cancelbtn=0x7f08010b;
        public static final int pub_city_spinner=0x7f080108;
        public static final int pub_district_spinner=0x7f080109;
        public static final int pub_okbtn=0x7f08010a;
        public static final int pub_province_spinner=0x7f080107;
        public static final int pub_refresh_layout=0x7f0800ce;
        public static final int pub_refresh_listview=0x7f0800cf;
        public static final int pub_spinner=0x7f080110;
        public static final int pub_spinner_desc=0x7f08010f;
        public static final int pubmarket_address=0x7f08005e;
        public static final int pubmarket_content=0x7f080055;
        public static final int pubmarket_days=0x7f080059;
        public static final int pubmarket_district=0x7f08005d;
        public static final int pubmarket_email=0x7f08005c;
        public static final int pubmarket_linkeman=0x7f08005a;
        public static final int pubmarket_mtype=0x7f080053;
        public static final int pubmarket_phone=0x7f08005b;
        public static final int pubmarket_productc1=0x7f080056;
        public static final int pubmarket_productc2=0x7f080057;
        public static final int pubmarket_productc3=0x7f080058;
        public static final int pubmarket_submit=0x7f08005f;
        public static final int pubmarket_title=0x7f080054;
        public static final int pubshare_cancelbtn=0x7f08010e;
        public static final int pubshare_sendtofriend=0x7f08010d;
        public static final int pubshare_wxfriends=0x7f08010c;
        public static final int pubtopic_arrow=0x7f080063;
        public static final int pubtopic_arrow_sub=0x7f080065;
        public static final int pubtopic_board_spinner=0x7f080062;
        public static final int pubtopic_content=0x7f080067;
        public static final int pubtopic_subboard_spinner=0x7f080064;
        public static final int pubtopic_submit=0x7f080068;
        public static final int pubtopic_title=0x7f080066;
        public static final int pullDownFromTop=0x7f08000c;
        public static final int pullFromEnd=0x7f080009;
        public static final int pullFromStart=0x7f080008;
        public static final int pullUpFromBottom=0x7f08000d;
        public static final int pull_to_refresh_image=0x7f080122;
        public static final int pull_to_refresh_progress=0x7f080123;
        public static final int pull_to_refresh_sub_text=0x7f080125;
        public static final int pull_to_refresh_text=0x7f080124;
        public static final int rect=0x7f080003;
        public static final int reg_city_spinner=0x7f0800bf;
        public static final int reg_district_spinner=0x7f0800c0;
        public static final int reg_moblie=0x7f0800c1;
        public static final int reg_province_spinner=0x7f0800be;
        public static final int reg_pwd1=0x7f0800c2;
        public static final int reg_pwd2=0x7f0800c3;
        public static final int reg_submit_btn=0x7f0800c6;
        public static final int reg_usertype_spinner=0x7f0800bd;
        public static final int reg_verifycode=0x7f0800c4;
        public static final int reg_verifycode_btn=0x7f0800c5;
        public static final int rep_apply=0x7f080146;
        public static final int rep_applyvip_btn=0x7f080147;
        public static final int rep_areaprice_aname=0x7f08012a;
        public static final int rep_areaprice_aprice=0x7f08012b;
        public static final int rep_cancelapply_btn=0x7f08002a;
        public static final int rep_chart_title=0x7f0800d4;
        public static final int rep_city_spinner=0x7f08013d;
        public static final int rep_district_spinner=0x7f08013e;
        public static final int rep_img=0x7f080040;
        public static final int rep_ind_grid=0x7f0800d6;
        public static final int rep_ind_name=0x7f08012c;
        public static final int rep_ind_unit=0x7f08012e;
        public static final int rep_ind_value=0x7f08012d;
        public static final int rep_indchart=0x7f0800d5;
        public static final int rep_logged_cancelrep_btn=0x7f080136;
        public static final int rep_logged_indlayout=0x7f080133;
        public static final int rep_logged_opindlayout=0x7f080134;
        public static final int rep_logged_submitrep_btn=0x7f080135;
        public static final int rep_logged_toptext=0x7f080132;
        public static final int rep_loggedreport=0x7f080131;
        public static final int rep_logintoreport_btn=0x7f080138;
        public static final int rep_ly=0x7f08003f;
        public static final int rep_main_content=0x7f080143;
        public static final int rep_my_applyvip=0x7f0800d9;
        public static final int rep_my_norep=0x7f0800da;
        public static final int rep_my_notvip=0x7f0800d8;
        public static final int rep_my_reported=0x7f0800db;
        public static final int rep_needlogin=0x7f080130;
        public static final int rep_needrep=0x7f080137;
        public static final int rep_nolog_cancelrep_btn=0x7f080142;
        public static final int rep_nolog_submitrep_btn=0x7f080141;
        public static final int rep_nologin_indlayout=0x7f08013f;
        public static final int rep_nologin_opindlayout=0x7f080140;
        public static final int rep_province_spinner=0x7f08013c;
        public static final int rep_reporthistory_nodata=0x7f0800d7;
        public static final int rep_reporthistory_table=0x7f08006a;
        public static final int rep_sliding_tabs=0x7f080144;
        public static final int rep_submitapply_btn=0x7f080029;
        public static final int rep_text=0x7f080041;
        public static final int rep_todayprice_head1=0x7f080148;
        public static final int rep_todayprice_head2=0x7f080149;
        public static final int rep_todayprice_head3=0x7f08014a;
        public static final int rep_toreport_btn=0x7f080139;
        public static final int rep_usertype_spinner=0x7f08013b;
        public static final int rep_withoutlogin=0x7f08013a;
        public static final int repdata_areaavg_title=0x7f080032;
        public static final int repdata_areaavgdata_table=0x7f080033;
        public static final int repdata_avg_title=0x7f08002e;
        public static final int repdata_avgdata_table=0x7f08002f;
        public static final int repdata_chart=0x7f080031;
        public static final int repdata_chart_title=0x7f080030;
        public static final int repdata_content=0x7f0800d2;
        public static final int repdata_indly=0x7f0800d3;
        public static final int repdata_loading=0x7f0800d0;
        public static final int repdata_progressBar=0x7f0800d1;
        public static final int repeat=0x7f080011;
        public static final int rephistory_title=0x7f080069;
        public static final int reppager=0x7f080145;
        public static final int reptabbtn_btn=0x7f08012f;
        public static final int rotate=0x7f08000e;
        public static final int scrollview=0x7f080024;
        public static final int showcontent=0x7f080037;
        public static final int splash_img=0x7f080152;
        public static final int stn_city_spinner=0x7f080113;
        public static final int stn_createstation_btn=0x7f080114;
        public static final int stn_head_market=0x7f08011b;
        public static final int stn_head_mystn=0x7f08011d;
        public static final int stn_head_share=0x7f080119;
        public static final int stn_head_sms=0x7f080117;
        public static final int stn_headbtn_exitstn=0x7f08011e;
        public static final int stn_headbtn_market=0x7f08011c;
        public static final int stn_headbtn_share=0x7f08011a;
        public static final int stn_headbtn_sms=0x7f080118;
        public static final int stn_main_content=0x7f080116;
        public static final int stn_membercount=0x7f080174;
        public static final int stn_memberdetail_img=0x7f080175;
        public static final int stn_memberdetail_name=0x7f080176;
        public static final int stn_neighborlist=0x7f080115;
        public static final int stn_nostation=0x7f080111;
        public static final int stn_province_spinner=0x7f080112;
        public static final int stn_pubshare_pager=0x7f080061;
        public static final int stn_pubshare_tabs=0x7f080060;
        public static final int stn_regionname=0x7f080173;
        public static final int stn_sliding_tabs=0x7f08011f;
        public static final int stn_stnimg=0x7f080171;
        public static final int stn_stnname=0x7f080172;
        public static final int stncomment_content=0x7f080156;
        public static final int stncomment_pubtime=0x7f080155;
        public static final int stncomment_username=0x7f080154;
        public static final int stncomment_userrimg=0x7f080153;
        public static final int stndetail_content=0x7f08007c;
        public static final int stndetail_joinbtn=0x7f08007f;
        public static final int stndetail_leaderimg=0x7f080083;
        public static final int stndetail_leadername=0x7f080084;
        public static final int stndetail_loading=0x7f08007b;
        public static final int stndetail_loadmore=0x7f080086;
        public static final int stndetail_logo=0x7f08007d;
        public static final int stndetail_membercount=0x7f080082;
        public static final int stndetail_memberly=0x7f080085;
        public static final int stndetail_name=0x7f08007e;
        public static final int stndetail_notice=0x7f080081;
        public static final int stndetail_region=0x7f080080;
        public static final int stnmarket_date=0x7f080158;
        public static final int stnmarket_title=0x7f080157;
        public static final int stnmarket_type=0x7f080159;
        public static final int stnpager=0x7f080120;
        public static final int stnpubshare_date=0x7f080163;
        public static final int stnpubshare_dately=0x7f080162;
        public static final int stnpubshare_price=0x7f08015d;
        public static final int stnpubshare_pricely=0x7f08015c;
        public static final int stnpubshare_quantity=0x7f08015f;
        public static final int stnpubshare_quantityly=0x7f08015e;
        public static final int stnpubshare_sharetext=0x7f080164;
        public static final int stnpubshare_typely=0x7f08015a;
        public static final int stnpubshare_weight=0x7f080161;
        public static final int stnpubshare_weightly=0x7f080160;
        public static final int stnpushare_itype_spinner=0x7f08015b;
        public static final int stnpushare_pubbtn=0x7f080165;
        public static final int stnsendsms_inputly=0x7f08006b;
        public static final int stnsendsms_sendbtn=0x7f08006d;
        public static final int stnsendsms_text=0x7f08006c;
        public static final int stnshare_authorname=0x7f080167;
        public static final int stnshare_content=0x7f08016b;
        public static final int stnshare_pricedata=0x7f08016a;
        public static final int stnshare_reply_btn=0x7f080169;
        public static final int stnshare_time=0x7f080168;
        public static final int stnshare_userimg=0x7f080166;
        public static final int stnsharecomments_content=0x7f08008a;
        public static final int stnsharecomments_senderimg=0x7f080087;
        public static final int stnsharecomments_sendername=0x7f080088;
        public static final int stnsharecomments_sendtime=0x7f080089;
        public static final int stnsms_content=0x7f080170;
        public static final int stnsms_leaderimg=0x7f08016c;
        public static final int stnsms_leadername=0x7f08016d;
        public static final int stnsms_reply_btn=0x7f08016f;
        public static final int stnsms_time=0x7f08016e;
        public static final int stnsmscomments_senderimg=0x7f08008b;
        public static final int stnsmscomments_sendername=0x7f08008c;
        public static final int stnsmscomments_sendtime=0x7f08008d;
        public static final int stnsmscomments_smscontent=0x7f08008e;
        public static final int szuser_current=0x7f080071;
        public static final int szuser_img=0x7f08006e;
        public static final int szuser_list=0x7f080074;
        public static final int szuser_moderator=0x7f080073;
        public static final int szuser_nickname=0x7f08006f;
        public static final int szuser_stnname=0x7f080072;
        public static final int szuser_vip=0x7f080070;
        public static final int tab_title=0x7f080177;
        public static final int topic_content=0x7f0800f7;
        public static final int topic_goodcount=0x7f0800f2;
        public static final int topic_loading=0x7f0800f4;
        public static final int topic_pubtime=0x7f0800f1;
        public static final int topic_replycount=0x7f0800f3;
        public static final int topic_title=0x7f0800f0;
        public static final int topic_userarea=0x7f0800ef;
        public static final int topic_userimg=0x7f0800ed;
        public static final int topic_username=0x7f0800ee;
        public static final int topic_zan=0x7f0800f8;
        public static final int tvContent=0x7f080106;
        public static final int update_progress=0x7f0800b1;
        public static final int usercenter_aboutme=0x7f08009b;
        public static final int usercenter_feedback=0x7f08009a;
        public static final int usercenter_logged=0x7f080090;
        public static final int usercenter_loginbtn=0x7f08009d;
        public static final int usercenter_logoutbtn=0x7f0800a0;
        public static final int usercenter_logoutly=0x7f08009f;
        public static final int usercenter_marketlist=0x7f080097;
        public static final int usercenter_mydata=0x7f080094;
        public static final int usercenter_mymsg=0x7f080096;
        public static final int usercenter_myshare=0x7f080098;
        public static final int usercenter_mystn=0x7f080099;
        public static final int usercenter_nickname=0x7f080091;
        public static final int usercenter_nologin=0x7f08009c;
        public static final int usercenter_profile=0x7f080095;
        public static final int usercenter_regbtn=0x7f08009e;
        public static final int usercenter_szcurrent=0x7f080092;
        public static final int usercenter_unreadmsgs=0x7f080093;
        public static final int usercenter_userimg=0x7f08008f;
        public static final int userfeedback_mobile=0x7f08002c;
        public static final int userfeedback_msg=0x7f08002b;
        public static final int userfeedback_subbtn=0x7f08002d;
        public static final int userprofile_address=0x7f0800a8;
        public static final int userprofile_area=0x7f0800a7;
        public static final int userprofile_arealy=0x7f0800a6;
        public static final int userprofile_company=0x7f0800aa;
        public static final int userprofile_dyoptions=0x7f0800ac;
        public static final int userprofile_email=0x7f0800a5;
        public static final int userprofile_img=0x7f0800a1;
        public static final int userprofile_mobile=0x7f0800a4;
        public static final int userprofile_nickname=0x7f0800a2;
        public static final int userprofile_postcode=0x7f0800a9;
        public static final int userprofile_qq=0x7f0800ab;
        public static final int userprofile_realname=0x7f0800a3;
        public static final int userprofile_savebtn=0x7f0800ad;
        public static final int visible=0x7f080000;
        public static final int webview=0x7f080025;
    }
    public static final class layout {
        public static final int activity_about_ralberio=0x7f030000;
        public static final int activity_apply_vip=0x7f030001;
        public static final int activity_feedback_msg=0x7f030002;
        public static final int activity_frm_board=0x7f030003;
        public static final int activity_indicator_data=0x7f030004;
        public static final int activity_info_comment_list=0x7f030005;
        public static final int activity_login=0x7f030006;
        public static final int activity_main_tab=0x7f030007;  //主页面框架
        public static final int activity_market_info_detail=0x7f030008;
        public static final int activity_meeting_detail=0x7f030009;
        public static final int activity_product_detail=0x7f03000a;
        public static final int activity_product_expandable_body=0x7f03000b;
        public static final int activity_product_expandable_head=0x7f03000c;
        public static final int activity_publish_station_market=0x7f03000d;
        public static final int activity_publish_station_share=0x7f03000e;
        public static final int activity_publish_topic=0x7f03000f;
        public static final int activity_report_history=0x7f030010;
        public static final int activity_report_price=0x7f030011;
        public static final int activity_send_sms=0x7f030012;
        public static final int activity_ralberio_user=0x7f030013;
        public static final int activity_station_create=0x7f030014;
        public static final int activity_station_detail=0x7f030015;
        public static final int activity_station_share_comment=0x7f030016;
        public static final int activity_station_sms_comments=0x7f030017;
        public static final int activity_user_center=0x7f030018;
        public static final int activity_user_profile=0x7f030019;
        public static final int bottom_comment_edit=0x7f03001a;
        public static final int dialog_update_progress=0x7f03001b;  //浮窗更新进度条窗口
        public static final int fragment_article=0x7f03001c;
        public static final int fragment_forum_refreshlist=0x7f03001d;  //论坛设置有下拉刷新控件的布局
        public static final int fragment_forum_zx=0x7f03001e;
        public static final int fragment_login_login=0x7f03001f;  // 登录
        public static final int fragment_login_reg=0x7f030020;   //注册
        public static final int fragment_meeting_listitem=0x7f030021;  //单个会议布局文件
        public static final int fragment_product_listitem=0x7f030022;
        public static final int fragment_refreshlist=0x7f030023;
        public static final int fragment_report_chart=0x7f030024;
        public static final int fragment_report_history=0x7f030025;
        public static final int fragment_report_myrep=0x7f030026;
        public static final int fragment_report_today=0x7f030027;
        public static final int fragment_tt=0x7f030028;   //头条 首页 主体内容
        public static final int fragment_tt_banner=0x7f030029;
        public static final int fragment_tt_listitem=0x7f03002a;
        public static final int frm_board_item=0x7f03002b;
        public static final int frm_boardcol_item=0x7f03002c;
        public static final int frm_essence_layout=0x7f03002d;
        public static final int frm_layout=0x7f03002e;  // 论坛整体框架(精华和交流)
        public static final int frm_post_detail=0x7f03002f;
        public static final int frm_topic_detail=0x7f030030;
        public static final int frm_topic_item=0x7f030031;
        public static final int indicator_button=0x7f030032;
        public static final int indicator_layout=0x7f030033;
        public static final int info_detail=0x7f030034;      //资讯详情
        public static final int info_detail_images=0x7f030035;
        public static final int info_layout=0x7f030036;    //  首页 资讯板块界面 框架
        public static final int more_layout=0x7f030037;
        public static final int mp_marker_view=0x7f030038;
        public static final int pop_pub_area=0x7f030039;
        public static final int pop_pub_share=0x7f03003a;
        public static final int pop_pub_spinner=0x7f03003b;  //行情市场上拉框布局
        public static final int prd_layout=0x7f03003c;        //首页 产品
        public static final int pub_divideline=0x7f03003d;
        public static final int pub_spinner_item=0x7f03003e;  //行情市场上拉框Item
        public static final int pull_to_refresh_header_horizontal=0x7f03003f;
        public static final int pull_to_refresh_header_vertical=0x7f030040;
        public static final int render_type_default=0x7f030041;
        public static final int render_type_text=0x7f030042;
        public static final int rep_areaprice_tabbody=0x7f030043;
        public static final int rep_areaprice_tabhead=0x7f030044;
        public static final int rep_ind_input=0x7f030045;
        public static final int rep_ind_slip=0x7f030046;
        public static final int rep_ind_tabbtn=0x7f030047;
        public static final int rep_layout=0x7f030048;
        public static final int rep_todayprice_tablebody=0x7f030049;
        public static final int rep_todayprice_tablehead=0x7f03004a;
        public static final int slider_layout=0x7f03004b;
        public static final int splashscheen=0x7f03004c;
        public static final int stn_comment_item=0x7f03004d;
        public static final int stn_detail=0x7f03004e;
        public static final int stn_marketlist_item=0x7f03004f;
        public static final int stn_pub_share=0x7f030050;
        public static final int stn_sharelist_item=0x7f030051;
        public static final int stn_smslist_item=0x7f030052;
        public static final int stn_station_item=0x7f030053;  //站点数据样式布局
        public static final int stndetail_member=0x7f030054;
        public static final int tab=0x7f030055;   //主页面底部 导航栏 布局
        public static final int userprofile_dyoption=0x7f030056;
    }
    public static final class menu {
    	public static final int main_tab=0x7f0c0000;
    	public static final int menu_about_ralberio=0x7f0c0001;
        public static final int menu_apply_vip=0x7f0c0002;
        public static final int menu_feedback_msg=0x7f0c0003;
        public static final int menu_frm_board=0x7f0c0004;
        public static final int menu_indicator_data=0x7f0c0005;
        public static final int menu_info_comment_list=0x7f0c0006;
        public static final int menu_info_comments=0x7f0c0007;
        public static final int menu_login=0x7f0c0008;
        public static final int menu_market_info_detail=0x7f0c0009;
        public static final int menu_meeting_detail=0x7f0c000a;
        public static final int menu_my_marketinfo_list=0x7f0c000b;
        public static final int menu_product_comment=0x7f0c000c;
        public static final int menu_product_detail=0x7f0c000d;
        public static final int menu_publish_station_market=0x7f0c000e;
        public static final int menu_publish_station_share=0x7f0c000f;
        public static final int menu_publish_topic=0x7f0c0010;
        public static final int menu_report_history=0x7f0c0011;
        public static final int menu_report_price=0x7f0c0012;
        public static final int menu_send_sms=0x7f0c0013;
        public static final int menu_ralberio_user=0x7f0c0014;
        public static final int menu_station_create=0x7f0c0015;
        public static final int menu_station_detail=0x7f0c0016;
        public static final int menu_station_share_comment=0x7f0c0017;
        public static final int menu_station_sms_comments=0x7f0c0018;
        public static final int menu_user_center=0x7f0c0019;
        public static final int menu_user_profile=0x7f0c001a;
    }
    public static final class string {
        public static final int action_profile = 0x7f0a0000;
        public static final int action_settings = 0x7f0a0001;
        public static final int app_name = 0x7f0a0002;
        public static final int define_roundedimageview = 0x7f0a0003;
        public static final int hello_world = 0x7f0a0004;
        public static final int library_roundedimageview_author = 0x7f0a0005;
        public static final int library_roundedimageview_authorWebsite = 0x7f0a0006;
        public static final int library_roundedimageview_isOpenSource = 0x7f0a0007;
        public static final int library_roundedimageview_libraryDescription = 0x7f0a0008;
        public static final int library_roundedimageview_libraryName = 0x7f0a0009;
        public static final int library_roundedimageview_libraryVersion = 0x7f0a000a;
        public static final int library_roundedimageview_libraryWebsite = 0x7f0a000b;
        public static final int library_roundedimageview_licenseId = 0x7f0a000c;
        public static final int library_roundedimageview_repositoryLink = 0x7f0a000d;
        public static final int pref_default_display_name = 0x7f0a000e;
        public static final int pref_description_social_recommendations = 0x7f0a000f;
        public static final int pref_header_data_sync = 0x7f0a0010;
        public static final int pref_header_general = 0x7f0a0011;
        public static final int pref_header_notifications = 0x7f0a0012;
        public static final int pref_ringtone_silent = 0x7f0a0013;
        public static final int pref_title_add_friends_to_messages = 0x7f0a0014;
        public static final int pref_title_display_name = 0x7f0a0015;
        public static final int pref_title_new_message_notifications = 0x7f0a0016;
        public static final int pref_title_ringtone = 0x7f0a0017;
        public static final int pref_title_social_recommendations = 0x7f0a0018;
        public static final int pref_title_sync_frequency = 0x7f0a0019;
        public static final int pref_title_system_sync_settings = 0x7f0a001a;
        public static final int pref_title_vibrate = 0x7f0a001b;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0a001c;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0a001d;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f0a001e;
        public static final int pull_to_refresh_pull_label = 0x7f0a001f;
        public static final int pull_to_refresh_refreshing_label = 0x7f0a0020;
        public static final int pull_to_refresh_release_label = 0x7f0a0021;
        public static final int title_activity_about_ralberio=0x7f0a0022;
        public static final int title_activity_apply_vip=0x7f0a0023;
        public static final int title_activity_feedback_msg=0x7f0a0024;
        public static final int title_activity_frm_board=0x7f0a0025;
        public static final int title_activity_indicator_data=0x7f0a0026;
        public static final int title_activity_info_comment_list=0x7f0a0027;
        public static final int title_activity_login=0x7f0a0028;
        public static final int title_activity_market_info_detail=0x7f0a0029;
        public static final int title_activity_meeting_detail=0x7f0a002a;
        public static final int title_activity_my_marketinfo_list=0x7f0a002b;
        public static final int title_activity_product_comment=0x7f0a002c;
        public static final int title_activity_product_detail=0x7f0a002d;
        public static final int title_activity_publish_station_market=0x7f0a002e;
        public static final int title_activity_publish_station_share=0x7f0a002f;
        public static final int title_activity_publish_topic=0x7f0a0030;
        public static final int title_activity_report_history=0x7f0a0031;
        public static final int title_activity_report_price=0x7f0a0032;
        public static final int title_activity_send_sms=0x7f0a0033;
        public static final int title_activity_settings=0x7f0a0034;
        public static final int title_activity_ralberio_user=0x7f0a0035;
        public static final int title_activity_station_create=0x7f0a0036;
        public static final int title_activity_station_detail=0x7f0a0037;
        public static final int title_activity_station_share_comment=0x7f0a0038;
        public static final int title_activity_station_sms_comments=0x7f0a0039;
        public static final int title_activity_user_center=0x7f0a003a;
        public static final int title_activity_user_profile=0x7f0a003b;
        public static final int title_section1 = 0x7f0a003c;
        public static final int title_section2 = 0x7f0a003d;
        public static final int title_section3 = 0x7f0a003e;
        public static final int title_section4 = 0x7f0a003f;
        public static final int title_section5 = 0x7f0a0040;
        public static final int title_section6 = 0x7f0a0041;
        public static final int title_section7 = 0x7f0a0042;
        public static final int title_section8 = 0x7f0a0043;
    }
    public static final class style {
        public static final int ActionBarMenu=0x7f0b0000;
        public static final int AndroidImageSlider_Attractive_Rect_Blue=0x7f0b0001;
        public static final int AndroidImageSlider_Corner_Oval_Orange=0x7f0b0002;
        public static final int AndroidImageSlider_Magnifier_Oval_Black=0x7f0b0003;
        public static final int AnimationActivity=0x7f0b0004;  //动画Activity切换样式
        public static final int AnimationPopShare=0x7f0b0005;
        public static final int AppTheme=0x7f0b0006;
        public static final int LevelOnePageActionBar=0x7f0b0007;
        public static final int MyActionBar=0x7f0b0008;
        public static final int MyActionBarTitleText=0x7f0b0009;
        public static final int OverFlow=0x7f0b000a;   // 自定义溢出样式
        public static final int tab_button_text=0x7f0b000b;
    }
    public static final class xml {
        public static final int pref_data_sync=0x7f050000;      //数据同步
        public static final int pref_general=0x7f050001;        //通用
        public static final int pref_headers=0x7f050002;
        public static final int pref_notification=0x7f050003;   //提醒
    }
    public static final class styleable {
    	/**
         * Attributes that can be used with a PagerIndicator. 
         */
    	public static final int[] PagerIndicator={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015
        };
    	/** 
    	 **PagerIndicator 各个下标 代表将会表示的参数
    	 **/
        /** visibility显示 */
    	public static final int PagerIndicator_visibility=0;
        /** 显示样式  */
        public static final int PagerIndicator_shape=1;  
        /** 选中时的颜色 */
        public static final int PagerIndicator_selected_color=2;
        /** 没有选中时的颜色 */
        public static final int PagerIndicator_unselected_color=3;
        /** 选中时的drawable */
        public static final int PagerIndicator_selected_drawable=4;
        /** 未选中时的drawable */
        public static final int PagerIndicator_unselected_drawable=5;
        /** 选中时的宽 */
        public static final int PagerIndicator_selected_width=6;
        /** 选中时的高 */
        public static final int PagerIndicator_selected_height=7;
        /** 未选中时的宽 */
        public static final int PagerIndicator_unselected_width=8;
        /** 未选中时的高 */
        public static final int PagerIndicator_unselected_height=9;
        
        
        public static final int PagerIndicator_padding_left=10;
        public static final int PagerIndicator_padding_right=11;
        public static final int PagerIndicator_padding_top=12;
        public static final int PagerIndicator_padding_bottom=13;
        public static final int PagerIndicator_selected_padding_left=14;
        public static final int PagerIndicator_selected_padding_right=15;
        public static final int PagerIndicator_selected_padding_top=16;
        public static final int PagerIndicator_selected_padding_bottom=17;
        public static final int PagerIndicator_unselected_padding_left=18;
        public static final int PagerIndicator_unselected_padding_right=19;
        public static final int PagerIndicator_unselected_padding_top=20;
        public static final int PagerIndicator_unselected_padding_bottom=21;
        
        public static final int[] PagerSlidingTabStrip={
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026
        };
        
        public static final int PagerSlidingTabStrip_pstsDividerColor=2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding=6;
        public static final int PagerSlidingTabStrip_pstsDividerWidth=3;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor=0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight=4;
        public static final int PagerSlidingTabStrip_pstsPaddingMiddle=12;
        public static final int PagerSlidingTabStrip_pstsScrollOffset=8;
        public static final int PagerSlidingTabStrip_pstsShouldExpand=10;
        public static final int PagerSlidingTabStrip_pstsTabBackground=9;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight=7;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps=11;
        public static final int PagerSlidingTabStrip_pstsTextAlpha=15;
        public static final int PagerSlidingTabStrip_pstsTextSelectedAlpha=16;
        public static final int PagerSlidingTabStrip_pstsTextSelectedStyle=14;
        public static final int PagerSlidingTabStrip_pstsTextStyle=13;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor=1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight=5;
        

        public static final int[] PullToRefresh={
            0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
            0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
            0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032,
            0x7f010033, 0x7f010034,0x7f010035, 0x7f010036,
            0x7f010037,0x7f010038,0x7f010039
        };
        
        /**
         * ptr 表示 pull to refresh 
         */
        public static final int PullToRefresh_ptrAdapterViewBackground=16;
        public static final int PullToRefresh_ptrAnimationStyle=12;
        public static final int PullToRefresh_ptrDrawable=6;
        public static final int PullToRefresh_ptrDrawableBottom=18;
        public static final int PullToRefresh_ptrDrawableEnd=8;
        public static final int PullToRefresh_ptrDrawableStart=7;
        public static final int PullToRefresh_ptrDrawableTop=17;
        public static final int PullToRefresh_ptrHeaderBackground=1;          //头部背景
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;       //副标题字体颜色
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;       //头部文字外观
        public static final int PullToRefresh_ptrHeaderTextColor=2;             
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;     
        public static final int PullToRefresh_ptrMode=4;				//模式
        public static final int PullToRefresh_ptrOverScroll=9;
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
        
        /**
         * Attributes that can be used with a RoundedImageView. 
         */
        public static final int[] RoundedImageView={0x0101011d, 0x7f01003a,
            0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e,
            0x7f01003f, 0x7f010040, 0x7f010041
        };
        public static final int RoundedImageView_riv_border_color=3;   //边缘的颜色
        public static final int RoundedImageView_riv_border_width=2;   //边缘的宽度
        public static final int RoundedImageView_riv_corner_radius=1; //拐角大小
        public static final int RoundedImageView_riv_mutate_background=4;
        public static final int RoundedImageView_riv_oval=5;
        public static final int RoundedImageView_riv_tile_mode=6;
        public static final int RoundedImageView_riv_tile_mode_x=7;
        public static final int RoundedImageView_riv_tile_mode_y=8;
        /**
         * android:scaleType
         */
        public static final int RoundedImageView_android_scaleType=0;
        
        /**
         * Attributes that can be used with a SliderLayout. 
         */
        public static final int[] SliderLayout={
            0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045
        };
        public static final int SliderLayout_auto_cycle=1;
        public static final int SliderLayout_indicator_visibility=0;
        public static final int SliderLayout_pager_animation=2;
        public static final int SliderLayout_pager_animation_span=3;
        public static final int[] Themes={
			0x7f010046,  
			0x7f010047
		};
        public static final int Themes_SliderStyle=0;
        public static final int Themes_PagerIndicatorStyle=1;
    }
}
