/*
 * Maps the parts of the level display to drawable resource ids: six badge backgrounds, ten digit
 * images and six avatar frames. Each enum constant carries its id, set when it is constructed and
 * read through getIconResId.
 */
package com.nd.pptshell.experience.domain.common;

import com.nd.pptshell.experience.R;

public class UserTaskConstant {

    /** Badge background by the tens digit of the level. */
    public enum LEVEL_ICON {
        /**
         * values() has six entries at ordinals 0 to 5, with LV_1 first, so any index taken from a
         * level must fall in that range.
         */
        LV_1(R.drawable.ic_user_cultivate_lv_1), LV_2(R.drawable.ic_user_cultivate_lv_2),
        LV_3(R.drawable.ic_user_cultivate_lv_3), LV_4(R.drawable.ic_user_cultivate_lv_4),
        LV_5(R.drawable.ic_user_cultivate_lv_5), LV_6(R.drawable.ic_user_cultivate_lv_6);

        private final int iconResId;

        LEVEL_ICON(int iconResId) {
            this.iconResId = iconResId;
        }

        public int getIconResId() {
            return iconResId;
        }
    }

    /** Digit images 0 to 9. */
    public enum LEVEL_NO_ICON {
        /**
         * Declared in digit order, so NO_n has ordinal n and values()[d] gives the image for digit
         * d. For example, the digits 3 and 7 of level 37 map to values()[3] and values()[7].
         */
        NO_0(R.drawable.ic_user_cultivate_no_0), NO_1(R.drawable.ic_user_cultivate_no_1),
        NO_2(R.drawable.ic_user_cultivate_no_2), NO_3(R.drawable.ic_user_cultivate_no_3),
        NO_4(R.drawable.ic_user_cultivate_no_4), NO_5(R.drawable.ic_user_cultivate_no_5),
        NO_6(R.drawable.ic_user_cultivate_no_6), NO_7(R.drawable.ic_user_cultivate_no_7),
        NO_8(R.drawable.ic_user_cultivate_no_8), NO_9(R.drawable.ic_user_cultivate_no_9);

        private final int iconResId;

        LEVEL_NO_ICON(int iconResId) {
            this.iconResId = iconResId;
        }

        public int getIconResId() {
            return iconResId;
        }
    }

    /** Avatar frame by the tens digit of the level. */
    public enum AVATAR_FRAME_ICON {
        /**
         * Like LEVEL_ICON, there are six entries at ordinals 0 to 5, with AVATAR_1 first.
         */
        AVATAR_1(R.drawable.ic_user_cultivate_avatar_1), AVATAR_2(R.drawable.ic_user_cultivate_avatar_2),
        AVATAR_3(R.drawable.ic_user_cultivate_avatar_3), AVATAR_4(R.drawable.ic_user_cultivate_avatar_4),
        AVATAR_5(R.drawable.ic_user_cultivate_avatar_5), AVATAR_6(R.drawable.ic_user_cultivate_avatar_6);

        private final int iconResId;

        AVATAR_FRAME_ICON(int iconResId) {
            this.iconResId = iconResId;
        }

        public int getIconResId() {
            return iconResId;
        }
    }
}
