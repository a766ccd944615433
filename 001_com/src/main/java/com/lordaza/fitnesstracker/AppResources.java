package com.lordaza.fitnesstracker;

/**
 * Resource ids by name, with the values the other numeric resource classes give them. Animations
 * can't be pinned to those values, so theirs come from R.
 */
public final class AppResources {
    public static final class Anims {
        public static final int com_lordaza_fitnesstracker_rotate = R.anim.com_lordaza_fitnesstracker_rotate;
    }
    public static final class Colors {
        public static final int com_lordaza_fitnesstracker_purple = 0x7f06001d;
        public static final int com_lordaza_fitnesstracker_red = 0x7f06001e;
        public static final int com_lordaza_fitnesstracker_teal = 0x7f06001f;
        public static final int com_lordaza_fitnesstracker_very_transparent_white = 0x7f060020;
    }
    public static final class Ids {
        public static final int ft_arcView = 0x7f090679;
        public static final int ft_arcViewProgress = 0x7f09067a;
        public static final int ft_caloriesArcView = 0x7f09067b;
        public static final int ft_distanceArcView = 0x7f09067c;
        public static final int ft_stepsArcView = 0x7f09067d;
        public static final int ft_tab_textViewForeground = 0x7f09067e;
        public static final int ft_weekDates = 0x7f09067f;
        public static final int ft_weeklyCaloriesLayout = 0x7f090680;
        public static final int ft_weeklyCaloriesLayout2 = 0x7f090681;
        public static final int ft_weeklyCaloriesTarget = 0x7f090682;
        public static final int ft_weeklyCaloriesTargetPercentage = 0x7f090683;
        public static final int ft_weeklyCaloriesValue = 0x7f090684;
        public static final int ft_weeklyDistanceLayout = 0x7f090685;
        public static final int ft_weeklyDistanceLayout2 = 0x7f090686;
        public static final int ft_weeklyDistanceTarget = 0x7f090687;
        public static final int ft_weeklyDistanceTargetPercentage = 0x7f090688;
        public static final int ft_weeklyDistanceValue = 0x7f090689;
        public static final int ft_weeklyStepsLayout = 0x7f09068a;
        public static final int ft_weeklyStepsLayout2 = 0x7f09068b;
        public static final int ft_weeklyStepsTarget = 0x7f09068c;
        public static final int ft_weeklyStepsTargetPercentage = 0x7f09068d;
        public static final int ft_weeklyStepsValue = 0x7f09068e;
        public static final int textInputEditText = 0x7f09049e;
    }
    public static final class Layout {
        public static final int com_lordaza_fitnesstracker_fragment1 = 0x7f0b016c;
        public static final int com_lordaza_utils_text_input_layout = 0x7f0b00b8;
    }
    public static final class Strings {
        public static final int com_lordaza_fitnesstracker_data_reset = 0x7f0f087f;
        public static final int com_lordaza_fitnesstracker_data_reset_message = 0x7f0f0880;
        public static final int com_lordaza_fitnesstracker_new_week = 0x7f0f0881;
        public static final int com_lordaza_fitnesstracker_new_week_message = 0x7f0f0882;
        public static final int com_lordaza_fitnesstracker_pedometer_calories_percentage = 0x7f0f0883;
        public static final int com_lordaza_fitnesstracker_pedometer_distance_percentage = 0x7f0f0884;
        public static final int com_lordaza_fitnesstracker_pedometer_kcal = 0x7f0f0885;
        public static final int com_lordaza_fitnesstracker_pedometer_km = 0x7f0f0886;
        public static final int com_lordaza_fitnesstracker_pedometer_set_target_calories = 0x7f0f0887;
        public static final int com_lordaza_fitnesstracker_pedometer_set_target_distance = 0x7f0f0888;
        public static final int com_lordaza_fitnesstracker_pedometer_set_target_steps = 0x7f0f0889;
        public static final int com_lordaza_fitnesstracker_pedometer_steps = 0x7f0f088a;
        public static final int com_lordaza_fitnesstracker_pedometer_steps_percentage = 0x7f0f088b;
        public static final int com_lordaza_fitnesstracker_pedometer_target_calories = 0x7f0f088c;
        public static final int com_lordaza_fitnesstracker_pedometer_target_distance = 0x7f0f088d;
        public static final int com_lordaza_fitnesstracker_pedometer_target_steps = 0x7f0f088e;
        public static final int com_lordaza_fitnesstracker_pedometer_valid_target_calories = 0x7f0f088f;
        public static final int com_lordaza_fitnesstracker_pedometer_valid_target_distance = 0x7f0f0890;
        public static final int com_lordaza_fitnesstracker_pedometer_valid_target_steps = 0x7f0f0891;
        public static final int com_lordaza_utils_keep = 0x7f0f0459;
        public static final int com_lordaza_utils_new = 0x7f0f0477;
        public static final int com_lordaza_utils_save = 0x7f0f04ba;
    }
}
