/*
 * ObjectButton builds a form button, always of the plain button type, either from a text label
 * with the shared action class or from a predefined ObjectButtonType descriptor. A descriptor
 * supplies the style class, the enabled and disabled style attributes and an optional localized
 * tooltip. The descriptors are static instances created once when the class loads, and several of
 * them look up their tooltip through UCFResourcesManager at that moment, so the resource manager
 * must already be able to answer when ObjectButton is first used. An optional integer bit mask,
 * given as a decimal string, is kept in the flags field and mirrored in the flags attribute, and
 * isFlagSet tests bits against it.
 */
package com.pelletra.element;

import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;

public class ObjectButton extends Button {
	/**
	 * Immutable descriptor of a button's look. Its constructors are private, so only ObjectButton
	 * code can create instances, and callers choose among the constants declared below.
	 */
	public static class ObjectButtonType {
		/**
		 * Read only by toString, so it serves as the descriptor's printable identifier and is
		 * never written to the element.
		 */
		private final String name;
		private final String style;
		private final String disabledStyle;
		
		/**
		 * Null when the three-argument constructor is used; the type-based ObjectButton
		 * constructor then leaves the title unset.
		 */
		private final String tooltip;
		
		public String getStyle() {
			return style;
		}

		public String getDisabledStyle() {
			return disabledStyle;
		}

		public String getTooltip() {
			return tooltip;
		}

		private ObjectButtonType(String name, String style, String disabledStyle, String tooltip) {
			this.name = name;
			this.style = style;
			this.disabledStyle = disabledStyle;
			this.tooltip = tooltip;
		}
		
		/**
		 * Shorthand for descriptors without a tooltip; it passes null as the tooltip.
		 */
		private ObjectButtonType(String name, String style, String disabledStyle) {
			this(name, style, disabledStyle, null);
		}
		
		public String toString() {
			return this.name;
		}
	}
	
	/**
	 * Each constant pairs a style with its disabled counterpart, which is mostly the same string
	 * with "_dis" appended, for example "bu_left" and "bu_left_dis".
	 */
	public static ObjectButtonType OBJECT_BUTTON_LEFT = new ObjectButtonType("left", "bu_left", "bu_left_dis");
	public static ObjectButtonType OBJECT_BUTTON_RIGHT = new ObjectButtonType("right", "bu_right", "bu_right_dis");
	/**
	 * The tooltip is read from the resource manager once, during class initialization, so later
	 * changes to the resources do not reach this constant.
	 */
	public static ObjectButtonType OBJECT_BUTTON_MOVEDOWN = new ObjectButtonType(
			"movedown", "bu_movedown", "bu_movedown_dis", UCFResourcesManager.getInstance().getString("BUTTON_DOWN"));
	public static ObjectButtonType OBJECT_BUTTON_MOVEUP = new ObjectButtonType(
			"moveup", "bu_moveup", "bu_moveup_dis", UCFResourcesManager.getInstance().getString("BUTTON_UP"));
	public static ObjectButtonType OBJECT_BUTTON_MOVELEFT = new ObjectButtonType("moveleft", "bu_moveleft", "bu_moveleft_dis");
	public static ObjectButtonType OBJECT_BUTTON_MOVERIGHT = new ObjectButtonType("moveright", "bu_moveright", "bu_moveright_dis");
	public static ObjectButtonType OBJECT_BUTTON_MOVERIGHT_ALL = new ObjectButtonType("moveright_all", "bu_moveright_all", "bu_moveright_all_dis");
	public static ObjectButtonType OBJECT_BUTTON_SELALL = new ObjectButtonType(
			"selall",
			"bu_selall",
			"bu_selall_dis",
			UCFResourcesManager.getInstance().getString("BUTTON_SELECT_ALL"));
	public static ObjectButtonType OBJECT_BUTTON_SELNONE = new ObjectButtonType(
			"selnone",
			"bu_selnone",
			"bu_selnone_dis",
			UCFResourcesManager.getInstance().getString("BUTTON_SELECT_NONE"));
	public static ObjectButtonType OBJECT_BUTTON_SELINV = new ObjectButtonType(
			"selinv",
			"bu_selinv",
			"bu_selinv_dis",
			UCFResourcesManager.getInstance().getString("BUTTON_INVERT_SELECTION"));
	public static ObjectButtonType OBJECT_BUTTON_MAKESTATIC = new ObjectButtonType("makestatic", "bu_makestatic", "bu_makestatic_dis");
	public static ObjectButtonType OBJECT_BUTTON_EDIT = new ObjectButtonType("edit", "bu_edit", "bu_edit_dis",
			UCFResourcesManager.getInstance().getString("BUTTON_EDIT"));
	public static ObjectButtonType OBJECT_BUTTON_FILTER = new ObjectButtonType("filter", "bu_filter", "bu_filter_dis");
	public static ObjectButtonType OBJECT_BUTTON_AGGREG = new ObjectButtonType("aggreg", "bu_aggreg", "bu_aggreg_dis");
	public static ObjectButtonType OBJECT_BUTTON_RANDEZ = new ObjectButtonType("randez", "bu_randez", "bu_randez_dis");
	public static ObjectButtonType OBJECT_BUTTON_INIT = new ObjectButtonType("init", "bu_init", "bu_init_dis");
	public static ObjectButtonType OBJECT_BUTTON_RUNSET = new ObjectButtonType("runset", "bu_runset", "bu_runset_dis");
	public static ObjectButtonType OBJECT_BUTTON_PUBLISH = new ObjectButtonType("publish", "bu_publish", "bu_publish_dis");
	public static ObjectButtonType OBJECT_BUTTON_UNPUBLISH = new ObjectButtonType("unpublish", "bu_unpublish", "bu_unpublish_dis");
	public static ObjectButtonType OBJECT_BUTTON_COMMLINE = new ObjectButtonType("commline", "bu_commline", "bu_commline_dis");
	public static ObjectButtonType OBJECT_BUTTON_HOSTDETAILS = new ObjectButtonType("hostdetails", "bu_hostdetails", "bu_hostdetails_dis");
	public static ObjectButtonType OBJECT_BUTTON_SELECTHOST = new ObjectButtonType("selecthost", "bu_selecthost", "bu_selecthost_dis");
	public static ObjectButtonType OBJECT_BUTTON_SCHED = new ObjectButtonType("sched", "bu_sched", "bu_sched_dis");
	public static ObjectButtonType OBJECT_BUTTON_VUSERPROCENT = new ObjectButtonType("vuserprocent", "bu_vuserprocent", "bu_vuserprocent_dis");
	public static ObjectButtonType OBJECT_BUTTON_VUSERNUMBER = new ObjectButtonType("vusernumber", "bu_vusernumber", "bu_vusernumber_dis");
	public static ObjectButtonType OBJECT_BUTTON_CONRUN = new ObjectButtonType("conrun", "bu_conrun", "bu_conrun_dis");
	public static ObjectButtonType OBJECT_BUTTON_REFRESH = new ObjectButtonType("refresh", "bu_refresh", "bu_refresh_dis",
			UCFResourcesManager.getInstance().getString("BUTTON_REFRESH"));
	public static ObjectButtonType OBJECT_BUTTON_EXANDSONS = new ObjectButtonType("exandsons", "bu_exandsons", "bu_exandsons_dis");
	public static ObjectButtonType OBJECT_BUTTON_DELETE = new ObjectButtonType("delete", "bu_delete", "bu_delete_dis",
			UCFResourcesManager.getInstance().getString("BUTTON_DELETE"));
	public static ObjectButtonType OBJECT_BUTTON_PASTE = new ObjectButtonType("paste", "bu_paste", "bu_paste_dis",
			UCFResourcesManager.getInstance().getString("BUTTON_PASTE"));
	public static ObjectButtonType OBJECT_BUTTON_COPY = new ObjectButtonType("copy", "bu_copy", "bu_copy_dis",
			UCFResourcesManager.getInstance().getString("BUTTON_COPY"));
	public static ObjectButtonType OBJECT_BUTTON_LOG = new ObjectButtonType("log", "bu_log", "bu_log_dis");
	public static ObjectButtonType OBJECT_BUTTON_HELP = new ObjectButtonType("help", "bu_help", "bu_help_dis");
	public static ObjectButtonType OBJECT_BUTTON_DUPLICATE = new ObjectButtonType("duplicate", "bu_duplicate", "bu_duplicate_dis");
	public static ObjectButtonType OBJECT_BUTTON_CATEGORY = new ObjectButtonType("category", "bu_category", "bu_category_dis");
	public static ObjectButtonType OBJECT_BUTTON_PROPERTIES = new ObjectButtonType("properties", "bu_properties", "bu_properties_dis");
	public static ObjectButtonType OBJECT_BUTTON_EDITNAME = new ObjectButtonType("editname", "bu_editname", "bu_editname_dis");
	public static ObjectButtonType OBJECT_BUTTON_EDITPASS = new ObjectButtonType("editpass", "bu_editpass", "bu_editpass_dis");
	public static ObjectButtonType OBJECT_BUTTON_TOTEXT = new ObjectButtonType("totext", "bu_totext", "bu_totext_dis");
	public static ObjectButtonType OBJECT_BUTTON_TOEXCEL = new ObjectButtonType("toexcel", "bu_toexcel", "bu_toexcel_dis");
	public static ObjectButtonType OBJECT_BUTTON_TOPRINTFRIEND = new ObjectButtonType("toprintfriend", "bu_toprintfriend", "bu_toprintfriend_dis");
	public static ObjectButtonType OBJECT_BUTTON_TOMAIL = new ObjectButtonType("tomail", "bu_tomail", "bu_tomail_dis");
	public static ObjectButtonType OBJECT_BUTTON_TOREPOSITORY = new ObjectButtonType("torepository", "bu_torepository", "bu_torepository_dis");
	public static ObjectButtonType OBJECT_BUTTON_SAVE = new ObjectButtonType("save", "bu_save", "bu_save_dis");
	public static ObjectButtonType OBJECT_BUTTON_RULE = new ObjectButtonType("rule", "bu_rule", "bu_rule_dis");
	public static ObjectButtonType OBJECT_BUTTON_NEW = new ObjectButtonType("new", "bu_new", "bu_new_dis");
	public static ObjectButtonType OBJECT_BUTTON_NAME = new ObjectButtonType("name", "bu_name", "bu_name_dis");
	public static ObjectButtonType OBJECT_BUTTON_CUT = new ObjectButtonType("cut", "bu_cut", "bu_cut_dis");
	public static ObjectButtonType OBJECT_BUTTON_SYNC = new ObjectButtonType("sync", "bu_sync", "bu_sync_dis",
			UCFResourcesManager.getInstance().getString("BUTTON_SYNC"));
	public static ObjectButtonType OBJECT_BUTTON_DOWNLOAD = new ObjectButtonType("download", "bu_download", "bu_download_dis");
	public static ObjectButtonType OBJECT_BUTTON_VIEWSCRIPT = new ObjectButtonType("viewscript", "bu_viewscript", "bu_viewscript_dis");
	public static ObjectButtonType OBJECT_BUTTON_DLSCRIPT = new ObjectButtonType("dlscript", "bu_dlscript", "bu_dlscript_dis");
	public static ObjectButtonType OBJECT_BUTTON_SETCONT = new ObjectButtonType("setcont", "bu_setcont", "bu_setcont_dis");
	public static ObjectButtonType OBJECT_BUTTON_STOP = new ObjectButtonType("stop", "bu_stop", "bu_stop_dis",
			UCFResourcesManager.getInstance().getString("BUTTON_STOP"));
	public static ObjectButtonType OBJECT_BUTTON_PLAY = new ObjectButtonType("play", "bu_play", "bu_play_dis",
			UCFResourcesManager.getInstance().getString("BUTTON_PLAY"));
	public static ObjectButtonType OBJECT_BUTTON_PAUSE = new ObjectButtonType("pause", "bu_pause", "bu_pause_dis");
	/**
	 * The small variants use styles with the "bus_" prefix and names with the "_small" suffix, so
	 * they are distinct descriptors from their full-size counterparts.
	 */
	public static ObjectButtonType OBJECT_BUTTON_PROPERTIES_SMALL = new ObjectButtonType("properties_small", "bus_properties", "bus_properties_dis");
	public static ObjectButtonType OBJECT_BUTTON_PLAY_SMALL = new ObjectButtonType("play_small", "bus_play", "bus_play_dis");
	public static ObjectButtonType OBJECT_BUTTON_DELETE_SMALL = new ObjectButtonType("delete_small", "bus_delete", "bus_delete_dis");
	public static ObjectButtonType OBJECT_BUTTON_COMLINE_SMALL = new ObjectButtonType("comline_small", "bus_comline", "bus_comline_dis");
	public static ObjectButtonType OBJECT_BUTTON_SELECTHOST_SMALL = new ObjectButtonType("selecthost_small", "bus_selecthost", "bus_selecthost_disl");
	public static ObjectButtonType OBJECT_BUTTON_RUNSET_SMALL= new ObjectButtonType("runset_small", "bus_runset", "bus_runset_dis");
	public static ObjectButtonType OBJECT_BUTTON_PUBLISH_SMALL = new ObjectButtonType("publish_small", "bus_publish", "bus_publish_dis");
	public static ObjectButtonType OBJECT_BUTTON_UNPUBLISH_SMALL = new ObjectButtonType("unpublish_small", "bus_unpublish", "bus_unpublish_dis");
	public static ObjectButtonType OBJECT_BUTTON_GOAL_SMALL = new ObjectButtonType("goal_small", "bus_goal", "bus_goal_disl");
	
	/**
	 * Attribute names written onto the element; the enabled and disabled style names are set only
	 * by the type-based constructor.
	 */
	public final static String FLAGS_ATTR = "flags";
	public final static String ENABLED_STYLE_ATTR = "enabledclass";
	public final static String DISABLED_STYLE_ATTR = "disabledclass";
	
	/**
	 * Class applied to label-based buttons, which have no descriptor and so no disabled style.
	 */
	public final static String CLASS_BUTTON_ACTION = "button_action";
	
	/**
	 * Decoded bit mask; 0 means no flag is set, and it stays 0 when no flags string is given.
	 */
	private int flags;
	
	/**
	 * Every public constructor chains here, so each button starts with flags 0 and the plain
	 * button type before any label, class or flags are applied.
	 */
	private ObjectButton(Helper helper) {
		super(helper);
		flags = 0;
		this.setType(Button.BUTTON_TYPE_BUTTON);
	}
	
	/**
	 * A null flags argument skips setFlags, so the field keeps its initial 0 and this code writes
	 * no flags attribute.
	 */
	public ObjectButton(Helper helper, String label, String flags) {
		this(helper);
		this.setLabel(label);
		this.setClass(ObjectButton.CLASS_BUTTON_ACTION);
		if (flags != null)
			this.setFlags(flags);
	}

	public ObjectButton(Helper helper, String label) {
		this(helper, label, null);
	}
	
	/**
	 * type must not be null, since type.getStyle() is called on it at once. The enabled style goes
	 * both into the class and into the enabledclass attribute, and the disabled style is stored in
	 * disabledclass.
	 */
	public ObjectButton(Helper helper, ObjectButtonType type, String flags) {
		this(helper);
		this.setClass(type.getStyle());
		this.setAttribute(ENABLED_STYLE_ATTR, type.getStyle());
		this.setAttribute(DISABLED_STYLE_ATTR, type.getDisabledStyle());
		// The title is set only when the descriptor has a tooltip; for the others, nothing here
		// sets a title.
		String tooltip = type.getTooltip();
		if(tooltip != null) {
			this.setTitle(tooltip);
		}
		if (flags != null)
			this.setFlags(flags);
	}

	/**
	 * Same as the three-argument form with no flags, leaving flags at 0.
	 */
	public ObjectButton(Helper helper, ObjectButtonType type) {
		this(helper, type, null);
	}
	
	/**
	 * The title is kept as the element's "title" attribute, and getTitle reads that same attribute
	 * back.
	 */
	public void setTitle(String title) {
		this.setAttribute("title", title, true);
	}
	
	public String getTitle() {
		return this.getAttribute("title");
	}
	
	/**
	 * Tests whether any bit of the argument is set. For example, with flags 5 (binary 101),
	 * isFlagSet(4) is true, isFlagSet(2) is false and isFlagSet(6) is true, because bit 4
	 * overlaps. An argument of 0 always gives false.
	 */
	public boolean isFlagSet(int flag) {
		return (flags & flag) != 0;
	}

	/**
	 * Parses the argument as a decimal integer and tests it like the int overload. Unlike
	 * setFlags, it does not catch anything, so a null or non-numeric argument throws
	 * NumberFormatException to the caller.
	 */
	public boolean isFlagSet(String flag) {
		return (flags & Integer.parseInt(flag)) != 0;
	}
	
	// Unparsable or null values reset the flags and remove the attribute
	protected void setFlags(String flagsValue) {
		// The catch resets state the same way as the null branch, so any failure leaves flags 0
		// rather than a half-applied value.
		try {
			if (flagsValue == null) {
				flags = 0;
				this.setAttribute(FLAGS_ATTR, null, true);
				return;
			}
			
			this.flags = Integer.parseInt(flagsValue);
			this.setAttribute(FLAGS_ATTR, flagsValue);
		} catch (Exception e) {
			flags = 0;
			this.setAttribute(FLAGS_ATTR, null, true);
		}
	}
}
