package app.res;

/**
 * Boolean resource ids. Each value must match the id assigned by the resource build, so these
 * numbers are never edited by hand.
 */
public final class BoolRes {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    /**
     * The spb_default_ values are defaults for the matching spb_ attributes in AttrRes.
     */
    public static final int spb_default_mirror_mode = 2131034124;
    public static final int spb_default_progressiveStart_activated = 2131034125;
    public static final int spb_default_reversed = 2131034126;
}
