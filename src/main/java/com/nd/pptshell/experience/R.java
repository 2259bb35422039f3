package com.nd.pptshell.experience;

import com.nd.sdp.imapp.fix.Hack;

public final class R
{

    public R()
    {
        if(Boolean.FALSE)
            System.out.println(Hack.class);
    }

    public static final class id_2
    {

        public static final int tv_slidingmenu_user_lv_single_digit_no = 0x7f110578;
        public static final int tv_slidingmenu_user_lv_ten_digit_no = 0x7f110577;

        public id_2()
        {
              if(Boolean.FALSE)
                System.out.println(Hack.class);
        }
    }

    public static final class layout
    {

        public static final int layout_account_level_number = 0x7f040150;

        public layout()
        {
              if(Boolean.FALSE)
                System.out.println(Hack.class);
        }
    }

    public static final class drawable
    {

        public static final int ic_user_cultivate_avatar_1 = 0x7f0206ac;
        public static final int ic_user_cultivate_avatar_2 = 0x7f0206ad;
        public static final int ic_user_cultivate_avatar_3 = 0x7f0206ae;
        public static final int ic_user_cultivate_avatar_4 = 0x7f0206af;
        public static final int ic_user_cultivate_avatar_5 = 0x7f0206b0;
        public static final int ic_user_cultivate_avatar_6 = 0x7f0206b1;
        public static final int ic_user_cultivate_lv_1 = 0x7f0206b2;
        public static final int ic_user_cultivate_lv_2 = 0x7f0206b3;
        public static final int ic_user_cultivate_lv_3 = 0x7f0206b4;
        public static final int ic_user_cultivate_lv_4 = 0x7f0206b5;
        public static final int ic_user_cultivate_lv_5 = 0x7f0206b6;
        public static final int ic_user_cultivate_lv_6 = 0x7f0206b7;
        public static final int ic_user_cultivate_no_0 = 0x7f0206b8;
        public static final int ic_user_cultivate_no_1 = 0x7f0206b9;
        public static final int ic_user_cultivate_no_2 = 0x7f0206ba;
        public static final int ic_user_cultivate_no_3 = 0x7f0206bb;
        public static final int ic_user_cultivate_no_4 = 0x7f0206bc;
        public static final int ic_user_cultivate_no_5 = 0x7f0206bd;
        public static final int ic_user_cultivate_no_6 = 0x7f0206be;
        public static final int ic_user_cultivate_no_7 = 0x7f0206bf;
        public static final int ic_user_cultivate_no_8 = 0x7f0206c0;
        public static final int ic_user_cultivate_no_9 = 0x7f0206c1;
        public static final int img_icon_bg = 0x7f02073d;

        public drawable()
        {
              if(Boolean.FALSE)
                System.out.println(Hack.class);
        }
    }
}
