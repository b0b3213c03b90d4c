/*
 * Holds integer color resource ids as static fields, set in a static initializer when the class
 * first loads. The private constructor keeps the class from being instantiated.
 */
package unnamed;

public final class ColorRes
{
    public static int androidx_core_ripple_material_light;
    public static int androidx_core_secondary_text_default_material_light;
    public static int call_notification_answer_color;
    public static int call_notification_decline_color;
    public static int notification_action_color_filter;
    public static int notification_icon_bg_color;
    
    static {
        ColorRes.androidx_core_ripple_material_light = 2131034139;
        ColorRes.androidx_core_secondary_text_default_material_light = 2131034140;
        ColorRes.call_notification_answer_color = 2131034167;
        ColorRes.call_notification_decline_color = 2131034168;
        ColorRes.notification_action_color_filter = 2131034725;
        ColorRes.notification_icon_bg_color = 2131034726;
    }
    
    private ColorRes() {
    }
}
